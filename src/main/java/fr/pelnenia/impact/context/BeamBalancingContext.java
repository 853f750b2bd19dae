/*
 * Supplies beam balancing parameters to the navigation parameter views. Gain, start and depth come
 * from the working clone of the beam balancing node, while the piece, the Codeur and the current
 * rafale come from the global context. Units and decimal formats come from preferences, and a
 * lazily built computed node tells whether the current transducer is TOFD.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BeamBalancingNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigationParametersPrExContext;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.text.DecimalFormat;

public class BeamBalancingContext extends AImpactContext<BeamBalancing> implements IUiNavigationParametersPrExContext
{
	public BeamBalancingContext(final BeamBalancingNode originalNode) {
		super(originalNode, BeamBalancing.class);
	}

	public BeamBalancingNode getBeamBalancingNode()
	{
		BeamBalancingNode bb = (BeamBalancingNode)getCloneNode();
		return bb;
	}

	@Override
	public PieceParametriqueNode getPieceParametriqueNode()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	@Override
	public GainNode getGainNode() {
		return getBeamBalancingNode().getGainNode();
	}

	public CodeurNode getCodeurNode()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	@Override
	public RafaleNode getCurrentRafaleNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}

	public GeometrieNode getGeometrieNode()
	{
		GeometrieNode geomNode = getPieceParametriqueNode().getGeometrieNode();
		return geomNode;
	}

	public WeldSTSNode getWeldNode()
	{
		WeldSTSNode weldSTSNode = getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
		return weldSTSNode;
	}

	public IRONode<Double> getPrfNode()
	{
		// The pulse repetition frequency is read from the acquisition parameters of the rafale
		// that getCurrentSalvoNode() returns.
		return getCurrentSalvoNode().getRafaleParamAcqNode().getPRFNode();
	}

	public IRONode<Double> getSamplingFrequencyNode()
	{
		// The sampling frequency comes from the hardware settings of the current transducer.
		return getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
	}

	@Override
	public IRONode<EnumUnit> getDistanceUnitNode() {
		return getPreferencesNode().getDistanceUnitNode();
	}

	@Override
	public IRONode<EnumUnit> getEnumUnitNode() {
		return getPreferencesNode().getEnumUnitNode();
	}

	@Override
	public INode<DecimalFormat> getDistanceDFNode() {
		return getPreferencesNode().getDecimalFormatNode();
	}


	private IRONode<Boolean> isTofdNode;
	@Override
	public IRONode<Boolean> getIsTofdNode() {
		if (isTofdNode == null)
		{
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue() {
					// Both the transducer value and its probe value must be non-null before
					// ImpactTools.isTOFD is asked; otherwise the result is false.
					if (BeamBalancingContext.this.getCurrentTransducerNode().getValue() != null &&  BeamBalancingContext.this.getCurrentTransducerNode().getSondeNode().getValue() != null)
						return ImpactTools.isTOFD(BeamBalancingContext.this.getCurrentTransducerNode().getValue()) ;
					else
						return false;
				}
			};
			// Recomputed when the TOFD probe configuration or the current transducer changes.
			node.addDependency(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode());
			// The current transducer node is read once, at build time, so these dependencies stay
			// on the nodes it returned then.
			node.addDependency(getCurrentTransducerNode());
			isTofdNode = node;
		}
		return isTofdNode;
	}


	@Override
	public INumberNode<Double> getDepartNode() {
		// Start and depth are read from the working clone, not from the node passed to the
		// constructor.
		return getBeamBalancingNode().getDepartNode();
	}


	@Override
	public INumberNode<Double> getProfondeurNode() {
		return getBeamBalancingNode().getProfondeurNode();
	}



	public INumberNode<Double> getGainAnaElementaireNode() {
		// Both gain nodes come from the clone's gain node, the same node that getGainNode()
		// returns.
		return getBeamBalancingNode().getGainNode().getGainAnaElementaireNode();
	}

	public INumberNode<Double> getGainNumSommeNode() {
		return getBeamBalancingNode().getGainNode().getGainNumSommeNode();
	}

}
