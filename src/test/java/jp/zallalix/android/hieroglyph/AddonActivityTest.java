/*
 * Drives AddonActivity under Robolectric through its billing callbacks and checks the remove-ads
 * button, the message text and the removeads preference. Each test only creates the activity;
 * show() then moves it to visible and idles the main looper so posted billing callbacks run. Tests
 * call the listener methods directly to feed product lists and purchases, and paid() builds
 * purchases from JSON text with a chosen acknowledged flag.
 */
package jp.zallalix.android.hieroglyph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AddonActivityTest {
    private ActivityController<AddonActivity> controller;
    private AddonActivity activity;
    private TextView message;

    @Before
    public void open() {
        // Created but not started, so the first test can see the loading state before the screen
        // is shown.
        controller = Robolectric.buildActivity(AddonActivity.class).create();
        activity = controller.get();
        message = activity.findViewById(R.id.textRemoveAdsMessage);
    }

    /** Shows the screen, and lets the billing stand-in answer. */
    private void show() {
        controller.start().resume().visible();
        idle();
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where asynchronous billing answers
        // are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean removeAds() {
        return PrefAccessAddon.flugRemoveAdsPref(activity);
    }

    /** Only a test makes a paid purchase: from the store's JSON text. */
    private static Purchase paid(boolean acknowledged) throws Exception {
        return new Purchase("{\"productIds\":[\"removeads\"],\"purchaseState\":1,\"acknowledged\":"
                + acknowledged + ",\"purchaseToken\":\"token\"}", "signature");
    }

    @Test
    public void buttonShowsAfterSetupAndUnpaidFlowUnlocksNothing() {
        // Before setup finishes the loading text shows and the button is hidden.
        assertEquals(activity.getString(R.string.textRemoveAdsLoading), message.getText().toString());
        assertEquals(View.INVISIBLE, activity.btnRemoveAds.getVisibility());
        show();
        assertEquals(View.VISIBLE, activity.btnRemoveAds.getVisibility());
        assertEquals(View.INVISIBLE, message.getVisibility());

        // A flow that brings no purchase back leaves the button visible and the flag unset.
        activity.btnRemoveAds.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.btnRemoveAds.getVisibility());
        assertFalse(removeAds());
    }

    @Test
    public void pressWithoutProductDetailsShowsMessage() {
        show();
        // An empty map means no details for "removeads", so the press hides the button and shows
        // the plain message instead of a flow.
        activity.onProductListResponse(new HashMap<>());
        activity.btnRemoveAds.performClick();
        idle();
        assertEquals(View.INVISIBLE, activity.btnRemoveAds.getVisibility());
        assertEquals(activity.getString(R.string.textRemoveAdsMessage), message.getText().toString());
    }

    @Test
    public void acknowledgedPurchaseUnlocks() throws Exception {
        show();
        // An acknowledged purchase unlocks without a further billing call.
        activity.onPurchasehistoryResponse(Collections.singletonList(paid(true)));
        idle();
        assertEquals(activity.getString(R.string.textRemoveAdsSuccess), message.getText().toString());
        assertEquals(View.INVISIBLE, activity.btnRemoveAds.getVisibility());
        assertTrue(removeAds());
    }

    @Test
    public void unacknowledgedPurchaseIsAcknowledgedThenUnlocks() throws Exception {
        show();
        activity.onPurchasehistoryResponse(Collections.singletonList(paid(false)));
        // Still false here because the acknowledgement answers asynchronously; only after idling
        // is the flag set and the success text shown.
        assertFalse(removeAds());
        idle();
        assertTrue(removeAds());
        assertEquals(activity.getString(R.string.textRemoveAdsSuccess), message.getText().toString());
    }
}
