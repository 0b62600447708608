/*
 * Static helpers shared across screens. They build share and store intents around one app link,
 * append a red label or a 20dp icon to a layout, and convert dp to pixels. They also give
 * soft-keyboard access, compare route codes, and turn minute counts and timestamps into display
 * text. Other helpers detect a store install and map transport mode names to drawable icons. Apart
 * from the public useGoogleMap flag, the class holds no state.
 */
package com.peldevia.buses.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.london.tfl.buses.R;

public class CommonUtils {

    private static String GetAppUrl() {
        return "https://play.google.com/store/apps/details?id=uk.london.tfl.buses";
    }

    /**
     * Both share paths send this text, with the store link on its own line after the sentence.
     */
    private static String getShareText() {
        return String.format("Check out this London Bus App!\n%s", GetAppUrl());
    }

    public static void ShareApp(Activity context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "London Bus App");
        share.putExtra(Intent.EXTRA_TEXT,  getShareText());
        context.startActivity(Intent.createChooser(share, "Choose sharing method"));
    }

    public static void ShareAppWA(Activity context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Limiting the intent to a single package makes startActivity throw
        // ActivityNotFoundException when that app is absent, and the catch turns this into a
        // toast.
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT,  getShareText());
        try {
            context.startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText( context, "WhatsApp is not installed" ,Toast.LENGTH_LONG).show();
        }
    }

    public static void OpenPlay(Context context) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(GetAppUrl()));
        context.startActivity(intent);
    }

    /**
     * Appends a white-on-red label and then a Space with a minimum width of 20 pixels, so that
     * labels added one after another to a horizontal layout stay apart.
     */
    public static void AddText(ViewGroup layout, String text) {
        TextView txtPlus = new TextView(layout.getContext());
        txtPlus.setText(text);
        txtPlus.setBackgroundColor(Color.parseColor("#FFCC0000"));
        txtPlus.setTextColor(Color.WHITE);

        layout.addView(txtPlus);

        View spaceView = new Space(layout.getContext());
        spaceView.setMinimumWidth(20);
        layout.addView(spaceView);
    }

    public static void AddImage(ViewGroup layout, int imageId) {
        ImageView imageView = new ImageView(layout.getContext());
        imageView.setImageResource(imageId);
        // The icon is 20dp square and uses LinearLayout params, so the parent layout is expected
        // to be a LinearLayout.
        int dim = DipToPix(20, layout.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dim, dim);
        imageView.setLayoutParams(param);
        layout.addView(imageView);

    }


    /**
     * Scales by the display density and truncates the fraction. At density 2.625, 20dp gives 52.5
     * pixels and returns 52.
     */
    public static int DipToPix(int dip, Context context) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dip,
                r.getDisplayMetrics()
        );
        return (int)px;
    }

    public static void openKeyboard(FragmentActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(FragmentActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Asks the input method to show the keyboard for this view with no flags, and does nothing
     * when the service can't be obtained.
     */
    public static void showKeyboard(FragmentActivity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Orders route codes by the number made from all their digits. Codes with no digits sort after
     * every numbered code and compare lexicographically among themselves. "N29" against "205"
     * compares 29 with 205, so N29 comes first. "C1" and "1" both yield 1 and compare equal.
     * Separate digit groups join, so "2A5" reads as 25. A digit string longer than a long can hold
     * makes parseLong throw.
     */
    public static int compareBusCode(String a, String b) {
        String aNumberStr = a.replaceAll("[^0-9]+", "");
        String bNumberStr = b.replaceAll("[^0-9]+", "");
        boolean aNumberOk = aNumberStr.length() > 0;
        boolean bNumberOk = bNumberStr.length() > 0;
        if (!aNumberOk && !bNumberOk) {
            return a.compareTo(b);
        }
        if (!aNumberOk) {
            return 1;
        }
        if (!bNumberOk) {
            return -1;
        }
        long aNumber = Long.parseLong(aNumberStr);
        long bNumber = Long.parseLong(bNumberStr);
        return Long.compare(aNumber, bNumber);
    }

    /**
     * The delimiter goes only between elements: [a, b, c] with ", " gives "a, b, c", and an empty
     * list gives an empty string.
     */
    public static String concatStrings(List<String> strings, String delim) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String str: strings) {
            if (first)
                first = false;
            else
                sb.append(delim);
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Splits a count of minutes into hours and the rest. 135 gives "2 hrs 15 mins" and 45 gives
     * "45 mins"; the hours part appears only from 60 upward.
     */
    public static String getDurationText(int duration) {
        int hrs = duration / 60;
        int mins = duration % 60;
        if (hrs > 0) {
            return String.format("%s hrs %s mins", hrs, mins);
        }
        return  String.format("%s mins", mins);
    }

    /**
     * Parses a zone-less timestamp of the form yyyy-MM-dd'T'HH:mm:ss and keeps its hour and
     * minute, so a time of 14:05:30 becomes "14:05". Both formatters use the default time zone, so
     * the time is not shifted. Unparseable input gives "<Error>".
     */
    public static String getTimeText(String tflTime) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(tflTime);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            return date == null ? "Error" : formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return  "<Error>";
        }
    }

    /**
     * Public static flag with no writer in this class; it stays false until something sets it.
     */
    public static boolean useGoogleMap;

    public static boolean isDevVersion(Context context) {
        return !isStoreVersion(context);
    }

    /**
     * Counts the app as a store install when the package manager reports a non-empty installer
     * package. Any Throwable counts as not a store install, which makes isDevVersion return true.
     */
    public static boolean isStoreVersion(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !android.text.TextUtils.isEmpty(installer);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Minutes until the given local timestamp, using integer division. A time 90 seconds ahead
     * gives "1". Anything less than a minute ahead or behind truncates to 0 and shows "Arr", as
     * does any time further past. Empty input gives empty text and unparseable input gives "Err".
     */
    public static String GetWaitingTime(String expTime) {
        if (expTime.length() == 0) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(expTime);
            long timeDiff = (date.getTime() - System.currentTimeMillis()) / 1000L / 60L;
            return (timeDiff <= 0) ? "Arr" : Long.toString(timeDiff);
        } catch (ParseException e) {
            e.printStackTrace();
            return "Err";
        }
    }

    /**
     * Uses the same minute arithmetic as GetWaitingTime, but a time up to 59 seconds past still
     * truncates to 0 and shows "0". Only a difference of a full minute or more into the past gives
     * empty text. Non-numeric input also gives empty text.
     */
    public static String GetWaitingTimeLondon(String expTime) {
        // epoch milliseconds, e.g. 1581302744742
        if (expTime.length() == 0) {
            return "";
        }
        try {
            long date = Long.parseLong(expTime);
            long timeDiff = (date - System.currentTimeMillis()) / 1000L / 60L;
            return (timeDiff < 0) ? "" : Long.toString(timeDiff);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getTransportModeResource(String mode) {
        // Matching ignores case through toLowerCase. Bus and replacement-bus share one icon, and
        // any unknown mode, including an empty string, falls back to the generic journey icon.
        switch (mode.toLowerCase()) {
            case "cable-car": return R.drawable.cablecar;
            case "tflrail": return  R.drawable.tflrail;
            case "overground": return  R.drawable.overground;
            case "tube": return R.drawable.tube;
            case "dlr": return  R.drawable.dlr;
            case "tram": return R.drawable.tram;
            case "bus": return R.drawable.bus;
            case "replacement-bus": return R.drawable.bus;
            case "walking": return R.drawable.walk;
            case "river-bus": return R.drawable.riverbus;
            case "national-rail": return  R.drawable.rail;
            case "coach": return  R.drawable.coach;
            case "plane": return  R.drawable.airport;
            default: return  R.drawable.journey;
        }
    }
}
