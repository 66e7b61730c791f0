package com.melmeria.utilities;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Protocol {

    public static InputStream Get(String url) throws IOException {
        return null;
    }

    public static InputStream Post(String url, List<NameValuePair> parameters, String referer, boolean ajax) throws IOException {
        return null;
    }

    public static String GetRedirectUrl(String url) throws IOException {
        return null;
    }

    public static String readInputStream(InputStream inputStream) throws IOException {
        return null;
    }
}
