package unnamed;

/**
 * A verified release whose APK is downloaded and waits to be installed (AppUpdater keeps it as JSON
 * under "update_pending").
 */
public final class PendingUpdate {
    public final Object version;
    public final Object sha256;
    public final Object path;
    public final boolean required;

    public PendingUpdate(String version, String sha256, String path, boolean required) {
        this.version = version;
        this.sha256 = sha256;
        this.path = path;
        this.required = required;
    }
}
