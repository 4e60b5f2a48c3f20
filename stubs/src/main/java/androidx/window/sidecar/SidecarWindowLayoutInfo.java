package androidx.window.sidecar;

import java.util.List;

/** Stand-in for the device-supplied sidecar window layout (not here): its display features. */
public class SidecarWindowLayoutInfo {
    public List displayFeatures;
}
