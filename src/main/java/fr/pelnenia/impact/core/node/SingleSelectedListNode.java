/*
 * Abstract single-selection model over a list node: subclasses map each element to a key, and the
 * selected key lives in a lazily created external node. A listener watches the list size and the
 * selected key. When the selected key has an is-selected node but is no longer in the list, the
 * first element's key becomes selected. Per-key is-selected compute nodes are cached in a map and
 * closed together in close.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

public abstract class SingleSelectedListNode<K, E> extends ANode<K>
{
    private final Class<K> classType;
    /**
     * Not final because getSelectedKeyNode creates it on first use; the constructor triggers that
     * creation, so it is set before the listener can run.
     */
    private INode<K> selectedValueNode;
    private final ListPropertyNode<E> listNode;
    private final PresenterPropertyChangeListener pcl;
    /**
     * One cached is-selected node per key requested through getIsSelectedNode.
     */
    private final Map<K, INode<Boolean>> isSelectedNodesMap = new HashMap<>();

    public SingleSelectedListNode(final ListPropertyNode<E> listNode, Class<K> classType, IActivity activity)
    {
        super(classType);
        this.listNode = listNode;
        this.classType = classType;

        this.pcl = new PresenterPropertyChangeListener(activity)
        {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent propertyChangeEvent)
            {
                K selected = SingleSelectedListNode.this.selectedValueNode.getValue();

                int selectedIdx = findIndex(selected);

                // Si l'élément sélectionné n'est plus dans la liste, on sélectionne le premier élément
                if (isSelectedNodesMap.get(selected) != null && selectedIdx == -1)
                {
                    isSelectedNodesMap.remove(selected);
                    if (listNode.size() > 0)
                    {
                        final E value = listNode.get(0);
                        final K key = getKey(value);

                        selectedValueNode.setValue(key);
                    }
                }
            }
        };

        // Only size changes and selection changes trigger the check, so replacing an element
        // without changing the size does not.
        listNode.getSizeNode().addPropertyChangeListener("value", this.pcl);
        getSelectedKeyNode().addPropertyChangeListener("value", this.pcl);
    }

    public INode<K> getSelectedKeyNode()
    {
        if (selectedValueNode == null)
        {
            this.selectedValueNode = NodeFactory.getInstance().createExternalNode(classType);
        }

        return selectedValueNode;
    }

    public void setSelectedKey(K key)
    {
        this.getSelectedKeyNode().setValue(key);
    }

    /**
     * Linear search returning the first index whose element key equals the argument, or -1. getKey
     * must never return null, since equals is called on its result.
     */
    public int findIndex(K key)
    {
        final ObservableListCore<E> list = listNode.getObservableList();
        for (int i = 0; i < list.size(); ++i)
        {
            final E value = list.get(i);
            final K currentKey = getKey(value);

            if (currentKey.equals(key))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removing an absent key does nothing.
     */
    public void removeKey(K key)
    {
        int index = findIndex(key);

        if (index != -1)
        {
            listNode.remove(index);
        }
    }

    public abstract K getKey(E elem);

    /**
     * Creates at most one node per key and reuses it. It depends on the selected-key node, and it
     * reads true only when the key is present in the list and equals the selected key.
     */
    public INode<Boolean> getIsSelectedNode(K key)
    {
        INode<Boolean> isSelectedNode = isSelectedNodesMap.get(key);

        if (isSelectedNode == null)
        {
            isSelectedNode = new AComputeNode<Boolean>(Boolean.class, getSelectedKeyNode())
            {
                @Override
                public Boolean computePropertyValue()
                {
                    final int keyIdx = findIndex(key);

                    if (keyIdx >= 0)
                    {
                        final E current = listNode.get(keyIdx);
                        final K currentKey = getKey(current);
                        return currentKey.equals(getSelectedKeyNode().getValue());
                    }

                    return false;
                }
            };

            isSelectedNodesMap.put(key, isSelectedNode);
        }

        return isSelectedNode;
    }

    /**
     * The cached nodes are closed after the node itself, and the map is emptied so later calls
     * build fresh nodes.
     */
    @Override
    public void close()
    {
        super.close();

        for (INode<Boolean> n : isSelectedNodesMap.values())
        {
            n.close();
        }

        isSelectedNodesMap.clear();
    }

    public ListPropertyNode<E> getListNode()
    {
        return listNode;
    }
}
