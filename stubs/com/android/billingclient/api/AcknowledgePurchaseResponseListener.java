package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served here), with the members this app calls. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
