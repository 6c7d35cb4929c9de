package com.welrirel.fxc.sharpaccountimpl.payment;

/**
 * Causes a third-party payment reports in its status broadcast.
 */
public class Payment {

    public enum ErrorCause {
        QuitPaymentPageBeforePaying, PayFail
    }
}
