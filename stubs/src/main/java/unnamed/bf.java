package unnamed;

import android.content.Context;

/**
 * Stand-in for the Flutter engine's plugin binding (the engine is not here): the application
 * context and the engine's binary messenger.
 */
public final class bf {
    public final Context a;
    public final u5 c;

    public bf(Context context, u5 messenger) {
        this.a = context;
        this.c = messenger;
    }
}
