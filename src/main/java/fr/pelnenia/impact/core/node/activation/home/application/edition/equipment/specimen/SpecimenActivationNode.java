package fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen.edition.SpecimenEditionActivationNode;
import fr.pelnenia.impact.uimodel.ModuleActivation;
import fr.pelnenia.impact.uimodel.SpecimenActivation;
import fr.pelnenia.impact.uimodel.SpecimenEditionActivation;

/**
 * Node for module activation node.
 */
public class SpecimenActivationNode extends AModuleActivationNode<SpecimenActivation> {

    /**
     * Constructor.
     *
     * @param parentNode
     *            the parent node of the activation node
     * @param activationRepositoryNode
     *            the activation repository node
     * @param activationClass
     *            the module activation concrete class
     */
    public SpecimenActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<SpecimenActivation> activationClass) {
        // Specimen activation sits under equipment and owns the edition and external load
        // sub-activations.
        super(parentNode, activationRepositoryNode, activationClass);
    }

    /**
     * Get the SpecimenEditionActivation node for the context.
     * 
     * @return specimenEditionActivationNode
     */
    public SpecimenEditionActivationNode getSpecimenEditionActivationNode() {
        // Typed child so callers can continue down to the geometry activation.
        return getChildNode("specimenEditionActivation", SpecimenEditionActivationNode.class, SpecimenEditionActivation.class);
    }

    /**
     * Get the SpecimenExternalLoadActivation node for the context.
     * 
     * @return specimenExternalActivationNode
     */
    public ModuleActivationNode getSpecimenExternalActivationNode() {
        // The property name here is "specimenExternalLoadActivation" even though the getter name
        // omits "Load"; keep the string, not the method name, in step with the model.
        return getChildNode("specimenExternalLoadActivation", ModuleActivationNode.class, ModuleActivation.class);
    }
}
