package unnamed;

/**
 * A thread that runs one block (the lock service's update check, started by
 * CryptoHelpers.startUpdateThread).
 */
public final class UpdateThread extends Thread {
    public final Func0 block;

    public UpdateThread(Func0 block) {
        this.block = block;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
