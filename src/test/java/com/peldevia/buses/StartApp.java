/*
 * Renders MainActivity's whole window offscreen and walks its view tree. The API server's
 * properties are set before the activity starts, so its first requests go to the local server. The
 * server is stopped in a finally block even when drawing or writing fails.
 */
package com.peldevia.buses;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tflstub.TransportApiServer;

/**
 * The start, not a test (left out of the test run): mvn -q test -Pstart. Starts the transport API stand-in, then the
 * app as Android does, writes target/screen.png and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TransportApiServer server = TransportApiServer.startAndSetProperties();
        try {
            MainActivity activity = Screens.start();
            Screens.idle();
            View screen = activity.getWindow().getDecorView();
            // Measured and laid out by hand at exactly the bitmap's 1080 by 1920, so the drawing
            // fills the image whatever display size Robolectric reports.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality of 100 has no effect; the target directory must
                // already exist.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(screen);
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first in child order: a view that is not VISIBLE hides its whole subtree, and a
     * TextView with empty text prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
