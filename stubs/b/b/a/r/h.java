// Stand-in for the image loader's lifecycle listener: start, stop and destroy.
package b.b.a.r;

public interface h {
    void a();

    void b();

    void c();
}
