package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served here), with the members this app calls. */
public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
