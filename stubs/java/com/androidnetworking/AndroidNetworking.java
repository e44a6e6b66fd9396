// Stand-in for the Fast Android Networking library: the GET and POST calls the app makes, done with
// HttpURLConnection on a background thread, answers delivered on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AndroidNetworking {

    public static Request get(String url) {
        return new Request(url, "GET");
    }

    public static Request post(String url) {
        return new Request(url, "POST");
    }

    public static class Request {
        private final String url;
        private final String method;
        private String body;

        Request(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public Request addJSONArrayBody(JSONArray array) {
            body = array.toString();
            return this;
        }

        /**
         * The tag is ignored in this stub; the real library keeps it so requests can be cancelled
         * by tag.
         */
        public Request setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here, while the real library uses it to order queued requests.
         */
        public Request setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return this;
        }

        /**
         * Each call starts a new thread, where the real library runs requests on its own executor.
         */
        public void getAsString(final StringRequestListener listener) {
            new Thread(() -> {
                try {
                    final String text = fetch();
                    onMain(() -> listener.onResponse(text));
                } catch (Exception e) {
                    final ANError error = new ANError(e);
                    onMain(() -> listener.onError(error));
                }
            }).start();
        }

        public void getAsJSONArray(final JSONArrayRequestListener listener) {
            new Thread(() -> {
                try {
                    final JSONArray array = new JSONArray(fetch());
                    onMain(() -> listener.onResponse(array));
                } catch (Exception e) {
                    final ANError error = new ANError(e);
                    onMain(() -> listener.onError(error));
                }
            }).start();
        }

        private String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } finally {
                connection.disconnect();
            }
        }

        private static void onMain(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
