package com.peldevia.buses;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import uk.london.tfl.buses.R;

/** Drives the app as a person would: starts MainActivity, taps, and waits for the main looper. */
final class Screens {
    private Screens() {
    }

    /** Text metrics for the maps' label bitmaps, which Robolectric's legacy Paint gives as 0 high. */
    @Implements(Paint.class)
    public static class LabelPaint extends ShadowPaint {
        @Implementation
        protected float ascent() {
            return -9;
        }

        @Implementation
        protected float descent() {
            return 3;
        }
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a view of the activity by id and lets the main looper run. */
    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen shown in MainActivity's fragment container. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T current(MainActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until done holds, for calls answered on OkHttp's threads. */
    static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
