/*
 * A thin wrapper over AsyncHttpClient that sends GET or POST requests and hands each reply to one
 * WebServiceInterface callback. Every method first checks for a connected network. If there is
 * none, it shows a toast and never calls the callback. Otherwise it copies the map into
 * RequestParams, adds a bearer header when a token is given, sets a timeout and sends the request.
 * Both success and failure call getResponse with the status, the body decoded as UTF-8, a "GET" or
 * "POST" label and the caller's request code, so callers must check the status themselves. The
 * non-silent variants show a non-cancelable progress dialog until the reply arrives.
 */
package com.syvitro.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvitro.constants.LinksAndKeys;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebServiceController {
    /**
     * Used to build progress dialogs and toasts and to reach the connectivity service.
     */
    Context context;
    WebServiceInterface myInterface;

    public WebServiceController(Context cxt, Object obj) {
        context = cxt;
        // If the object passed in does not implement WebServiceInterface, this cast throws
        // ClassCastException at construction.
        myInterface = (WebServiceInterface) obj;
    }

    /**
     * Sends form parameters as a POST with a 60-second timeout, showing a progress dialog with the
     * given message while it waits.
     */
    public void sendPOSTRequest(final String token, String message, String url, HashMap<String, String> sendData, final int requestCode) {
        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // The user cannot dismiss the dialog, so it stays until one of the two callbacks below
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();

            // A non-empty token is sent under HEADER_KEY as "bearer " + token; an empty string
            // sends no header.
            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            RequestParams params = new RequestParams();
            /**
             *
             * Loop for adding parameters to param
             */
            if (sendData != null && sendData.size() > 0) {
                for (Map.Entry<String, String> entry : sendData.entrySet()) {
                    try {
                        // The "" + concatenation turns a null key or value into the text "null"
                        // instead of failing.
                        params.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The timeout is 60000 ms, which is 60 seconds.
            client.setTimeout(60000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                    String responseStr;
                    try {
                        responseStr = new String(responseBody, "UTF-8");

                        // Because every Exception is caught, a callback that throws still reaches
                        // the dialog dismissal below.
                        myInterface.getResponse(status, responseStr, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The dialog is closed before the callback runs, and a missing body is passed
                    // on as an empty string.
                    progressDialog.dismiss();
                    try {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, "UTF-8");
                        }

                        // Failures use the same callback as successes, so callers tell them apart
                        // only by the status code.
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                }
            });
        } else {
            // When there is no network, the callback is never called, so callers get no response
            // at all.
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like sendPOSTRequest, but a GET, where the parameters go into the query string. A null or
     * empty token sends no header.
     */
    public void sendGETRequest(String token, String message, String url, HashMap<String, String> sendData, final int requestCode) {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();

            if (token != null && !token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            RequestParams params = new RequestParams();
            /**
             *
             * Loop for adding parameters to param
             */
            if (sendData != null && sendData.size() > 0) {
                for (Map.Entry<String, String> entry : sendData.entrySet()) {
                    try {
                        params.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            client.setTimeout(60000);
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                    String responseStr;

                    try {
                        responseStr = new String(responseBody, "UTF-8");

                        myInterface.getResponse(status, responseStr, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                    // The dialog is closed after the callback has handled the reply.
                    progressDialog.dismiss();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                    try {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A POST with the same parameters, token and 60-second timeout as sendPOSTRequest, but with no
     * progress dialog, so the user sees nothing while it runs.
     */
    public void sendSilentPOSTRequest(String token, String url, HashMap<String, String> sendData, final int requestCode) {
        if (isNetworkAvailable()) {


            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams params = new RequestParams();
			/*
			 * 
			 * Loop for adding parameters to param
			 */
            if (sendData != null && sendData.size() > 0) {
                for (Map.Entry<String, String> entry : sendData.entrySet()) {
                    try {
                        params.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            client.setTimeout(60000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                    String responseStr;

                    try {
                        responseStr = new String(responseBody, "UTF-8");
                        myInterface.getResponse(status, responseStr, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A GET without a progress dialog; otherwise it matches sendGETRequest, except that it does
     * not check the token for null.
     */
    public void sendSilentGETRequest(String token, String url, HashMap<String, String> sendData, final int requestCode) {
        if (isNetworkAvailable()) {
            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams params = new RequestParams();
			/*
			 * 
			 * Loop for adding parameters to param
			 */
            if (sendData != null && sendData.size() > 0) {
                for (Map.Entry<String, String> entry : sendData.entrySet()) {
                    try {
                        params.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            client.setTimeout(60000);
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                    String responseStr;

                    try {
                        responseStr = new String(responseBody, "UTF-8");
                        myInterface.getResponse(status, responseStr, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    try {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A GET with no token and no dialog, and a shorter timeout, so a slow server reports failure
     * quickly.
     */
    public void sendSplashRequest(String url, HashMap<String, String> sendData, final int requestCode) {
        if (isNetworkAvailable()) {
            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams params = new RequestParams();
			/*
			 * 
			 * Loop for adding parameters to param
			 */
            if (sendData != null && sendData.size() > 0) {
                for (Map.Entry<String, String> entry : sendData.entrySet()) {
                    try {
                        params.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The timeout is 5000 ms, which is 5 seconds.
            client.setTimeout(5000);
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                    String responseStr;
                    try {
                        responseStr = new String(responseBody, "UTF-8");
                        myInterface.getResponse(status, responseStr, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network exists and is connected; it says nothing about whether the
     * server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Sends a prebuilt JSON body as a POST with a 30-second timeout and no dialog. Offline, it
     * shows a longer toast and returns without calling the callback.
     */
    public void sendJSONBodyPOSTRequest(String token,String url, StringEntity param, final int requestID) {
        if (!isNetworkAvailable()) {
            // Stop since network is not available
            Toast.makeText(context, "Please check your internet connectivity",
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            AsyncHttpClient client = new AsyncHttpClient();

            // The token is always added, exactly as given, with no "bearer " prefix, so callers
            // must pass the full header value.
            client.addHeader(LinksAndKeys.HEADER_KEY, token);
            client.setTimeout(30 * 1000); // 30 seconds

            // The entity is sent as the raw request body with content type application/json,
            // instead of as form parameters.
            client.post(context, url, param, "application/json",
                    new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    try {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, "UTF-8");
                        }
                        System.out.println(response);

                        myInterface.getResponse(statusCode, response, "POST", requestID);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {

                    String response = null;
                    try {
                        response = new String(responseBody, "UTF-8");
                        System.out.println(response);
                        myInterface.getResponse(statusCode, response, "POST", requestID);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
