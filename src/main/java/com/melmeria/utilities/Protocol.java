package com.melmeria.utilities;

import com.talleza.utilities.RandomUserAgent;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP over HttpURLConnection.
 */
public class Protocol {
    private static final int TIMEOUT = 15000;

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("User-Agent", RandomUserAgent.getRandomUserAgent());
        return connection;
    }

    /**
     * @return the body of the answer, redirects followed
     * @throws IOException when the request fails or the answer is not 2xx
     */
    public static InputStream Get(String url) throws IOException {
        return open(url).getInputStream();
    }

    /**
     * Posts the parameters form-encoded.
     *
     * @param referer sent as the Referer header when not null
     * @param ajax    marks the request as XMLHttpRequest
     */
    public static InputStream Post(String url, List<NameValuePair> parameters, String referer, boolean ajax) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (referer != null)
            connection.setRequestProperty("Referer", referer);
        if (ajax)
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        StringBuilder form = new StringBuilder();
        for (NameValuePair parameter : parameters) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(parameter.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return connection.getInputStream();
    }

    /**
     * @return where the URL redirects to, or the URL itself when it answers without a redirect
     */
    public static String GetRedirectUrl(String url) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location == null ? url : location;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readInputStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
