package b.b.a.u.g;

public class f<R> implements c_2<R> {
    /**
     * The argument is accepted but never stored.
     */
    f(a_2 genericTransitionOption) {
    }

    interface a_2 {
    }

}
