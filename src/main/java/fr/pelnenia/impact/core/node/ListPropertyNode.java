/*
 * Wraps an ObservableListCore held as the node's value so that the node itself serves as a List, a
 * jdesktop ObservableList and a Swing ListModel source. An invalidation listener calls
 * updateObservableListListener, which moves the subscription from the previous list to the current
 * value. It replays the swap as one removal of all old elements, then one addition of all new
 * ones. Changes reported by the current list return through the listElements callbacks, are
 * re-fired to listChangeListeners and mark the node modified. List methods delegate to the cached
 * observableList field, not to getValue(), and give empty-list answers while it is null.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

public class ListPropertyNode<T>
    extends APropertyNode<ObservableListCore<T>>
    implements IListPropertyNode<T>, ObservableList<T>, ObservableListListener {

    /**
     * Class used to look up the per-element child nodes in getValueAt, setValueAt and the
     * transaction methods.
     */
    private final Class<T> elementType;
    /**
     * Shared iterators handed out while there is no current list; they report no elements, and
     * their mutators throw RuntimeException.
     */
    private final Iterator<T> iteratorEmpty;
    private final ListIterator<T> listIteratorEmpty;
    /**
     * Created lazily by getListModel; updateObservableListListener casts it to NodeListModel.
     */
    private ListModel<T> listModel;
    /**
     * Last list seen by updateObservableListListener; this node is registered as a listener on it,
     * and every delegating List method reads it.
     */
    private ObservableListCore<T> observableList;
    /**
     * Receivers of the re-fired list events, including the listener that each NodeListModel
     * registers when it is constructed.
     */
    private final List<ObservableListListener> listChangeListeners = new CopyOnWriteArrayList<ObservableListListener>();
    /**
     * Set to true only by the constructor that takes an initial list; stays false for nodes built
     * with owner and inner nodes.
     */
    private boolean settable;
    private INode<Integer> listSizeNode;

    /**
     * Builds a standalone node with no owner or inner node; setValue runs after the other
     * constructor has registered the invalidation listener, so the new value can reach
     * updateObservableListListener.
     */
    public ListPropertyNode(ObservableListCore<T> value, Class<T> elementType) {
        this(null, null, elementType);
        settable = true;
        setValue(value);
    }

    public ListPropertyNode(
            IRONode<?> nodeInstanceOwner,
            IRONode<?> innerNode,
            Class<T> elementType) {
        super(nodeInstanceOwner, innerNode, null);
        this.elementType = elementType;
        // Re-syncs the subscription whenever the node's value is invalidated, so that
        // observableList follows getValue().
        addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                updateObservableListListener();
            }
        });
        // Initial sync; it does nothing when the field and getValue() are already the same
        // reference.
        updateObservableListListener();

        iteratorEmpty = createIteratorEmpty();
        listIteratorEmpty = createListIteratorEmpty();
    }

    /**
     * Stateless, so one instance per node is enough; next returns null and remove throws
     * RuntimeException.
     */
    private Iterator<T> createIteratorEmpty() {
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public T next() {
                return null;
            }

            @Override
            public void remove() {
                throw new RuntimeException();
            }
        };
    }
    
    /**
     * Same idea for ListIterator: no elements in either direction, both indexes report 0, and add,
     * set and remove throw RuntimeException.
     */
    private ListIterator<T> createListIteratorEmpty() {
        return new ListIterator<T>() {
            @Override
            public void add(T e) {
                throw new RuntimeException();
            }

            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public boolean hasPrevious() {
                return false;
            }

            @Override
            public T next() {
                return null;
            }

            @Override
            public int nextIndex() {
                return 0;
            }

            @Override
            public T previous() {
                return null;
            }

            @Override
            public int previousIndex() {
                return 0;
            }

            @Override
            public void remove() {
                throw new RuntimeException();
            }

            @Override
            public void set(T e) {
                throw new RuntimeException();
            }
        };
    }
    
    /**
     * Returns the cached list, which can differ from getValue() until the invalidation listener
     * has run.
     */
    public ObservableListCore<T> getObservableList() {
        return observableList;
    }

    /**
     * Both save and undo only print to standard error and leave the list and the node untouched.
     */
    @Override
    public void save() {
        System.err.println("No save is allowed on the ListPropertyNode as there are no setters for lists in the Model elements");
    }

    @Override
    public void undo() {
        System.err.println("No undo is allowed on the ListPropertyNode as there are no setters for lists in the Model elements");
    }

    /**
     * Does work only when the value reference changed; element changes inside the same list arrive
     * through the listElements callbacks instead. Example: old list [a, b], new list [c]:
     * listeners get removed(0, [a, b]), the list model refreshes, then listeners get added(0, 1).
     */
    private void updateObservableListListener() {
        if (observableList != getValue()) {
            if (observableList != null) {
                observableList.removeObservableListListener(this);
            }
            // Empty when there is no current list, so removal listeners always receive an old
            // list.
            final List<T> oldList = observableList != null ? subList(0, size()) : new ArrayList<T>();

            // Assigned before firing, so the invalidate() in the fire methods finds the field
            // equal to getValue() if it reaches this method again, and size() below reads the new
            // list.
            observableList = getValue();
            // The cast in the next statement holds only while createListModel returns a
            // NodeListModel; an override returning another ListModel makes it throw
            // ClassCastException. This call is also where the model is first created if no one
            // asked for it yet.
            fireElementsRemoved(this, 0, oldList);
            ((NodeListModel)getListModel()).doFireContentsChanged();
            // Additions are fired only when the new list has elements, while the removal above is
            // fired even for an empty old list.
            if (size() > 0) {
                fireElementsAdded(this, 0, size());
            }

            // Subscribes to the new list so its changes come back through the listElements
            // callbacks; a null value leaves the node unsubscribed.
            if (observableList != null) {
                observableList.addObservableListListener(this);
            }
        }
    }

    /**
     * Each callback forwards the event unchanged, with the source list as reported, and then calls
     * setAsModified.
     */
    @Override
    public void listElementsAdded(ObservableList list, int index, int length) {
        fireElementsAdded(list, index, length);
        setAsModified();
    }

    @Override
    public void listElementsRemoved(ObservableList list, int index, List old) {
        fireElementsRemoved(list, index, old);
        setAsModified();
    }

    @Override
    public void listElementReplaced(ObservableList list, int index, Object old) {
        fireElementReplaced(list, index, old);
        setAsModified();
    }

    @Override
    public void listElementPropertyChanged(ObservableList list, int index) {
        fireElementPropertyChanged(list, index);
        setAsModified();
    }

    /**
     * Each fire method first invalidates this node, then calls every listener in registration
     * order, re-reading the listener count on each step.
     */
    public void fireElementsAdded(ObservableList list, int index, int length) {
        invalidate();
        for (int i = 0; i < listChangeListeners.size(); i++) {
            ObservableListListener l = listChangeListeners.get(i);
            l.listElementsAdded(list, index, length);
        }
    }

    public void fireElementsRemoved(ObservableList list, int index, List old) {
        invalidate();
        for (int i = 0; i < listChangeListeners.size(); i++) {
            ObservableListListener l = listChangeListeners.get(i);
            l.listElementsRemoved(list, index, old);
        }
    }

    public void fireElementReplaced(ObservableList list, int index, Object old) {
        invalidate();
        for (int i = 0; i < listChangeListeners.size(); i++) {
            ObservableListListener l = listChangeListeners.get(i);
            l.listElementReplaced(list, index, old);
        }
    }

    public void fireElementPropertyChanged(ObservableList list, int index) {
        invalidate();
        for (int i = 0; i < listChangeListeners.size(); i++) {
            ObservableListListener l = listChangeListeners.get(i);
            l.listElementPropertyChanged(list, index);
        }
    }

    /**
     * Reads the field directly, so it needs a current list; with none it throws
     * NullPointerException.
     */
    @Override
    public boolean supportsElementPropertyChanged() {
        return observableList.supportsElementPropertyChanged();
    }

    /**
     * Does nothing when there is no current list.
     */
    @Override
    public void add(int index, T element) {
        if(getObservableList() != null)
            getObservableList().add(index, element);
    }

    @Override
    public boolean add(T o) {
        if(getObservableList() != null)
            return getObservableList().add(o);
        return false;
    }

    /**
     * addAll, clear and set invalidate this node themselves after a change; the single-element add
     * and remove methods do not call invalidate here.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        if(getObservableList() != null)
        {
            boolean changed = getObservableList().addAll(c);
            if(changed)
                invalidate();
            return changed;
        }
        return false;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        if(getObservableList() != null)
        {
            boolean changed = getObservableList().addAll(index, c);
            if(changed)
                invalidate();
            return changed;
        }
        return false;
    }

    /**
     * Invalidates even when the list was already empty.
     */
    @Override
    public void clear() {
        if(getObservableList() != null) {
            getObservableList().clear();
            invalidate();
        }
    }

    @Override
    public boolean contains(Object o) {
        if(getObservableList() != null)
            return getObservableList().contains(o);
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        if(getObservableList() != null)
            return getObservableList().containsAll(c);
        return false;    
    }

    /**
     * Any index yields null when there is no current list.
     */
    @Override
    public T get(int index) {
        if(getObservableList() != null)
            return (T) getObservableList().get(index);
        return null;    
    }

    /**
     * With no list the hash is -1; otherwise it is the wrapped list's own hash.
     */
    @Override
    public int hashCode() {
        if(getObservableList() != null)
            return getObservableList().hashCode();
        return -1;    
    }

    @Override
    public int indexOf(Object o) {
        if(getObservableList() != null)
            return getObservableList().indexOf(o);
        return -1;    
    }

    @Override
    public boolean isEmpty() {
        if(getObservableList() != null)
            return getObservableList().isEmpty();
        return true;
    }

    @Override
    public Iterator<T> iterator() {
        if(getObservableList() != null)
            return getObservableList().iterator();
        return iteratorEmpty;
    }

    @Override
    public int lastIndexOf(Object o) {
        if(getObservableList() != null)
            return getObservableList().lastIndexOf(o);
        return -1;
    }

    @Override
    public ListIterator<T> listIterator() {
        if(getObservableList() != null)
            return getObservableList().listIterator();
        return listIteratorEmpty;
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        if(getObservableList() != null)
            return getObservableList().listIterator(index);
        return null;
    }

    @Override
    public T remove(int index) {
        if(getObservableList() != null)
            return getObservableList().remove(index);
        return null;
    }

    @Override
    public boolean remove(Object o) {
        if(getObservableList() != null)
            return ((ObservableList)getObservableList()).remove(o);
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if(getObservableList() != null)
            return getObservableList().removeAll(c);
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        if(getObservableList() != null)
            return getObservableList().retainAll(c);
        return false;
    }

    /**
     * Invalidates only when the replaced element was non-null. For example, setting index 0 of
     * [null, b] to x returns null and does not invalidate.
     */
    @Override
    public T set(int index, T element) {
        if(getObservableList() != null)
        {
            T previous = getObservableList().set(index, element);
            if(previous != null)
                invalidate();
            return previous;
        }
        return null;
    }

    @Override
    public int size() {
        if(getObservableList() != null)
            return getObservableList().size();
        return 0;    
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        if(getObservableList() != null)
            return getObservableList().subList(fromIndex, toIndex);
        return null;    
    }

    @Override
    public Object[] toArray() {
        if(getObservableList() != null)
            return getObservableList().toArray();
        return null;    
    }

    @Override
    public <R> R[] toArray(R[] a) {
        if(getObservableList() != null)
            return (R[]) getObservableList().toArray(a);
        return null;    
    }

    @Override
    public String toString() {
        if(getObservableList() != null)
            return getObservableList().toString();
        return "";
    }

    /**
     * These manage this node's own listeners, not those of the wrapped list, so subscriptions
     * survive a change of value.
     */
    @Override
    public void addObservableListListener(ObservableListListener listener) {
        listChangeListeners.add(listener);
    }

    @Override
    public void removeObservableListListener(ObservableListListener listener) {
        listChangeListeners.remove(listener);
    }

    /**
     * Created on the first call; updateObservableListListener makes that call the first time the
     * value reference changes.
     */
    public ListModel<T> getListModel() {
        if (listModel == null) {
            listModel = createListModel();
        }
        return listModel;
    }

    /**
     * Built once and cached. The compute node is constructed with this node and reads getValue()
     * rather than the cached field, returning 0 when there is no value.
     */
    @Override
    public IRONode<Integer> getSizeNode() {
        if (listSizeNode == null) {
            listSizeNode = new AComputeNode<Integer>(Integer.class, this) {
                @Override
                public Integer computePropertyValue() {
                    int size = 0;
                    if (ListPropertyNode.this.getValue() != null)
                        size = ListPropertyNode.this.getValue().size();
                    return size;
                }
            };
        }
        return listSizeNode;
    }

    @SuppressWarnings("unchecked")
    public ListModel<T> createListModel() {
        return new NodeListModel();
    }

    /**
     * Exposes the node as a Swing list. Size and elements are read live from the enclosing node,
     * and any list event triggers a whole-list contentsChanged with indexes -1, -1 rather than a
     * precise range.
     */
    @SuppressWarnings("serial")
    private class NodeListModel extends AbstractListModel<T> {

        /**
         * Registering on the enclosing node's listener list, not on the wrapped list, keeps the
         * model notified across value changes.
         */
        public NodeListModel() {
            addObservableListListener(new ObservableListListener() {
                @Override
                public void listElementsRemoved(ObservableList list, int index, List old) {
                    fireContentsChanged(this, -1, -1);
                }

                @Override
                public void listElementsAdded(ObservableList list, int index, int length) {
                    fireContentsChanged(this, -1, -1);
                }

                @Override
                public void listElementReplaced(ObservableList list, int index, Object old) {
                    fireContentsChanged(this, -1, -1);
                }

                @Override
                public void listElementPropertyChanged(ObservableList list, int index) {
                    fireContentsChanged(this, -1, -1);
                }
            });
        }

        /**
         * Fires the same whole-list refresh, with the model as source, for
         * updateObservableListListener.
         */
        private final void doFireContentsChanged() {
            fireContentsChanged(this, -1, -1);
        }

        @Override
        public int getSize() {
            return ListPropertyNode.this.size();
        }

        @Override
        public T getElementAt(int index) {
            return ListPropertyNode.this.get(index);
        }
    }

    /**
     * Collects the child node for each current index from 0 to size() - 1, in order; an empty or
     * absent list yields an empty result.
     */
    public List<APropertyNode<T>> createListOfNode(Class<T> klass) {
        List<APropertyNode<T>> listNode = new ArrayList<APropertyNode<T>>();
        for (int i = 0; i < size(); i++) {
            listNode.add(i, this.getChildNode(i, klass));
        }
        return listNode;
    }

    /**
     * Unchecked cast: the caller's N must match the node type getChildNode returns, or a
     * ClassCastException surfaces where the result is used.
     */
    @Override
    public <N extends APropertyNode<T>> N getNodeAt(Class<T> klass, int index) {
        return (N) this.getChildNode(index, klass);
    }

    @Override
    public boolean isSettable() {
        return settable;
    }

    /**
     * Element access by index goes through the child node for that index rather than the wrapped
     * list, with elementType as the node class; setValueAt and the transaction methods do the
     * same.
     */
    @Override
    public T getValueAt(int index) {
        T res = getNodeAt(elementType, index).getValue();
        return res;
    }

    @Override
    public void setValueAt(int index, T value) {
        getNodeAt(elementType, index).setValue(value);
    }

    @Override
    public void openTransactionAt(int index) {
        getNodeAt(elementType, index).openTransaction();
    }

    @Override
    public void closeTransactionAt(int index) {
        getNodeAt(elementType, index).closeTransaction();
    }
}
