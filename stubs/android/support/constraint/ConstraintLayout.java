// Stand-in for the support library's ConstraintLayout: a plain framework FrameLayout, with the
// LayoutParams fields that the app sets (d, g, h, k: its edges tied to the parent).
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = ConstraintSet.PARENT_ID;
        public int d;
        public int g;
        public int h;
        public int k;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
