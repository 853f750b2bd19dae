/*
 * Adapts a one-shot, no-law A-scan presenter to the gate node context used by the gate views, for
 * equipment with a single salvo. Most salvo and gate arguments are ignored. Gate, peak list, shot
 * count, piece, navigation and unit formatter requests are forwarded to the presenter, and only
 * the gate id picks the presenter's measure gate and peak list. Values the presenter does not
 * provide are fixed: a salvo node built without data, a sampling frequency of 100, no
 * linearization and a scan position of 0. The amplitude reference node is built on its first
 * request and then shared by every salvo.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.prepverif.defaultConfigurator.AScanDefaultOneShotNoLawPresenter;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

import java.util.Collections;
import java.util.Set;

/**
 * Implémentation de {@link AGateNodeContext} à partir d'une {@link AScanDefaultOneShotNoLawPresenter}.
 */
public class EquipmentGateNodeContext extends AGateNodeContext<Porte>
{
	/**
	 * Source of the gate ids, gate nodes, peak lists, shot count, piece, navigation parameters,
	 * unit formatters and current transducer node.
	 */
	private final AScanDefaultOneShotNoLawPresenter<?> presenter;

	// Données
	private final IRONode<IHALFirmwareProperties> fwPropertiesNode;
	/**
	 * Its current value is the only salvo id this context reports, and the same node is returned
	 * as the salvo selection node.
	 */
	private final INode<Integer> salvoIdNode;
	/**
	 * Returned as the gate selection node; it is not read anywhere else in this class.
	 */
	private final INode<Integer> gateIdNode;
	private final RafaleNode rafaleNode;
	private final IRONode<Double> samplingFreqencyNode;

	// Tampons de noeuds
	private IRONode<Double> ampRefNode;

    //==============================================================================================
	/**
	 * Constructeur.
	 */
	public EquipmentGateNodeContext(
		AScanDefaultOneShotNoLawPresenter<?> presenter,
		IRONode<IHALFirmwareProperties> fwPropertiesNode,
		INode<Integer> salvoIdNode,
		INode<Integer> gateIdNode
		)
	{
		this.presenter = presenter;
		this.fwPropertiesNode = fwPropertiesNode;
		this.salvoIdNode = salvoIdNode;
		this.gateIdNode = gateIdNode;

		// Built with null arguments; this single instance is returned for any salvo id.
		this.rafaleNode = new RafaleNode(null, null, Rafale.class);
		// A fixed sampling frequency of 100 that depends on no input; every salvo shares this
		// node.
		this.samplingFreqencyNode = NodeFactory.getInstance().createExternalNode(100.);
	}

    //==============================================================================================
	@Override
	public INode<Integer> getSelectedSalvoIdNode()
	{
		return salvoIdNode;
	}

    //==============================================================================================
	@Override
	public INode<Integer> getSelectedGateIdNode()
	{
		return gateIdNode;
	}

    //==============================================================================================
	@Override
	public Set<Integer> getAllSalvoIds()
	{
		// A one-element set read at call time, so a set returned earlier keeps the old id after
		// the selection changes. A null selection gives a set holding null.
		return Collections.singleton(salvoIdNode.getValue());
	}

    //==============================================================================================
	@Override
	public Set<Integer> getAllGateIds(int salvoId)
	{
		// The salvo id is ignored, so every salvo sees the same presenter gate ids.
		return presenter.getAllGateIds();
	}

    //==============================================================================================
	@Override
	public RafaleNode getRafaleNode(int salvoId)
	{
		return rafaleNode;
	}

    //==============================================================================================
	@Override
	public IRONode<Double> getSamplingFrequencyNode(int salvoId)
	{
		return samplingFreqencyNode;
	}

    //==============================================================================================
	@Override
	public IRONode<Integer> getShotCountNode(int salvoId, int gateId)
	{
		// The same shot count node is returned for every salvo and gate pair.
		return presenter.getShotCountNode();
	}

    //==============================================================================================
	@Override
	public INode<Boolean> getLinearizedNode(int salvoId)
	{
		// The factory is asked for a constant-false node on each call, and nothing is cached here,
		// so two calls do not share one node from this class.
		return NodeFactory.getInstance().createExternalNode(false);
	}

    //==============================================================================================
	@Override
	public PieceParametriqueNode getPieceNode()
	{
		return presenter.getPieceNode();
	}

    //==============================================================================================
	@Override
	public PorteNode getGateNode(int salvoId, int gateId)
	{
		// Only the gate id is used, to pick the presenter's measure gate.
		return presenter.getMeasureGateNode(gateId);
	}

    //==============================================================================================
	@Override
	public INavigationParameterNodes getNavigationParameterNodes(int salvoId)
	{
		return presenter.getNavigationParameterNodes();
	}

    //==============================================================================================
	@Override
	public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId)
	{
		// The scan position is fixed at 0 and wrapped in a factory node on each call; the
		// factory's second argument is false.
		return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0.), false);
	}

    //==============================================================================================
	@Override
	public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId)
	{
		return presenter.getAmpUnitFormatter();
	}

    //==============================================================================================
	@Override
	public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId)
	{
		// Times of flight are formatted with the presenter's depth formatter.
		return presenter.getDepthUnitFormatter();
	}

    //==============================================================================================
	@Override
	public IRONode<Double> getAmpRefNode(int salvoId)
	{
		// The node is built once and cached, so every salvo id receives the same instance. Its
		// inputs are the firmware properties node and the transducer node as returned at that
		// first call.
		if(null == ampRefNode)
		{
			// Recomputed when the firmware properties or the current transducer change.
			ampRefNode = new AComputeNode<Double>(Double.class, fwPropertiesNode, presenter.getCurrentTransducerNode())
				{
					@Override
					public Double computePropertyValue()
					{
						// The firmware properties supply both reference values, and the transducer
						// decides which one is returned.
						final IHALFirmwareProperties fwProps = fwPropertiesNode.getValue();

						// A transducer that ImpactTools judges mono gets the conventional
						// amplitude reference; any other transducer gets the phased-array sum
						// reference.
						if(ImpactTools.isMono(presenter.getCurrentTransducerNode().getValue()))
							return fwProps.asFwStandardProperties().getConvAmplitudeRefValue();
						else
							return fwProps.asFwStandardProperties().getPASumAmplitudeRefValue();
					}
				};
		}

		return ampRefNode;
	}

    //==============================================================================================
	@Override
	public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId)
	{
		// The presenter returns the peak list for the given gate; the salvo id is ignored.
		return presenter.getPeakListNode(gateId);
	}
}
