/*
 * Shows one of two bundled HTML pages in a WebView and sets the activity title to match. The page
 * depends on an int argument and on the language of the device's primary system locale.
 * newInstance stores the type in the arguments bundle, and onViewCreated reads it back, defaulting
 * to 0 when there are no arguments. After loading the asset page, onViewCreated installs a
 * WebViewClient. That client keeps links whose URL contains "update" inside the WebView and hands
 * every other link to an external ACTION_VIEW activity.
 */
package jp.zallalix.android.hieroglyph;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class AboutFragment extends Fragment {
    /**
     * Key for the page type in the arguments.
     */
    private static final String ARG_TYPE = "type";

    /**
     * Assigned in onViewCreated once the inflated layout exists.
     */
    private WebView webView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param type 0: about 1: update info
     * @return A new instance of fragment AboutFragment.
     */
    public static AboutFragment newInstance(int type) {
        AboutFragment fragment = new AboutFragment();
        // The type goes in the arguments bundle rather than a field, because the framework keeps
        // arguments when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays 0, the about page, when no arguments were set; getInt also returns 0 when the key
        // is absent.
        int type = 0;
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(ARG_TYPE);
        }

        webView = view.findViewById(R.id.webView);
        //本体Localeから設定を読み出してみる
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);

        // Any type other than 0 shows update info. Only language "ja" picks the Japanese file, so
        // type 1 on a French-language device loads update_en.html.
        if (type == 0) {
            getActivity().setTitle(getString(R.string.action_about));
            if (locale.getLanguage().equals("ja")) {
                webView.loadUrl("file:///android_asset/credit.html");
            } else {
                webView.loadUrl("file:///android_asset/credit_en.html");
            }
        } else {
            getActivity().setTitle(getString(R.string.updateinfo));
            if (locale.getLanguage().equals("ja")) {
                webView.loadUrl("file:///android_asset/update.html");
            } else {
                webView.loadUrl("file:///android_asset/update_en.html");
            }
        }

        // Decides where links clicked inside the loaded page open.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains("update")) {
                    Log.d("url:", "local html");

                    return false;
                }

                Log.d("url:", "out html");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can handle the URL, the exception is caught and only a stack trace
                    // is printed, so the tap does nothing.
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView the navigation was handled, so it stays on the
                // current page.
                return true;
            }
        });
    }
}
