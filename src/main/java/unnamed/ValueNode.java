package unnamed;

/**
 * A node whose value can also be written; its changes are also told as "value" property changes,
 * so it can be the source of a bean property binding.
 */
public interface ValueNode<T> extends Node<T>, ValueModel<T> {

    /**
     * A binding passes the value to its accessor; the change is told from there.
     */
    void setValue(T value);
}
