/*
 * Builds, for each kind of model node, the list of nodes that a computed value reads, so callers
 * can register them as dependencies. Each method walks getter chains from the nodes it receives
 * and collects leaf values and, in places, their parent nodes, returning a new list (an array for
 * gates). Some methods compose others: the tee-weld list joins four sublists, the SEE list starts
 * with the TFM zone list, and the beam reference list joins the transducer length and wedge lists.
 * No method checks for null, so every getter on a chain must return a node.
 * getFocusingDependencies also reads the global context, which must already be set up.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.FirParametersNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryTimeAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Content all the dependencies definition
 */
public final class DependenciesTools {

	/**
	 * Gathers what the acquisition offset of a burst reads. That is the motion's group scan and
	 * index offsets, the trajectory orientation, the reference entry for the burst's emission
	 * transducer, and that transducer's positioning offset and inspection face. The result holds
	 * eight nodes in that order.
	 */
	public static List<IRONode<?>> getAcquisitionOffsetDependencies(final RafaleNode rafale, final MotionNode motion) {
		final List<IRONode<?>> deps = new ArrayList<IRONode<?>>();
		
		deps.add(motion.getReferencesNode().getGroupReferenceNode().getScanOffsetNode());
		deps.add(motion.getReferencesNode().getGroupReferenceNode().getIndexOffsetNode());
			
		deps.add(motion.getTrajectoryNode().getOrientationNode());
		// The map entry is looked up by the burst's emission transducer, and the same lookup is
		// repeated for the index offset, scan offset and orientation, so all three come from one
		// transducer's reference.
		deps.add(
			motion.getReferencesNode()
			.getMapTransducerReferenceNode()
			.getElementNode(rafale.getTransducerEmissionNode())
			.getIndexOffsetNode()
		);
		
		deps.add(
			motion.getReferencesNode()
			.getMapTransducerReferenceNode()
			.getElementNode(rafale.getTransducerEmissionNode())
			.getScanOffsetNode()
		);
		
		deps.add(
			motion.getReferencesNode()
			.getMapTransducerReferenceNode()
			.getElementNode(rafale.getTransducerEmissionNode())
			.getOrientationNode()
		);
		
		deps.add(rafale.getTransducerEmissionNode().getTransducerPositionningNode().getOffsetNode());
		deps.add(rafale.getTransducerEmissionNode().getTransducerPositionningNode().getEnumInspectionFaceNode());
		return deps;
	}

	/**
	 * Collects the parameters of both trajectory axes. For the first axis these are the time-axis
	 * duration and step plus the encoded start, end and step. For the second axis they are the
	 * increment start, end and step plus the encoded start, end and step. Both variants of each
	 * axis are always included, giving eleven nodes.
	 */
	public static List<IRONode<?>> getTrajectoryDependencies(final MotionTrajectoryNode trajectory) {
		final List<IRONode<?>> deps = new ArrayList<IRONode<?>>();
		
		// Axe 1
		final TrajectoryAxisNode axis1 = trajectory.getFirstAxisNode();
		final TrajectoryTimeAxisNode timeAxis1 = axis1.getTimeAxisNode();
		deps.add(timeAxis1.getDurationNode());
		deps.add(timeAxis1.getStepNode());
		final TrajectoryEncodedAxisNode encodedAxis1 = axis1.getEncodedAxisNode();
		deps.add(encodedAxis1.getStartNode());
		deps.add(encodedAxis1.getEndNode());
		deps.add(encodedAxis1.getStepNode());

		// Axe 2
		final TrajectoryAxisNode axis2 = trajectory.getSecondAxisNode();
		final TrajectoryIncrementAxisNode incrementtionAxis2 = axis2.getIncrementAxisNode();
		deps.add(incrementtionAxis2.getStartNode());
		deps.add(incrementtionAxis2.getEndNode());
		deps.add(incrementtionAxis2.getStepNode());
		
		final TrajectoryEncodedAxisNode encodedAxis2 = axis2.getEncodedAxisNode();
		deps.add(encodedAxis2.getStartNode());
		deps.add(encodedAxis2.getEndNode());
		deps.add(encodedAxis2.getStepNode());
		
		return deps;
	}

	/**
	 * Same shape as getAcquisitionOffsetDependencies, but the group and per-transducer references
	 * are read from the analysis offset node instead of a motion, and there is no trajectory
	 * orientation, so seven nodes are returned.
	 */
	public static List<IRONode<?>> getAnalysisOffsetDependencies(final RafaleNode rafale, final AnalysisOffsetNode analysisOffset) {
		
		final List<IRONode<?>> deps = new ArrayList<IRONode<?>>();

		deps.add(analysisOffset.getGroupReferenceNode().getScanOffsetNode());
		deps.add(analysisOffset.getGroupReferenceNode().getIndexOffsetNode());
		
		deps.add(
			analysisOffset.getMapTransducerReferenceNode()
			.getElementNode(rafale.getTransducerEmissionNode())
			.getIndexOffsetNode()
		);
		
		deps.add(
			analysisOffset.getMapTransducerReferenceNode()
			.getElementNode(rafale.getTransducerEmissionNode())
			.getScanOffsetNode()
		);
		
		deps.add(
			analysisOffset.getMapTransducerReferenceNode()
			.getElementNode(rafale.getTransducerEmissionNode())
			.getOrientationNode()
		);
		
		deps.add(rafale.getTransducerEmissionNode().getTransducerPositionningNode().getOffsetNode());
		deps.add(rafale.getTransducerEmissionNode().getTransducerPositionningNode().getEnumInspectionFaceNode());
		
		return deps;
		
	}

	/**
	 * Returns the seven parameter nodes of a tee-weld piece, in the order angle, L1 to L4, E1, E2.
	 */
	public static List<IRONode<?>> getPieceTeeWeldDependencies(final PieceTeeWeldNode node) {
		final List<IRONode<?>> list = new ArrayList<IRONode<?>>();
		
		list.add(node.getAngleNode());
		list.add(node.getL1Node());
		list.add(node.getL2Node());
		list.add(node.getL3Node());
		list.add(node.getL4Node());
		list.add(node.getE1Node());
		list.add(node.getE2Node());
		
		return list;
	}

	/**
	 * Concatenates the two back-strip lists and the two chamfer lists, then adds the E node,
	 * giving thirteen nodes. The order follows the calls, so the back strips come first.
	 */
	public static List<IRONode<?>> getTeeWeldDependencies(final TeeWeldNode teeWeldNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.addAll(getTeeWeldgetBackStrip1Dependencies(teeWeldNode));
		v.addAll(getTeeWeldgetBackStrip2Dependencies(teeWeldNode));
		v.addAll(getTeeWeldChamfer1Dependencies(teeWeldNode));
		v.addAll(getTeeWeldChamfer2Dependencies(teeWeldNode));
		v.add(teeWeldNode.getENode());
		return v;
	}

	/**
	 * Lists the back-strip node itself as well as its L and H children, so both the strip and its
	 * two values appear in the result.
	 */
	public static List<IRONode<?>> getTeeWeldgetBackStrip1Dependencies(final TeeWeldNode teeWeldNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(teeWeldNode.getBackStrip1Node());
		v.add(teeWeldNode.getBackStrip1Node().getLNode());
		v.add(teeWeldNode.getBackStrip1Node().getHNode());
		return v;
	}

	/**
	 * Same three-node pattern as the first back strip, applied to back strip 2.
	 */
	public static List<IRONode<?>> getTeeWeldgetBackStrip2Dependencies(final TeeWeldNode teeWeldNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(teeWeldNode.getBackStrip2Node());
		v.add(teeWeldNode.getBackStrip2Node().getLNode());
		v.add(teeWeldNode.getBackStrip2Node().getHNode());
		return v;
	}

	/**
	 * Takes the chamfer node together with A1 and HC1. Those two are read from the tee-weld node
	 * itself, not from the chamfer node.
	 */
	public static List<IRONode<?>> getTeeWeldChamfer1Dependencies(final TeeWeldNode teeWeldNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(teeWeldNode.getTeeWeldChamfer1Node());
		v.add(teeWeldNode.getA1Node());
		v.add(teeWeldNode.getHC1Node());
		return v;
	}

	/**
	 * Counterpart for the second chamfer, with A2 and HC2 also read from the tee-weld node.
	 */
	public static List<IRONode<?>> getTeeWeldChamfer2Dependencies(final TeeWeldNode teeWeldNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(teeWeldNode.getTeeWeldChamfer2Node());
		v.add(teeWeldNode.getA2Node());
		v.add(teeWeldNode.getHC2Node());
		return v;
	}

	/**
	 * Lists the inputs for focusing a calibration sweep. These are the global skip count, the
	 * calibration start and depth, and the parameters of the sectorial, electronic, compound and
	 * FTP sweeps of the underlying sweep node. Nodes of all four sweep kinds are added without
	 * checking which kind is selected. Several parent nodes are listed alongside their children,
	 * such as focalisation, depth, UT path, distance, disorientation and emission sweep.
	 */
	public static List<IRONode<?>> getFocusingDependencies(final CalibrationBalayageNode calibrationBalayageNode) {
		final BalayageNode balayageNode = calibrationBalayageNode.getBalayageNode();
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		// The skip count comes from the application-wide context rather than from the argument, so
		// the global context and its acquisition layout must exist before this method is called.
		v.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
		v.add(calibrationBalayageNode.getDepartNode());
		v.add(calibrationBalayageNode.getProfondeurNode());
		v.add(balayageNode.getBalayageSectorielNode().getTypeOndeNode());
		v.add(balayageNode.getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getElementCountNode());
		v.add(balayageNode.getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getFirstElementNode());
		v.add(balayageNode.getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getEmissionElementsNode());
		// Both the standard and the custom aperture nodes are listed, so the values of either
		// aperture variant appear in the result.
		v.add(balayageNode.getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getReceptionElementsNode());		v.add(balayageNode.getBalayageSectorielNode().getAngleDebutNode());
		v.add(balayageNode.getBalayageSectorielNode().getAngleFinNode());
		v.add(balayageNode.getBalayageSectorielNode().getPasAngulaireNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode());
		v.add(balayageNode.getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode());
		v.add(balayageNode.getBalayageSectorielNode().getDesorientationNode());
		v.add(balayageNode.getBalayageSectorielNode().getDesorientationNode().getAngleDebutNode());
		v.add(balayageNode.getBalayageSectorielNode().getDesorientationNode().getAngleFinNode());
		v.add(balayageNode.getBalayageSectorielNode().getDesorientationNode().getPasAngulaireNode());
		v.add(balayageNode.getBalayageElectroniqueNode().getTypeOndeNode());
		v.add(balayageNode.getBalayageElectroniqueNode().getOuvertureNode());
		v.add(balayageNode.getBalayageElectroniqueNode().getAngleNode());
		v.add(balayageNode.getBalayageElectroniqueNode().getPremierElementNode());
		v.add(balayageNode.getBalayageElectroniqueNode().getDernierElementNode());
		v.add(balayageNode.getBalayageElectroniqueNode().getPasNode());
		// For the electronic sweep only the depth value inside the depth node is listed, not the
		// depth node itself.
		v.add(balayageNode.getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode());
		v.add(balayageNode.getBalayageCompoundNode().getTypeOndeNode());
		v.add(balayageNode.getBalayageCompoundNode().getOuvertureNode());
		v.add(balayageNode.getBalayageCompoundNode().getAngleDebutNode());
		v.add(balayageNode.getBalayageCompoundNode().getAngleFinNode());
		v.add(balayageNode.getBalayageCompoundNode().getPremierElementNode());
		v.add(balayageNode.getBalayageCompoundNode().getDernierElementNode());
		v.add(balayageNode.getBalayageCompoundNode().getResolutionNode());
		// Unlike the sectorial block, the compound focalisation node itself is not added. Only its
		// depth, UT-path and distance sub-nodes and their values are listed.
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationParcoursUTNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode());
		v.add(balayageNode.getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode());		
		v.add(balayageNode.getFTPNode().getTypeOndeNode());
		v.add(balayageNode.getFTPNode().getOffsetXNode());
		v.add(balayageNode.getFTPNode().getHauteurNode());
		v.add(balayageNode.getFTPNode().getLargeurNode());
		v.add(balayageNode.getFTPNode().getProfondeurNode());
		v.add(balayageNode.getFTPNode().getTypeOndeNode());
		v.add(balayageNode.getFTPNode().getBoostEnabledNode());
		v.add(balayageNode.getFTPNode().getApertureNode());
		v.add(balayageNode.getFTPNode().getFirstElementNode());
		v.add(balayageNode.getFTPNode().getResolutionNode());
		v.add(balayageNode.getFTPNode().getSizeModeNode());
		v.add(balayageNode.getFTPNode().getEmissionSweepNode());
		// The FTP emission sweep node is listed first, then the initial angle, final angle and
		// angle step of its sectorial sweep.
		v.add(balayageNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getInitialAngleNode());
		v.add(balayageNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getFinalAngleNode());
		v.add(balayageNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getAngleStepNode());
		return v;
	}

	/**
	 * Lists what an SEE computation on an FTP node reads, sixteen nodes in all. The five TFM zone
	 * nodes come first. They are followed by mode, emission sweep, aperture, first element, skew
	 * angle, boost flag, the sectorial sweep's modification node, and the sensitivity map with its
	 * resolution, reflector orientation and reflector type.
	 */
	public static List<IRONode<?>> getSEEDependencies(FTPNode ftpNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.addAll(getTFMZoneDependencies(ftpNode));
		v.add(ftpNode.getModeNode());
		v.add(ftpNode.getEmissionSweepNode());
		v.add(ftpNode.getApertureNode());
		v.add(ftpNode.getFirstElementNode());
		v.add(ftpNode.getSkewAngleNode());
		v.add(ftpNode.getBoostEnabledNode());
		v.add(ftpNode.getEmissionSweepNode().getSectorialSweepNode().getModificationNode());
		v.add(ftpNode.getSensitivityMapNode());
		v.add(ftpNode.getSensitivityMapNode().getMapResolutionNode());
		v.add(ftpNode.getSensitivityMapNode().getReflectorOrientationNode());
		v.add(ftpNode.getSensitivityMapNode().getReflectorTypeNode());
		return v;
	}

	/**
	 * The zone is given by the FTP node's X offset, depth, height, width and origin, and this
	 * sublist is reused at the head of the SEE list.
	 */
	public static List<IRONode<?>> getTFMZoneDependencies(FTPNode ftpNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(ftpNode.getOffsetXNode());
		v.add(ftpNode.getProfondeurNode());
		v.add(ftpNode.getHauteurNode());
		v.add(ftpNode.getLargeurNode());
		v.add(ftpNode.getOriginNode());
		return v;
	}

	/**
	 * Combines the transducer's wedge reference enum with the probe length list and the geometry
	 * list of the transducer's own wedge, in that order, for twelve nodes.
	 */
	public static List<IRONode<?>> getTransducerBeamReferenceDependencies(TransducerNode transNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(transNode.getRepereTransducerNode().getEnumRepereSabotNode());
		v.addAll(getTransducerLengthDependencies(transNode));
		v.addAll(getWedgeReferenceDependencies(transNode.getSabotNode()));
		return v;
	}

	/**
	 * Takes both layouts of the probe's multi-element cutting. For the linear layout these are
	 * inter-element gap, pitch and element count. For the matrix layout they are the gap, pitch
	 * and element count along the length.
	 */
	public static List<IRONode<?>> getTransducerLengthDependencies(TransducerNode transNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(transNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
		v.add(transNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
		v.add(transNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		v.add(transNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
		v.add(transNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
		v.add(transNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		return v;
	}

	/**
	 * Lists the wedge length, the inclined-wedge node with its angle and A values, and the
	 * flat-wedge node.
	 */
	public static List<IRONode<?>> getWedgeReferenceDependencies(SabotNode sabotNode) {
		final List<IRONode<?>> v = new ArrayList<IRONode<?>>();
		v.add(sabotNode.getGeometrieSabotNode().getLongueurNode());
		v.add(sabotNode.getGeometrieSabotNode().getSabotInclineNode());
		v.add(sabotNode.getGeometrieSabotNode().getSabotInclineNode().getAngleNode());
		v.add(sabotNode.getGeometrieSabotNode().getSabotInclineNode().getANode());
		v.add(sabotNode.getGeometrieSabotNode().getSabotPlatNode());
		return v;
	}

	/**
	 * Unlike the other methods, this returns a fixed array of twelve INode entries rather than a
	 * list of IRONode. The gate node itself is at index 0, followed by its id, synchro id,
	 * detection, synchronization and recording nodes. Then come the sound-path and depth range
	 * bounds, and the threshold type and level. Adding an entry needs both a new index and a
	 * larger array size, otherwise the store throws ArrayIndexOutOfBoundsException.
	 */
	public static INode<?>[] getGateDependencies(PorteNode porteNode) {
		final INode<?>[] deps = new INode<?>[12];
		deps[0] = porteNode;
		deps[1] = porteNode.getIdNode();
		deps[2] = porteNode.getSynchroIdNode();
		deps[3] = porteNode.getDetectionNode();
		deps[4] = porteNode.getSynchronizationNode();
		deps[5] = porteNode.getEnregistrementNode();
		deps[6] = porteNode.getRangeNode().getSoundpathRangeNode().getStartNode();
		deps[7] = porteNode.getRangeNode().getSoundpathRangeNode().getEndNode();
		deps[8] = porteNode.getRangeNode().getDepthRangeNode().getStartNode();
		deps[9] = porteNode.getRangeNode().getDepthRangeNode().getEndNode();
		deps[10] = porteNode.getThresholdNode().getTypeNode();
		deps[11] = porteNode.getThresholdNode().getLevelNode();
		return deps;
	}

	/**
	 * Collects the FIR filter inputs: the probe's filter switch, the maximum and minimum frequency
	 * and type from the FIR parameters, and the transducer's automatic-FIR flag.
	 */
	public static List<IRONode<?>> getFirDependencies(TransducerNode node) {
		final SondeNode sonde = node.getSondeNode();
		final List<IRONode<?>> deps = new ArrayList<IRONode<?>>();
		final FirParametersNode firParam = sonde.getFirFilterNode().getFirParametersNode();
		deps.add(sonde.getFilterOnNode());
		deps.add(firParam.getFrequenceMaxNode());
		deps.add(firParam.getFrequenceMinNode());
		deps.add(firParam.getTypeNode());
		deps.add(node.getAutoFirFilterNode());
		return deps;
	}

	/**
	 * Returns the burst's PRF node and its PRF calculation mode node from the acquisition
	 * parameters.
	 */
	public static List<IRONode<?>> getPrfDependencies(RafaleNode node) {
		final List<IRONode<?>> deps = new ArrayList<IRONode<?>>();
		deps.add(node.getRafaleParamAcqNode().getPRFNode());
		deps.add(node.getRafaleParamAcqNode().getPrfCalculationModeNode());
		return deps;
	}
}
