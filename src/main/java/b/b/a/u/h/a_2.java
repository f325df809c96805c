package b.b.a.u.h;

import android.graphics.drawable.Drawable;

/**
 * Keeps only the request given to a(b_2) and returned by d(). Every lifecycle callback here has an
 * empty body.
 */
public abstract class a_2<Z> implements e<Z> {
    private b.b.a.u.b_2 a;

    public a_2() {
    }

    @Override
    public void a(b.b.a.u.b_2 request) {
        this.a = request;
    }

    @Override
    public b.b.a.u.b_2 d() {
        return this.a;
    }

    @Override
    public void a(Drawable placeholder) {
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void b(Drawable placeholder) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
