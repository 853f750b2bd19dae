/*
 * Builds the position accessor for the first axis of a motion trajectory, as a computed node. The
 * convenience constructor takes the first axis's time duration and step nodes and its encoded
 * start, end and step nodes and hands them on. The main constructor registers them as
 * dependencies, together with the trajectory node. On computation, a null trajectory gives null, a
 * time-scanning trajectory gets a time-based accessor, and any other trajectory gets a scanning
 * accessor.
 */
package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.util.ImpactTools;

public class ScanningPositionAccessorNode extends AComputeNode<IAxisPositionAccessor> {
	
	private final IRONode<MotionTrajectory> trajectoryNode;
	

	public ScanningPositionAccessorNode(final MotionTrajectoryNode node) {
		this(
		    node,
		    node.getFirstAxisNode().getTimeAxisNode().getDurationNode(),
		    node.getFirstAxisNode().getTimeAxisNode().getStepNode(),
		    node.getFirstAxisNode().getEncodedAxisNode().getStartNode(),
		    node.getFirstAxisNode().getEncodedAxisNode().getEndNode(),
		    node.getFirstAxisNode().getEncodedAxisNode().getStepNode());
	}

	public ScanningPositionAccessorNode(final IRONode<MotionTrajectory> trajectoryNode,
	        final IRONode<Double> durationNode,
	        final IRONode<Double> timeStepNode,
	        final IRONode<Double> encodedStartNode, final IRONode<Double> encodedEndNode, final IRONode<Double> encodedStepNode) {
		super(IAxisPositionAccessor.class);
		this.trajectoryNode = trajectoryNode ;
		// The trajectory node and the axis parameter nodes are registered as dependencies.
		this.addDependency(trajectoryNode);
		// Only the trajectory node is read by computePropertyValue; the five parameter nodes are
		// registered and never read here.
		this.addDependency(durationNode);
		this.addDependency(timeStepNode);
		this.addDependency(encodedStartNode);
		this.addDependency(encodedEndNode);
		this.addDependency(encodedStepNode);
	}

    @Override
    public IAxisPositionAccessor computePropertyValue() {
        MotionTrajectory motionTrajectory = this.trajectoryNode.getValue() ;
        if(motionTrajectory == null) {
            return null ;
        }
        else {
            // isTimeScanning decides the accessor kind, so the time and encoded inputs never mix
            // in one result.
            if(ImpactTools.isTimeScanning(motionTrajectory)) {
            	return ImpactTools.buildTimePositionAccessor(motionTrajectory) ;
            }
            else {
                return ImpactTools.buildScanningPositionAccessor(motionTrajectory) ;
            }
        }
    }

}
