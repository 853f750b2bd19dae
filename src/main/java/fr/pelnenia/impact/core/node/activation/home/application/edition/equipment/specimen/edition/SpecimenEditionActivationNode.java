package fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen.edition;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen.edition.geometry.SpecimenGeometryActivationNode;
import fr.pelnenia.impact.uimodel.SpecimenEditionActivation;
import fr.pelnenia.impact.uimodel.SpecimenGeometryActivation;

/**
 * Node for module activation node.
 */
public class SpecimenEditionActivationNode extends AModuleActivationNode<SpecimenEditionActivation> {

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
    public SpecimenEditionActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<SpecimenEditionActivation> activationClass) {
        // Edition activation for a specimen; its only child is the geometry activation.
        super(parentNode, activationRepositoryNode, activationClass);
    }

    /**
     * Get the SpecimenGeometryActivation node for the context.
     * 
     * @return specimenGeometryActivationNode
     */
    public SpecimenGeometryActivationNode geSpecimenGeometryActivationNode() {
        // The method name lacks the "t" of "get"; callers use it as spelled.
        return getChildNode("specimenGeometryActivation", SpecimenGeometryActivationNode.class, SpecimenGeometryActivation.class);

    }

}
