/*
 * Exercises MainActivity under Robolectric through list taps, key taps, page turns, menu entries
 * and the interstitial. Helpers read what the screen shows: label renders a grid cell to read its
 * number, shown and signShown look at the fragment in the container, and adsShown counts log lines
 * tagged InterstitialAd that contain "shown". Each test starts from a fully set-up activity with
 * the main looper idled.
 */
package jp.zallalix.android.hieroglyph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell, so the label reflects the
        // current page.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.textNumberView)).getText().toString();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String signShown(MainActivity activity) {
        return ((TextView) shown(activity).getView().findViewById(R.id.hieroTextView)).getText().toString();
    }

    private static long adsShown() {
        // Counts every matching log of the test so far, so the numbers asserted are cumulative.
        return ShadowLog.getLogsForTag("InterstitialAd").stream()
                .filter(log -> log.msg.contains("shown")).count();
    }

    @Test
    public void tapInListOpensSignPageWithAdAndBackRestoresTitle() {
        MainActivity activity = start();
        activity.listGrid.performItemClick(null, 0, 0);
        idle();
        // The opened fragment sets its title with the 1-based number of position 0.
        assertEquals("Hieroglyphs [No.0001]", activity.getTitle().toString());
        assertEquals("\uD80C\uDC00", signShown(activity));
        // Without the remove-ads flag each list tap shows one ad.
        assertEquals(1, adsShown());

        // Popping the only fragment empties the back stack, so the listener restores the app name.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Hieroglyphs", activity.getTitle().toString());
    }

    @Test
    public void keyInsertsSignAtCursor() {
        MainActivity activity = start();
        activity.editText.setText("AB");
        // Selection 1 puts the cursor between A and B; key position 1 on page 0 is U+13001.
        activity.editText.setSelection(1);
        activity.keyboardGrid.performItemClick(null, 1, 1);
        assertEquals("A\uD80C\uDC01B", activity.editText.getText().toString());
    }

    @Test
    public void pageButtonTurnsBothGridsAndWrapsAfterLastPage() {
        MainActivity activity = start();
        View btnPage = activity.findViewById(R.id.buttonPage);
        // One press gives page 1, whose first cell is number 101 on both grids.
        btnPage.performClick();
        assertEquals("0101", label(activity.keyboardGrid, 0));
        assertEquals("0101", label(activity.listGrid, 0));
        activity.listGrid.performItemClick(null, 1, 1);
        idle();
        assertEquals("Hieroglyphs [No.0102]", activity.getTitle().toString());
        // Page 1, position 1 is U+13000 + 101 = U+13065.
        assertEquals("\uD80C\uDC65", signShown(activity));

        // Nine more presses reach page 10, which starts at U+13000 + 1000.
        for (int page = 2; page <= 10; page++) {
            btnPage.performClick();
        }
        // The last page holds the block's last 71 signs, up to U+1342E.
        assertEquals(71, activity.keyboardGrid.getCount());
        assertEquals(71, activity.listGrid.getCount());
        // Position 70 on page 10 is number 10*100 + 70 + 1 = 1071, the sign U+1342E.
        assertEquals("1071", label(activity.listGrid, 70));
        assertEquals("\uD80D\uDC2E", activity.keyboardAdapter.hiero(70));

        // Page 11 is empty, so both grids return to page 0.
        btnPage.performClick();
        assertEquals("0001", label(activity.keyboardGrid, 0));
        assertEquals("0001", label(activity.listGrid, 0));
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle();
        assertTrue(shown(activity) instanceof AboutFragment);
        assertEquals("About", activity.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_updateinfo);
        idle();
        assertEquals("Update info", activity.getTitle().toString());

        // The last two entries start activities instead of adding fragments, so only the started
        // intents are checked.
        shadowOf(activity).clickMenuItem(R.id.action_updatenotes);
        assertEquals(InfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_removeads);
        assertEquals(AddonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adIsShownOnceLoadedAndTheNextLoadsAfterDismissal() {
        MainActivity activity = start();
        // Before idling the first load has not finished and nothing shows; after idling, two calls
        // show one ad, and the next ad shows only after another idle.
        AdMobInterstitial ad = new AdMobInterstitial(activity);
        ad.showInterstitial(activity);
        assertEquals(0, adsShown());

        idle();
        ad.showInterstitial(activity);
        ad.showInterstitial(activity);
        assertEquals(1, adsShown());

        idle();
        ad.showInterstitial(activity);
        assertEquals(2, adsShown());
    }

    @Test
    public void removeAdsFlagLeavesAdsOut() {
        // The flag is set before the activity is built, so onCreate creates no interstitial and
        // the tap shows none.
        PrefAccessAddon.flugonRemoveAdsPref(RuntimeEnvironment.getApplication());
        MainActivity activity = start();
        activity.listGrid.performItemClick(null, 0, 0);
        idle();
        assertEquals("\uD80C\uDC00", signShown(activity));
        assertEquals(0, adsShown());
    }
}
