package unnamed;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;

/**
 * A node that always holds the value it was built with; it never changes, so its listeners are
 * never told anything.
 */
public class ConstantNode<T> implements Node<T> {

    private final T value;

    public ConstantNode(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    /**
     * The value never changes, so listeners are not kept at all: adding and removing do nothing
     * and the node holds no reference to them.
     */
    @Override
    public void addListener(InvalidationListener listener) {
    }

    @Override
    public void removeListener(InvalidationListener listener) {
    }

    @Override
    public void addListener(ChangeListener<? super T> listener) {
    }

    @Override
    public void removeListener(ChangeListener<? super T> listener) {
    }
}
