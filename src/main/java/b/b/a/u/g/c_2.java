package b.b.a.u.g;

/**
 * Marker interface with no methods; b_2, e and f implement it.
 */
public interface c_2<R> {

}
