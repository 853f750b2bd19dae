package unnamed;

import javafx.beans.value.ObservableValue;

/**
 * A value that can be read and observed: invalidation listeners hear that it changed, change
 * listeners also get the old and the new value.
 */
public interface Node<T> extends ObservableValue<T> {
}
