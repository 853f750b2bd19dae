/*
 * Builds the position accessor for the incremented axis of a motion trajectory. When
 * ImpactTools.isCarto reports a carto case for the emitting transducer, trajectory and rafale, and
 * no bras sinus value is set, it builds a profile accessor. That accessor uses the ATFM scan of
 * the rafale, the shot count read from its zone profile information, and the skew. Otherwise it
 * builds a plain increment accessor from the trajectory alone. The constructors register as
 * dependencies the nodes whose changes affect that choice and those inputs.
 */
package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

public class IncrementAtfmProfilePositionAccessorNode extends AComputeNode<IAxisPositionAccessor> {
    private final CodeurNode codeurNode;
    private final IRONode<MotionTrajectory> trajectoryNode;
    private final IRONode<Double> skewNode;
    private final RafaleNode rafaleNode;
	
    /**
     * Default constructor for the {@link IncrementAtfmProfilePositionAccessorNode}.
     * 
     * @param codeurNode
     * @param trajectoryNode
     * @param skewNode
     * @param rafaleNode
     */
	public IncrementAtfmProfilePositionAccessorNode(CodeurNode codeurNode,
            MotionTrajectoryNode trajectoryNode,
	        IRONode<Double> skewNode,
            RafaleNode rafaleNode) {
		// Takes the increment and encoded start, end and step nodes from the second axis of the
		// trajectory node.
		this(
		        codeurNode,
		        trajectoryNode,
                trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStartNode(),
                trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getEndNode(),
                trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStepNode(),
                trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStartNode(),
                trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getEndNode(),
                trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStepNode(),
		        skewNode, rafaleNode);
	}
	
	/**
	 * Default constructor for the {@link IncrementAtfmProfilePositionAccessorNode}.
	 * @param incrementStartNode
	 * @param incrementEndNode
	 * @param incrementStepNode
	 * @param encodedStartNode
	 * @param encodedEndNode
	 * @param encodedStepNode
	 */ 
	public IncrementAtfmProfilePositionAccessorNode(CodeurNode codeurNode,
	        IRONode<MotionTrajectory> trajectoryNode,
	        IRONode<Double> incrementStartNode,
	        IRONode<Double> incrementEndNode,
	        IRONode<Double> incrementStepNode,
	        IRONode<Double> encodedStartNode,
	        IRONode<Double> encodedEndNode,
	        IRONode<Double> encodedStepNode,
            IRONode<Double> skewNode,
	        RafaleNode rafaleNode) {
		// super is given only the value type; every dependency is added one by one below.
		super(IAxisPositionAccessor.class);
		this.codeurNode = codeurNode;
		this.trajectoryNode = trajectoryNode;
        this.rafaleNode = rafaleNode;
        this.skewNode = skewNode;
		
		// The bras sinus value decides which accessor is built, so it is a dependency.
		this.addDependency(codeurNode.getCodeurMecaNode().getBrasSinusNode());
		// The six range nodes are only registered as dependencies; computePropertyValue reads its
		// values from the trajectory, the skew and the rafale.
		this.addDependency(incrementStartNode);
		this.addDependency(incrementEndNode);
		this.addDependency(incrementStepNode);
		this.addDependency(encodedStartNode);
		this.addDependency(encodedEndNode);
		this.addDependency(encodedStepNode);
		this.addDependency(skewNode);

		// The scan node, its native path and the emitting transducer feed the carto test and the
		// ATFM scan read in computePropertyValue.
		this.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
		this.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode());
        this.addDependency(rafaleNode.getTransducerEmissionNode());        
	}

	@Override
	public IAxisPositionAccessor computePropertyValue() {
		MotionTrajectory mt = trajectoryNode.getValue();
		final Rafale rafale = rafaleNode.getValue();
        final Transducer tr = rafaleNode.getTransducerEmissionNode().getValue();
        
        // Without a rafale or a trajectory no accessor is produced. The transducer may still be
        // null when passed to isCarto.
        if(rafale == null || mt == null) return null;
        
        // The carto profile path is taken only when no bras sinus value is set.
        if(ImpactTools.isCarto(tr, mt, rafale) && codeurNode.getCodeurMecaNode().getBrasSinusNode().getValue() == null) {
            ATFM Balayage = ImpactTools.getBalayageATFM(rafale);
            // The shot count comes from the zone profile information of the ATFM scan and sets how
            // many positions the profile accessor covers.
            int nbTir = FTPTools.getNbTir(Balayage.getZoneProfileFtpInfo());
            
            return ImpactTools.buildCartoIncrementAtfmProfilePositionAccessor(mt, skewNode.getValue(), Balayage, nbTir);
        } else {
            // This path ignores the skew and the rafale; only the trajectory is used.
            return ImpactTools.buildIncrementPositionAccessor(mt);
        }
	}

}
