/*
 * Gives a TOFD depth unit whose settings come from a TofdToolsNode. Its calibration node's
 * calibrated flag and the tools' time-of-flight unit set the unit type. The calibration's PCS and
 * TD values, plus a speed node from the caller, feed the depth conversion inherited from the
 * parent class.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;

/**
 * Unit managing depth for TofdTools signals given the PCS-TD calibration
 *
 */
public class TofdToolsDepthImpactUnitNode extends ATofdDepthImpactUnitNode implements ITofdNodeProvider {
    private final TofdToolsNode tofdToolsNode;
    private final IRONode<Double> speedNode;

    public TofdToolsDepthImpactUnitNode( PreferencesNode node, final TofdToolsNode tofdToolsNode,
            IRONode<Double> speedNode ) {
       // The tools node's time-of-flight unit takes the place of the TOFD unit node used by the
       // other subclass.
       super( buildUnitNode( node, tofdToolsNode.getCalibrationNode().getCalibratedNode(), tofdToolsNode.getTofUnitNode() ) );
        this.tofdToolsNode = tofdToolsNode;
        this.speedNode = speedNode;
        // Registered after the fields are assigned, since the getters read tofdToolsNode and
        // speedNode.
        addDependencies( getSpeedNode() );
        addDependencies( getPCSNode() );
        addDependencies( getTDNode() );
    }

    @Override
    public IRONode<Double> getTDNode() {
        // Reads the calibration's TD node directly, where the other subclass uses a computed TD
        // node.
        return tofdToolsNode.getCalibrationNode().getTDNode();
    }

    @Override
    public IRONode<Double> getPCSNode() {
        return tofdToolsNode.getCalibrationNode().getPCSNode();
    }

    @Override
    public IRONode<Double> getSpeedNode() {
        return speedNode;
    }

    @Override
    public boolean hasDepthScale() {
        // A depth scale is offered only while the tools' calibration reports calibrated.
        return tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue();
    }

    @Override
    public void releaseResources() {
        // Releasing resources is the same as closing this node.
        close();
    }
}
