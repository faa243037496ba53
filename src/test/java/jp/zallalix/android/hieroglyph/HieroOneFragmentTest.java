/*
 * Opens the first sign's page from MainActivity's list grid and checks its copy, append and share
 * buttons through the clipboard, toasts, the cache directory and the started chooser intent. Setup
 * taps list position 0 on page 0, idles so the committed fragment attaches, then takes the
 * fragment's view from the container. NATIVE graphics mode makes drawing produce real pixels for
 * the saved image.
 */
package jp.zallalix.android.hieroglyph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HieroOneFragmentTest {
    /**
     * U+13000 as a UTF-16 surrogate pair, the sign at list position 0 of page 0.
     */
    private static final String SIGN = "\uD80C\uDC00";

    private MainActivity activity;
    private View page;
    private ClipboardManager clipboard;

    @Before
    public void openFirstSign() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.listGrid.performItemClick(null, 0, 0);
        // Needed because the fragment transaction commits asynchronously; without it
        // findFragmentById finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        clipboard = activity.getSystemService(ClipboardManager.class);
    }

    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copyReplacesClipboardWithSign() {
        // The earlier clip "AB" must be replaced, not extended.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "AB"));
        page.findViewById(R.id.btnhierocopy).performClick();
        assertEquals(SIGN, clip());
        assertEquals(activity.getString(R.string.msgcopied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appendAddsSignToClipboardText() {
        // With no clip yet, append yields the sign alone; with "AB" it yields "AB" followed by the
        // sign.
        page.findViewById(R.id.btnhierotail).performClick();
        assertEquals(SIGN, clip());
        assertEquals(activity.getString(R.string.msgcopiedtail), ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "AB"));
        page.findViewById(R.id.btnhierotail).performClick();
        assertEquals("AB" + SIGN, clip());
    }

    @Test
    public void shareSavesPngAndOffersItWithText() throws Exception {
        page.findViewById(R.id.imageButton).performClick();

        // One share must leave exactly one file in share_cache.
        File[] saved = new File(activity.getCacheDir(), "share_cache").listFiles();
        assertEquals(1, saved.length);
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4);
        // The first four bytes are the PNG signature, so the file is a real PNG and not only named
        // one.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its stream must be a content URI
        // from the app's FileProvider authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("jp.zallalix.android.hieroglyph.fileprovider", stream.getAuthority());
        // Position 0 on page 0 is numbered 1, so the text carries "No.0001".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("No.0001"));
    }
}
