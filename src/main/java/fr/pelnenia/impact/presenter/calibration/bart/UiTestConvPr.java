/*
 * Presenter for the conventional test screen of Bart calibration. Its createScans fills up to four
 * quadrant panes, one per salvo up to getSalvoCount, each with an A-scan or FFT view chosen by the
 * test node. Each salvo also gets an AmpRms view, and each current gate key gets an echo-peak
 * view. install binds the test settings nodes to the widgets, and getSettingsTriggerDependencies
 * lists the nodes whose changes rebuild settings. Two event topics write results through a
 * BartExporter chosen in a file popup. createScans installs the cursor and gate managers;
 * leaveRoutine uninstalls them and frees the views, the view context and the peak views.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.app.viewEssentials.common.ascan.AScanVoieViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.fft.FFTViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListElementNode;
import fr.pelnenia.impact.core.node.ListNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.node.model.EnumEmissionChannelConvNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TestConvNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart;
import fr.pelnenia.impact.gui.calibration.bart.UiTestConv;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.gui.tools.popup.browse.ILoadCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.imagerie.algo.ampRms.AmpRmsAlgo;
import fr.pelnenia.impact.imagerie.algo.ampRms.accessor.AmpRmsAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.acq.FFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGainPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.AmpRmsView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.editionBars.validators.VoltageValidatorNode;
import fr.pelnenia.impact.presenter.infos.InfoGateMeasures;
import fr.pelnenia.impact.presenter.reglages.layouts.SelectionComboBoxModel;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.graphic.specific.fft.FFTGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.LoadFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.scanServices.SignalFormScanService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumEmissionChannelConv;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeTestConv;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateKey;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiTestConvPr extends AScanPresenter<UiTestConv,IFullSettingsData> {

	/**
	 * Each quadrant field is set by createScans only when the salvo count reaches its index:
	 * north-west 0, north-east 1, south-west 2, south-east 3. getViewFromId and getIdFromView
	 * compare against these fields.
	 */
	private IView northWestView;
	private IView northEastView;
	private IView southWestView;
	private IView southEastView;

	/**
	 * Holds echo-peak views by salvo and gate. updatePeakViews keeps it in step with the gate
	 * manager's current keys, and clearPeakViews releases and empties it.
	 */
	private final Map<GateKey, IView> echoPeakViews = new HashMap<>();

	/**
	 * Results are created on demand and no shown code removes them, so a key's peak view and the
	 * gate context's peak list always share one EchoPeakResult, even across view rebuilds.
	 */
	private final Map<GateKey, EchoPeakResult> echoPeakResult = new HashMap<>();

	/**
	 * Holds one signal form per salvo. It is built lazily by getEnumSignalFormListNode, and
	 * enumSignalFormNodeMap indexes into it.
	 */
	private ListNode<EnumSignalForm> enumSignalFormListNode;
	/**
	 * Element nodes are cached per salvo, so the scans, graphic objects, validators and trigger
	 * dependencies all see the same node for a given salvo.
	 */
	private final Map<Integer, INode<EnumSignalForm>> enumSignalFormNodeMap = new HashMap<>();

	/**
	 * The insertion order follows the order in which createScans asks for keys, salvo 0 upward
	 * with gate 0. The map is given to InfoGateMeasures in install.
	 */
	private final Map<GateKey,GateMeasureNode> gateMeasureNodes = new LinkedHashMap<>();
	private InfoGateMeasures infoGateMeasures;

	private INode<Boolean> channelEmissionCbbEnabledNode;

	private IIbstViewContextImpact viewContext;

	/**
	 * Held in a static field, so the validator built by the first call is reused by every later
	 * instance of this presenter.
	 */
	private static IMultiValidatorNode localSettingsValidatorNode;
	private VoltageValidatorNode ftfVoltageValidatorNode;

	private AComputeNode<Boolean> cbbChannelReceptionEnabledNode;

	private IGateGrObjNodeContext<Porte> gateNodeContext;

	private GateGrObjNodeManager<Porte> gateNodeManager;

	/**
	 * The amplitude reference is read from the model once, on first use. The gate context, the FFT
	 * accessors and InfoGateMeasures all share this node.
	 */
	private IRONode<Double> ampRefNode;
	private IRONode<Integer> shotCountNode;

	/**
	 * This stays null until the user picks a file in one of the popups. onAddToCsv relies on that
	 * null to decide whether it must ask for a file first.
	 */
	private IBartExporter bartExporter;

	/**
	 * One listener instance is shared by all four quadrant scan-type nodes.
	 */
	private PresenterPropertyChangeListener scanTypePPCL;

	private IValidatorNode<EnumEmissionChannelConv> enumEmissionChannelConvValidator;

	public UiTestConvPr(IGlobalContext globalContext, UiTestConv component) {
		super(globalContext, component);
		
	}

	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.Calibration_Bart_Conv;
	}

	@Override
	public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
		GainNode gainNode = getCalibrationBartNode().getGainNode();
		// The gain node and its two sub-gain nodes trigger a gain settings refresh.
		return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
	}

	@Override
	public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
		List<IRONode<?>> ret = new ArrayList<>();
		// Only the test's single gate node supplies gate trigger dependencies, since every salvo
		// uses that same gate.
		ret.addAll(getDefaultGatesDependencies(getTestConvNode().getPorteNode()));
		return ret;
	}

	@Override
	public Collection<IRONode<?>> getSettingsTriggerDependencies() {		
		List<IRONode<?>> ret = new ArrayList<>();
		// One signal form node per salvo is added, so changing the form of any salvo triggers a
		// settings refresh.
		for (int i : MathUtil.count(getSalvoCount())) {
			ret.add(getEnumSignalFormNode(i));
		}
		ret.add(getCalibrationBartNode().getDepartNode());
		ret.add(getCalibrationBartNode().getProfondeurNode());
		ret.add(getCalibrationBartNode().getIrrFilterDisabledNode());
		ret.add(getNavigationPresenter().getPrfListNode());		
		ret.add(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode());
		ret.add(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode());
		ret.add(getTestConvNode().getEnumTypeTestConvNode());
		ret.add(getTestConvNode().getEnumEmissionChannelNode());
		ret.add(getTestConvNode().getReceptionChannelNode());
		return ret;
	}

	@Override
	public void onSettingsTriggerInvalidation_end(boolean valid) {
		super.onSettingsTriggerInvalidation_end(valid);
		// The algorithm cache is cleared only after the base class has handled the end of
		// invalidation, whether or not the settings were valid.
		clearAlgoCache();
	}

	@Override
	public boolean onSettingsTriggerInvalidation_mustCreateScans() {
		// Dans le cas de CONV : On ne recrée pas les vues qui existent déjà
		return this.getViews() == null || this.getViews().size()==0;
	}

	/**
	 * This handler runs on every publish of the topic but acts only while this presenter is
	 * active. The save callback replaces any earlier exporter, writes a header, then writes
	 * results with 0 and the salvo count.
	 */
	@EventTopicSubscriber(topic = "Settings_Bart_NewCsv")
	public void onNewCsv(String topic, Object data) {
		if (isActive()) {
			((SaveFileFolderPopupPr) getUiCalibrationBart().getSaveFileFolderPopup().getPresenter()).setSaveCallBack(new ISaveCallBack() {
				@Override
				public void save(String chemin) {
					bartExporter = new BartExporter(chemin);
					bartExporter.writeHeader();
					bartExporter.writeConvResult(getModelImpact(),0,getSalvoCount());
				}
			});
			// Only the popup is shown here. The export happens later, if and when the popup calls
			// save with the chosen path.
			getFrameImpact().putPanel(getUiCalibrationBart().getSaveFileFolderPopup());
		}
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		
		// Unité d'amplitude exprimée en %
		DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode().setValue(EnumUnit.PERCENT);
	}

	/**
	 * With no exporter yet, this picks an existing file through the load popup and writes results
	 * to it with no header. Once an exporter exists, later events write to it directly and no
	 * popup appears.
	 */
	@EventTopicSubscriber(topic = "Settings_Bart_AddToCsv")
	public void onAddToCsv(String topic, Object data) {
		if (isActive()) {
			if(this.bartExporter==null){				
				((LoadFileFolderPopupPr) getUiCalibrationBart().getLoadFileFolderPopup().getPresenter()).setLoadCallBack(new ILoadCallBack() {

					@Override
					public void load(String chemin) {
						bartExporter = new BartExporter(chemin);
						bartExporter.writeConvResult(getModelImpact(),0,getSalvoCount());
					}
				});
				getFrameImpact().putPanel(getUiCalibrationBart().getLoadFileFolderPopup());
			}
			else{				
				bartExporter.writeConvResult(getModelImpact(),0,getSalvoCount());
			}			
		}
	}

	@Override
	public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
		// Panes are listed in quadrant order: north-west, north-east, south-west, south-east.
		return new IScanLayeredPane[] { getComponent().getNorthWestScanPane(), getComponent().getNorthEastScanPane(), getComponent().getSouthWestScanPane(), getComponent().getSouthEastScanPane() };
	}

	private int getNumPlan() {
		// This screen always works on plane 0, which is passed to the cursor manager.
		return 0;
	}
	
	/**
	 * Only FFT panes get this service. Any existing SignalFormScanService is removed first, so
	 * repeated createScans calls never stack two. The list of allowed forms passed here holds only
	 * RECTIFIED.
	 */
	private void setSignalFormServices(IScanLayeredPane view, EnumScanType type, int numPorte){
		if (type == EnumScanType.FFT_SCAN) {			
			view.removeService(SignalFormScanService.class);
			view.addServices(ScanServicesFactory.createSignalFormService(view,
					getEnumSignalFormNode(numPorte), NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.RECTIFIED))));
		}
	}

	@Override
	public void createScans() {
		// Both managers are installed on each call, including the calls made by the scan-type
		// listener. leaveRoutine uninstalls them.
		getCursorNodeManager().install(getViewContext(), getNumPlan());
		getGateNodeManager().install(getGateNodeContext());

		// All views share gate 0 and an acquisition node fixed at 0. The salvo is told apart only
		// by the int index passed alongside.
		final int iPortes = 0;
		final int iAcq = 0;
		final IRONode<Integer> SalvoNode = NodeFactory.getInstance().createExternalNode(iAcq);

		List<IView> CentralViews = new ArrayList<>();
		List<IView> ChannelViews = new ArrayList<>();
		// Quadrants are filled in nested order. For example, with a salvo count of 2, only the
		// north-west and north-east panes get views and two AmpRms views are built, while the
		// south fields keep whatever they held before.
		if (getSalvoCount() >= 1) {
			final int viewCount = 0;
			northWestView = createView(getTestConvNode().getNorthWestViewEnumScanTypeNode().getValue(), SalvoNode, viewCount, iPortes);
			CentralViews.add(northWestView);	
			getComponent().getNorthWestScanPane().setScanView(northWestView, this.getIdFromView(northWestView,getTestConvNode().getNorthWestViewEnumScanTypeNode().getValue()), null);
			getComponent().getNorthWestScanPane().setServices(ScanServicesFactory.createServices(getComponent().getNorthWestScanPane(), getTestConvNode().getNorthWestViewEnumScanTypeNode().getValue(), getEnumSignalFormNode(viewCount)));
			setSignalFormServices(getComponent().getNorthWestScanPane(),getTestConvNode().getNorthWestViewEnumScanTypeNode().getValue(), viewCount);
			AmpRmsAccessorFactory ampRmsFactory0 = new AmpRmsAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), SalvoNode, viewCount, iPortes);
			// The AmpRms view for salvo 0, gate 0 reports into that key's GateMeasureNode.
			// InfoGateMeasures shows the same node.
			ChannelViews.add(new AmpRmsView("ampRms", null, getGateMeasureNode(new GateKey(viewCount, iPortes)), new AmpRmsAlgo(ampRmsFactory0, false)));
			if (getSalvoCount() >= 2) {
				final int viewCount1 = 1;
				northEastView = createView(getTestConvNode().getNorthEastViewEnumScanTypeNode().getValue(), SalvoNode, viewCount1, iPortes);
				CentralViews.add(northEastView);
				getComponent().getNorthEastScanPane().setScanView(northEastView, this.getIdFromView(northEastView,getTestConvNode().getNorthEastViewEnumScanTypeNode().getValue()), null);
				getComponent().getNorthEastScanPane().setServices(ScanServicesFactory.createServices(getComponent().getNorthEastScanPane(), getTestConvNode().getNorthEastViewEnumScanTypeNode().getValue(), getEnumSignalFormNode(viewCount1)));
				setSignalFormServices(getComponent().getNorthEastScanPane(),getTestConvNode().getNorthEastViewEnumScanTypeNode().getValue(), viewCount1);
				AmpRmsAccessorFactory ampRmsFactory1 = new AmpRmsAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), SalvoNode, viewCount1, iPortes);
				ChannelViews.add(new AmpRmsView("ampRms", null, getGateMeasureNode(new GateKey(viewCount1, iPortes)), new AmpRmsAlgo(ampRmsFactory1, false)));
				if (getSalvoCount() >= 3) {
					final int viewCount2 = 2;
					southWestView = createView(getTestConvNode().getSouthWestViewEnumScanTypeNode().getValue(), SalvoNode, viewCount2, iPortes);
					CentralViews.add(southWestView);
					getComponent().getSouthWestScanPane().setScanView(southWestView, this.getIdFromView(southWestView,getTestConvNode().getSouthWestViewEnumScanTypeNode().getValue()), null);
					getComponent().getSouthWestScanPane().setServices(ScanServicesFactory.createServices(getComponent().getSouthWestScanPane(), getTestConvNode().getSouthWestViewEnumScanTypeNode().getValue(), getEnumSignalFormNode(viewCount2)));
					setSignalFormServices(getComponent().getSouthWestScanPane(),getTestConvNode().getSouthWestViewEnumScanTypeNode().getValue(), viewCount2);
					AmpRmsAccessorFactory ampRmsFactory2 = new AmpRmsAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), SalvoNode, viewCount2, iPortes);
					ChannelViews.add(new AmpRmsView("ampRms", null, getGateMeasureNode(new GateKey(viewCount2, iPortes)), new AmpRmsAlgo(ampRmsFactory2, false)));
					if (getSalvoCount() >= 4) {
						final int viewCount3 = 3;
						southEastView = createView(getTestConvNode().getSouthEastViewEnumScanTypeNode().getValue(), SalvoNode, viewCount3, iPortes);
						CentralViews.add(southEastView);
						getComponent().getSouthEastScanPane().setScanView(southEastView, this.getIdFromView(southEastView,getTestConvNode().getSouthEastViewEnumScanTypeNode().getValue()), null);
						getComponent().getSouthEastScanPane().setServices(ScanServicesFactory.createServices(getComponent().getSouthEastScanPane(), getTestConvNode().getSouthEastViewEnumScanTypeNode().getValue(), getEnumSignalFormNode(viewCount3)));			
						setSignalFormServices(getComponent().getSouthEastScanPane(),getTestConvNode().getSouthEastViewEnumScanTypeNode().getValue(), viewCount3);
						AmpRmsAccessorFactory ampRmsFactory3 = new AmpRmsAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), SalvoNode, viewCount3, iPortes);
						ChannelViews.add(new AmpRmsView("ampRms", null, getGateMeasureNode(new GateKey(viewCount3, iPortes)), new AmpRmsAlgo(ampRmsFactory3, false)));
					}
				}
			}
		}		
		// Clearing first leaves echoPeakViews empty, so updatePeakViews creates a fresh view for
		// every current gate key.
		clearPeakViews();		
		updatePeakViews();
		// The view list holds the quadrant views first, then the AmpRms views, then the echo-peak
		// views.
		setViews(CollectionUtil.join(CentralViews, ChannelViews, new ArrayList<IView>(echoPeakViews.values())));
	}

	/**
	 * This builds one quadrant view for a salvo. A-scan views also get the gate and peak graphic
	 * objects; FFT views get an FFTGrObj fed by the factory's result node.
	 */
	private IView createView(EnumScanType chosenScanType, final IRONode<Integer> iAcqNode, final int salvo, final int iPortes){
		IView	returnView = null;
		switch (chosenScanType) {
		case A_SCAN:
			AScanVoieViewEssentials aScanVoieViewEssentials = new AScanVoieViewEssentials(getViewContext(),
					getModelImpact(), getFrameReaderManager(), iAcqNode, salvo, 32, getEnumSignalFormNode(salvo));
			returnView = aScanVoieViewEssentials.createView();
			// The sensor index node is fixed at 0 for the gate graphics.
			createAScanGateGrObj(returnView, salvo, iPortes, iAcqNode, NodeFactory.getInstance().createExternalNode(0));
			break;
		case FFT_SCAN:
			// This node starts null and is shared by the FFT accessor factory and the FFTGrObj
			// added below.
			ANode fftResultNode = NodeFactory.getInstance().createExternalNode(null);
			ANode kCentralNode = NodeFactory.getInstance().createExternalNode(Integer.class,1,false);//initValue apriori non nul
			FFTAccessorFactory fftFactory = new FFTAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), iAcqNode, NodeFactory.getInstance().getFalseConstNode(), getEnumSignalFormNode(salvo), salvo, iPortes,
					getAmpRefNode(),fftResultNode,kCentralNode);
			FFTViewEssentials fftViewEssentials = new FFTViewEssentials(getModelImpact(), fftFactory, getViewContext()); 
			returnView = fftViewEssentials.createView();
			returnView.addGrObj(new FFTGrObj(fftResultNode, NodeFactory.getInstance().getTrueConstNode()));
			break;
		default:
			// Any scan type other than A_SCAN or FFT_SCAN is rejected here. getIdFromView rejects
			// the same types.
			throw new UnsupportedOperationException();
		}
		return returnView;
	}
	/**
	 * Each call paints the single test gate in the measure-gate colour and marks its provider
	 * selected. The provider and both graphic objects go to the resource manager, so they are
	 * released along with the presenter's other resources.
	 */
	private void createAScanGateGrObj(final IView view, final int salvo, final int iPortes, final IRONode<Integer> iAcqNode, final IRONode<Integer> iCapteurNode) {
		PorteNode porteNode = getTestConvNode().getPorteNode();
		porteNode.getColorNode().setValue(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
		GateVisibilityNode visibilityAgent = new GateVisibilityNode(porteNode);
		IAScanGateGrObjNodeProvider gateNodeProvider = getGateNodeManager().createGateNodeProvider(salvo, iPortes, iAcqNode, iCapteurNode, NodeFactory.getInstance().getTrueConstNode());
		gateNodeProvider.getSelectedNode().setValue(true);
		AScanGateGrObj aScanGrObj = new AScanGateGrObj(gateNodeProvider, getEnumSignalFormNode(salvo), visibilityAgent);
		AScanPeakGrObj aScanPeakGrObj = new AScanPeakGrObj(gateNodeProvider, getEnumSignalFormNode(salvo), visibilityAgent);
		view.addGrObj(aScanGrObj);
		view.addGrObj(aScanPeakGrObj);
		getResourceManager().add(aScanGrObj);
		getResourceManager().add(aScanPeakGrObj);
		getResourceManager().add(gateNodeProvider); 
	}

	private IListNode<EnumSignalForm> getEnumSignalFormListNode() {
		// On first call, each salvo's entry is filled with the global prep-verif signal form as it
		// is at that moment. Later changes of that global node do not reach this list through this
		// code.
		if (enumSignalFormListNode == null) {
			enumSignalFormListNode = new ListNode<>(EnumSignalForm.class);
			for (int i = 0; i < getSalvoCount(); i++) {
				enumSignalFormListNode.add(getGlobalContext().getPrepVerifSignalFormNode().getValue());
			}
		}
		return enumSignalFormListNode;
	}

	private INode<EnumSignalForm> getEnumSignalFormNode(int salvo) {
		// The element node reads and writes the list entry at a constant index equal to the salvo.
		// For example, salvo 2 maps to index 2.
		return enumSignalFormNodeMap.computeIfAbsent(salvo,
				n -> new ListElementNode<>(EnumSignalForm.class, getEnumSignalFormListNode(),
						NodeFactory.getInstance().createExternalNode(salvo)));
	}

	@Override
	public void leaveRoutine() {
		// Teardown runs in the reverse order of createScans: the managers are uninstalled before
		// the views and the view context are dropped.
		super.leaveRoutine();
		getGateNodeManager().uninstall();
		getCursorNodeManager().uninstall();
		deleteScans();
	}

	private void deleteScans() {
		// Closing the source node and nulling the field makes the next getViewContext call build a
		// new context.
		if (viewContext != null) {
			viewContext.getSourceNode().close();
			viewContext = null;
		}
		if (northEastView != null) {
			northEastView.clearGrObjs();
			northEastView = null;
		}
		if (northWestView != null) {
			northWestView.clearGrObjs();
			northWestView = null;
		}
		if (southEastView != null) {
			southEastView.clearGrObjs();
			southEastView = null;
		}
		if (southWestView != null) {
			southWestView.clearGrObjs();
			southWestView = null;
		}
		// Echo-peak views are released here too, so no peak view outlives the quadrant views.
		clearPeakViews();
		resetNode = null;
	}

	@Override
	public void createEmptyScans() {}

	@Override
	public Gain getGain() {
		return getCalibrationBartNode().getGainNode().getValue();
	}

	/**
	 * The combined validator covers start, depth, PRF license, emission channel and each salvo's
	 * signal form. Per-salvo forms are added for the salvo count at the time of first build.
	 */
	private IMultiValidatorNode getLocalSettingsValidatorNode() {
		if (localSettingsValidatorNode == null) {
			localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			localSettingsValidatorNode
					.addValidatorNode(getCalibrationBartNode().getDepartNode().getValidatorNode());
			localSettingsValidatorNode
					.addValidatorNode(getCalibrationBartNode().getProfondeurNode().getValidatorNode());
			localSettingsValidatorNode.addValidatorNode(getNavigationPresenter().getPrfLicenseValidatorNode());
			localSettingsValidatorNode.addValidatorNode(getEnumEmissionChannelConvValidator());
			for (int i : MathUtil.count(getSalvoCount())) {
				localSettingsValidatorNode.addValidatorNode(getEnumSignalFormNode(i).getValidatorNode());
			}
		}
		return localSettingsValidatorNode;
	}

	private UiNavigationParametersPr<?> getNavigationPresenter() {
		return (UiNavigationParametersPr<?>) ((UiNavigationParameters) getFrameImpact()
				.getUiCalibration().getUiCalibrationBart().getPanelNavigation()).getPresenter();
	}

	@Override
	public boolean checkConfiguration() {
		// The configuration is valid only if every validator combined in
		// getLocalSettingsValidatorNode holds.
		return (boolean) getLocalSettingsValidatorNode().getValue();
	}

	@Override
	public void validateModel() {}

	/**
	 * The transducer default runs before the channel check. An emission channel the platform
	 * cannot serve is reset to One.
	 */
	@Override
	public void preInitModel() {
		// Transducteur par défaut si aucun n'est défini
		if (getTestConvNode().getTransducerNode().getValue() == null) {
			Transducer transd = getFacade().getFactoryModel().createTransducer();
			// The default transducer gets a mono circular cutting, and its sabot is cleared.
			transd.getSonde().setDecoupage(getFacade().getFactoryModel().createDecMonoCirculaire());
			transd.setSabot(null);
			getTestConvNode().getTransducerNode().setValue(transd);
		}
		
		if(!getEnumEmissionChannelConvValidator().verify(getTestConvNode().getEnumEmissionChannelNode().getValue())){
			getTestConvNode().getEnumEmissionChannelNode().setValue(EnumEmissionChannelConv.One);
		}
	}

	/**
	 * Items are offered up to the salvo count, and All only when there are at least 2. For
	 * example, a count of 3 gives One, Two, Three, All, and a count of 1 gives only One.
	 */
	private SelectionComboBoxModel<EnumEmissionChannelConv> getCbbChannelEmissionModel() {
		Vector<EnumEmissionChannelConv> items = new Vector<>();
		if (getSalvoCount() >= 1) {
			items.add(EnumEmissionChannelConv.One);
			if (getSalvoCount() >= 2) {
				items.add(EnumEmissionChannelConv.Two);
				if (getSalvoCount() >= 3) {
					items.add(EnumEmissionChannelConv.Three);
					if (getSalvoCount() >= 4) {
						items.add(EnumEmissionChannelConv.Four);
					}
				}
				items.add(EnumEmissionChannelConv.All);
			}
		}

		return new SelectionComboBoxModel<>(items);
	}

	@Override
	public void install() {
		super.install();
		// InfoGateMeasures receives gateMeasureNodes, which createScans fills with one node per
		// salvo.
		infoGateMeasures = new InfoGateMeasures(this, getComponent().getInfoGateMeasureEditorPane(),
				gateMeasureNodes, getAmpRefNode(), NodeFactory.getInstance().getTrueConstNode());
		addSynchro(new SynchroInfoPanelAsync(infoGateMeasures, getComponent().getInfoGateMeasureEditorPane()));
		infoGateMeasures.listen();

		// Tension
		addSynchro(getTestConvNode().getTensionEmetteurNode().createSynchro(((UiTestConv) getComponent()).getFtfTension(), "value",getVoltageValidatorNode()));
		
		// Longueur Impulsion
		addSynchro(getTestConvNode().getLargeurPicNode().createSynchro(((UiTestConv) getComponent()).getFtfLargeurPulse(), "value"));
		
		// Recopie des réglages du transducteur courant
		addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode().createUniSynchro(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(),"value"));
		// These one-way synchros, with the voltage one before, copy the global current
		// transducer's hard settings, filter and centre frequency into the test transducer.
		addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getLargeurPicNode().createUniSynchro(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(),"value"));
		addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getMoyennageNode().createUniSynchro(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getMoyennageNode(),"value"));
		addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode().createUniSynchro(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode(),"value"));
		addSynchro(getCurrentTransducerNode().getSondeNode().getFilterOnNode().createUniSynchro(getTestConvNode().getTransducerNode().getSondeNode().getFilterOnNode(),"value"));
		addSynchro(getCurrentTransducerNode().getSondeNode().getFirFilterNode().createUniSynchro(getTestConvNode().getTransducerNode().getSondeNode().getFirFilterNode(),"value"));
		addSynchro(getCurrentTransducerNode().getSondeNode().getFreqCentraleNode().createUniSynchro(getTestConvNode().getTransducerNode().getSondeNode().getFreqCentraleNode(),"value"));
		
		// The test node's pulse width and voltage are pushed into the test transducer's hard
		// settings. Those settings are settings trigger dependencies, so editing either field
		// rebuilds settings.
		addSynchro(getTestConvNode().getLargeurPicNode().createUniSynchro(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(),"value"));
		addSynchro(getTestConvNode().getTensionEmetteurNode().createUniSynchro(getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(),"value"));
		
		addSynchro(getTestConvNode().getEnumTypeTestConvNode().createSynchro(((UiTestConv) getComponent()).getBgTypeTest(), "selectedItem"));
		// The reception combo is enabled only while the test type is E_X_R_ONE.
		addSynchro(getCbbChannelReceptionEnabledNode().createUniSynchro(((UiTestConv) getComponent()).getCbbChannelReception(),"enabled"));
		
		// Channels run from 1 up to the platform's reception maximum. For example, a maximum of 2
		// gives [1, 2], and a maximum of 0 gives an empty list.
		List<Integer> availableValues = new ArrayList<>();
		for (int i = 1; i <= getApplication().getHAL().getPlatformProperties().getCountOfConvChannelReceptionMax(); i++) {
			availableValues.add(i);
		}

		((UiTestConv) getComponent()).getCbbChannelReception().setAvailableValues(availableValues);
		addSynchro(getTestConvNode().getReceptionChannelNode().createSynchro(((UiTestConv) getComponent()).getCbbChannelReception(),"selectedItem"));
		// With more than one salvo, the reception combo and its label are hidden, though still
		// synchronised.
		if (getSalvoCount() > 1) {
			((UiTestConv) getComponent()).getCbbChannelReception().setVisible(false);
			getComponent().getLblChReception().setVisible(false);
		}
		
		((UiTestConv) getComponent()).getCbbChannelEmission().setModel(getCbbChannelEmissionModel());
		// The emission model is set before the value synchro, so the selected item can be found
		// among the model's items.
		addSynchro(getChannelEmissionCbbEnabledNode().createUniSynchro(((UiTestConv) getComponent()).getCbbChannelEmission(),"enabled"));
		addSynchro(getTestConvNode().getEnumEmissionChannelNode().createSynchro(((UiTestConv) getComponent()).getCbbChannelEmission(),"selectedItem"));
		
		// A scan-type change in any quadrant reruns createScans through the shared listener.
		getTestConvNode().getNorthEastViewEnumScanTypeNode().addPropertyChangeListener("value", getScanTypePPCL());
		getTestConvNode().getNorthWestViewEnumScanTypeNode().addPropertyChangeListener("value", getScanTypePPCL());
		getTestConvNode().getSouthEastViewEnumScanTypeNode().addPropertyChangeListener("value", getScanTypePPCL());
		getTestConvNode().getSouthWestViewEnumScanTypeNode().addPropertyChangeListener("value", getScanTypePPCL());
	}

	private TransducerNode getCurrentTransducerNode() {
		return DefaultContext.getGlobalContext().getCurrentTransducerNode();
	}
	
	public TestConvNode getTestConvNode() {
		return getCalibrationBartNode().getTestConvNode();
	}

	private CalibrationBartNode getCalibrationBartNode() {
		return getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
	}

	public IIbstViewContextImpact getViewContext() {
		if (viewContext == null) {
			// The context is built lazily and reports itself as Bart. The zero constant node is
			// passed with the gain preferences. deleteScans resets this field.
			viewContext = new IbstViewContextImpactChildGainPreferences(
					new IbstViewContextImpact(new SrcNodeFactory(this, getResetScansNode(), true)),
					NodeFactory.getInstance().getZeroConstNode()) {
				@Override
				public boolean isBart() {
					return true;
				}
			};
		}
		return viewContext;
	}
	
	@Override
	public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
		// The data producer is sized with the same salvo count as the views.
		return new SettingsDataProducerConvAllChannels(getSalvoCount());
	}

	@Override
	public boolean isMultiSavlosPresenter() {
		return true;
	}

	@Override
	public int getSalvoCount() {
		// The platform's conventional channel maximum is used with a floor of 1. For example, 0
		// gives 1 and 4 gives 4.
		int count = getApplication().getHAL().getPlatformProperties().getCountOfConvChannelMax();
		// Si l'automate nous dit que l'on a pas de CONV, on charge quand même un channel de conv.
		if (count == 0){
			count = 1;
		}
		return count;
	}

	@Override
	public boolean mustSetGainOnAllSalvoes() {
		return true;
	}

	@Override
	public boolean mustSetGatesOnAllSalvoes() { // On règle toutes les portes en même temps
		return true;
	}

	private AComputeNode<Boolean> getCbbChannelReceptionEnabledNode() {
		// This node is built once, recomputes when the test type changes, and is registered for
		// activity updates.
		if (cbbChannelReceptionEnabledNode == null) {
			cbbChannelReceptionEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					return getTestConvNode().getEnumTypeTestConvNode().getValue() == EnumTypeTestConv.E_X_R_ONE;
				}
			};
			cbbChannelReceptionEnabledNode.addDependency(getTestConvNode().getEnumTypeTestConvNode());
			addActivityUpdate(cbbChannelReceptionEnabledNode);
		}
		return cbbChannelReceptionEnabledNode;
	}

	@Override
	public IView getViewFromId(String idView) {
		// The id is split on underscores, and the second part picks the quadrant. For example,
		// "FFTScan_viewNorthEast" returns northEastView. An id with no underscore throws
		// ArrayIndexOutOfBoundsException.
		String[] tab = idView.split("_");
		IView retour = null;
		if(tab[1].equals("viewNorthWest"))
			retour = northWestView;
		else if(tab[1].equals("viewNorthEast"))
			retour = northEastView;
		else if(tab[1].equals("viewSouthEast"))
			retour = southEastView;
		else if(tab[1].equals("viewSouthWest"))
			retour = southWestView;
		else throw new UnsupportedOperationException();
		return retour;
	}

	/**
	 * The id is built from the scan type and the identity of the view, compared by reference
	 * against the quadrant fields. For example, an FFT view in north-west gives
	 * "FFTScan_viewNorthWest". A view that matches no field throws.
	 */
	public String getIdFromView(IView view, EnumScanType scanType){
		String id = "";
		String type = "";
		switch (scanType) {
			case A_SCAN:
				type = "AScan";
				break;
			case FFT_SCAN:
				type = "FFTScan";
				break;
			default:
				throw new UnsupportedOperationException();
		}
		if(view == northWestView)
			id = type+"_viewNorthWest";
		else if(view == northEastView)
			id = type+"_viewNorthEast";
		else if(view == southWestView)
			id = type+"_viewSouthWest";
		else if(view == southEastView)
			id = type+"_viewSouthEast";
		else throw new UnsupportedOperationException();

		return id;
	}
	
	private IGateGrObjNodeContext<Porte> getGateNodeContext() {
		// The context is built once. Salvo ids run from 0 to count-1, each salvo has the single
		// gate id 0, and the selected salvo and gate nodes are fixed at 0. Every salvo shares the
		// test gate, rafale 0, the shot count and the amplitude reference. For example, a count of
		// 4 gives salvo ids {0,1,2,3}.
		if (gateNodeContext == null) {
			final ANode iPortesNode = NodeFactory.getInstance().createExternalNode(0);
			final ANode iAcqNode = NodeFactory.getInstance().createExternalNode(0);
			
			gateNodeContext = new AGateNodeContext<Porte>() {
				@Override
				public INode<Integer> getSelectedSalvoIdNode() {
					return iAcqNode;
				}
				@Override
				public INode<Integer> getSelectedGateIdNode() {
					return iPortesNode;
				}
				@Override
				public Set<Integer> getAllSalvoIds() {
					return IntStream.rangeClosed(0, getSalvoCount() - 1).boxed().collect(Collectors.toSet());
				}
				@Override
				public Set<Integer> getAllGateIds(int salvoId) {
					return Collections.singleton(0);
				}
				@Override
				public PieceParametriqueNode getPieceNode() {
					return UiTestConvPr.this.getPieceNode();
				}
				@Override
				public IRONode<Integer> getShotCountNode(int salvoId, int gateId) {
					return UiTestConvPr.this.getShotCountNode();
				}
				@Override
				public RafaleNode getRafaleNode(int salvoId) {
					return UiTestConvPr.getRafaleNodeAt(0);
				}
				@Override
				public IGateNode<Porte> getGateNode(int salvoId, int gateId) {
					return getTestConvNode().getPorteNode();
				}
				@Override
				public INavigationParameterNodes getNavigationParameterNodes(int salvoId) {
					return getCalibrationBartNode();
				}
				@Override
				public IRONode<Double> getAmpRefNode(int salvoId) {
					return UiTestConvPr.this.getAmpRefNode();
				}
				@Override
				public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
					// Each call returns a new node holding a position accessor fixed at 0.
					return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0), false);
				}
				@Override
				public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
					// Unit nodes are looked up with salvo 0 whatever salvoId is passed.
					return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(0, gateId));
				}
				@Override
				public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
					return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(0, gateId));
				}
				@Override
				public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
					// The peak list comes from the same EchoPeakResult that the key's echo-peak
					// view is built with.
					final GateKey key = new GateKey(salvoId, gateId);
					return getEchoPeakResult(key).getPeakListNode();
				}
				@Override
				public IRONode<Double> getSamplingFrequencyNode(int salvoId) {
					return getTestConvNode().getTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
				}
			};
		}
		return gateNodeContext;
	}
	public PieceParametriqueNode getPieceNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}


	private IRONode<Double> getAmpRefNode() {
		if (ampRefNode == null) {
			// The model's value is read once, on first call, and this code never updates the node
			// afterwards.
			ampRefNode = NodeFactory.getInstance().createExternalNode(getModelImpact().getAmplitudeRefValue());
		}
		return ampRefNode;
	}

	private IRONode<Integer> getShotCountNode() {
		if (shotCountNode == null) {
			// The shot count is a constant 1, shared by the gate context and every echo-peak view.
			shotCountNode = NodeFactory.getInstance().createExternalNode(1);
		}
		return shotCountNode;
	}
	
	
	/**
	 * Views of keys no longer current are removed, then views are added for current keys that
	 * have none. A removed gate has its result reset to an EchoPeak of 0 so stale peaks are not
	 * shown.
	 */
	private void updatePeakViews() {
		final Set<GateKey> keySet = getGateNodeManager().getCurrentGateKeysNode().getValue();
		// This is a live view of the map's keys. Stale keys are copied into a list first, so that
		// removing them from the map does not happen while iterating this view.
		final Set<GateKey> dejaPresents = echoPeakViews.keySet();
		if (!keySet.containsAll(dejaPresents)) {
			final List<GateKey> keyToClean;
			{
				final List<GateKey> tmp = new ArrayList<>();
				for (final GateKey key : dejaPresents) {
					if (!keySet.contains(key)) {
						tmp.add(key);
					}
				}
				keyToClean = tmp;
			}
			for (final GateKey key : keyToClean) {
				echoPeakViews.remove(key);
				// The removed gate's result is reset to an EchoPeak of 0, so the peak shown for
				// that key is cleared.
				getEchoPeakResult(key).setEchoPeakValue(new EchoPeak(0));
			}
		}
		// At this point dejaPresents already reflects the removals above, so only keys that are
		// missing get a new view.
		if (!dejaPresents.containsAll(keySet)) {
			for (final GateKey key : keySet) {
				if (!dejaPresents.contains(key)) {
					// Each new view reads acquisition 0 and takes the salvo and gate from the key,
					// together with the shared shot count and the key's result.
					echoPeakViews.put(key, new EchoPeakViewEssentials(viewContext, getFrameReaderManager(),
							getEchoPeakResult(key), getModelImpact(),
							NodeFactory.getInstance().createExternalNode(0), getShotCountNode(),
							NodeFactory.getInstance().createExternalNode(key.getSalvoId()),
							NodeFactory.getInstance().createExternalNode(key.getGateId())).createView());
				}
			}
		}
	}

	/**
	 * Libère les ressources des vues de pics d'écho et vide leur map.
	 */
	private void clearPeakViews() {
		for (IView view : echoPeakViews.values()) {
			view.releaseResources();
		}
		echoPeakViews.clear();
	}
	
	private EchoPeakResult getEchoPeakResult(GateKey key) {
		// One EchoPeakResult is created per key on first request and then reused.
		return echoPeakResult.computeIfAbsent(key, k -> new EchoPeakResult());
	}

	private GateMeasureNode getGateMeasureNode(GateKey key) {
		// The node is tagged with the key's gate and salvo ids only when it is first created.
		return gateMeasureNodes.computeIfAbsent(key, k -> {
			GateMeasureNode gateMeasureNode = new GateMeasureNode();
			gateMeasureNode.getGateIdNode().setValue(key.getGateId());
			gateMeasureNode.getSalvoIdNode().setValue(key.getSalvoId());
			return gateMeasureNode;
		});
	}

	private UiCalibrationBart getUiCalibrationBart() {
		return GekkoUtil.getFrame().getUiCalibration().getUiCalibrationBart();
	}

	private VoltageValidatorNode getVoltageValidatorNode() {
		if (ftfVoltageValidatorNode == null) {
			// The validator checks the test node's voltage against the false constant node and is
			// registered for activity updates on first build.
			ftfVoltageValidatorNode = new VoltageValidatorNode(getTestConvNode().getTensionEmetteurNode(),
					NodeFactory.getInstance().getFalseConstNode(), this);
			addActivityUpdate(ftfVoltageValidatorNode);
		}
		return ftfVoltageValidatorNode;
	}
	
	private PresenterPropertyChangeListener getScanTypePPCL()
	{
		if(scanTypePPCL==null){
			// The listener is created once and shared, so the same instance is attached to all
			// four scan-type nodes.
			scanTypePPCL= new PresenterPropertyChangeListener(this) {	
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent event) {
					createScans();
				}
			};
		}
		return scanTypePPCL;
	}

	private INode<Boolean> getChannelEmissionCbbEnabledNode() {
		if (channelEmissionCbbEnabledNode == null) {
			// The test type is passed as a dependency in the constructor. This node follows the
			// same E_X_R_ONE rule as the reception combo.
			channelEmissionCbbEnabledNode = new AComputeNode<Boolean>(Boolean.class, this,
					getTestConvNode().getEnumTypeTestConvNode()) {
				@Override
				public Boolean computePropertyValue() {
					return getTestConvNode().getEnumTypeTestConvNode().getValue() == EnumTypeTestConv.E_X_R_ONE;
				}
			};
		}
		return channelEmissionCbbEnabledNode;
	}

	public IValidatorNode<EnumEmissionChannelConv> getEnumEmissionChannelConvValidator() {
		// The validator is built once and shared by preInitModel and the combined settings
		// validator.
		if (enumEmissionChannelConvValidator == null) {
			enumEmissionChannelConvValidator = buildEnumEmissionChannelConvValidator(getTestConvNode().getEnumEmissionChannelNode(), this);
		}
		return enumEmissionChannelConvValidator;
	}

	private static IValidatorNode<EnumEmissionChannelConv> buildEnumEmissionChannelConvValidator(EnumEmissionChannelConvNode sourceNode, IActivity activity) {
		return new AValidatorNode<EnumEmissionChannelConv>(sourceNode, activity) {
			@Override
			public boolean verify(EnumEmissionChannelConv value) {
				// Each value needs a minimum platform maximum: One needs more than 0, Two more
				// than 1, Three more than 2, Four more than 3, and All more than 1. For example, a
				// maximum of 2 accepts One, Two and All. A null value makes the switch throw
				// NullPointerException.
				int countEmissionMax = APresenter.getApplication().getHAL().getPlatformProperties().getCountOfConvChannelMax();
				switch (value) {
					case One:
						return countEmissionMax > 0;
					case Two:
						return countEmissionMax > 1;
					case Three:
						return countEmissionMax > 2;
					case Four:
						return countEmissionMax > 3;
					case All:
						return countEmissionMax > 1;
					default:
						throw new UnsupportedOperationException();
				}
			}
		};
	}
}
