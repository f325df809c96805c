// Stand-in for the image loader's simple target: a target that asks for the resource at its
// original size.
package b.b.a.u.h;

public abstract class c_2<Z> extends a_2<Z> {
    @Override
    public void a(d cb) {
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
}
