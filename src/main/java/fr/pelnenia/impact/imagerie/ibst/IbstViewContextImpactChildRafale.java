/*
 * Child view context for one rafale, identified by index, and one gate. It delegates everything
 * else to the wrapped context. The rafale node is looked up once in the calibration rafale list.
 * Shot unit nodes come from the global cursor manager on every call. The two scanning-axis unit
 * nodes are created lazily, owned here, and closed by releaseResources.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.node.ScanningUnitNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Contexte pour l'imagerie "children" (balayage, view, ascan...) par agrégation au contexte de l'imagerie Rafale/porte.
 *
 */
public class IbstViewContextImpactChildRafale extends ProxyViewContextImpact {

	// ----------------------------------------
	// Champs

	/** The rafaleNode. */
	private final RafaleNode rafaleNode;

	/** The firstAxisScanningUnitNode. */
	private AImpactUnitNode firstAxisScanningUnitNode;

	/** The secondAxisScanningUnitNode. */
	private AImpactUnitNode secondAxisScanningUnitNode;

	/** The gateId. */
	private final int gateId;

	/** The salvoId. */
	private final int salvoId;

	// ----------------------------------------
	// Constructeur

	/**
	 * Constructeur.
	 * @param salvoId salvoId
	 * @param gateId gateId
	 * @param impact IIbstViewContextImpact
	 */
	public IbstViewContextImpactChildRafale(final int salvoId, final int gateId, final IIbstViewContextImpact impact) {
		super(impact);
		// salvoId is used directly as the position in the calibration rafale list, so it must be a
		// valid index there when the context is built.
		this.rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvoId);

		// salvoId correspond à l'index dans la liste
		this.salvoId = salvoId;
		this.gateId = gateId;
	}

	// ----------------------------------------
	// Contenu

	/**
	 * On retourne le salvoId.
	 * @return int
	 */
	@Override
	public int getSalvoId() {
		return this.salvoId;
	}

	/**
	 * On retourne le gateId.
	 * @return int
	 */
	@Override
	public int getGateId() {
		return this.gateId;
	}

	/**
	 * Get the NumTirUnitNode.
	 * @return IUnitNode
	 */
	@Override
	public IUnitNode getNumTirUnitNode() {

		// Compound balayage rafales use the shot-angle unit node, and others use the shot-number
		// unit node. Both are keyed by salvo and gate, are not cached here, and are not closed by
		// releaseResources.
		if (ImpactTools.isBalayageCompound(this.rafaleNode.getValue())) {
			return DefaultContext.getGlobalContext().getCursorNodeManager().getShotAngleUnitNode(this.salvoId, this.gateId);
		} else {
			return DefaultContext.getGlobalContext().getCursorNodeManager().getShotUnitNode(this.salvoId, this.gateId);
		}
	}

	/**
	 * Get the BalayageUnit, firstAxis.
	 * @return IUnitNode
	 */
	@Override
	public IUnitNode getBalayageUnitNode() {
		// Built on first call for the first trajectory axis, with axis index 0, from the piece,
		// the trajectory orientation and the rafale's emission transducer reference.
		if (this.firstAxisScanningUnitNode == null) {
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
		// Same construction as the first axis, but on the second trajectory axis with index 1.
		if (this.secondAxisScanningUnitNode == null) {
			this.secondAxisScanningUnitNode = new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode(), this.getTransducerReferenceNode(), DefaultContext.getGlobalContext().getPreferencesNode(), DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getOrientationNode(), 1);
		}

		return this.secondAxisScanningUnitNode;
	}

	/**
	 * TransducerReference.
	 * @return ATransducerReferenceNode
	 */
	private ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode() {

		// The reference is found in the transducer reference map, keyed by the rafale's emission
		// transducer node.
		return DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(this.rafaleNode.getTransducerEmissionNode());
	}

	@Override
	public void releaseResources() {
		// Only axis nodes that were actually built are closed. The fields keep their references
		// afterwards.
		if (this.firstAxisScanningUnitNode != null) {
			this.firstAxisScanningUnitNode.close();
		}
		if (this.secondAxisScanningUnitNode != null) {
			this.secondAxisScanningUnitNode.close();
		}
	}

}
