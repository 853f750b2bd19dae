package fr.pelnenia.impact.core.node.activation.home.application.edition.equipment;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen.SpecimenActivationNode;
import fr.pelnenia.impact.uimodel.EquipmentActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;
import fr.pelnenia.impact.uimodel.SpecimenActivation;

/**
 * Node for module activation node.
 */
public class EquipmentActivationNode extends AModuleActivationNode<EquipmentActivation> {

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
    public EquipmentActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<EquipmentActivation> activationClass) {
        // Builds the node for the equipment part of the activation tree; children are resolved
        // lazily by name through getChildNode.
        super(parentNode, activationRepositoryNode, activationClass);
    }

    /**
     * Get the specimenActivation node for the context.
     * 
     * @return specimenActivationNode
     */
    public SpecimenActivationNode getSpecimenActivationNode() {
        // Returns a typed SpecimenActivationNode rather than a plain ModuleActivationNode so
        // callers can reach the specimen sub-activations.
        return getChildNode("specimenActivation", SpecimenActivationNode.class, SpecimenActivation.class);

    }

    /**
     * Get the probeActivation node for the context.
     * 
     * @return probeActivationNode
     */
    public ModuleActivationNode getProbeActivationNode() {
        // Probe and scanner have no sub-activations of their own, so the generic
        // ModuleActivationNode is enough.
        return getChildNode("probeActivation", ModuleActivationNode.class, ModuleActivation.class);

    }

    /**
     * Get the scannerActivation node for the context.
     * 
     * @return scannerActivationNode
     */
    public ModuleActivationNode getScannerActivationNode() {
        return getChildNode("scannerActivation", ModuleActivationNode.class, ModuleActivation.class);

    }
}
