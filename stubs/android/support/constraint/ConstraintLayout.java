// Stand-in for the support library's ConstraintLayout: a plain framework FrameLayout, with the
// LayoutParams fields that the app sets (its edges tied to the parent).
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
        public int leftToLeft;
        public int rightToRight;
        public int topToTop;
        public int bottomToBottom;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
