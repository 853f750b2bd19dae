/*
 * Boolean node that reads true when the global salvo and gate indices both equal this node's ids;
 * the selected view plays no part in the reading. Writing true sets the salvo, gate and view in
 * the global context. Writing false clears the salvo and gate only when this node currently reads
 * true, and always leaves the view untouched.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.vue.common.IView;

/**
 * Node permettant de savoir quel view,rafale et porte est sélectioné
 *
 *
 */
public class ScanSelectedNode extends ANode<Boolean>
{
    private final IView view;
    /**
     * Gate index this node stands for, compared with the global current gate index.
     */
    private final int gateId;
    /**
     * Salvo index this node stands for, compared with the global current salvo index.
     */
    private final int salvoId;

    /**
     * Global selection nodes are fetched once at construction and shared with every other node
     * that reads them.
     */
    private final INode<Integer> selectedSalvoIdNode = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
    private final INode<Integer> selectedGateIdNode = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty();
    private final INode<IView> selectedViewNode = DefaultContext.getGlobalContext().getSelectedViewNode();

    public ScanSelectedNode(IView view, int salvoId, int gateId)
    {
        super(Boolean.class);
        this.view = view;
        this.salvoId = salvoId;
        this.gateId = gateId;

        addDependency(selectedSalvoIdNode);
        addDependency(selectedGateIdNode);
        addDependency(selectedViewNode);
    }

    @Override
    public IPropertyManager<Boolean> createPropertyManager()
    {
        return new IPropertyManager<Boolean>()
        {
            @Override
            public Boolean getPropertyValue()
            {
                final Integer selectedSalvoId = selectedSalvoIdNode.getValue();
                final Integer selectedGateId = selectedGateIdNode.getValue();

                // A null global index never matches, so the node reads false until both indices
                // are set.
                return (selectedSalvoId != null && selectedSalvoId.equals(salvoId) && selectedGateId != null &&
                        selectedGateId.equals(gateId));
            }

            @Override
            public void setPropertyValue(Boolean propertyValue)
            {
                if (propertyValue)
                {
                    selectedSalvoIdNode.setValue(salvoId);
                    selectedGateIdNode.setValue(gateId);
                    // The view is written after the indices, so listeners of the view node see the
                    // new salvo and gate already in place.
                    selectedViewNode.setValue(view);
                }
                else
                {
                    // The guard stops a deselect of an unselected scan from wiping another scan's
                    // selection.
                    if (getValue())
                    {
                        selectedSalvoIdNode.setValue(null);
                        selectedGateIdNode.setValue(null);
                    }
                }
            }
        };
    }
}
