// Stand-in for the image loader's request type, which targets only store and hand back.
package b.b.a.u;

public interface b_2 {
}
