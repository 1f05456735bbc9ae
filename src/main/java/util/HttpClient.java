/*
 * Performs a blocking HTTP GET and delivers the status and body to a callback posted on the main
 * thread. Error statuses deliver the error stream's text, and an IOException becomes code 0 with a
 * null body. get() must not be called on the main thread, where Android forbids network access.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpClient {

    public interface Callback {
        /** The HTTP status and body, or code 0 when the request failed. */
        void onResult(int code, String msg);
    }

    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /** A GET on the calling thread; the callback hears of it on the main thread. */
    public void get(String url, final Callback callback) {
        int code = 0;
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode connects and sends the request; a connect or read taking over 10
            // seconds throws, and the result is code 0.
            code = connection.getResponseCode();
            // Codes 400 and up are read from the error stream, which can be null when the server
            // sent no body, leaving body null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                // The \A delimiter matches only at the start of input, so one next() reads the
                // whole stream; an empty body gives "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                body = scanner.hasNext() ? scanner.next() : "";
            }
            connection.disconnect();
        } catch (IOException e) {
            Logger.logDebug(e);
            // Resets code so a failure after the status arrived, such as in getInputStream, still
            // reports 0.
            code = 0;
        }
        final int resultCode = code;
        final String resultBody = body;
        // Copies into finals for the Runnable, then posts to the main looper so the callback may
        // touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, resultBody);
            }
        });
    }
}
