/*
 * A Runnable that captures a key event with its dispatcher, key state and timestamp. When it runs,
 * it forwards them as a single dispatch call.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventTask implements Runnable {
    public final int kind;
    public final KeyEventDispatcher dispatcher;
    public final KeyState state;
    public final long timestamp;
    public final KeyEvent event;

    public KeyEventTask(KeyEventDispatcher dispatcher, KeyState state, long timestamp, KeyEvent event, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.state = state;
        this.timestamp = timestamp;
        this.event = event;
    }

    @Override
    public void run() {
        int kind = this.kind;
        KeyEvent event = this.event;
        long timestamp = this.timestamp;
        KeyState state = this.state;
        KeyEventDispatcher dispatcher = this.dispatcher;
        // Every kind value leads to the same call: false, the state's key, the boxed timestamp,
        // and the event's own time taken at run time.
        switch (kind) {
            case 0:
                Long stateValue = state.key;
                long timestampValue = timestamp;
                long eventTime = event.getEventTime();
                dispatcher.dispatch(false, stateValue, Long.valueOf(timestampValue), eventTime);
                break;
            default:
                stateValue = state.key;
                timestampValue = timestamp;
                eventTime = event.getEventTime();
                dispatcher.dispatch(false, stateValue, Long.valueOf(timestampValue), eventTime);
                break;
        }
    }
}
