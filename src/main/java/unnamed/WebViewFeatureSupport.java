package unnamed;

import android.os.Build;

/**
 * WebView features that are checked before use. A feature is supported when the running framework
 * is at or above the level whose WebSettings API carries it.
 */
public enum WebViewFeatureSupport {
    ALGORITHMIC_DARKENING(WebViewFeatureFlags.FEATURE);

    public final int minSdk;

    WebViewFeatureSupport(int minSdk) {
        this.minSdk = minSdk;
    }

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= minSdk;
    }
}
