/*
 * Gives a TOFD depth unit whose settings come from a CalibrationTofdConvNode. Its calibrated flag
 * and TOFD unit node set the unit type. Its computed PCS and TD values, plus a speed node from the
 * caller, feed the millimetre depth conversion in the parent class.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;

/**
 * Unit managing depth for Tofd signals given the PCS-TD calibration
 *
 */
public class TofdDepthImpactUnitNode extends ATofdDepthImpactUnitNode implements ITofdNodeProvider {
    private final CalibrationTofdConvNode calibrationNode;
    private final IRONode<Double> speedNode;

    public TofdDepthImpactUnitNode( PreferencesNode node, final CalibrationTofdConvNode calibrationNode,
            IRONode<Double> speedNode ) {
        // The unit-type node is built from arguments, not fields, since fields cannot be set
        // before super.
        super( buildUnitNode( node, calibrationNode.getCalibratedNode(), calibrationNode.getTOFDUnitNode() ) );
        this.calibrationNode = calibrationNode;
        this.speedNode = speedNode;
        // Dependencies are added after the fields are assigned, because these getters read
        // calibrationNode and speedNode.
        addDependencies( getSpeedNode() );
        addDependencies( getPCSNode() );
        addDependencies( getTDNode() );
    }

    @Override
    public IRONode<Double> getPCSNode() {
        return calibrationNode.getComputedPCSNode();
    }

    @Override
    public IRONode<Double> getTDNode() {
        return calibrationNode.getComputedTDNode();
    }

    @Override
    public IRONode<Double> getSpeedNode() {
        return speedNode;
    }


    @Override
    public boolean hasDepthScale() {
        // Unboxes the calibrated flag directly, so a depth scale exists only while calibration
        // reports true.
        return calibrationNode.getCalibratedNode().getValue().booleanValue();
    }

    @Override
    public void releaseResources() {
        // Releasing resources is the same as closing this node.
        close();
    }
}
