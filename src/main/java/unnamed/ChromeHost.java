package unnamed;

/**
 * The system chrome side of the platform plugin: {@code plugin.channels.channel} is the platform
 * method channel that SystemUiUpdater tells of system UI changes.
 */
public final class ChromeHost {
    /** The platform plugin, holding its channels. */
    public static final class Plugin {
        public final Channels channels;

        public Plugin(Channels channels) {
            this.channels = channels;
        }
    }

    /** The platform channels: the method channel to the framework. */
    public static final class Channels {
        public final MethodChannel channel;

        public Channels(MethodChannel channel) {
            this.channel = channel;
        }
    }

    public final Plugin plugin;

    public ChromeHost(MethodChannel channel) {
        this.plugin = new Plugin(new Channels(channel));
    }
}
