package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (not served here), with the members this app calls. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
