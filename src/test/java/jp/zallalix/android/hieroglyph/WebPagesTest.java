/*
 * about() builds a fresh MainActivity each call, clicks a menu item, idles so the fragment
 * attaches and returns its WebView; info() returns InfoActivity's WebView. loaded reads the last
 * URL the shadow recorded. overrides hands a hand-built request to the WebView's client, and
 * assertLinkRule uses it to check that a local asset link stays and an https link is handed to the
 * host as an ACTION_VIEW intent.
 */
package jp.zallalix.android.hieroglyph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * AboutFragment, opened from MainActivity's menu, and InfoActivity: which page each loads, and
 * which links stay inside the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private MainActivity activity;

    /**
     * Replaces the activity field on each call, so title and intent checks use the latest
     * activity.
     */
    private WebView about(int menuItem) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.webView);
    }

    private static WebView info() {
        return Robolectric.buildActivity(InfoActivity.class).setup().get().findViewById(R.id.webViewInfo);
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Asks the page's WebViewClient about a link; true means it left the WebView. */
    private static boolean overrides(WebView webView, final String url) {
        // Only the getters listed here are supplied; each describes a main-frame GET from a user
        // gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    private static void assertLinkRule(WebView webView, Activity host) {
        // false means the asset page loads inside the WebView; true must come with a started
        // ACTION_VIEW intent for the same URL.
        assertFalse(overrides(webView, "file:///android_asset/update_en.html"));
        assertTrue(overrides(webView, "https://www.unicode.org/charts/"));
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.unicode.org/charts/", view.getDataString());
    }

    @Test
    public void aboutLoadsEnglishCreditsAndKeepsOnlyUpdateLinks() {
        WebView webView = about(R.id.action_about);
        // Without a locale qualifier the English pages with the _en suffix are loaded.
        assertEquals("file:///android_asset/credit_en.html", loaded(webView));
        assertEquals(activity.getString(R.string.action_about), activity.getTitle().toString());
        assertLinkRule(webView, activity);
    }

    @Test
    public void updateInfoAndInfoActivityLoadEnglishUpdateNotes() {
        assertEquals("file:///android_asset/update_en.html", loaded(about(R.id.action_updateinfo)));
        WebView info = info();
        assertEquals("file:///android_asset/update_en.html", loaded(info));
        // The WebView's context is the InfoActivity itself, cast so its shadow can report the
        // started intent.
        assertLinkRule(info, (Activity) info.getContext());
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseSystemLocaleLoadsJapanesePages() {
        assertEquals("file:///android_asset/credit.html", loaded(about(R.id.action_about)));
        assertEquals("file:///android_asset/update.html", loaded(about(R.id.action_updateinfo)));
        assertEquals("file:///android_asset/update.html", loaded(info()));
    }
}
