/*
 * Runnable that sends a system UI change over the host's channel, with true or false chosen by one
 * flag bit.
 */
package unnamed;

import java.util.Arrays;

public final class SystemUiUpdater implements Runnable {
    public final ChromeHost host;
    public final int flags;

    public SystemUiUpdater(ChromeHost host, int flags) {
        this.host = host;
        this.flags = flags;
    }

    @Override
    public void run() {
        UiChannel channel = (UiChannel) host.plugin.channels.channel;
        // Example: flags 6 gives 4, so false is sent; flags 3 gives 0, so true is sent.
        int mask = this.flags & 4;
        if (mask == 0) {
            channel.call("SystemChrome.systemUIChange", Arrays.asList(true), null);
        } else {
            channel.call("SystemChrome.systemUIChange", Arrays.asList(false), null);
        }
    }
}
