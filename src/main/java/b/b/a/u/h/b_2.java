package b.b.a.u.h;

/**
 * Declares no fields or methods; instances carry no state.
 */
public class b_2 {

}
