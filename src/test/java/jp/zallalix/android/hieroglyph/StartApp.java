/*
 * Runs its own start test through JUnitCore from main, so Robolectric hosts MainActivity outside a
 * test run, prints each failure's trace and exits with 0 or 1. The test prints the title, the
 * number and sign of the first five cells of each grid, then draws the window's decor view into an
 * ARGB bitmap and writes it as PNG.
 */
package jp.zallalix.android.hieroglyph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, as Android would, prints what the main screen
 * shows and saves it as target/screen.png. The README's start command runs it; the test command
 * does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        // runClasses honours the RunWith annotation, so the test runs under the Robolectric runner
        // and not plain JUnit.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status lets a shell see whether the start succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        printGrid("Keyboard", activity.keyboardGrid);
        printGrid("List", activity.listGrid);

        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; NATIVE graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist the stream
        // constructor throws and the run fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    private static void printGrid(String name, GridView grid) {
        StringBuilder line = new StringBuilder(name + ":");
        // Reads only the first five cells, which page 0 with its 100 signs always has.
        for (int i = 0; i < 5; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            line.append("  ").append(((TextView) item.findViewById(R.id.textNumberView)).getText())
                    .append(' ').append(((TextView) item.findViewById(R.id.hieroTextView)).getText());
        }
        System.out.println(line);
    }
}
