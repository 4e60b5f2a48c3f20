package unnamed;

import java.util.List;

/**
 * The calling side of a method channel: a call goes to the framework as a MethodCall sent on the
 * channel's name through the messenger, and the reply envelope ([value], [code, message, details],
 * or null for not-implemented) is handed to the callback, when there is one.
 */
public class UiChannel extends MethodChannel {
    public UiChannel(BinaryMessenger messenger, String name, int codec) {
        super(messenger, name, codec);
    }

    public void call(String method, Object arguments, MethodChannel.Result callback) {
        this.messenger.send(this.name, new MethodCall(method, arguments), reply -> {
            if (callback == null) {
                return;
            }
            List envelope = (List) reply;
            if (envelope == null) {
                callback.notImplemented();
            } else if (envelope.size() == 1) {
                callback.success(envelope.get(0));
            } else {
                callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }
}
