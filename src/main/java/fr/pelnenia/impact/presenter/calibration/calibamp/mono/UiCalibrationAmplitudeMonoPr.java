/*
 * Runs the interactive amplitude-calibration step for the current salvo, built around one A-scan
 * view of gate 32. populateDataAccessorProvider registers an S-scan grid under salvo 0 and gate
 * 32. A detect reads that grid's first column, finds peaks inside the calibration gate's soundpath
 * range and turns them into DAC points in a shared list node. Apply merges those points into the
 * single curve kept in the DAC node, and a trigger on that node reloads the list and the DAC
 * overlay. install pairs each event topic with a button, and entryRoutine and installSupport bind
 * button states to a CalibrationAmplitudeSupport. The computedNode and applyNode flags and the map
 * of peak graphic objects keyed by time of flight are shared by every handler. The views, managers
 * and support object are built in install, entryRoutine and createScans and torn down in
 * leaveRoutine.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.mono;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.BooleanReverserNode;
import fr.pelnenia.impact.core.node.EmptyListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeMonoNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.DacNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.UiChoixTcg;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiEditPointPopup;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiCalibrationAmplitudeMono;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanTcgAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGainPreferences;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactSoundpath;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.SScanRemnentGrid;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.TfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.TfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.pelnenia.impact.presenter.calibration.calibamp.AlgoDACCurve;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.presenter.calibration.calibamp.SelectedPeakListNode;
import fr.pelnenia.impact.presenter.calibration.calibamp.manual.ColorSelectionNode;
import fr.pelnenia.impact.presenter.calibration.calibamp.manual.UiEditPointPopupPr;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.editionBars.UiViewToolsEditionBarPr;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.ImpactDacCurveGrObj;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.roi.RoiTools;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.LazyInit;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Presenter for the mono amplitude calibration panel; it lives across entries and exits, so lazily
 * built members are either rebuilt after leaveRoutine nulls them or kept for the presenter's
 * lifetime.
 */
public class UiCalibrationAmplitudeMonoPr extends
PanneauEtapeScanPr<UiCalibrationAmplitudeMono, IFullSettingsData>
{

	/** TCG **/
	private PropertyChangeListener displayDacListener;
	/**
	 * Cached by getGateValidatorNode; unlike support or viewCtx it is never reset in leaveRoutine,
	 * so it stays bound to the salvo current at its first use.
	 */
	private IMultiValidatorNode gateValidatorNode;
	/** TCG **/

	private final Map<Double, IGekkoGrObj> mapPeakGrObj = new HashMap<>();

	/**
	 * Support generique pour la persistance etc...
	 **/
	private ICalibrationAmplitudeSupport support;

	/**
	 * View contexte
	 **/
	private IIbstViewContextImpact viewCtx;

	/**
	 * IView du A-Scan
	 **/
	private IView viewAscan;

	/** ************ DECLARATION DES NODES ******************* */
	/** TCG **/

	private ListPropertyNode<IDacPoint> pointsListNode;
	/**
	 * Created once by getDacCurveObj and reused, so removeDacCurve and displayDacCurve add and
	 * remove the very same graphic object.
	 */
	private ImpactDacCurveGrObj dacCurveObj;
	/**
	 * True while the point list holds detected or edited points not yet applied; set false on
	 * apply, start, reset and load of a stored curve, and handed to the support object.
	 */
	private final INode<Boolean> computedNode = NodeFactory.getInstance()
	    .createExternalNode(false);
	/**
	 * True once the list matches the stored model (after apply, reset or deleting the last point);
	 * each peak graphic receives it inverted through a BooleanReverserNode.
	 */
	private final INode<Boolean> applyNode = NodeFactory.getInstance()
	    .createExternalNode(false);
	/**
	 * Listener on the start and depth nodes that keeps the calibration gate range in step with
	 * them; created in install.
	 */
	private PresenterPropertyChangeListener updateBoundsPcl;
	/**
	 * Tracks which detected peak is selected, keyed by time of flight; it is built over the
	 * detected-peaks node.
	 */
	private SelectedPeakListNode selectedPeakListNodes;
	/**
	 * Raw peaks found by the last detect; cleared at the start of each detect and at the end of
	 * applyPoints.
	 */
	private ListPropertyNode<IPeak> detectedPeaksNode;
	/**
	 * Set by a detect and cleared by apply; while true, apply merges the new points with the
	 * stored first curve instead of replacing it.
	 */
	private boolean dectectPoint = false;
	private ZoomNodeManager zoomNodeManager;
	private IZoomNodeContext zoomNodeContext;

	// -------------------------------------------

	private SelectedPeakListNode getSelectedPeakListNodes() {

		// Lazily built on first use; building it forces creation of the detected-peaks node it
		// wraps.
		if (selectedPeakListNodes == null) {
			selectedPeakListNodes = new SelectedPeakListNode(
			        getDetectedPeaksNode(), this);
		}
		return selectedPeakListNodes;
	}

	private ListPropertyNode<IPeak> getDetectedPeaksNode() {
		// Lazily created empty observable list of IPeak, filled only by the detect handler.
		if (detectedPeaksNode == null) {
			detectedPeaksNode = NodeFactory.getInstance().createListNode(
			        new ObservableListCore(), IPeak.class);
		}
		return detectedPeaksNode;
	}

	// Construit à la première demande
	private final LazyInit<IMultiValidatorNode> currentValidatorNode = new LazyInit<IMultiValidatorNode>() {
		@Override
		public IMultiValidatorNode init() {
			// Runs on the first get() in install, so the validator is built against whatever salvo
			// is current at that moment.
			return buildValidatorNode(getCurrentRafaleNode());
		}
	};

	/**
	 * Trigger qui surveille les courbes DAC et resynchronise l'affichage de la courbe.
	 */
	private AMultiInvalidationTrigger curveTrigger;

	private IGateGrObjNodeContext<Porte> gateNodeContext;

	private IRONode<Double> ampRefNode;

	/**
	 * Combines the DAC validator from CalibrationAmplitudeSupport with the gate soundpath-range
	 * validator, so the result is valid only when both are.
	 */
	public static IMultiValidatorNode buildValidatorNode(RafaleNode node) {
		IMultiValidatorNode validatorNode = NodeFactory.getInstance()
		    .createMultiValidatorNode();
		validatorNode.addValidatorNode(CalibrationAmplitudeSupport
		    .buildDacValidatorNode(node));
		validatorNode.addValidatorNode(buildGateValidator(node,
		    node.getCalibrationAmplitudeNode().getDepartNode(), node
		        .getCalibrationAmplitudeNode().getProfondeurNode()));
		return validatorNode;
	}

	private final static IMultiValidatorNode buildGateValidator(RafaleNode node,
	    IRONode<Double> departNode, IRONode<Double> profondeurNode) {
		// The result wraps one child validator: the soundpath-range check of the mono calibration
		// gate of the given salvo.
		IMultiValidatorNode validatorNode = NodeFactory.getInstance()
		    .createMultiValidatorNode();
		validatorNode.addValidatorNode(APortesPr.buildGateSoundpathRangeValidator(
		    node.getCalibrationAmplitudeNode()
		        .getCalibrationAmplitudeMonoNode().getPorteNode(), node));
		return validatorNode;
	}

	/**
	 * Node de validation de la porte de calibration (plage de trajet sonore),
	 * construit à la première demande.
	 */
	public IMultiValidatorNode getGateValidatorNode() {
		// Built once and cached; the same node is combined with several button-enabling nodes in
		// installSupport and read by checkConfiguration.
		if (gateValidatorNode == null) {
			gateValidatorNode = buildGateValidator(getCurrentRafaleNode(),
			    getCurrentRafaleNode().getCalibrationAmplitudeNode()
			        .getDepartNode(), getCurrentRafaleNode()
			        .getCalibrationAmplitudeNode().getProfondeurNode());
		}
		return gateValidatorNode;
	}

	/** ************* CONSTRUCTEUR ************* */

	public UiCalibrationAmplitudeMonoPr(IGlobalContext context,
	    UiCalibrationAmplitudeMono mono) {
		super(context, mono);
	}

	/** ************** METHODES DE FENETR ************** */

	public ICalibrationAmplitudeSupport getSupport() {
		// Built lazily and set back to null in leaveRoutine, so each entry gets a fresh support;
		// the two new false nodes, the true constant and the empty multi-validator are passed in
		// and kept by no field here.
		if (support == null) {
			support = new CalibrationAmplitudeSupport(this, getAppController(),
			    getGateNodeManager(), getCursorNodeManager(),
			    getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode(),
			    computedNode,
			    applyNode,
			    getCellListNode(),
			    getCurrentRafaleNode(), getCalibrationAmplitudeNode()
			        .getDepartNode(), getCalibrationAmplitudeNode()
			        .getProfondeurNode(), NodeFactory.getInstance()
			        .createExternalNode(false), NodeFactory.getInstance()
			        .createExternalNode(false), NodeFactory.getInstance()
			        .getTrueConstNode(), NodeFactory.getInstance()
			        .createMultiValidatorNode());
		}
		return support;
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Validate")
	public void onCalibrationAmplitudeMonoValid(String topic, Object data) {
		// updateGainDelayDepth runs before the step is marked VALIDE, then the wizard returns to
		// the calibration summary.
		valider();
		this.getFrameImpact().getUiCalibration()
		    .showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Save")
	public void onCalibrationAmplitudeMonoSaveTcg(String topic, Object data) {
		// Shows the TCG save popup owned by the component; the saving itself happens in that
		// popup.
		this.getFrameImpact().putPanel(
		    this.getComponent().getTcgSaveFileFolderPopup());
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Load")
	public void onCalibrationAmplitudeMonoLoadTcg(String topic, Object data) {
		final UiChoixTcg uiChoixTcgPopup = this.getFrameImpact()
		    .getUiCalibration().getUiResumeCalibration().getUiChoixTcgPopup();
		// Mode and type are set before the popup is shown, so it opens in internal choice mode for
		// mono TCG curves.
		uiChoixTcgPopup.setChoiceMode(AChoiceContext.ChoiceMode.INTERNAL);
		uiChoixTcgPopup.setTypeMode(ImpactCalibrationTools.TypeMode.MONO);
		this.getFrameImpact().putPanel(uiChoixTcgPopup);
	}

	private DacNode getDacNode() {
		return getCalibrationAmplitudeMonoNode().getDacNode();
	}

	private void valider() {
		// Applies gain, delay and depth settings first; marking the step VALIDE afterwards also
		// changes what preInitModel does next time.
		updateGainDelayDepth();
		getCalibrationAmplitudeNode().getEtatNode().setValue(
		    EnumEtatEtape.VALIDE);
	}

	private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode() {
		// Resolves through the context's current salvo on every call, so it follows salvo changes.
		return getContext().getCurrentRafaleNode()
		    .getCalibrationAmplitudeNode();
	}

	private UiEditPointPopup getEditPointPopup() {
		// Fetched from the frame each call; the same popup serves adding and editing points.
		return getFrameImpact().getUiCalibration().getUiResumeCalibration()
		    .getEditPointPopup();
	}

	@Override
	public void populateDataAccessorProvider(DataAccessorProvider acc,
	    IImmutableModelImpact[] allImmutableModels) {
		// The base population runs first; this override then adds one extra grid and hands it to
		// the support for persistence.
		super.populateDataAccessorProvider(acc, allImmutableModels);

		final ISignalGridInfoAccessor remnentGridInfoAccessor;
		final IDataInfoAccessor signalDataInfoAccessor;
		// Only the first immutable model is used; FTP models get TFM accessors, others gate-based
		// accessors over gate 32.
		if (allImmutableModels[0].isFTP()) {
			remnentGridInfoAccessor = new TfmGridInfoAccessor(allImmutableModels[0]);

			signalDataInfoAccessor = new TfmDataInfoAccessor(allImmutableModels[0],
			    0);
		} else {
			// Gate 32 is the same id the detect handler and the A-scan view use, and its maximum
			// decimation factor is passed to the data accessor.
			final IGate gate = allImmutableModels[0].getGateForId(32);

			remnentGridInfoAccessor = new GateGridInfoAccessor(
			    allImmutableModels[0]);

			signalDataInfoAccessor = new GateDataInfoAccessor(allImmutableModels[0],
			    getApplication().getHAL().getPlatformTools(),
			    0, gate,
			    gate.getMaxDecimationFactor());
		}

		final SScanRemnentGrid sScanRemnentGrid = new SScanRemnentGrid(
		    remnentGridInfoAccessor, signalDataInfoAccessor);
		// Registered under salvo 0, gate 32 and S_SCAN; onCalibrationAmplitudeMonoDetectPoint
		// reads the grid back with those same keys.
		acc.putGrid(0, 32,
		    EnumScanType.S_SCAN, sScanRemnentGrid);

		// The support object records persistence into this same grid, so detection reads the
		// persisted signal.
		getSupport().setPersistenceGrid(sScanRemnentGrid);

	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_AddPoint")
	public void onCalibrationAmplitudeMonoAddPoint(String topic, Object data) {
		// Opens the shared edit popup in add mode for mono curves.
		this.getEditPointPopup().setMode(UiEditPointPopup.EditPointMode.ADD_POINT,
		    ImpactCalibrationTools.TypeMode.MONO);

		int selectedIndex = (this.getComponent().getUiCellList().getList()
		    .getSelectedIndex());
		// The new point id is one past the selection: with row 2 selected the id is 3, and with no
		// selection (-1) it is 0.
		getEditPointPopupPr().getIdPointNode().setValue(selectedIndex + 1);
		this.getFrameImpact().putPanel(this.getEditPointPopup());
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_EditPoint")
	public void onCalibrationAmplitudeMonoEditPoint(String topic, Object data) {
		this.getEditPointPopup().setMode(UiEditPointPopup.EditPointMode.EDIT_POINT,
		    ImpactCalibrationTools.TypeMode.MONO);
		// Récupération de l'index ciblé par la pop-up
		int selectedIndex = (this.getComponent().getUiCellList().getList()
		    .getSelectedIndex());

		// On vérifie que l'index est valide
		if ((selectedIndex >= 0)
		    && (selectedIndex < this.getComponent().getUiCellList().getList()
		        .getModel().getSize())) {
			// Reached only for a selected row inside the list model's size, so the get cannot go
			// out of range.
			IDacPoint dacPoint = (IDacPoint) this.getCellListNode()
			    .get(selectedIndex);

			// On positionne le point à éditer
			getEditPointPopupPr().getIdPointNode().setValue(selectedIndex);
			getEditPointPopupPr().getTofNode().setValue(dacPoint.getTof());
			double displayGain = dacPoint.getGain();
			getEditPointPopupPr().getGainNode().setValue(displayGain);

			this.getFrameImpact().putPanel(this.getEditPointPopup());
		}
	}

	private UiEditPointPopupPr getEditPointPopupPr() {
		return this.getUiPresenter(
		    this.getFrameImpact().getUiCalibration().getUiResumeCalibration()
		        .getEditPointPopup(), UiEditPointPopupPr.class);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Cancel")
	public void onCalibrationAmplitudeMonoCancel(String topic, Object data) {
		// The signal form's last values are cleared before its undo, then the calibration node is
		// undone, dropping unsaved changes before returning to the summary.
		getEnumSignalFormNode().clearLastValues();
		getEnumSignalFormNode().undo();
		getCalibrationAmplitudeNode().undo();
		this.getFrameImpact().getUiCalibration()
		    .showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Start")
	public void onCalibrationAmplitudeMonoStartPersistence(String topic,
	    Object data) {
		/* Reset Application des courbes et affichage du TCG */
		getSupport().startPersistence();
		// Starting persistence hides the TCG display and marks the list as not freshly computed.
		getSupport().getDisplayTcgNode().setValue(false);
		computedNode.setValue(false);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Stop")
	public void onCalibrationAmplitudeMonoStopPersistence(String topic,
	    Object data) {
		// After persistence stops, the salvo node commits its TCG PRF.
		getSupport().stopPersistence();
		this.getContext().getCurrentRafaleNode().commitTcgPrf();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Delete")
	public void onCalibrationAmplitudeMonoDeletePoint(String topic, Object data) {

		// On retire le point sélectionné
		int selectedIndex = (this.getComponent().getUiCellList().getList()
		    .getSelectedIndex());
		if ((selectedIndex >= 0)
		    && (selectedIndex < this.getCellListNode().size())) {
			IDacPoint selpoint = this.getCellListNode().get(selectedIndex);
			this.getCellListNode().remove(selectedIndex);
			getSelectedPeakListNodes().removeKey(selpoint.getTof());
			viewAscan.removeGrObj(mapPeakGrObj.get(selpoint.getTof()));

			// Selection moves to the previous row: deleting row 3 selects row 2, while deleting
			// row 0 clears the selection with -1.
			if (selectedIndex > 0) {
				this.getComponent().getUiCellList().getList()
				    .setSelectedIndex(selectedIndex - 1);
			} else {
				this.getComponent().getUiCellList().getList().setSelectedIndex(-1);
			}
			// When the last point is deleted the empty list is saved at once, which clears every
			// stored curve; otherwise the remaining points wait for apply.
			if (this.getCellListNode().size() == 0) {
				computedNode.setValue(false);
				applyNode.setValue(true);
				saveDacPointsToModel();
			} else {
				computedNode.setValue(true);
				applyNode.setValue(false);
			}

		}
	}

	/*****************
	 * TCG
	 * 
	 ***********************/

	@Override
	public Collection<IRONode<?>> getSettingsTriggerDependencies() {
		// These nodes trigger settings regeneration and are also the nodes whose validators
		// checkConfiguration combines.
		return Arrays.asList(new IRONode<?>[] {
		    getCalibrationAmplitudeNode().getDepartNode(),
		    getCalibrationAmplitudeNode().getProfondeurNode(),
		    getCalibrationAmplitudeNode().getDacModeNode(),
		    getCalibrationAmplitudeNode().getDacNode().getCurvesNode(),
		    getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode(),
		    getEnumSignalFormNode(),

		});
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Detect")
	public void onCalibrationAmplitudeMonoDetectPoint(String topic, Object data) {
		// Peak graphics and selection from a previous detect are dropped first so the view shows
		// only the new peaks.
		clearPeaks();

		// Reads the grid registered in populateDataAccessorProvider under salvo 0, gate 32 and
		// S_SCAN.
		final IFrameGrid frameGrid = (IFrameGrid) getFrameReaderManager()
		    .getDataAccessorProvider().getGrid(0,
		        32, EnumScanType.S_SCAN);

		// The list holds one value per Y sample of column 0; a missing sample becomes NaN instead
		// of failing.
		final FloatAdaptedList signalList = new FloatAdaptedList(frameGrid.getYSize(),
		    idx -> {
			    final ISampleData sd = frameGrid.getSampleAt(0, idx);
			    return (sd != null ? sd.getValue() : Float.NaN);
		    });

		// Récupération de l'amplitude de référence
		double ampRef = getViewCtx().getAmpRefNode().getValue();
		// The detection threshold is the gate level times the reference amplitude; for example a
		// level of 0.5 and a reference of 2000 give a threshold of 1000.
		double seuilGain = getCalibrationAmplitudeMonoNode().getPorteNode()
		    .getThresholdNode().getLevelNode().getValue().doubleValue()
		    * ampRef;
		// Minimum time-of-flight spacing between peaks, derived from the emission transducer and
		// the hardware ratio for mono TCG.
		double deltaTof = ImpactCalibrationTools.getDeltaTof(getCurrentRafaleNode()
		    .getTransducerEmissionNode().getValue(),
		    HardwarePropertiesManager.getRatioDeltaTofTCGMono());
		// Sampling step from the support; with t0 it maps sample indexes to times of flight.
		double dt = this.getSupport().getDt();
		// Synchronisation origin of the signal, also passed as the lower bound when points are
		// converted in mergeDacPoints.
		double t0 = getSupport().getT0SynchroNode().getValue();
		// Peaks are searched only between the start and end of the calibration gate's soundpath
		// range, which updateBounds keeps in step with start and depth.
		double rangeStart = getCalibrationAmplitudeMonoNode().getPorteNode()
		    .getRangeNode().getSoundpathRangeNode().getStartNode().getValue()
		    .doubleValue();
		double rangeEnd = getCalibrationAmplitudeMonoNode().getPorteNode()
		    .getRangeNode().getSoundpathRangeNode().getEndNode().getValue()
		    .doubleValue();

		// Detection takes its point cap from the support, while applyPoints takes it from
		// HardwarePropertiesManager.
		int countPointTcgMax = getSupport().getCountPointTcgMax();
		// Extra gain from the user preferences, added when peaks are turned into a curve.
		double addedGain = this.getFacade().getPreferencesNode()
		    .getSeuilGainNode().getValue().doubleValue();
		// The previous detection is cleared before the new peaks are added, so the node holds only
		// this detection's peaks.
		getDetectedPeaksNode().clear();
		getDetectedPeaksNode().addAll(
		    AlgoDACCurve.get().findPeaks(signalList, seuilGain, deltaTof, dt, t0,
		        0, rangeStart, rangeEnd, countPointTcgMax));
		// Draws the new peaks through the selection node that wraps the detected-peaks node filled
		// just above.
		displayPeak(getSelectedPeakListNodes());
		// Peaks become a curve in curve slot 0 using the added gain and the reference amplitude.
		Curve newCurve = AlgoDACCurve.get().peaksToCurve(getDetectedPeaksNode(),
		    0, addedGain, ampRef, false);
		// A null old curve means the detected points replace the list content instead of merging
		// with a stored curve.
		mergeDacPoints(deltaTof, dt, countPointTcgMax, t0, null, newCurve);
		// Marks the list as computed but not applied and arms dectectPoint so the next apply
		// merges with the stored curve.
		computedNode.setValue(true);
		applyNode.setValue(false);
		dectectPoint = true;
	}

	private void mergeDacPoints(double deltaTof, double dt, int countPointTcgMax,
	    double t0, Curve oldCurve, Curve newCurve) {

		// Merges the old and new curves under the spacing, sampling, origin and point cap given;
		// oldCurve may be null.
		Curve mergedCurve = AlgoDACCurve.get().mergeCurveMono(oldCurve, newCurve,
		    dt, deltaTof, t0, countPointTcgMax);
		// Converts the merged curve into the shared point list, passing t0 as the lower bound
		// where updateCurveToPeaks passes -Double.MAX_VALUE.
		AlgoDACCurve.get().curveToDacPoints(mergedCurve, getCellListNode(), t0,
		    Double.MAX_VALUE, 0.0);
		// When the list is not empty, the first row is selected in the view and its peak marked
		// selected.
		if (getCellListNode().size() > 0) {
			((UiCalibrationAmplitudeMono) getComponent()).getList()
			    .setSelectedIndex(0);
			setSelectedPoint(0);
		}
		// The list is sorted with the algorithm's point comparator after conversion and selection.
		Collections.sort(getCellListNode(), AlgoDACCurve.get().getPointComparator());
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_ResetDAC")
	public void onCalibrationAmplitudeMonoResetDAC(String topic, Object data) {
		// razDac clears curves, peaks and points, then the support's persistence is reset.
		this.razDac();
		getSupport().resetPersistence();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_ResetPersistence")
	public void onCalibrationAmplitudeMonoResetPersistence(String topic,
	    Object data) {
		// Clears only the persisted signal; points and curves are kept.
		getSupport().resetPersistence();
	}

	/**
	 * Valide l'application du TCG , suppression des points détectés, affichage du
	 * TCG.
	 */
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Apply")
	public void onCalibrationAmplitudeMonoApplyPoint(String topic, Object data) {
		// Peak graphics are dropped before apply; the stored first curve is reused only if a
		// detect happened since the last apply.
		clearPeaks();
		Curve oldCurve = null;
		if (getDacNode().getCurvesNode().size() > 0 && dectectPoint) {
			oldCurve = getDacNode().getCurvesNode().get(0);
		}
		// The current list, including manual adds and edits, becomes the new curve in slot 0.
		Curve newCurve = AlgoDACCurve.get().dacPointToCurve(getCellListNode(), 0);
		applyPoints(oldCurve, newCurve);
		dectectPoint = false;
	}

	private void applyPoints(Curve oldCurve, Curve newCurve) {

		// Spacing is computed the same way as in detect so the merge treats points consistently.
		double deltaTof = ImpactCalibrationTools.getDeltaTof(getCurrentRafaleNode()
		    .getTransducerEmissionNode().getValue(),
		    HardwarePropertiesManager.getRatioDeltaTofTCGMono());
		double t0 = getSupport().getT0SynchroNode().getValue();
		// Apply caps the number of points with the hardware-wide maximum for detected TCG points.
		int countPointTcgMax = HardwarePropertiesManager
		    .getCountOfDetectedPointsTcgMax();
		mergeDacPoints(deltaTof, getSupport().getDt(), countPointTcgMax, t0,
		    oldCurve, newCurve);
		// The merged list is written to the DAC node, which fires the curve trigger registered in
		// install.
		saveDacPointsToModel();
		applyNode.setValue(true);
		computedNode.setValue(false);
		// After apply the TCG is shown, persistence is reset and the list renderer is refreshed so
		// rows reflect the applied state.
		getSupport().getDisplayTcgNode().setValue(true);
		getSupport().resetPersistence();
		this.getComponent().getUiCellList().getRenderer().updateUI();
		// Detected peaks are cleared last; they are no longer needed once the list has been merged
		// and saved.
		getDetectedPeaksNode().clear();
	}

	public void saveDacPointsToModel() {
		// Rewrites the curves node from the point list: every curve is removed, then one curve
		// with the point count is added only when the list is not empty.
		if (getCellListNode() != null && getCellListNode().size() >= 0) {
			Curve curve = AlgoDACCurve.get().dacPointToCurve(getCellListNode(), 0);
			int nbPoints = getCellListNode().size();
			getDacNode().getCurvesNode().clear();
			if (nbPoints > 0) {
				curve.setNbPoints(nbPoints);
				getDacNode().getCurvesNode().add(curve);
			}
		}
	}

	@Override
	public void entryRoutine() {
		// Support synchros are bound first, then the gate range follows start and depth, and any
		// stored curve is loaded into the list before the base entry runs.
		installSupport();
		// Mise à jour des bornes des gates avec les valeurs de départ et de
		// profondeur
		updateBounds();
		updateCurveToPeaks();
		super.entryRoutine();

		// When the TOFD conversion calibration is done, the global TOFD unit is switched to
		// millimetres.
		if (getCalibTofdConvNode().getCalibratedNode().getValue() == Boolean.TRUE) {
			DefaultContext.getGlobalContext().getAssistantTOFDUnitNode()
			    .setValue(EnumTofdUnit.MM);
		}
		// Si des points sont déjà mis en place, on peut valider le TCG
		applyNode.setValue(true);
		// Si le DAC a été calculé, alors on peut l'afficher.
		displayDacCurve();
		// Re-attaches the shared point list to the edit popup on each entry, after leaveRoutine
		// has cleared it.
		this.getEditPointPopupPr().setPointListNode(getCellListNode());
	}

	/**
	 * Created once and registered through addActivityUpdate in install; it depends only on the DAC
	 * curves node.
	 */
	private AMultiInvalidationTrigger getCurveTrigger() {
		if (curveTrigger == null) {
			curveTrigger = new AMultiInvalidationTrigger(this) {
				@Override
				public void invalidated() {
					// Changes while the panel is hidden are ignored; entryRoutine does the same
					// reload when the panel is shown again.
					if (isPresenterShowing()) {
						updateCurveToPeaks();
						// Mise à jour des bornes des gates avec les valeurs de
						// départ et de profondeur
						updateBounds();
						// The DAC overlay is redrawn only in DAC mode; displayDacCurve checks the
						// mode again itself.
						if (getCalibrationAmplitudeMonoNode()
						    .getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC) {
							displayDacCurve();
						}
					}
				}
			};
			curveTrigger.addDependencies(getDacNode().getCurvesNode());
		}
		return curveTrigger;
	}

	private void updateCurveToPeaks() {
		// Récupération de la courbe et passage aux DacPoints
		if (getDacNode().getCurvesNode().size() > 0) {
			Curve curve = getDacNode().getCurvesNode().get(0);
			if (curve.getNbPoints() > 0) {
				/*
				 * Dans un soucis de précision, les points sont issus d'une conversion seuil => gain. 
				 * <p />Ainsi on laisse -Double.MAX_VALUE pour le seuil minimum
				 */
				AlgoDACCurve.get().curveToDacPoints(curve, getCellListNode(),
				    -Double.MAX_VALUE, Double.MAX_VALUE, 0);
				// A loaded curve counts as applied, so the TCG is shown and the list is marked not
				// freshly computed.
				this.getSupport().getDisplayTcgNode().setValue(true);
				computedNode.setValue(false);

			}
		} else {
			this.getSupport().getDisplayTcgNode().setValue(false);
		}
	}

	@Override
	public void leaveRoutine() {
		// Support synchros are unbound before the support is cleared, released and nulled, so no
		// binding touches released resources.
		removeSupport();

		getComponent().uninstall();
		getSupport().resetPersistence();
		getSupport().clear();
		getSupport().releaseResources();
		support = null;

		// Nulling viewCtx and viewAscan makes getViewCtx rebuild the context and
		// onSettingsTriggerInvalidation_mustCreateScans report true on the next entry.
		viewCtx = null;
		if (viewAscan != null) {
			viewAscan.clearGrObjs();
			viewAscan = null;
		}

		resetNode = null;
		// The point list is cleared and unsaved calibration and signal-form changes are discarded
		// before the managers are uninstalled.
		getCellListNode().clear();
		getCalibrationAmplitudeNode().discard();
		getEnumSignalFormNode().discard();
		getCursorNodeManager().uninstall();
		getGateNodeManager().uninstall();
		getZoomNodeManager().uninstall();
		if (zoomNodeContext != null) {
			zoomNodeContext = null;
		}
		super.leaveRoutine();
	}

	@Override
	public ModelMode getCurrentMode() {
		// Identifies this presenter's model mode to the rest of the application.
		return ModelMode.Calibration_AmplitudeMono;
	}

	/** ************** VALIDITE DU PRODUCT ***************** */

	@Override
	public boolean checkConfiguration() {
		// Valid only if every trigger dependency's validator and the gate validator hold.
		boolean isValid = true;

		for (IRONode<?> node : getSettingsTriggerDependencies()) {
			// The && stops reading validators after the first false; the gate validator below is
			// always read because it uses a non-short-circuit &.
			isValid = isValid && node.getValidatorNode().getValue();
		}

		isValid = isValid & (boolean) getGateValidatorNode().getValue();
		return isValid;
	}

	/** ************** MODE CALIBRATION AMPLITUDE MONO ECO ******************** */

	private IView createAscanView(IIbstViewContextImpact viewCtx, int salvoId,
	    int gateId) {
		// The view follows the index node of the first shot cursor for this salvo and gate, so the
		// cursor manager must already be installed.
		INode<Integer> idxKiNode = getCursorNodeManager()
		    .getFirstCursorNode(salvoId, gateId, getNumPlan(), EnumDimension.Shot)
		    .getIndexNode();

		// The accessor factory reads the persistence state from the support, so the A-scan can
		// show persisted data.
		AScanTcgAccessorFactory accFactory = new AScanTcgAccessorFactory(
		    getModelImpact(), viewCtx, getFrameReaderManager(), idxKiNode,
		    getEnumSignalFormNode(), this.getSupport().getPersistenceStateNode(),
		    0, gateId);
		IView view = new AScanViewEssential(viewCtx, accFactory,
		    getCursorNodeManager(), getZoomNodeManager(),
		    NodeFactory.getInstance().createExternalNode(Boolean.FALSE), salvoId,
		    gateId, ViewType.AScan, false).createView();
		addCaptureZoomInService(view);
		// Ajout à la liste des ressources
		getResourceManager().add(view);
		return view;
	}

	private IIbstViewContextImpact getViewCtx() {
		// Built once per entry as a chain of contexts: a soundpath context over a gate source
		// factory for gate 32, wrapping a gain-preferences child with a zero constant.
		if (viewCtx == null) {
			final SrcNodePorteFactory farm = new SrcNodePorteFactory(
			    getModelImpact(), getResetScansNode(), getFrameReaderManager(), 0, 0,
			    32);
			IIbstViewContextImpact viewCtx = new IbstViewContextImpactSoundpath(
			    farm,
			    new IbstViewContextImpactChildGainPreferences(new IbstViewContextImpact(
			        new SrcNodeFactory(this, getResetScansNode())), NodeFactory
			        .getInstance().getZeroConstNode()));
			// The local variable shadows the field; this assignment is what caches the context.
			this.viewCtx = viewCtx;
		}
		return viewCtx;
	}

	private int getNumPlan() {
		// A single plane is used; every cursor lookup here passes plane 0.
		return 0;
	}

	@Override
	public ZoomNodeManager getZoomNodeManager() {
		// Created lazily over the cursor manager, so the cursor manager must exist first.
		if (zoomNodeManager == null) {
			zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
		}
		return zoomNodeManager;
	}

	private IZoomNodeContext getZoomNodeContext() {
		// Created lazily for the current context and nulled in leaveRoutine.
		if (zoomNodeContext == null) {
			zoomNodeContext = new CalibrationAmplitudeMonoZoomNodeContext(
			    getContext());
		}
		return zoomNodeContext;
	}

	@Override
	public void createScans() {
		// Initialisation des managers de tools pour la calibration
		getCursorNodeManager().install(getViewCtx(), getNumPlan());
		getGateNodeManager().install(getGateNodeContext());
		getZoomNodeManager().install(getZoomNodeContext());
		// Creation des vues du scan
		viewAscan = createAscanView(getViewCtx(), getContext()
		    .getCurrentRafaleIndexProperty().getValue(), 32);

		// Définition de la vue sélectionnée par défaut
		// Customize 2D
		this.getComponent()
		    .getAScanLayerPane()
		    .setScanView(viewAscan, getIdFromView(viewAscan),
		        new ScanAssistantSelectedNode(viewAscan));

		// The support gets the same view context the A-scan uses, so formatters and persistence
		// agree with the display.
		getSupport().setViewCtx(getViewCtx());

		// An identity transform is shared by the A-scan services and the assistant cursor graphic
		// set up below.
		final ScanTransformNode scanTransformNode = ScanServicesFactory
		    .createIdentityScanTransformNode();
		setServiceAScan(getComponent().getAScanLayerPane(), getSupport()
		    .getDisplayTcgNode(), scanTransformNode);

		// Adds the 80 percent area graphics driven by start, depth and the gain precision and
		// threshold preferences.
		RoiTools.createArea80WithGrObj(viewAscan, getModelImpact(), this,
		    getCalibrationAmplitudeNode().getDepartNode(),
		    getCalibrationAmplitudeNode().getProfondeurNode(), getFacade()
		        .getPreferencesNode().getPrecisionGainNode(), getFacade()
		        .getPreferencesNode().getSeuilGainNode(),
		    getCalibrationAmplitudeNode().getDepartNode(),
		    getCalibrationAmplitudeNode().getProfondeurNode());

		setViews(viewAscan);

		// The list renderer gets the support so rows can reflect its state.
		getComponent().getRenderer().setSupport(getSupport());
		// Ajout des gates
		addGrObj(viewAscan);

		getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan,
		    scanTransformNode);

		// Marks this A-scan as the globally selected view.
		DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);
	}

	private IGateGrObjNodeContext<Porte> getGateNodeContext() {
		if (gateNodeContext == null) {
			// Gate-node context limited to the current salvo and one gate, id 0, whose node is
			// always the mono calibration gate.
			final ANode<Integer> gateIdNode = NodeFactory.getInstance()
			    .createExternalNode(0);
			gateNodeContext = new AGateNodeContext<Porte>() {
				@Override
				public INode<Integer> getSelectedSalvoIdNode() {
					return getCurrentRafaleIndexProperty();
				}

				@Override
				public INode<Integer> getSelectedGateIdNode() {
					return gateIdNode;
				}

				@Override
				public Set<Integer> getAllSalvoIds() {
					return Collections.singleton(getCurrentRafaleIndexProperty()
					    .getValue());
				}

				@Override
				public Set<Integer> getAllGateIds(int salvoId) {
					// Only gate 0 is ever reported, whatever salvo id is asked.
					return Collections.singleton(0);
				}

				@Override
				public PieceParametriqueNode getPieceNode() {
					return UiCalibrationAmplitudeMonoPr.this.getPieceNode();
				}

				@Override
				public RafaleNode getRafaleNode(int salvoId) {
					return getCurrentRafaleNode();
				}

				@Override
				public PorteNode getGateNode(int salvoId, int gateId) {
					// The ids passed in are ignored; every lookup returns the mono calibration
					// gate node.
					return getCalibrationAmplitudeMonoNode().getPorteNode();
				}

				@Override
				public INavigationParameterNodes getNavigationParameterNodes(
				    int salvoId) {
					return UiCalibrationAmplitudeMonoPr.this
					    .getCalibrationAmplitudeMonoNode();
				}

				@Override
				public IRONode<Double> getAmpRefNode(int salvoId) {
					return UiCalibrationAmplitudeMonoPr.this.getAmpRefNode();
				}

				@Override
				public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(
				    int salvoId, int gateId) {
					// Each call creates a new node holding a position accessor fixed at 0.
					return NodeFactory.getInstance().createExternalNode(
					    new FixedPositionAccessor(0.), false);
				}

				@Override
				public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
					return UnitFormatterBuilder.build(getCursorNodeManager()
					    .getAmpUnitNode(salvoId, gateId));
				}

				@Override
				public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
					return UnitFormatterBuilder.build(getCursorNodeManager()
					    .getSoundpathUnitNode(salvoId, gateId));
				}

				@Override
				public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
					// The gate manager gets no peaks from here; peaks are drawn separately by
					// displayPeak.
					return EmptyListNode.get();
				}
			};
		}
		return gateNodeContext;
	}

	public IRONode<Double> getAmpRefNode() {
		// Built once as a computed node depending on the firmware properties node, so it
		// recomputes when the firmware properties change.
		if (ampRefNode == null) {
			@SuppressWarnings("unchecked")
			final IRONode<IHALFirmwareProperties> fwPropertiesNode = (IRONode<IHALFirmwareProperties>) getFacade()
			    .getGlobalContext().getPlatformPropertyNodesProvider()
			    .getCurrentHALFwPropertiesNode();
			ampRefNode = new AComputeNode<Double>(Double.class, fwPropertiesNode) {
				@Override
				public Double computePropertyValue() {
					// The value comes from the standard firmware properties' amplitude conversion
					// reference.
					return fwPropertiesNode.getValue().asFwStandardProperties()
					    .getConvAmplitudeRefValue();

				}
			};
		}
		return ampRefNode;
	}

	private void addGrObj(IView view) {
		EnumSignalFormNode signalFormNode = getEnumSignalFormNode();
		// Cursor lookup uses gate 32, while the gate node provider below uses gate id 0 and an id
		// node holding 0.
		int currentRafaleIndex = getGlobalContext()
		    .getCurrentRafaleIndexProperty().getValue();
		INode<Integer> kiNode = getCursorNodeManager()
		    .getFirstCursorNode(currentRafaleIndex, 32,
		        getNumPlan(), EnumDimension.Shot).getIndexNode();

		ANode<Integer> gateIdNode = NodeFactory.getInstance()
		    .createExternalNode(0);
		GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getGateNodeManager()
		    .createGateNodeProvider(currentRafaleIndex, 0,
		        kiNode, gateIdNode, NodeFactory.getInstance().getTrueConstNode());

		// The gate graphic follows the signal form and the global gate display setting.
		final AScanGateGrObj gateGrObj = new AScanGateGrObj(gateNodeProvider,
		    signalFormNode, DefaultContext.getGlobalContext().getGatesDisplayNode());

		view.addGrObj(gateGrObj);

		// Registered with the resource manager so it is released with the presenter's other
		// resources.
		getResourceManager().add(gateGrObj);
	}

	private void setServiceAScan(IScanLayeredPane panel,
	    INode<Boolean> computeCurveNode, ScanTransformNode scanTransformNode) {

		// Non-TOFD models get the full A-scan service set; TOFD models get signal form, amplitude
		// unit and default services only.
		if (!getModelImpact().isTOFDModel()) {
			panel.addServices(ScanServicesFactory
			    .createServices(panel, EnumScanType.A_SCAN,
			        getEnumSignalFormNode()));

		} else {
			panel.addServices(ScanServicesFactory
			    .createSignalFormService(panel, this.getEnumSignalFormNode()));

			// Ajout des instanciations de services basiques
			panel.addServices(ScanServicesFactory
			    .createAmpUnitService(panel));
			panel.addServices(ScanServicesFactory
			    .createDefaultServices(panel));
		}

		// Start point and range from the support feed the DAC graphic service added next.
		final INumberNode tcgStartPointNode = this.getSupport()
		    .getTcgStartPointNode();
		final INumberNode rangeNode = this.getSupport().getRangeNode();

		// Ajout du service d'affichage des grObj DAC
		panel.addServices(ScanServicesFactory
		    .createDacGrObjDisplayerScanService(panel, NodeFactory.getInstance()
		        .getTrueConstNode(), this.getCurrentRafaleNode(), computeCurveNode,
		        this.getSupport(), tcgStartPointNode, rangeNode, getSupport()
		            .getSynchronizingTimeNode(), this));

		// Transformation services share the identity transform created in createScans.
		panel.addServices(ScanServicesFactory
		    .createTransformationServices(panel, scanTransformNode, this));

	}

	@Override
	public void createEmptyScans() {
	}

	/**
	 * One graphic per peak of the selection node's list, coloured from the selection state and
	 * hidden according to applyNode.
	 */
	private void displayPeak(SelectedPeakListNode selectedPeakListNode) {
		final EnumSignalFormNode signalFormNode = getEnumSignalFormNode();

		for (int ipeak = 0; ipeak < selectedPeakListNode.getListNode().size(); ipeak++) {
			final INode<IPeak> peakNode = NodeFactory.getInstance()
			    .createExternalNode(selectedPeakListNode.getListNode().get(ipeak));

			// Selection is looked up by the peak's time of flight, the same key used by
			// setSelectedPoint and deletion.
			final INode<Boolean> isSelectedNode = selectedPeakListNode
			    .getIsSelectedNode(peakNode.getValue().getTof());

			// Selected peaks use a brighter measure-gate colour, unselected ones the colour
			// darkened by 0.3.
			final ColorSelectionNode colorSelectionNode = new ColorSelectionNode(
			    isSelectedNode, UiColorFactory.General.Gate.MEASURE_GATE.brighter(),
			    UiColorFactory.darkenize(UiColorFactory.General.Gate.MEASURE_GATE,
			        0.3));
			AScanPeakGrObj aScanPeakGrObj = new AScanPeakGrObj(peakNode,
			    getSupport().getAmpFormatterNode().getValue(),
			    getSupport().getTofFormatterNode().getValue(), colorSelectionNode,
			    signalFormNode, new BooleanReverserNode(applyNode));

			viewAscan.addGrObj(aScanPeakGrObj);
			// Stored by time of flight so clearPeaks and point deletion can find the graphic
			// again.
			mapPeakGrObj.put(peakNode.getValue().getTof(), aScanPeakGrObj);
		}

	}

	@Override
	public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
		// Changes to the gain or its analog and digital parts trigger gain settings regeneration.
		GainNode gainNode = getCalibrationAmplitudeMonoNode().getGainNode();
		return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(),
		    gainNode.getGainNumSommeNode());
	}

	@Override
	public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
		// Gate settings regenerate from the default dependencies of the mono calibration gate.
		return getDefaultGatesDependencies(getCalibrationAmplitudeMonoNode()
		    .getPorteNode());
	}

	@Override
	public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
		// Only the A-scan pane is an internal scan pane.
		return new IScanLayeredPane[] { getComponent().getAScanLayerPane() };
	}

	@Override
	public Gain getGain() {
		// Current gain value of the mono calibration node.
		return getCalibrationAmplitudeMonoNode().getGainNode().getValue();
	}

	public final CalibrationAmplitudeMonoNode getCalibrationAmplitudeMonoNode() {
		// Reached through the current salvo on every call.
		return getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode();
	}

	private ListPropertyNode<IDacPoint> getCellListNode() {
		// Created once and shared by the list view model, the edit popup and the support object.
		if (pointsListNode == null) {
			pointsListNode = NodeFactory.getInstance().createListNode(
			    new ObservableListCore(), IDacPoint.class);
		}
		return pointsListNode;
	}

	@Override
	public void install() {
		// The base install runs first; the pane then gets the current salvo node before actions
		// and bindings are added.
		super.install();

		this.getComponent().getAScanLayerPane()
		    .setRafaleNode(getContext().getCurrentRafaleNode());

		// Each topic is paired with its button; the subscriber methods above handle the topics.
		addAction("Settings_AmplitudeCalibration_TCGMono_Cancel",
		    getComponent().getBtnAnnuler());

		// bouton VALIDER
		addAction("Settings_AmplitudeCalibration_TCGMono_Validate",
				getComponent().getBtnValider());

		/** TCG **/
		addAction("Settings_AmplitudeCalibration_TCGMono_Start",
		    getComponent().getBtnPlay());

		addAction("Settings_AmplitudeCalibration_TCGMono_Stop",
		    getComponent().getBtnStop());

		addAction("Settings_AmplitudeCalibration_TCGMono_Detect",
		    getComponent().getBtnDetect());

		addAction("Settings_AmplitudeCalibration_TCGMono_Delete",
		    getComponent().getBtnDelete());

		addAction("Settings_AmplitudeCalibration_TCGMono_ResetDAC",
		    getComponent().getBtnResetDAC());

		addAction("Settings_AmplitudeCalibration_TCGMono_ResetPersistence",
		    getComponent().getBtnResetPersistence());

		addAction("Settings_AmplitudeCalibration_TCGMono_Apply",
		    getComponent().getBtnApply());

		addAction("Settings_AmplitudeCalibration_TCGMono_Save",
		    getComponent().getBtnSaveTcg());

		addAction("Settings_AmplitudeCalibration_TCGMono_Load",
		    getComponent().getBtnLoadTcg());

		addAction("Settings_AmplitudeCalibration_TCGMono_AddPoint",
		    getComponent().getBtnAddPoint());
		addAction("Settings_AmplitudeCalibration_TCGMono_EditPoint",
		    getComponent().getBtnEditPoint());
		// ---------------------------------------
		// Instructions
		addAction("Settings_AmplitudeCalibration_TCGMono_Instructions",
		    getComponent().getBtnInstructions());
		addAction("_InstructionsPopUp_Validate", getComponent()
		    .getCalibrationAmplitudeMonoInstructions().getBtnOK());
		// ---------------------------------------

		displayDacListener = new PresenterPropertyChangeListener(this) {
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent ev) {
				// Redraws the DAC overlay whenever the DAC/TCG display choice changes.
				displayDacCurve();
			}
		};

		// Listens only to the "value" property of the display choice node.
		getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode()
		    .addPropertyChangeListener("value", displayDacListener);

		// CellListPr
		( (UiCalibrationAmplitudeMono) getComponent()).getList().setModel(
		    getCellListNode().getListModel());

		( (UiCalibrationAmplitudeMono) getComponent()).getList()
		    .addListSelectionListener(new ListSelectionListener() {
			    @SuppressWarnings("synthetic-access")
			    @Override
			    public void valueChanged(ListSelectionEvent e) {
				    // The apply-enabled node is refreshed on every selection change, before the
				    // index check.
				    getSupport().getApplyDacEnableNode().invalidate();
				    int pointIndex = getComponent().getUiCellList().getList()
				        .getSelectedIndex();
				    // Clearing the selection passes -1, which selects no point.
				    if (pointIndex >= 0) {
					    // The selected point's peak is highlighted through its time of flight.
					    setSelectedPoint(pointIndex);
				    }
			    }

		    });

		// Synchronisation du cadenas

		addSynchro(currentValidatorNode.get()
		    .createUniSynchro(getComponent().getBtnValider(),
		        "enabled"));

		// TCG/DAC
		addSynchro(getCalibrationAmplitudeMonoNode()
		    .getEnumDisplayDacNode()
		    .createSynchro(
		        ( (UiCalibrationAmplitudeMono) getComponent()).getDacTcgSelector(),
		        "selectedItem",
		        new Converter<EnumDisplayDac, EnumDisplayDac>() {
			        // The node value goes to the selector unchanged.
			        @Override
			        public EnumDisplayDac convertForward(EnumDisplayDac source) {
				        return source;
			        }

			        // A choice in the selector repaints the list and shows the TCG only for TCG;
			        // DAC and any other value hide it.
			        @Override
			        public EnumDisplayDac convertReverse(EnumDisplayDac target) {
				        getComponent().getUiCellList().getList().repaint();
				        if (target == EnumDisplayDac.TCG) {
					        getSupport().getDisplayTcgNode().setValue(true);
				        } else {
					        getSupport().getDisplayTcgNode().setValue(false);
				        }
				        return target;
			        }

		        }));

		addSynchro(getCalibrationAmplitudeMonoNode()
		    .getEnumDisplayDacNode()
		    .createUniSynchro(getComponent().getLblDacTcgTitle(),
		        "text",
		        new ForwardConverter<EnumDisplayDac, String>() {
			        @Override
			        public String convertForward(EnumDisplayDac displayDacNode) {
				        // The title reads DAC only for DAC; any other value, including null, gives
				        // TCG.
				        if (displayDacNode == EnumDisplayDac.DAC) {
					        return "DAC";
				        }

				        return "TCG";
			        }
		        }));

		// Registers the curve trigger so its invalidations are delivered while the panel is
		// active.
		addActivityUpdate(getCurveTrigger());

		// Both start and depth changes call updateBounds through this one listener.
		updateBoundsPcl = new PresenterPropertyChangeListener(this) {

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent event) {
				updateBounds();
			}
		};
		getCalibrationAmplitudeMonoNode().getDepartNode()
		    .addPropertyChangeListener("value", updateBoundsPcl);
		getCalibrationAmplitudeMonoNode().getProfondeurNode()
		    .addPropertyChangeListener("value", updateBoundsPcl);

		// Hands the shared point list to the edit popup so added or edited points land in it.
		this.getEditPointPopupPr().setPointListNode(getCellListNode());
	}

	/**
	 * Every synchro here shares the "CalibrationAmplitudeSupport" group, so removeSupport can
	 * unbind and remove them together.
	 */
	private void installSupport() {

		/**
		 * TCG / DAC **
		 */
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getPersistenceStopEnabledNode().createUniSynchro(
		        getComponent().getBtnPlay(),
		        "visible",
		        ForwardBooleanInvertionConverter.INSTANCE));

		// Stop is visible when stopping is enabled, and play gets the inverted value, so exactly
		// one of them is visible.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getPersistenceStopEnabledNode().createUniSynchro(
		        getComponent().getBtnStop(), "visible"));
		// Persistence-start validity sets the valid mode of both the play and add-point buttons.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getPersistenceStartValidNode().createUniSynchro(
		        getComponent().getBtnPlay(), "validMode"));
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getPersistenceStartValidNode().createUniSynchro(
		        getComponent().getBtnAddPoint(), "validMode"));
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getPersistenceStopValidNode().createUniSynchro(
		        getComponent().getBtnStop(), "validMode"));
		// Detect and apply take their valid mode from the support's next-detect and apply-DAC
		// validity nodes.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getNextDetectValidNode().createUniSynchro(
		        getComponent().getBtnDetect(), "validMode"));
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getApplyDacValidNode().createUniSynchro(getComponent().getBtnApply(),
		        "validMode"));

		// The computed label shows COMPUTED when the graphic-object list is valid and NOT_COMPUTED
		// otherwise.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getListGrObjValidNode().createUniSynchro(
		        getComponent().getLblDacComputed(),
		        "value",
		        new ForwardConverter<Boolean, ICalibrationAmplitudeSupport.EnumComputedDac>() {
			        @Override
			        public ICalibrationAmplitudeSupport.EnumComputedDac convertForward(Boolean computed) {
				        if (computed) {
					        return ICalibrationAmplitudeSupport.EnumComputedDac.COMPUTED;
				        } else {
					        return ICalibrationAmplitudeSupport.EnumComputedDac.NOT_COMPUTED;
				        }
			        }

		        }));

		// The DAC/TCG selector is enabled with the persistence-start enabled node.
		addSynchro(
		    "CalibrationAmplitudeSupport",
		    getSupport()
		        .getPersistenceStartEnabledNode()
		        .createUniSynchro(
		            ( (UiCalibrationAmplitudeMono) getComponent()).getDacTcgSelector(),
		            "enabled"));

		// Add-point enabling follows the support's add-graphic-object node.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getEnabledAddGrObjNode().createUniSynchro(
		        getComponent().getBtnAddPoint(),
		        "enabled"));
		// Enable start persistence with validator gate
		addSynchro("CalibrationAmplitudeSupport",
		    new BooleanAndNode(getSupport().getPersistenceStartEnabledNode(),
		        getGateValidatorNode()).createUniSynchro(getComponent().getBtnPlay(),
		        "enabled"));
		// Enable stop persistence with validator gate
		addSynchro("CalibrationAmplitudeSupport",
		    new BooleanAndNode(getSupport().getPersistenceStopEnabledNode(),
		        getGateValidatorNode()).createUniSynchro(getComponent().getBtnStop(),
		        "enabled"));
		// Reset buttons follow the support's reset-enabled nodes with no gate check.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getPersistenceResetEnabledNode().createUniSynchro(
		        getComponent().getBtnResetPersistence(),
		        "enabled"));
		// Reset DAC follows the support's reset-DAC enabled node.
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getResetDacEnabledNode().createUniSynchro(
		        getComponent().getBtnResetDAC(), "enabled"));
		// Enable detect peaks with validator gate
		addSynchro("CalibrationAmplitudeSupport",
		    new BooleanAndNode(getSupport().getNextEnabledNode(),
		        getGateValidatorNode()).createUniSynchro(getComponent()
		        .getBtnDetect(), "enabled"));
		// Enable delete peaks with validator gate
		addSynchro("CalibrationAmplitudeSupport",
		    new BooleanAndNode(getSupport().getApplyDacEnableNode(),
		        getGateValidatorNode()).createUniSynchro(getComponent().getBtnDelete(),
		        "enabled"));
		// Edit point needs the support's gain enabling and a valid calibration gate.
		addSynchro("CalibrationAmplitudeSupport",
		    new BooleanAndNode(getSupport().getEnabledGainNode(),
		        getGateValidatorNode()).createUniSynchro(
		        getComponent().getBtnEditPoint(), "enabled"));
		// Add point also gets the gain enabling combined with the gate validator.
		addSynchro("CalibrationAmplitudeSupport",
		    new BooleanAndNode(getSupport().getEnabledGainNode(),
		        getGateValidatorNode()).createUniSynchro(
		        getComponent().getBtnAddPoint(), "enabled"));
		// Apply requires both the support's apply enabling and a valid calibration gate.
		addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(
		    getSupport().getApplyDacEnableNode(), getGateValidatorNode())
		    .createUniSynchro(getComponent().getBtnApply(),
		        "enabled"));
		// Saving and loading TCG follow the support's save and delay-depth enabling nodes, without
		// the gate validator.
		addSynchro("CalibrationAmplitudeSupport",
		    getSupport().getSaveTcgEnabledNode().createUniSynchro(
		        getComponent().getBtnSaveTcg(), "enabled"));
		addSynchro("CalibrationAmplitudeSupport", getSupport()
		    .getEnabledDelayDepthNode().createUniSynchro(
		        getComponent().getBtnLoadTcg(), "enabled"));

		// On déclenche la synchronisation de toutes les nodes du séparateur
		bindAll(getSynchroList());
	}

	private void removeSupport() {
		// Unbinds before removing so no binding still refers to synchros that are gone.
		unbind(getSynchroList());

		removeSynchros(getSynchroList());
	}

	private List<ASynchro<?, ?, ?, ?>> getSynchroList() {
		// Only the synchros created in installSupport belong to this group.
		return getSynchroList("CalibrationAmplitudeSupport");
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_TCGMono_Instructions")
	public final void onCalibrationAmplitudeMonoInstructions(String topic,
	    Object data) {
		// Shows the instructions popup owned by the component.
		this.getFrameImpact().putPanel(
		    this.getComponent().getCalibrationAmplitudeMonoInstructions());
	}

	@EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
	public void onUiPopUpInstructionsOK(String topic, Object data) {
		// Closes the same popup shown by the instructions handler.
		this.getFrameImpact().removePanel(
		    this.getComponent().getCalibrationAmplitudeMonoInstructions());
	}

	/**
	 * Onglet AMPLITUDE CALIBRATION - MONO.
	 * Cette méthode met à jour les bornes de la gate de calibration à partir
	 * des valeurs de départ et de profondeur.
	 */
	private void updateBounds() {
		// The calibration gate's range is rebuilt from the current start and depth values.
		ForEachProcedures.updateGateRange(getCalibrationAmplitudeMonoNode()
		    .getDepartNode().getValue().doubleValue(), getCalibrationAmplitudeMonoNode()
		    .getProfondeurNode().getValue().doubleValue(),
		    getCalibrationAmplitudeMonoNode().getPorteNode().getRangeNode());
	}

	private void razDac() {
		// Clearing the curves fires the curve trigger; peaks, list and overlay are then cleared
		// and the flags set to the empty, applied state.
		this.getDacNode().getCurvesNode().clear();
		clearPeaks();
		this.getCellListNode().clear();
		removeDacCurve();
		computedNode.setValue(false);
		applyNode.setValue(true);
	}

	public void clearPeaks() {

		// Graphics are removed from the A-scan and the map is cleared before the selection node is
		// closed.
		for (IGekkoGrObj gekkoGrobj : mapPeakGrObj.values()) {
			viewAscan.removeGrObj(gekkoGrobj);
		}
		mapPeakGrObj.clear();
		// Call to selectedPeakListNode.close in order to remove CellListNode
		// invalidation usage.
		getSelectedPeakListNodes().close();

	}

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {
		// The gate is rebuilt when no curves are stored or the step is not VALIDE; a validated
		// step keeps its gate.
		if (getDacNode().getCurvesNode().getValue() == null
		    || getCalibrationAmplitudeNode().getEtatNode().getValue() != EnumEtatEtape.VALIDE) {
			// The template is the first gate of the current salvo's gate list.
			Porte originPorte = this.getPortesNode().getListPorteNode().get(0);
			double start, depth;
			Porte porte;
			// A soundpath gate copies its start and end; start and depth hold those two bounds.
			if (originPorte.getRange() instanceof SoundpathRange) {
				start = ( (SoundpathRange) originPorte.getRange()).getStart();
				depth = ( (SoundpathRange) originPorte.getRange()).getEnd();

			} else {
				double departValue = getCalibrationAmplitudeMonoNode()
				    .getDepartNode().getValue().doubleValue();
				double profondeurValue = getCalibrationAmplitudeMonoNode()
				    .getProfondeurNode().getValue().doubleValue();
				// Otherwise the gate covers 25 to 75 percent of the depth after the start: start
				// 10 and depth 40 give 20 to 40.
				start = departValue + profondeurValue * (0.25);
				depth = departValue + profondeurValue * (0.75);
			}

			// The new gate keeps the template's threshold level and uses the measure-gate colour.
			porte = ObjectFactoryEx.createPorte(start, depth, originPorte
			    .getThreshold().getLevel(),
			    UiColorFactory.General.Gate.MEASURE_GATE);

			getCalibrationAmplitudeMonoNode().getPorteNode().setValue(porte);
		}
	}

	public static PortesNode getPortesNode() {
		// Static, so it reads the current salvo from the global default context and not from this
		// presenter's context.
		return DefaultContext.getGlobalContext().getCurrentRafaleNode()
		    .getPortesNode();
	}

	private CalibrationTofdConvNode getCalibTofdConvNode() {
		// The TOFD conversion calibration of the current salvo, checked in entryRoutine.
		return getCurrentRafaleNode().getCalibrationTirsNode()
		    .getCalibrationTofdConvNode();
	}

	private ImpactDacCurveGrObj getDacCurveObj() {
		// The curve graphic is built on the view context of its first use and follows start, depth
		// and the global A-scan signal form.
		if (dacCurveObj == null) {
			dacCurveObj = new ImpactDacCurveGrObj(getViewCtx(),
			    getContext().getCurrentRafaleNode(),
			    getCalibrationAmplitudeMonoNode().getDepartNode(),
			    getCalibrationAmplitudeMonoNode().getProfondeurNode(),
			    UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormRONode(),
			    NodeFactory.getInstance().getTrueConstNode());
		}
		return dacCurveObj;
	}

	private void displayDacCurve() {
		// Only in DAC mode with at least one stored curve; in TCG mode the overlay is left as it
		// is.
		if (getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC
		    && getDacNode().getCurvesNode().size() > 0) {
			// The object is removed before it is added so it never appears twice in the view.
			removeDacCurve();
			if (getComponent().getAScanLayerPane().getScanView() != null) {
				getComponent().getAScanLayerPane().getScanView()
				    .addGrObj(getDacCurveObj());
			}
		}
	}

	private void removeDacCurve() {
		// No-op when the pane has no scan view yet.
		if (getComponent().getAScanLayerPane().getScanView() != null) {
			getComponent().getAScanLayerPane().getScanView()
			    .removeGrObj(getDacCurveObj());
		}
	}

	@Override
	public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
		// Settings data come from the generic settings generator.
		return new SettingsGeneratorDataProducerGeneric();
	}

	@Override
	public boolean onSettingsTriggerInvalidation_mustCreateScans() {
		// Scans must be created when no A-scan exists, that is before the first createScans or
		// after leaveRoutine.
		return (viewAscan == null);
	}

	/**
	 * The parametric part node comes from the global preparation and check node.
	 */
	private PieceParametriqueNode getPieceNode() {
		return DefaultContext.getGlobalContext().getImpactNode()
		    .getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	@Override
	public GainNode getGainNode() {
		return getCalibrationAmplitudeMonoNode().getGainNode();
	}

	@Override
	public INode<Double> getStartNode() {
		// The mono node's start serves as the start node here.
		return getCalibrationAmplitudeMonoNode().getDepartNode();
	}

	@Override
	public INode<Double> getRangeNode() {
		// The mono node's depth serves as the range node.
		return getCalibrationAmplitudeMonoNode().getProfondeurNode();
	}

	@Override
	public IView getViewFromId(String id) {
		// Only the id "aScan" is known; any other id throws.
		if (id.equals("aScan")) {
			return viewAscan;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public String getIdFromView(IView view) {
		// Matches by identity with the current A-scan; any other view, including null, throws.
		if (view == viewAscan) {
			return "aScan";
		} else {
			throw new UnsupportedOperationException();
		}
	}

	private void setSelectedPoint(int pointIndex) {
		// The point's time of flight is the selection key, so the matching peak graphic is
		// highlighted.
		IDacPoint dacPoint = getCellListNode().get(pointIndex);
		getSelectedPeakListNodes().setSelectedKey(dacPoint.getTof());
	}

	@Override
	public ImpactNavigationPanel.StepNavigation getStepNavigation() {
		// Places this presenter at the mono amplitude calibration step of the navigation panel.
		return ImpactNavigationPanel.StepNavigation.CALIB_AMPLITUDE_MONO;
	}

}
