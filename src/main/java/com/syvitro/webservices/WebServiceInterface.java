/*
 * Callback that receives every WebServiceController reply, tagged by request code.
 */
package com.syvitro.webservices;

public interface WebServiceInterface {
    void getResponse(int status, String my_response, String method, int request_code);
}
