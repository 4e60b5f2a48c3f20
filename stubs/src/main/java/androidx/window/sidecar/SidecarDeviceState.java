package androidx.window.sidecar;

/** Stand-in for the device-supplied sidecar device state (not here): the device's posture, 0 to 4. */
public class SidecarDeviceState {
    public int posture;
}
