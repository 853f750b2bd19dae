package fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen.edition.geometry;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.uimodel.ModuleActivation;
import fr.pelnenia.impact.uimodel.SpecimenGeometryActivation;

/**
 * Node for module activation node.
 */
public class SpecimenGeometryActivationNode extends AModuleActivationNode<SpecimenGeometryActivation> {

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
    public SpecimenGeometryActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<SpecimenGeometryActivation> activationClass) {
        // Geometry activation node; thickness is its only child and is a plain module activation.
        super(parentNode, activationRepositoryNode, activationClass);
    }

    /**
     * Get the ThicknessActivation node for the context.
     * 
     * @return thicknessActivationNode
     */
    public ModuleActivationNode getThicknessActivationNode() {
        // The string must match the thickness property of SpecimenGeometryActivation.
        return getChildNode("thicknessActivation", ModuleActivationNode.class, ModuleActivation.class);

    }

}
