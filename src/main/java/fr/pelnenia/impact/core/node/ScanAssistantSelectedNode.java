/*
 * Boolean node that reads true when the global selected-view node holds this exact view instance,
 * compared by identity. Writing true makes this view the selected one, and writing false changes
 * nothing.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.vue.common.IView;

/**
 * Node permettant de gérer l'etat de la selection de la vue selectionné dans le selected setup de l'assistant
 *
 *
 */
public class ScanAssistantSelectedNode extends ANode<Boolean>
{
    private final IView view;
    /**
     * Global selected-view node, looked up once at construction.
     */
    private final INode<IView> selectedViewNode = DefaultContext.getGlobalContext().getSelectedViewNode();

    public ScanAssistantSelectedNode(IView view)
    {
        super(Boolean.class);
        this.view = view;

        addDependency(selectedViewNode);
    }

    public INode<IView> getSelectedViewNode()
    {
        return selectedViewNode;
    }

    @Override
    public IPropertyManager<Boolean> createPropertyManager()
    {
        return new IPropertyManager<Boolean>()
        {
            @Override
            public Boolean getPropertyValue()
            {
                return selectedViewNode.getValue() == view;
            }

            @Override
            public void setPropertyValue(Boolean propertyValue)
            {
                // The value is unboxed, so writing null throws a NullPointerException.
                if (propertyValue)
                {
                    selectedViewNode.setValue(view);
                }

            }

        };
    }
}
