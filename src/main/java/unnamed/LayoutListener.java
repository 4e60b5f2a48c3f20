package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/** Told of each window layout of the context it was added for. */
public interface LayoutListener {
    void accept(WindowLayoutInfo layout);
}
