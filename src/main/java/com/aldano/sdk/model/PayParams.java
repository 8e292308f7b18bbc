package com.aldano.sdk.model;

/**
 * An order of the game: its number and the status the SDK server gave it when it was created.
 */
public class PayParams {
    private String order_no;
    private int status;

    public PayParams(String order_no, int status) {
        this.order_no = order_no;
        this.status = status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getStatus() {
        return status;
    }
}
