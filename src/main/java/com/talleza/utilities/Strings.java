/*
 * Hashes text to hex MD5 and joins strings with a separator.
 */
package com.talleza.utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Strings {

    /**
     * @return the lower-case hex MD5 of the text's UTF-8 bytes
     */
    public static String md5(String text) {
        try {
            // String.valueOf turns null into the text "null", so md5(null) hashes those four
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
            // exactly two hex digits; 16 bytes make 32 characters.
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this branch is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the pieces with the glue between them.
     */
    public static String implode(String[] pieces, String glue) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < pieces.length; i++) {
            // An empty array gives "", and a single piece comes back unchanged.
            if (i > 0)
                joined.append(glue);
            joined.append(pieces[i]);
        }
        return joined.toString();
    }
}
