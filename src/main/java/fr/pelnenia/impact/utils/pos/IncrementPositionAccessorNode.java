/*
 * Builds the position accessor for the second axis of a motion trajectory, as a computed node. The
 * first constructor takes the start, end and step nodes of that axis's increment and encoded
 * sub-axes out of a MotionTrajectoryNode and passes them to the second constructor. The second
 * constructor registers them as dependencies of this node. computePropertyValue reads the
 * trajectory, rafale and transducer values, then builds either a carto accessor or a plain
 * increment accessor.
 */
package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

public class IncrementPositionAccessorNode extends AComputeNode<IAxisPositionAccessor> {
	/**
	 * Kept so computePropertyValue can test whether getBrasSinusNode currently holds a value.
	 */
	private final CodeurNode codeurNode ;
	private final IRONode<MotionTrajectory> trajectoryNode ;
	private final IRONode<Double> skewNode ;
	private final RafaleNode rafaleNode ;
	
	public IncrementPositionAccessorNode(final CodeurNode codeurNode,
            final MotionTrajectoryNode motionTrajectoryNode,
            IRONode<Double> skewNode, RafaleNode rafaleNode) {
		// Passes the second axis's increment nodes, then its encoded nodes, each as start, end,
		// step, in the order the other constructor declares them.
		this(codeurNode, motionTrajectoryNode, 
				motionTrajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStartNode(), 
				motionTrajectoryNode.getSecondAxisNode().getIncrementAxisNode().getEndNode(), 
				motionTrajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStepNode(), 
				motionTrajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStartNode(), 
				motionTrajectoryNode.getSecondAxisNode().getEncodedAxisNode().getEndNode(), 
				motionTrajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStepNode(),
				skewNode, rafaleNode);
	}
	
	public IncrementPositionAccessorNode(CodeurNode codeurNode, 
			final IRONode<MotionTrajectory> trajectoryNode,
			final IRONode<Double> incrementStartNode, final IRONode<Double> incrementEndNode, final IRONode<Double> incrementStepNode,
			final IRONode<Double> encodedStartNode, final IRONode<Double> encodedEndNode, final IRONode<Double> encodedStepNode,
			IRONode<Double> skewNode, RafaleNode rafaleNode) {
		super(IAxisPositionAccessor.class);
		this.codeurNode = codeurNode;
		this.trajectoryNode = trajectoryNode ;
		this.rafaleNode = rafaleNode ;
		this.skewNode = skewNode ;
		// None of the axis parameter nodes below are read in this class; registering them is their
		// only use here.
		this.addDependency(codeurNode.getCodeurMecaNode().getBrasSinusNode());
		this.addDependency(incrementStartNode);
		this.addDependency(incrementEndNode);
		this.addDependency(incrementStepNode);
		this.addDependency(encodedStartNode);
		this.addDependency(encodedEndNode);
		this.addDependency(encodedStepNode);
		this.addDependency(skewNode);
		this.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
		this.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode());
		this.addDependency(rafaleNode.getTransducerEmissionNode());
	}

    @Override
    public IAxisPositionAccessor computePropertyValue() {
        MotionTrajectory motionTrajectory = this.trajectoryNode.getValue() ;
        Rafale rafale = this.rafaleNode.getValue() ;
        Transducer transducer = this.rafaleNode.getTransducerEmissionNode().getValue() ;
        // A missing trajectory or rafale yields no accessor; the transducer is not checked and is
        // passed to isCarto as it is, possibly null.
        if(rafale == null || motionTrajectory == null) return null ;
        else {
            // The carto accessor is chosen only when isCarto holds and the BrasSinus node has no
            // value; every other case builds the plain accessor from the trajectory alone.
            if(ImpactTools.isCarto(transducer, motionTrajectory, rafale) && this.codeurNode.getCodeurMecaNode().getBrasSinusNode().getValue() == null) {
            	// Example: getShotCount 4 and getSequenceCount 3 give totalCount 12, which goes to
            	// the builder along with the current skew value.
            	int totalCount = ImpactTools.getShotCount(rafale) * ImpactTools.getSequenceCount(rafale) ;
            	return ImpactTools.buildCartoIncrementPositionAccessor(motionTrajectory, this.skewNode.getValue(), rafale, totalCount) ; 
            }
            else {
            	return ImpactTools.buildIncrementPositionAccessor(motionTrajectory) ;
            }

        }
    }

}
