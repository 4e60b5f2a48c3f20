package unnamed;

public final class HttpClient {
    /**
     * Starts the lock service (LockServiceLauncher.refresh), with the SYNC action when sync is
     * true. A start the system refuses (a background start on API 31+) is only logged.
     */
    public static void startLockService(android.content.Context context, boolean sync) {
        android.content.Intent intent = new android.content.Intent(context, com.zaltatra.app_lock_android.platform.LockForegroundService.class);
        if (sync) {
            intent.setAction("com.zaltatra.lock.SYNC");
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            android.util.Log.w("EduLock", "Could not start the lock service", e);
        }
    }

    /**
     * Sends one HTTP request and reads the whole answer, whatever its status code. body (JSON
     * text) and token (sent as a bearer token) may be null. A failed connection throws
     * IOException.
     */
    public static HttpResponse send(String method, String url, String body, String token) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (java.io.OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            int statusCode = connection.getResponseCode();
            java.io.InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                try (java.io.InputStream stream = in) {
                    text = new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                }
            }
            return new HttpResponse(statusCode, text);
        } finally {
            connection.disconnect();
        }
    }
}
