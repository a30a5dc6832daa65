package cc.evrotra.live.file.fragment;

/**
 * Single-method test that DocFragment uses to decide which documents stay.
 */
public interface Predicates<T>  {
    boolean apply(T type);
}
