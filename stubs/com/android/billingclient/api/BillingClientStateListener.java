package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served here), with the members this app calls. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
