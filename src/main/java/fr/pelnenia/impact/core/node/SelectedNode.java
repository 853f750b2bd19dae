/*
 * Boolean node that reads true when the shared selection node holds a value equal to this item,
 * using equals. Writing true stores the item in the selection node and then runs the callback,
 * while writing false is ignored.
 */
package fr.pelnenia.impact.core.node;

/**
 * Node indiquant si un item est sélectionné
 *
 * @param <T>
 *            Le type d'objet sélectionné
 */
public class SelectedNode<T> extends ANode<Boolean>
{
    private final INode<T> selectionNode;
    private final T selection;
    private final ISelectionCallback<T> selectionCallback;

    public SelectedNode(final INode<T> selectionNode,
                        final T selection)
    {
        // The two-argument form installs a callback that does nothing.
        this(selectionNode, selection, (t) -> {}); // NOSONAR
    }

    public SelectedNode(final INode<T> selectionNode,
                        final T selection,
                        final ISelectionCallback<T> selectionCallback)
    {
        super(Boolean.class);
        this.selectionNode = selectionNode;
        this.selection = selection;
        this.selectionCallback = selectionCallback;

        addDependency(selectionNode);
    }

    @Override
    public IPropertyManager<Boolean> createPropertyManager()
    {
        return new IPropertyManager<Boolean>()
        {
            @Override
            public void setPropertyValue(Boolean selected)
            {
                // Writing null throws on unboxing.
                if (selected)
                {
                    selectionNode.setValue(selection);
                    // The callback runs after the selection node already holds the item.
                    selectionCallback.select(selection);
                }
            }

            @Override
            public Boolean getPropertyValue()
            {
                // The item itself must be non-null; a null selection value simply reads false.
                return selection.equals(selectionNode.getValue());
            }
        };
    }

    public interface ISelectionCallback<T>
    {
        void select(T selection);
    }
}
