package unnamed;

/**
 * A node whose value can also be written.
 */
public interface ValueNode<T> extends Node<T> {

    void setValue(T value);
}
