package unnamed;

import java.util.ArrayList;

/**
 * The accessibility nodes the settings guard has still to visit.
 */
public final class NodeQueue {
    public final ArrayList<Object> items = new ArrayList<>();

    public void addLast(Object item) {
        items.add(item);
    }

    /** Removes and returns the last item. */
    public Object removeLast() {
        return items.remove(items.size() - 1);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
