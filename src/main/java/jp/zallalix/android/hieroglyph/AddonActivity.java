/*
 * Screen for buying the "removeads" in-app product through IAPHelper, which reports back through
 * this activity's listener methods. onCreate builds the helper, hides the buy button and shows a
 * loading message. When billing setup finishes, the activity asks for past purchases and product
 * details. Product details reveal the button; past or new purchases of "removeads" replace it with
 * a success message and set a stored flag through PrefAccessAddon. Every change to the views is
 * posted to a main-looper Handler rather than done directly in the callbacks. onDestroy ends the
 * billing connection.
 */
package jp.zallalix.android.hieroglyph;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;

import jp.zallalix.android.hieroglyph.iap.IAPHelper;

public class AddonActivity extends AppCompatActivity implements IAPHelper.IAPHelperListener {

    /**
     * Created in onCreate with this activity as listener; its connection is ended in onDestroy.
     */
    IAPHelper iapHelper;
    private String TAG = "MainActivity";
    /**
     * Product ID to details; empty until onProductListResponse replaces it, which launch relies
     * on.
     */
    HashMap<String, ProductDetails> productDetailsHashMap = new HashMap<>();

    private SharedPreferences sharedPref;
    private String SETTINGS = "saved_settings";

    TextView textRemoveAdsMessage;
    Button btnRemoveAds;

    /**
     * Bound to the main looper so that Runnables posted from billing callbacks touch views on the
     * UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    //ActionBarのメニュー操作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's Up button just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addon);

        // This activity serves both as the context and as the listener that receives billing
        // results.
        iapHelper = new IAPHelper(this, this, null);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        TextView textRemoveAds = (TextView) findViewById(R.id.textRemoveAds);

        btnRemoveAds =(Button) findViewById(R.id.buttonRemoveAds);

        // Buy button; it stays hidden until product details arrive.
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launch("removeads");
            }
        });

        //ボタンは消しておく
        btnRemoveAds.setVisibility(View.INVISIBLE);

        //ローディング表示
        textRemoveAdsMessage = (TextView) findViewById(R.id.textRemoveAdsMessage);
        // Loading text stays until onProductListResponse hides it.
        textRemoveAdsMessage.setText(R.string.textRemoveAdsLoading);
        textRemoveAdsMessage.setVisibility(View.VISIBLE);
    }

    private void launch(String productId) {
        // Billing starts only when details for the ID exist. If the list is empty, or arrived
        // without "removeads", the button is hidden and the unavailable message is shown instead.
        if (productDetailsHashMap.isEmpty() == false) {

            ProductDetails productDetails = productDetailsHashMap.get(productId);

            if (productDetails != null) {
                iapHelper.launchBillingFLow(productDetails);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //ボタンは消しておく
                        btnRemoveAds.setVisibility(View.INVISIBLE);

                        //メッセージ表示
                        textRemoveAdsMessage.setText(R.string.textRemoveAdsMessage);
                        textRemoveAdsMessage.setVisibility(View.VISIBLE);
                    }
                });
            }

        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //ボタンは消しておく
                    btnRemoveAds.setVisibility(View.INVISIBLE);

                    //メッセージ表示
                    textRemoveAdsMessage.setText(R.string.textRemoveAdsMessage);
                    textRemoveAdsMessage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onBillingSetupFinished() {

        // Asks for existing purchases first, then for product details.
        iapHelper.getPurchasedItems();
        iapHelper.getListsInAppDetail();

    }

    @Override
    public void onProductListResponse(HashMap<String, ProductDetails> productDetailsHashMap) {
        // Replaces the whole map rather than merging into it.
        this.productDetailsHashMap = productDetailsHashMap;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //ボタンを表示
                btnRemoveAds.setVisibility(View.VISIBLE);

                //ローディングを消す
                textRemoveAdsMessage.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchases) {
        // A null list is ignored.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                //detect removeads
                if (purchase.getProducts().contains("removeads")) {
                    //detect purchase state
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        //do unlock content
                        if (!purchase.isAcknowledged()) {
                            // An unacknowledged purchase is only acknowledged here; updatePurchase
                            // runs in this loop only for purchases already acknowledged.
                            iapHelper.acknowledgePurchase(purchase);
                        } else {
                            updatePurchase(purchase);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRecentryHistoryResponse(List recentHistory) {
        //recently purchase item
    }

    /**
     * Applies a newly completed purchase the same way as an acknowledged one from history.
     */
    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        updatePurchase(purchase);
    }

    private void updatePurchase(Purchase purchase) {
        // Purchases of any other product leave the screen and flag unchanged.
        if (purchase.getProducts().contains("removeads")) {

            // The view changes are posted to the main thread, but the flag below is written at
            // once on the calling thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //ボタンは消しておく
                    btnRemoveAds.setVisibility(View.INVISIBLE);
                    //メッセージ表示
                    textRemoveAdsMessage.setVisibility(View.VISIBLE);
                    textRemoveAdsMessage.setText(getText(R.string.textRemoveAdsSuccess));
                }
            });

            //flug set true
            PrefAccessAddon.flugonRemoveAdsPref(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the billing connection the helper opened.
        if (iapHelper != null) {
            iapHelper.endConnection();
        }
    }

}
