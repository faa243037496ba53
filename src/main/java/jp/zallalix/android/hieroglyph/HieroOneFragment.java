/*
 * Displays one string passed in through the fragment arguments, puts its number in the activity
 * title, and offers three actions: copy the string to the clipboard, append it to the clipboard's
 * current text, or share it. Sharing first renders the text view into a PNG under the cache
 * directory's share_cache folder, then opens a chooser carrying the post text and a FileProvider
 * URI for that image. The arguments are read in onViewCreated, and every click handler depends on
 * the fields set there. captureFileName must run before the URI is built, because it records the
 * path that shareTwitter reads back.
 */
package jp.zallalix.android.hieroglyph;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HieroOneFragment extends Fragment {
    TextView hieroView;
    ImageButton imageButton;
    Button btnHieroCopy, btnHieroTail;

    /**
     * Both are filled from the arguments in onViewCreated: the number feeds the title and the
     * share text, and the string is shown, copied and appended.
     */
    private String hieroNumber, hieroString;
    private int dataNumber = 0;

    /**
     * Holds the absolute path of the latest capture; captureFileName writes it and shareTwitter
     * reads it back to build the content URI.
     */
    private String currentCaptFileName;

    /**
     * The keys "hiero" and "hieronumber" must match the ones onViewCreated reads; arguments set
     * here are restored by the framework when the fragment is recreated.
     */
    public static HieroOneFragment newInstance(String strings, String number) {
        HieroOneFragment fragment = new HieroOneFragment();
        Bundle args = new Bundle();
        args.putString("hiero", strings);
        args.putString("hieronumber", number);
        fragment.setArguments(args);
        return (fragment);
    }


    View.OnClickListener imgButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareTwitter();
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_hieroone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys default to empty strings, so when arguments exist the fields are never
        // null; for example, number "12" gives the title "<app name> [No.12]".
        Bundle args = getArguments();
        if (args != null) {
            hieroString = args.getString("hiero", "");
            hieroNumber = args.getString("hieronumber", "");
        }

        String information = getString(R.string.app_name) + " [No." + hieroNumber + "]";
        getActivity().setTitle(information);

        hieroView = view.findViewById(R.id.hieroTextView);
        imageButton = view.findViewById(R.id.imageButton);
        btnHieroCopy = view.findViewById(R.id.btnhierocopy);
        btnHieroTail = view.findViewById(R.id.btnhierotail);

        //Twitter画像
        // The button image follows the first system locale, not the app's resources. Any language
        // other than ja, ko or zh gets the English image.
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String lang = systemLocale.getLanguage();
        if (lang.equals("ja")) {
            imageButton.setImageResource(R.drawable.btn_state);
        } else if (lang.equals("ko")) {
            imageButton.setImageResource(R.drawable.btn_state_ko);
        } else if (lang.equals("zh")) {
            imageButton.setImageResource(R.drawable.btn_state_zh);
        } else {
            imageButton.setImageResource(R.drawable.btn_state_en);
        }

        imageButton.setOnClickListener(imgButtonHandler);

        hieroView.setText(hieroString);

        btnHieroCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the whole clipboard with the displayed string under an empty label.
                copyString("", hieroString);
                showMessage(getString(R.string.msgcopied));
            }
        });

        btnHieroTail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends the string to whatever plain text the clipboard already holds, instead
                // of replacing it.
                tailString("", hieroString);
                showMessage(getString(R.string.msgcopiedtail));
            }
        });
    }

    /**
     * showMessage
     *
     * @param msgStr メッセージ文字列
     */
    private void showMessage(String msgStr) {
        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }


    /**
     * copyから呼ばれる
     * 文字列をクリップボードにコピーする
     *
     * @param label クリップボードに登録するラベル
     * @param text  クリップボードにコピーする文字列
     */
    private void copyString(String label, String text) {
        ClipboardManager clipboard =
                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * tailCopyから呼ばれる
     * コピーと文字列を追加する
     *
     * @param label クリップボードに登録するラベル
     * @param text  クリップボードにコピーする文字列
     */
    private void tailString(String label, String text) {
        // Reads the first item only when the primary clip is plain text, otherwise starts from an
        // empty string; for example, a clipboard holding "AB" plus text "C" becomes "ABC", and a
        // clipboard holding an image becomes just "C".
        Boolean canPaste = false;
        ClipData clipData = null;
        String pasteStr = "";

        ClipboardManager clipboard =
                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        //クリップボードのチェック
        if (clipboard.hasPrimaryClip() == true) {
            if (clipboard.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                canPaste = true;
            }
            if (canPaste == true) {
                clipData = clipboard.getPrimaryClip();
                pasteStr = clipData.getItemAt(0).getText().toString();
            }
        }
        pasteStr += text;
        ClipData clip = ClipData.newPlainText(label, pasteStr);
        clipboard.setPrimaryClip(clip);
    }

    private String getPostText() {
        // The sharebody_tweet resource is a format string that takes two arguments: the number
        // prefixed with "No." and a fixed app link.
        String postBody = String.format(getString(R.string.sharebody_tweet), "No." + hieroNumber, "http://links.example/app");
        return (postBody);
    }

    private void shareTwitter() {
        // This call creates the empty file and sets currentCaptFileName, which mediaFile below is
        // built from, so it must come first.
        String fname = captureFileName();
        File shareFile = new File(fname);
        saveCapture(hieroView, shareFile);

        File mediaFile = new File(currentCaptFileName);
        String mediaStr = getPostText();
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());

        // The authority must match the app's configured FileProvider, and the file must sit under
        // a path that provider exposes; otherwise getUriForFile throws instead of returning.
        Uri uri = FileProvider.getUriForFile(getActivity(),
                "jp.zallalix.android.hieroglyph.fileprovider", mediaFile);
        builder.setChooserTitle("Choose App");
        builder.setText(mediaStr);
        // Without a URI only the text is shared; with one the type becomes PNG and the image is
        // attached as a stream next to the text.
        if (uri == null) {
            builder.setType("text/plain");
        } else {
            builder.setType("image/png");
            builder.addStream(uri);
        }
        builder.startChooser();
    }


    /**
     * View->Bitmap
     *
     * @param v view
     * @return Bitmap
     */
    public Bitmap getViewBitmap(View v) {
        // Renders the view through its drawing cache and returns null when no cache bitmap is
        // produced, for example for a view with zero size.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap == null) {
            return (null);
        }
        // Copying is needed because disabling the drawing cache releases the cached bitmap, and
        // the caller still needs the pixels.
        bitmap = Bitmap.createBitmap(bitmap);
        v.setDrawingCacheEnabled(false);
        return (bitmap);
    }

    /**
     * saveCapture
     *
     * @param v    view
     * @param file save file
     */
    public void saveCapture(View v, File file) {
        Bitmap bitmap = getViewBitmap(v);
        FileOutputStream fos = null;

        try {
            // The false flag truncates any earlier content; PNG is lossless, so the quality value
            // 90 is ignored.
            fos = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            // Failures are only printed, so the share still goes ahead with whatever the file
            // holds, possibly zero bytes.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // Errors while closing are swallowed, since the data has already been flushed
                    // or the write has already failed.
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * ファイル名の作成
     *
     * @return ファイル名
     */
    private String captureFileName() {
        Locale locale = Locale.getDefault();
        // The name is a timestamp down to the second, so two captures in the same second reuse one
        // file, which saveCapture then overwrites.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss", locale);

        File file = new File(getActivity().getCacheDir(), "share_cache/" + dateFormat.format(new Date()) + ".png");
        currentCaptFileName = file.toString();

        if (!file.exists()) {
            try {
                // mkdirs creates share_cache on first use; an existing file is kept as it is and
                // overwritten later.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (currentCaptFileName);
    }

}
