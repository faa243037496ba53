/*
 * Shows a bundled HTML page in a WebView, choosing the Japanese or English asset by the first
 * system locale. Link taps are routed: URLs containing "update" load in place, and every other URL
 * goes to an external ACTION_VIEW activity.
 */
package jp.zallalix.android.hieroglyph;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class InfoActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitle(getString(R.string.updateinfo));

        webView = findViewById(R.id.webViewInfo);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // This is a plain substring test on the whole URL, so both bundled pages,
                // update.html and update_en.html, and any other URL containing "update" stay
                // inside this WebView.
                if (url.contains("update")) {
                    // 自身のWebViewで表示する
                    Log.d("url:", "local html");
                    return (false);
                } else {
                    Log.d("url:", "out html");
                    // If no app can handle the URL, the exception is only printed; returning true
                    // still stops the WebView from loading it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return (true);
                }
            }
        });

        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String lang = systemLocale.getLanguage();
        // Only "ja" gets the Japanese page; every other language falls back to update_en.html.
        if (lang.equals("ja")) {
            webView.loadUrl("file:///android_asset/update.html");
        } else {
            webView.loadUrl("file:///android_asset/update_en.html");
        }
    }
}
