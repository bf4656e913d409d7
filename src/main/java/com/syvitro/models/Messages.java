/*
 * Parsing any reply into this class keeps only these two fields and drops everything else.
 */
package com.syvitro.models;

/**
 * The code and msg that start every reply.
 */
public class Messages {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
