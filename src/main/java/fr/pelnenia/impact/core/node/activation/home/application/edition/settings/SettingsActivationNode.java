package fr.pelnenia.impact.core.node.activation.home.application.edition.settings;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.uimodel.ModuleActivation;
import fr.pelnenia.impact.uimodel.SettingsActivation;

/**
 * Node for module activation node.
 */
public class SettingsActivationNode extends AModuleActivationNode<SettingsActivation> {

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
    public SettingsActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<SettingsActivation> activationClass) {
        // Settings activation groups four independent sub-activations, each a plain module
        // activation.
        super(parentNode, activationRepositoryNode, activationClass);
    }

    /**
     * Get the focalLawsActivation node for the context.
     * 
     * @return focalLawsActivationNode
     */
    public ModuleActivationNode getFocalLawsActivationNode() {
        // Each getter below resolves a child by property name, so every string must match the
        // field in SettingsActivation.
        return getChildNode("focalLawsActivation", ModuleActivationNode.class, ModuleActivation.class);
    }

    /**
     * Get the gatesActivation node for the context.
     * 
     * @return gatesActivationNode
     */
    public ModuleActivationNode getGatesActivationNode() {
        return getChildNode("gatesActivation", ModuleActivationNode.class, ModuleActivation.class);
    }

    /**
     * Get the amplitudeCalibrationActivation node for the context.
     * 
     * @return amplitudeCalibrationActivationNode
     */
    public ModuleActivationNode getAmplitudeCalibrationActivationNode() {
        return getChildNode("amplitudeCalibrationActivation", ModuleActivationNode.class, ModuleActivation.class);
    }

    /**
     * Get the salvoManagementActivation node for the context.
     * 
     * @return salvoManagementActivationNode
     */
    public ModuleActivationNode getSalvoManagementActivationNode() {
        // Salvo management is looked up like the others; adding a setting means adding a getter
        // with its exact property name.
        return getChildNode("salvoManagementActivation", ModuleActivationNode.class, ModuleActivation.class);
    }

}
