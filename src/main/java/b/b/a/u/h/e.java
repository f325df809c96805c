package b.b.a.u.h;

import android.graphics.drawable.Drawable;

import b.b.a.r.h;
import b.b.a.u.g.c_2;

public interface e<R> extends h {
    void a(Drawable drawable);

    void a(Exception e, Drawable errorDrawable);

    void a(R resource, c_2<? super R> transition);
    void b(Drawable placeholder);
    void a(d cb);

    /**
     * In a_2, d() returns whatever the last a(b_2) call stored.
     */
    void a(b.b.a.u.b_2 request);

    b.b.a.u.b_2 d();
}
