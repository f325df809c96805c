package b.b.a.u.g;

public class e<R> implements c_2<R> {
    /**
     * b() and c() return these single shared instances, cast to the caller's type parameter.
     */
    private static final e<?> a = new e();
    private static final d<?> b_4 = new e.a_2();

    public e() {
    }

    public static <R> c_2<R> b() {
        return (c_2<R>) a;
    }

    public static <R> d<R> c() {
        return (d<R>) b_4;
    }

    public static class a_2<R> implements d<R> {
        public a_2() {
        }

        @Override
        public c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource) {
            return e.b();
        }
    }
}
