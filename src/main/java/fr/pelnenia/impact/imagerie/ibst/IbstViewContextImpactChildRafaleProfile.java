/*
 * Child view context for an ATFM profile on a given rafale node, delegating all other queries to
 * the wrapped context. It builds and owns three unit nodes, all created lazily on first request
 * and closed together in releaseResources. The shot unit is an ATFM profile node tied to the
 * rafale's balayage. The two scanning axes come from the trajectory.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.node.ScanningUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.AtfmProfileShotUnitNode;
import fr.pelnenia.impact.uimodel.TransducerReference;

/**
 * Contexte pour l'imagerie "children" (balayage, view, ascan...) par agrégation au contexte de l'imagerie Rafale/porte.
 *
 */
public class IbstViewContextImpactChildRafaleProfile extends ProxyViewContextImpact {

	// ----------------------------------------
	// Champs

	/** The rafaleNode. */
	private final RafaleNode rafaleNode;

	/** The shotUnitNode. */
	private AImpactUnitNode shotUnitNode;

	/** The firstAxisScanningUnitNode. */
	private AImpactUnitNode firstAxisScanningUnitNode;

	/** The secondAxisScanningUnitNode. */
	private AImpactUnitNode secondAxisScanningUnitNode;

	// ----------------------------------------
	// Constructeur

	/**
	 * Constructeur.
	 * @param rafaleNode RafaleNode
	 * @param impact IIbstViewContextImpact
	 */
	public IbstViewContextImpactChildRafaleProfile(final RafaleNode rafaleNode, final IIbstViewContextImpact impact) {
		super(impact);
		// The rafale node is taken as given, not looked up by index, so salvo and gate ids are
		// left to the wrapped context.
		this.rafaleNode = rafaleNode;
	}

	/**
	 * Get the NumTirUnitNode.
	 * @return IUnitNode
	 */
	@Override
	public IUnitNode getNumTirUnitNode() {

			// Cached on first call. It combines the rafale's balayage calibration, the first
			// trajectory axis and the emission transducer reference.
			if (this.shotUnitNode == null) {
				 this.shotUnitNode= new AtfmProfileShotUnitNode(this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode(), this.getTransducerReferenceNode());
			}
			return this.shotUnitNode;
	}

	/**
	 * Get the BalayageUnit, firstAxis.
	 * @return IUnitNode
	 */
	@Override
	public IUnitNode getBalayageUnitNode() {
		if (this.firstAxisScanningUnitNode == null) {
			// First trajectory axis, index 0, built once from the piece, the orientation and the
			// transducer reference.
			this.firstAxisScanningUnitNode = new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode(), this.getTransducerReferenceNode(), DefaultContext.getGlobalContext().getPreferencesNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getOrientationNode(), 0);
		}

		return this.firstAxisScanningUnitNode;
	}

	/**
	 * Get the IncrementUnit, secondAxis.
	 * @return IUnitNode
	 */
	@Override
	public IUnitNode getIncrementUnitNode() {
		if (this.secondAxisScanningUnitNode == null) {
			// Second trajectory axis, index 1, built the same way as the first.
			this.secondAxisScanningUnitNode = new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode(), this.getTransducerReferenceNode(), DefaultContext.getGlobalContext().getPreferencesNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getOrientationNode(), 1);
		}

		return this.secondAxisScanningUnitNode;
	}

	/**
	 * TransducerReference.
	 * @return ATransducerReferenceNode
	 */
	private ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode() {
		// Resolved from the reference map by the rafale's emission transducer node, at each call.
		return DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(this.rafaleNode.getTransducerEmissionNode());
	}

	@Override
	public void releaseResources() {
		// Only nodes built by a getter are closed, and they stay referenced by the fields
		// afterwards.
		if (this.shotUnitNode != null) {
			this.shotUnitNode.close() ;
		}
		if (this.firstAxisScanningUnitNode != null) {
			this.firstAxisScanningUnitNode.close();
		}
		if (this.secondAxisScanningUnitNode != null) {
			this.secondAxisScanningUnitNode.close();
		}
	}
}
