/*
 * Base presenter for a scan step that builds the gate, peak and view objects shown in A-scan and
 * B-scan views. Subclasses supply the per-gate nodes through abstract hooks, and
 * getGateNodeContext adapts them to a context keyed by salvo and gate that follows only the
 * current salvo. The gate node manager, gate node context and view context are each created on
 * first request and cached in fields, so every later caller shares the same instances.
 * createAScanGateGrObj combines the manager and the cursor nodes into gate and peak graphics, and
 * updateBound pushes the step's start and range into every gate.
 */
package fr.pelnenia.impact.presenter.prepverif.defaultConfigurator;

import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.PeakViewEssentials;
import fr.pelnenia.impact.context.AImpactContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.gui.tools.ScanStepPanel;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGainPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewPeakResult;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.ScanStepPanelPr;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.Collections;
import java.util.Set;

public abstract class AStepScanDefaultOneShotNoLawPresenter<C extends ScanStepPanel<?extends IUiNavigation>, K extends AImpactContext<? extends Pojo>>
extends ScanStepPanelPr<C, K, IFullSettingsData, IImmutableModelImpact[]> {

	/**
	 * Public and filled only by getViewContext, so reading the field directly before that first
	 * call yields null.
	 */
	public IIbstViewContextImpact viewContext;
	/**
	 * Created on first use by getGateNodeManager; every gate node provider then comes from this
	 * one manager.
	 */
	private GateGrObjNodeManager<Porte> gateNodeManager = null;
	private IGateGrObjNodeContext<Porte> gateNodeContext = null;

	public AStepScanDefaultOneShotNoLawPresenter(C panel) {
		super(panel);
	}

	/**
	 * Subclass hooks, called with a bare gate index; no salvo index is passed to them.
	 */
	public abstract TransducerNode getCurrentTransducerNode();
	public abstract INavigationParameterNodes getNavigationParameterNodes();
	public abstract Set<Integer> getAllGateIds();
	public abstract PorteNode getMeasureGateNode(int gateIndex);
	public abstract IListRONode<IPeak> getPeakListNode(int gateIndex);
	public abstract IRONode<Integer> getShotCountNode();

	/**
	 * Lazy getter: builds the manager on the first call and returns the same instance afterwards.
	 */
	public GateGrObjNodeManager<Porte> getGateNodeManager() {
		if (gateNodeManager == null) {
			gateNodeManager = new GateGrObjNodeManager<>();
		}
		return gateNodeManager;
	}

	/**
	 * Built once; the nodes created below are captured by the anonymous context and reused on
	 * every later call.
	 */
	public IGateGrObjNodeContext<Porte> getGateNodeContext() {

		if (gateNodeContext == null) {
			// The selected gate id starts at the software id of the A-scan gate.
			ANode selectedGateIdNode = (ANode) NodeFactory.getInstance().createExternalNode(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft());
			IRONode fwPropertiesNode = (IRONode) getFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
			// Sampling frequency is a fixed external node holding 100, so it does not follow any
			// hardware setting.
			ANode samplingFreqencyNode = (ANode) NodeFactory.getInstance().createExternalNode(100D);
			// Reference amplitude depends on whether the current transducer is mono-element
			AComputeNode ampRefNode = new AComputeNode<Double>(Double.class,  fwPropertiesNode, getCurrentTransducerNode()) {

				@Override
				public Double computePropertyValue() {
					IHALFirmwareProperties value = (IHALFirmwareProperties) fwPropertiesNode.getValue();

					// The node passes the firmware properties node and the transducer node to its
					// constructor as inputs; a mono-element transducer selects the conventional
					// reference, and any other selects the phased-array sum reference.
					if (ImpactTools.isMono(getCurrentTransducerNode().getValue())) {
						return value.asFwStandardProperties().getConvAmplitudeRefValue();
					} else {
						return value.asFwStandardProperties().getPASumAmplitudeRefValue();
					}
				}
			};

			// A single RafaleNode built with null arguments, returned for every salvo index.
			RafaleNode rafaleNode = new RafaleNode(null, null, Rafale.class);

			// Each per-salvo method here ignores salvoIndex; only the gate index is forwarded
			// where the subclass hook needs it.
			gateNodeContext = new AGateNodeContext<Porte>() {

				@Override
				public INode<Integer> getSelectedSalvoIdNode() {
					return getContext().getCurrentSalvoIndex();
				}

				@Override
				public INode<Integer> getSelectedGateIdNode() {
					return selectedGateIdNode;
				}

				@Override
				public Set<Integer> getAllSalvoIds() {
					// The set always holds exactly one id, the current salvo index read at call
					// time, so it changes when the current salvo changes.
					return Collections.singleton(getContext().getCurrentSalvoIndex().getValue());
				}

				@Override
				public Set<Integer> getAllGateIds(int salvoIndex) {
					return AStepScanDefaultOneShotNoLawPresenter.this.getAllGateIds();
				}

				@Override
				public RafaleNode getRafaleNode(int salvoIndex) {
					return rafaleNode;
				}

				@Override
				public IRONode<Integer> getShotCountNode(int salvoIndex, int gateIndex) {
					return AStepScanDefaultOneShotNoLawPresenter.this.getShotCountNode();
				}

				@Override
				public IRONode<Double> getSamplingFrequencyNode(int salvoIndex) {
					return samplingFreqencyNode;
				}

				@Override
				public PieceParametriqueNode getPieceNode() {
					return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
				}

				@Override
				public PorteNode getGateNode(int salvoIndex, int gateIndex) {
					return getMeasureGateNode(gateIndex);
				}

				@Override
				public INavigationParameterNodes getNavigationParameterNodes(int salvoIndex) {
					return AStepScanDefaultOneShotNoLawPresenter.this.getNavigationParameterNodes();
				}

				@Override
				public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoIndex, int gateIndex) {
					// Each call creates a new node holding a FixedPositionAccessor at 0, so the
					// scan position is constant for every gate.
					return (IRONode) NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0), false);
				}

				@Override
				public IUnitFormatter getAmpUnitFormatter(int salvoIndex, int gateIndex) {
					// Uses the fixed second argument 32 instead of gateIndex, so all gates share
					// one amplitude unit node per salvo.
					return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(salvoIndex, 32));
				}

				@Override
				public IUnitFormatter getTofUnitFormatter(int salvoIndex, int gateIndex) {
					// Same fixed argument 32 as the amplitude formatter, here for the sound path
					// unit.
					return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(salvoIndex, 32));
				}

				@Override
				public IRONode<Double> getAmpRefNode(int salvoIndex) {
					return ampRefNode;
				}

				@Override
				public IListRONode<IPeak> getPeakListNode(int salvoIndex, int gateIndex) {
					return AStepScanDefaultOneShotNoLawPresenter.this.getPeakListNode(gateIndex);
				}

			};

		}
		return gateNodeContext;
	}

	public IIbstViewContextImpact getViewContext() {

		// First call wraps a base view context in the child-gain-preferences context, which gets
		// the zero constant node; isPrepVerif is overridden to return true.
		if (viewContext == null) {
			viewContext =
					new IbstViewContextImpactChildGainPreferences(
							new IbstViewContextImpact(new SrcNodeFactory(this, getResetScansNode(), true)), NodeFactory.getInstance().getZeroConstNode()) {

						@Override
						public boolean isPrepVerif() {
							return true;
						}
					};
		}
		return viewContext;
	}

	public abstract int getNumPlan();

	/**
	 * Convenience overload: a null node makes the peak visibility follow the gate visibility.
	 */
	public void createAScanGateGrObj(IView view, int gateIndex) {
		createAScanGateGrObj(view, gateIndex, null);
	}

	public void createAScanGateGrObj(IView view, int gateIndex, IRONode<Boolean> node) {
		EnumSignalFormNode signalFormNode = getContext().getPreferencesNode().getSignalFormNode();
		PorteNode measureGateNode = getMeasureGateNode(gateIndex);
		
		IRONode trueConstNode = NodeFactory.getInstance().getTrueConstNode();
		
		GateVisibilityNode gateVisibilityNode = new GateVisibilityNode(measureGateNode);
		
		// The index node comes from the first cursor in the Shot dimension, taken with the
		// arguments 0, 32 and 0.
		INode indexNode = getCursorNodeManager().getFirstCursorNode(0, 32, 0, EnumDimension.Shot).getIndexNode();
		ANode segmentIndexNode = (ANode) NodeFactory.getInstance().createExternalNode(0);
		// Provider for salvo 0 and the given gate, with segment index 0 and the true constant node
		// as its last argument.
		GateGrObjNodeManager.GateNodeProvider provider = getGateNodeManager().createGateNodeProvider(0, gateIndex, indexNode, segmentIndexNode, trueConstNode);
		AScanGateGrObj gateGrObj = new AScanGateGrObj(provider, signalFormNode, gateVisibilityNode);
		// Peak graphics use the caller's node when one is given, otherwise the same gate
		// visibility node as the gate graphics.
		AScanPeakGrObj peakGrObj = new AScanPeakGrObj(provider, signalFormNode, node != null ? node : gateVisibilityNode);
		view.addGrObj(gateGrObj);
		view.addGrObj(peakGrObj);
		// Both objects are added to the view and also registered with the resource manager.
		getResourceManager().add(gateGrObj);
		getResourceManager().add(peakGrObj);
	}

	public IUnitFormatter getAmpUnitFormatter() {
		return UnitFormatterBuilder.build(getViewContext().getAmpUnitNode());
	}

	public IUnitFormatter getDepthUnitFormatter() {
		return UnitFormatterBuilder.build(getViewContext().getDepthForAScanUnitNode());
	}

	public IViewPeakResult createAScanPeak(int index, PeakResult result) {
		
		 // Signal form comes from the prep-verif node, through the override at the end of this
		 // class.
		 EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();
		 
		// Cursor node at index 3 of the view context is wrapped as an Integer value node, and the
		// view is built for the given peak index.
		IViewPeakResult peakView= new PeakViewEssentials(
				getModelImpact(),
				getViewContext(),
				getFrameReaderManager(),
				0,
				index,
				new XToolsValueNode((IROValueNode) getViewContext().getCurseurs()[3], Integer.class),
				enumSignalFormNode,
				result)
				.createView();

		// The created peak view is registered with the resource manager before it is returned.
		getResourceManager().add(peakView);

		return peakView;
	}

	/**
	 * The node arguments are built from 0, getNbElements() (1 unless overridden), 0 and the given
	 * index.
	 */
	public IViewEchoPeakResult createBScanPeak(int index, EchoPeakResult result){
		return new EchoPeakViewEssentials(
			getViewContext(),
			getFrameReaderManager(),
			result,
			getModelImpact(),			
				NodeFactory.getInstance().createExternalNode(0), 
				NodeFactory.getInstance().createExternalNode(getNbElements()),
				NodeFactory.getInstance().createExternalNode(0),
				NodeFactory.getInstance().createExternalNode(index))
		.createView();

	}

	public void updateBound() {
		// Start and range are cast to Double and unboxed, so a node holding null or another type
		// makes this throw before any gate is updated.
		double start = (Double) getStartNode().getValue();
		double range = (Double) getRangeNode().getValue();
		// Each gate id gets the same pair; with start 10 and range 50, every gate's range node is
		// passed to updateGateRange with 10 and 50.
		for (Integer gateId : getAllGateIds()) {
			ForEachProcedures.updateGateRange(start, range, getMeasureGateNode(gateId).getRangeNode());
		}
	}

	/**
	 * Default element count of 1, used as the second node argument of createBScanPeak.
	 */
	public int getNbElements() {
		return 1;
	}

	@Override 
	public EnumSignalFormNode getEnumSignalFormNode() {
		return getContext().getPrepVerifEnumSignalFormNode();
	}
	
}
