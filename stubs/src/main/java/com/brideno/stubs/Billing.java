package com.brideno.stubs;

import java.util.UUID;

/**
 * Stand-in for the store's payment service, which is not rebuilt here. It answers unpaid; only a
 * test's own call to setPaid makes it complete a purchase.
 */
public class Billing {

    /** A completed purchase: the store's transaction id and purchase token. */
    public static class Purchase {
        public final String transactionId;
        public final String token;

        Purchase(String transactionId, String token) {
            this.transactionId = transactionId;
            this.token = token;
        }
    }

    private static volatile boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Asks the store to pay for payinfo; null when the purchase was not paid. */
    public static Purchase pay(String payinfo) {
        System.out.println("[billing] pay " + payinfo + (paid ? ": paid" : ": unpaid"));
        if (!paid || payinfo == null || payinfo.isEmpty()) {
            return null;
        }
        return new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
    }
}
