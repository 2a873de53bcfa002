package com.ralvera.reader.User.Model;

/**
 * The Alipay order an unified-order answer carries: the signed order string handed to the SDK.
 */
public class AlipayResult {
    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
