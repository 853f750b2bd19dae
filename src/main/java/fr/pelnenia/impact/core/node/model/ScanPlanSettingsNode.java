package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.ScanPlanSettings;

/**
 * ScanPlanSettings's user object
 */
public class ScanPlanSettingsNode extends APropertyNode<ScanPlanSettings> {

    /**
     * Node for scan plane display settings; boolean settings are returned as generic INode rather
     * than BooleanPropertyNode.
     */
    public ScanPlanSettingsNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanPlanSettings> clazz) {
        super(root, parentNode, clazz);
    }

// ------------------------ Enfants

    /**
     * Property node for cutting plane display property
     * @return boolean node
     */
    public final INode<Boolean> getDisplayCuttingPlaneNode() {
        // Child lookups use the property name and Boolean.class; names must match the
        // ScanPlanSettings properties.
        return getChildNode("displayCuttingPlane", Boolean.class);
    }

    /**
     * Property node for length annotation display property
     * @return boolean node
     */
    public final INode<Boolean> getDisplayLengthAnnotationNode() {
        return getChildNode("displayLengthAnnotation", Boolean.class);
    }

    /**
     * Property node for angleAnnotation display property
     * @return boolean node
     */
    public final INode<Boolean> getDisplayAngleAnnotationNode() {
        return getChildNode("displayAngleAnnotation", Boolean.class);
    }


    public final EnumAngleAnnotationNode getEnumAngleAnnotationNode() {
        // The cast assumes the factory builds an EnumAngleAnnotationNode for this enum type.
        return (EnumAngleAnnotationNode) getChildNode("enumAngleAnnotation", EnumAngleAnnotation.class);
    }


    /**
     * Property node for elemRefAnnotation display property
     * @return boolean node
     */
    public final INode<Boolean> getDisplayElemRefAnnotationNode() {
        return getChildNode("displayElemRefAnnotation", Boolean.class);
    }

    /**
     * Property node for camera auto reset property
     * @return boolean node
     */
    public final INode<Boolean> getCameraAutoResetNode() {
        // The property name "cameraAutoResetActivated" differs from the getter name; keep the
        // string as the model names it.
        return getChildNode("cameraAutoResetActivated", Boolean.class);
    }

    /**
     * Property node for beam spread display property
     * @return boolean node
     */
    public final INode<Boolean> getBeamSpreadDisplayNode() {
        // The property name is "displayBeamSpread", not the getter's word order.
        return getChildNode("displayBeamSpread", Boolean.class);
    }

    public final EnumDbDropThresholdNode getEnumDBDropTresholdNode() {
        // The cast assumes the factory builds an EnumDbDropThresholdNode for this enum type.
        return (EnumDbDropThresholdNode) getChildNode("enumDbDropThreshold", EnumDbDropThreshold.class);
    }
}
