package b.b.a.u.g;

import android.graphics.drawable.Drawable;

/**
 * Picks the transition for each load. The first resource always gets the shared instance from
 * e.b(). Later loads get one of two wrappers, chosen by whether the load came from the memory
 * cache.
 */
public class a_2<T extends Drawable> implements d<T> {
    private final g<T> a;
    private final int b_4;
    private b_2<T> c;
    private b_2<T> d;

    public a_2() {
        this(300);
    }

    public a_2(int duration) {
        this(
                new g(
                        new a_2.a_3(duration)),
                duration);
    }

    a_2(g<T> provider, int cacheSize) {
        this.a = provider;
        this.b_4 = cacheSize;
    }

    /**
     * Each wrapper is built once on first use and then reused. a() and b() differ only in the
     * second flag passed to the provider.
     */
    private c_2<T> a() {
        if (this.c == null) {
            c_2<T> result = this.a.a(false, true);
            this.c = new b_2(result, this.b_4);
        }

        return this.c;
    }

    private c_2<T> b() {
        if (this.d == null) {
            c_2<T> result = this.a.a(false, false);
            this.d = new b_2(result, this.b_4);
        }

        return this.d;
    }

    @Override
    public c_2<T> a(boolean isFirstResource, boolean isFromMemoryCache) {
        if (isFirstResource) {
            return e.b();
        } else {
            return isFromMemoryCache ? this.a() : this.b();
        }
    }

    private static class a_3 implements f.a_2 {
        a_3(int duration) {
        }
    }
}
