package com.tencent.qnet.global;

import android.net.Uri;
import android.util.Log;

import com.tencent.qnet.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Client of the app's server. Its address is a setting (see SettingsActivity), with its default
 * in the string resource server_address.
 */
public class ServerHelper {
    public static String[] QNET_SERVER_IP;
    private static final int TIMEOUT_MS = 5000;

    public static String getServerAddress() {
        QnetApplication app = (QnetApplication) QnetApplication.getContext();
        return app.getmSetting().getString("server_address", app.getString(R.string.server_address));
    }

    public static void setServerAddress(String address) {
        QnetApplication app = (QnetApplication) QnetApplication.getContext();
        app.getmSetting().edit().putString("server_address", address).commit();
    }

    // The addresses of the server's host; none when it does not resolve.
    public static String[] getIPArrFromHost() {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(Uri.parse(getServerAddress()).getHost());
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++)
                ips[i] = addresses[i].getHostAddress();
            return ips;
        } catch (Exception e) {
            Log.e(GlobalSettings.LOG_TAG, "resolve server: " + e);
            return new String[0];
        }
    }

    // The lowest versionCode the server allows; 0 when it does not answer.
    public static int getQnetMinVersion() {
        try {
            return new JSONObject(request("/version", null, null)).getInt("minVersion");
        } catch (Exception e) {
            Log.e(GlobalSettings.LOG_TAG, "min version: " + e);
            return 0;
        }
    }

    // Reports the day's first login; true when the server took it.
    public static boolean reportUserInfo(String user, String time, String version) {
        try {
            JSONObject report = new JSONObject().put("user", user).put("time", time).put("version", version);
            request("/report/login", report.toString(), null);
            return true;
        } catch (Exception e) {
            Log.e(GlobalSettings.LOG_TAG, "report login: " + e);
            return false;
        }
    }

    public static void reportStartInfo(String profileName) {
        try {
            JSONObject report = new JSONObject().put("user", GlobalSettings.getInstance().getUserName())
                    .put("profile", profileName).put("version", GlobalSettings.getInstance().appVersion);
            request("/report/start", report.toString(), null);
        } catch (Exception e) {
            Log.e(GlobalSettings.LOG_TAG, "report start: " + e);
        }
    }

    /**
     * Sends a GET (no body) or a JSON POST to path on the server and returns the answer's text.
     * Throws SocketTimeoutException on a timeout, IOException on any other failure or an answer
     * other than 200.
     */
    public static String request(String path, String body, String cookie) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(getServerAddress() + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (cookie != null)
                conn.setRequestProperty("Cookie", cookie);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    text.write(buffer, 0, n);
                return text.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
