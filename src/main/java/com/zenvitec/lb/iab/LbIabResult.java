package com.zenvitec.lb.iab;

/**
 * The store's answer to a request: its response code (0: success) and message.
 */
public class LbIabResult {
    public final int response;
    public final String message;

    public LbIabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }
}
