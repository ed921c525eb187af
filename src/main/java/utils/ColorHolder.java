/*
 * Static, mutable color ints for each section; all five start as the same opaque rgb(230, 22, 37).
 */
package utils;

import android.graphics.Color;

public class ColorHolder {
    public static int survey = Color.rgb(230, 22, 37);
    public static int installation = Color.rgb(230, 22, 37);
    public static int inspection = Color.rgb(230, 22, 37);
    public static int report = Color.rgb(230, 22, 37);
    public static int sync = Color.rgb(230, 22, 37);
}
