package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A view the engine paints one layer of its output into: an image {@code width} by {@code height}
 * pixels, of the given surface kind.
 */
public class BaseView extends View {
    public final int width;
    public final int height;
    public final int kind;

    public BaseView(Context context, int width, int height, int kind) {
        super(context);
        this.width = width;
        this.height = height;
        this.kind = kind;
    }
}
