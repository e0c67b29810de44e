package f6;

/**
 * h takes one value with a continuation; v_2 implements it by always throwing.
 */
public interface e_2 {
    Object h(Object value, j5.c_2 continuation);
}
