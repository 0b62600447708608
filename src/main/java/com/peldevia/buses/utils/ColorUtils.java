/*
 * Fixed display colours, parsed once from hex strings when the class loads, for list row
 * backgrounds and for three crowding levels.
 */
package com.peldevia.buses.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int colorListBackground1 = Color.parseColor("#FFFFFF");
    public static int colorListBackground2 = Color.parseColor("#F2F2F2");
    public static int colorCrowdLow = Color.parseColor("#C8E6C9"); // Green 100
    public static int colorCrowdMid = Color.parseColor("#FFECB3"); // Amber 100
    public static int colorCrowdHi = Color.parseColor("#FFCCBC"); // Deep Orange 100
}
