package com.melmeria.utilities;

import android.graphics.Color;

public class ColorUtilities {


    /**
     * Joins the red, green and blue values as two hex digits each, leaving out alpha. For example,
     * 0xFF0A2030 gives "0a2030".
     */
    public static String intToARGB(int i) {

        return String.format("%02x%02x%02x", Color.red(i), Color.green(i), Color.blue(i));
    }
}
