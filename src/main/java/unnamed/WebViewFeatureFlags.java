package unnamed;

import android.os.Build;

/**
 * Framework levels of the WebView features the channels use.
 */
public final class WebViewFeatureFlags {
    // The first framework level whose WebSettings has setAlgorithmicDarkeningAllowed (API 33).
    public static final int FEATURE = Build.VERSION_CODES.TIRAMISU;
}
