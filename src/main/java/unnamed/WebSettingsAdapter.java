package unnamed;

import android.webkit.WebSettings;

/**
 * Sets WebView settings through the platform's own WebSettings API. Callers check
 * WebViewFeatureSupport first: the framework calls exist from the level the feature names.
 */
public final class WebSettingsAdapter {
    public final WebSettings settings;

    private WebSettingsAdapter(WebSettings settings) {
        this.settings = settings;
    }

    public static WebSettingsAdapter forSettings(WebSettings settings) {
        return new WebSettingsAdapter(settings);
    }

    /** Lets the WebView darken web content that has no dark theme of its own (API 33+). */
    public void setAlgorithmicDarkeningAllowed(boolean allowed) {
        settings.setAlgorithmicDarkeningAllowed(allowed);
    }
}
