package b.b.a.u.h;

/**
 * Callback passed to e.a(d cb); receives a width and a height.
 */
public interface d {
    void a(int width, int height);
}
