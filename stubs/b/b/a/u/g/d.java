// Stand-in for the image loader's transition factory: gives the transition for a loaded resource.
package b.b.a.u.g;

public interface d<R> {
    c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource);
}
