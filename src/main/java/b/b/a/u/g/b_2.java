package b.b.a.u.g;

import android.graphics.drawable.Drawable;

/**
 * The constructor stores neither argument, so instances hold no state.
 */
public class b_2<T extends Drawable> implements c_2<T> {
    public b_2(c_2<T> delegate, int maximumSize) {
    }
}
