package fr.pelnenia.impact.core.node.activation.home.application.edition.inspection;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.uimodel.InspectionActivation;

/**
 * Node for module activation node.
 */
public class InspectionActivationNode extends AModuleActivationNode<InspectionActivation> {

    /**
     * Constructor.
     *
     * @param parentNode
     *            the parent node
     * @param activationRepositoryNode
     *            the activation repository node
     * @param activationClass
     *            the module activation concrete class
     */
    public InspectionActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<InspectionActivation> activationClass) {
        // Inspection activation has no child accessors; it only exposes what the base class
        // provides.
        super(parentNode, activationRepositoryNode, activationClass);
    }

}
