// Stand-in for the support library's ConstraintSet: only the parent's id.
package android.support.constraint;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
}
