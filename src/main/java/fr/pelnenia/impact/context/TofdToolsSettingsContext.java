/*
 * Edits the TOFD tool settings of one salvo and gate selected in the parent context, using working
 * nodes owned by this context. entry loads the mode, calibration and straightening of the selected
 * element into these nodes, validate writes them back, and isModified compares the two. Each of
 * the three methods looks up the element again by the parent's current salvo and gate ids, so the
 * selection must not change between entry and validate or the edits land on another element.
 * Detection mode and first threshold type are presented as single nodes that switch between the
 * calibration and straightening settings according to the tool mode.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeUtil;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.TofdCalibrationNode;
import fr.pelnenia.impact.core.node.model.TofdStraighteningNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.TofdCalibration;
import fr.pelnenia.impact.uimodel.TofdStraightening;

/**
 * View Model to edit TOFD tools settings
 */
public class TofdToolsSettingsContext implements IManageContext {

    /**
     * Parent context
     */
    private final TofdToolsContext tofdToolsContext ;

    /**
     * Current tool mode
     */
    private final INode<EnumTofdToolMode> tofdToolModeNode ;
    
    /**
     * Node to edit calibration settings
     */
    private final TofdCalibrationNode tofdCalibrationNode ;
    
    /**
     * Node to edit straightening settings 
     */
    private final TofdStraighteningNode tofdStraighteningNode ;

    
    /**
     * Combination of tofdToolMode and detectionMode
     */
    private SwitchedNode<EnumTofdToolMode, EnumModeDetection> detectionModeNode ;

    /**
     * Combination of tofdToolMode and threshold1Type
     */
    private SwitchedNode<EnumTofdToolMode, EnumThresholdType> threshold1TypeNode ;
    
    
    /**
     * Constructor
     * @param tofdToolsContext the parent context
     */
    public TofdToolsSettingsContext(TofdToolsContext tofdToolsContext) {
        // The parent supplies the selected salvo and gate ids and the map of tool elements; it is
        // only read, never written.
        this.tofdToolsContext = tofdToolsContext ;
        this.tofdToolModeNode = NodeFactory.getInstance().createExternalNode(EnumTofdToolMode.class);
        // The working calibration and straightening nodes are built here rather than taken from
        // the map; entry fills them from the selected element.
        this.tofdCalibrationNode = new TofdCalibrationNode(null, null, TofdCalibration.class) ;
        this.tofdStraighteningNode = new TofdStraighteningNode(null,null, TofdStraightening.class) ;
    }

    // getters
    
    public INode<EnumTofdToolMode> getTofdToolModeNode() {
        return tofdToolModeNode ;
    }

    public IRONode<Boolean> getCalibratedNode() {
        return tofdCalibrationNode.getCalibratedNode() ;
    }

    public INode<EnumTofdCalibrationType> getTofdCalibrationTypeNode() {
        return tofdCalibrationNode.getTypeNode() ;
    }

    public IRONode<Boolean> getActivatedNode() {
        return tofdStraighteningNode.getActivatedNode() ;
    }

    public INode<EnumTofdStraighteningType> getTofdStraighteningTypeNode() {
        return tofdStraighteningNode.getTypeNode() ;
    }

    public INode<EnumModeDetection> getDetectionModeNode() {
        if(detectionModeNode==null)
        {
            // Built lazily and cached; the node is keyed by the tool mode, so in CALIBRATION mode
            // it refers to the calibration detection mode and in STRAIGHTENING mode to the
            // straightening one.
            detectionModeNode = new SwitchedNode<>(EnumModeDetection.class, tofdToolModeNode) ;
            detectionModeNode.addRefNode(EnumTofdToolMode.CALIBRATION, tofdCalibrationNode.getDetectionModeNode());
            detectionModeNode.addRefNode(EnumTofdToolMode.STRAIGHTENING, tofdStraighteningNode.getDetectionModeNode());
        }
        return detectionModeNode ;
    }

    public INode<EnumThresholdType> getThreshold1TypeNode() {
        if(threshold1TypeNode==null)
        {
            threshold1TypeNode = new SwitchedNode<>(EnumThresholdType.class, tofdToolModeNode) ;
            // Calibration has two thresholds and straightening one; the switched first threshold
            // maps to the calibration's first and to the straightening's single threshold.
            threshold1TypeNode.addRefNode(EnumTofdToolMode.CALIBRATION, tofdCalibrationNode.getThreshold1Node().getTypeNode());
            threshold1TypeNode.addRefNode(EnumTofdToolMode.STRAIGHTENING, tofdStraighteningNode.getThresholdNode().getTypeNode());
        }
        return threshold1TypeNode ;
    }

    public INode<EnumThresholdType> getThreshold2TypeNode() {
        // Only calibration has a second threshold, so this node is not switched.
        return tofdCalibrationNode.getThreshold2Node().getTypeNode() ;
    }

    public INumberNode<Double> getDepth1Node() {
        return tofdCalibrationNode.getDepth1Node() ;
    }
    
    public INumberNode<Double> getDepth2Node() {
        return tofdCalibrationNode.getDepth2Node() ;
    }
    
    public INumberNode<Double> getPCSNode() {
        return tofdCalibrationNode.getPCSNode() ;
    }

    // implements IManageContext 

    @Override
    public void entry() {
        // The ids are unboxed into int, so a null selection throws NullPointerException before the
        // lookup.
        int salvoId = tofdToolsContext.getSelectedSalvoIdNode().getValue() ;
        int gateId = tofdToolsContext.getSelectedGateIdNode().getValue() ;
        TofdToolsNode tofdToolsNode = tofdToolsContext.getTofdToolsMapNode().getElementNodeAt(salvoId, gateId) ;
        
        tofdToolModeNode.setValue(tofdToolsNode.getModeNode().getValue()) ;
        // The working nodes get cloneValue() of the stored compound settings, whereas the mode
        // enum is set directly.
        tofdCalibrationNode.setValue(tofdToolsNode.getCalibrationNode().cloneValue());
        tofdStraighteningNode.setValue(tofdToolsNode.getStraighteningNode().cloneValue());
    }

    /**
     * The stored element is written only in validate, so discarding edits needs no rollback here.
     */
    @Override
    public void undo() {
        // nothing to do
    }

    @Override
    public void validate() {
        int salvoId = tofdToolsContext.getSelectedSalvoIdNode().getValue() ;
        int gateId = tofdToolsContext.getSelectedGateIdNode().getValue() ;
        TofdToolsNode tofdToolsNode = tofdToolsContext.getTofdToolsMapNode().getElementNodeAt(salvoId, gateId) ;

        // Writes back to the element under the current selection, which must still be the one
        // loaded by entry.
        tofdToolsNode.getModeNode().setValue(tofdToolModeNode.getValue());
        tofdToolsNode.getCalibrationNode().setValue(tofdCalibrationNode.getValue());
        tofdToolsNode.getStraighteningNode().setValue(tofdStraighteningNode.getValue());
    }

    @Override
    public boolean isModified() {
        int salvoId = tofdToolsContext.getSelectedSalvoIdNode().getValue() ;
        int gateId = tofdToolsContext.getSelectedGateIdNode().getValue() ;
        TofdToolsNode tofdToolsNode = tofdToolsContext.getTofdToolsMapNode().getElementNodeAt(salvoId, gateId) ;
        
        // True as soon as any one of the three values differs, evaluated left to right. Example:
        // an unchanged mode and calibration with a changed straightening type compare equal,
        // equal, then unequal, so the result is true.
        return  !NodeUtil.isEqual(tofdToolModeNode.getValue(), tofdToolsNode.getModeNode().getValue()) ||
                !NodeUtil.isEqual(tofdCalibrationNode.getValue(), tofdToolsNode.getCalibrationNode().getValue()) ||
                !NodeUtil.isEqual(tofdStraighteningNode.getValue(), tofdToolsNode.getStraighteningNode().getValue());
    }

}
