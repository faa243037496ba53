/*
 * Connects a BillingClient as soon as it is constructed and reports everything through
 * IAPHelperListener: setup success, product details keyed by id, owned purchases and completed
 * purchases. The query and flow methods use the client the constructor connected, so callers wait
 * for onBillingSetupFinished before calling them. Results of the purchase flow arrive in
 * purchasesUpdatedListener, where only PURCHASED purchases count; acknowledged ones are reported
 * at once, the others are acknowledged first and reported from that callback. Each callback passes
 * its result through isOk, which logs and drops failures, so the listener hears nothing on an
 * error. endConnection ends the client when the owner is done with it.
 */
package jp.zallalix.android.hieroglyph.iap;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Wraps BillingClient for the in-app products. Every answer goes to the IAPHelperListener; a
 * billing answer other than OK is only logged.
 */
public class IAPHelper {
    /**
     * Log tag for the debug and warning lines below.
     */
    private String TAG = "IAPHelper";

    private Activity activity;
    private IAPHelperListener listener;
    /**
     * The product ids that getListsInAppDetail asks details for.
     */
    private List<String> inAppIds;
    private BillingClient billingClient;

    /**
     * Callbacks run from the billing client's own callbacks, not from the caller's thread of
     * control.
     */
    public interface IAPHelperListener {
        void onBillingSetupFinished();

        void onProductListResponse(HashMap<String, ProductDetails> productDetailsHashMap);

        void onPurchasehistoryResponse(List<Purchase> purchases);

        void onRecentryHistoryResponse(List recentHistory);

        void onPurchaseCompleted(Purchase purchase);
    }

    /**
     * @param inAppIds the in-app product ids; null means only "removeads"
     */
    public IAPHelper(Activity activity, IAPHelperListener listener, List<String> inAppIds) {
        this.activity = activity;
        this.listener = listener;
        // With null the helper queries the single product "removeads".
        this.inAppIds = (inAppIds != null) ? inAppIds : Arrays.asList("removeads");

        // purchasesUpdatedListener is a field initializer, and those run before the constructor
        // body, so it is already set when passed here.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connection is asynchronous; a disconnect is only logged, and nothing here reconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (isOk(billingResult)) {
                    IAPHelper.this.listener.onBillingSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * Receives the outcome of launchBillingFLow; a cancelled or failed flow has a non-OK result
     * and is dropped by isOk.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (isOk(billingResult) && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Pending and other states give no callback here.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // Either branch ends in exactly one onPurchaseCompleted per purchased item: at
                    // once, or after a successful acknowledgement.
                    if (purchase.isAcknowledged()) {
                        listener.onPurchaseCompleted(purchase);
                    } else {
                        acknowledgePurchase(purchase);
                    }
                }
            }
        }
    };

    /**
     * Failures are logged at warning level with the response code and debug message; callers use
     * the boolean only to decide whether to report.
     */
    private boolean isOk(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        Log.w(TAG, "billing response " + billingResult.getResponseCode() + ": "
                + billingResult.getDebugMessage());
        return false;
    }

    /**
     * Builds one INAPP product entry per id; with the default list that is just "removeads".
     */
    public void getListsInAppDetail() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : inAppIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                // An empty details list still reaches the listener, as an empty map; a repeated id
                // keeps the last details.
                if (isOk(billingResult)) {
                    HashMap<String, ProductDetails> productDetailsHashMap = new HashMap<>();
                    for (ProductDetails productDetails : productDetailsList) {
                        productDetailsHashMap.put(productDetails.getProductId(), productDetails);
                    }
                    listener.onProductListResponse(productDetailsHashMap);
                }
            }
        });
    }

    /**
     * Owned in-app purchases are passed on unfiltered, so the listener must check state and
     * acknowledgement itself.
     */
    public void getPurchasedItems() {
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchases) {
                        if (isOk(billingResult)) {
                            listener.onPurchasehistoryResponse(purchases);
                        }
                    }
                });
    }

    public void launchBillingFLow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                .build();
        // The immediate result is only logged; the purchase itself arrives later in
        // purchasesUpdatedListener.
        isOk(billingClient.launchBillingFlow(activity, params));
    }

    /**
     * final so the callback can report the same purchase once the acknowledgement succeeds.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (isOk(billingResult)) {
                    listener.onPurchaseCompleted(purchase);
                }
            }
        });
    }

    /**
     * The client is unusable for the other methods after this.
     */
    public void endConnection() {
        billingClient.endConnection();
    }
}
