// Stand-in for the image loader's view animation factory: a view transition only for a first
// resource that did not come from the memory cache, otherwise no transition.
package b.b.a.u.g;

public class g<R> implements d<R> {
    private final f.a_2 a;

    public g(f.a_2 animationFactory) {
        this.a = animationFactory;
    }

    @Override
    public c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource) {
        return isFromMemoryCache || !isFirstResource ? e.<R>b() : new f<R>(a);
    }
}
