package unnamed;

/**
 * How the last sync went, as SyncManager.currentState() reports it to getStatus.
 */
public final class SyncState {
    public final String status;

    public SyncState(String status) {
        this.status = status;
    }
}
