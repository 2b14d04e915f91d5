/*
 * Sends one GET through HttpURLConnection and buffers the whole response in memory before decoding
 * it. The tests' AppHost calls it to read a festival's current JSON from the server.
 */
package com.garrirex.festivalwinter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET for the detail and like requests. Returns the body read as UTF-8, or null on any
 * failure.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Any status other than 200, redirects included, gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block disconnects on every path: the early return, a normal return and a
            // caught exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
