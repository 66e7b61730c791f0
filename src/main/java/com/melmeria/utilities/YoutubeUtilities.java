/*
 * Passes time conversions through to Time and strips video markers from titles.
 */
package com.melmeria.utilities;

import com.talleza.utilities.Time;

public class YoutubeUtilities {

    public static long getYoutubeTimeInMilliseconds(String youtubeTimeFormat) {
        return Time.getYoutubeTimeInMilliseconds(youtubeTimeFormat);
    }

    public static String youtubeTimeConverterToHumanReadable(String youtubeTimeFormat) {
        return Time.youtubeTimeConverterToHumanReadable(youtubeTimeFormat);
    }

    public static String cleanYoutubeStuff(String title) {
        // Order matters here: "- videoclip" comes before "videoclip" so its dash is removed too,
        // and "Song - videoclip" becomes "Song".
        String[] replaces = {"(Video)", "- videoclip", "videoclip", "(video)", "( video )", "( Video )"};
        for (String s : replaces) {
            title = title.replace(s, "").trim();
        }
        return title;
    }

}
