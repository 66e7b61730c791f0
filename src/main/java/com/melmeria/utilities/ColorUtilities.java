package com.melmeria.utilities;

import android.graphics.Color;

public class ColorUtilities {


    /**
     * Joins the red, green and blue hex values, leaving out alpha. For example, 0xFF102030 gives
     * "102030".
     */
    public static String intToARGB(int i) {

        return Integer.toHexString(Color.red(i))
                + Integer.toHexString(Color.green(i))
                + Integer.toHexString(Color.blue(i));
    }
}
