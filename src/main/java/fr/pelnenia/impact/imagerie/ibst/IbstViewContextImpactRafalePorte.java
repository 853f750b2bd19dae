package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode.RangeType;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.ModelConstants;

/**
 * Contexte pour l'imagerie Rafale/porte.
 *
 */
public class IbstViewContextImpactRafalePorte extends ProxyViewContextImpact {

	// ----------------------------------------
	// Champs
    /** The rafaleNode. */
	public final RafaleNode rafaleNode;

    /** The porteIndexNode. */
	public final IRONode<Integer> porteIndexNode;

    /** The modeNode. */
	public IRONode<EnumAscanUnit> modeNode;

	/**
	 * Renvoie la façade d'IMPACT global.
	 * @return IFacade
	 */
	public static IFacade getFacade() {
		// This is a static method, so it always returns the application-wide facade, whatever the
		// instance.
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	// ----------------------------------------
	// Constructeur

	/**
	 * Constructor for IbstViewContextImpactRafalePorte.
	 * @param impact IbstViewContextImpact
	 * @param rafaleNode RafaleNode
	 * @param porteIndexNode IRONode<Integer>
	 */
	public IbstViewContextImpactRafalePorte(final IIbstViewContextImpact impact, final RafaleNode rafaleNode, final IRONode<Integer> porteIndexNode) {
		super(impact);
		this.rafaleNode = rafaleNode;
		this.porteIndexNode = porteIndexNode;
	}

	/**
	 * Retourne le RangeType de la porte donnée, ou Depth pour une rafale TFM.
	 * @param rafaleNode rafaleNode
	 * @param porteIndex porteIndex
	 * @return le range type
	 */
	public INode<RangeType> getRangeTypeNode(final RafaleNode rafaleNode, final int porteIndex) {
		// Index 32 is the depth pseudo-gate: a TFM salvo is always in depth, and any other salvo
		// takes the range type of its first gate.
		if (porteIndex == 32) { // depth
			if (rafaleNode.getIsTfmNode().getValue()) {
				return NodeFactory.getInstance().<RangeType> createExternalNode(RangeType.Depth);
			} else {
				return  ((PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, 0)).getRangeNode().getTypeNode();
			}
		} else if (porteIndex == ModelConstants.SYNCHRO_GATE_ID) {
			return  rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getTypeNode();
		} else if (porteIndex < 4) {
			return ((PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, porteIndex)).getRangeNode().getTypeNode();
		} else { // Soundpath
			return NodeFactory.getInstance().<RangeType> createExternalNode(RangeType.Soundpath);
		}
	}

	/**
	 * Renvoie le noeud Impact de la session.
	 * @return le noeud Impact de la session.
	 */
	public ImpactNode getImpactNode() {
		return DefaultContext.getGlobalContext().getImpactNode();
	}

	/**
	 * Renvoie le noeud PieceParametrique courant.
	 * @return le noeud PieceParametrique.
	 */
	public PieceParametriqueNode getPieceNode() {
		return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	/**
	 * Renvoie vrai si le mode impact courant est prep ou verif.
	 * @return vrai si le model est prep/verif
	 */
	public boolean isPrepVerif() {
		// Defaults to false here. Subclasses override it to switch to the prep/verif behaviour.
		return false;
	}

	/**
	 * Renvoie vrai si le mode impact courant est bart.
	 * @return vrai si le model est bart
	 */
	public boolean isBart() {
		return false;
	}

	/**
	 * Mode : TOF en mode BART, TrueDepth en contexte FTP/ATFM ou si la porte est en Depth, sinon l'unité AScan des préférences.
	 * @return le noeud du mode
	 */
	public IRONode<EnumAscanUnit> getModeNode() {
		// The mode is computed once and cached. Only the last branch stays reactive, through its
		// dependencies.
		if (this.modeNode == null) {
			// The FTP and ATFM values are read from this context's rafaleNode.
			final FTP ftpValue = this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
			final ATFM atfmValue = this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue();
			if (this.isBart()) {
				this.modeNode = NodeFactory.getInstance().<EnumAscanUnit> createExternalNode(EnumAscanUnit.TOF);
			} else if (!this.isPrepVerif() && (ftpValue != null || atfmValue != null)) {
				this.modeNode = NodeFactory.getInstance().<EnumAscanUnit> createExternalNode(EnumAscanUnit.TRUEDEPTH);
			} else {
				// The gate index is read only once. If porteIndexNode changes later, the range
				// type used here does not follow it.
				final INode<RangeType> rangeTypeNode = this.getRangeTypeNode(this.rafaleNode, this.porteIndexNode.getValue());
				this.modeNode = new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class) {
					{	// Add the dependencies
						this.addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode());
						this.addDependency(rangeTypeNode);
					};
					@Override
					public EnumAscanUnit computePropertyValue() {
						// A gate in depth forces true depth. Otherwise the user's preferred A-scan
						// unit applies, and it is recomputed when that preference changes.
						if (rangeTypeNode.getValue() == RangeType.Depth) {
							return EnumAscanUnit.TRUEDEPTH;
						}
						return DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
					}
				};
			}
		}
		return this.modeNode;
	}
}
