package androidx.window.extensions.layout;

import java.util.List;

/** Stand-in for the device-supplied window layout (not here): the display features of a window. */
public class WindowLayoutInfo {
    private final List displayFeatures;

    public WindowLayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List getDisplayFeatures() {
        return displayFeatures;
    }

    @Override
    public String toString() {
        return "WindowLayoutInfo{displayFeatures=" + displayFeatures + "}";
    }
}
