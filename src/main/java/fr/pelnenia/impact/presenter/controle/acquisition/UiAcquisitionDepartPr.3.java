package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanAScanNode;
import fr.pelnenia.impact.core.node.model.ScanCScanNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.ScanSScanNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.IRemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTask;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.editionBars.UiViewToolsEditionBarPr;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ImpactDacCurveGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.fft.FFTGrObj;
import fr.pelnenia.impact.scanServices.AvgScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.AcquisitionInfoProperties;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;

/**
 * Acquisition-start presenter: on entry it wires every scan pane to its view and adds the display
 * services each scan type needs, from the settings of the burst (rafale) the pane shows.
 */
public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {

	/**
	 * Map des vues graphiques associées à la vue de base.
	 */
	private final Map<IView, List<IView>> additionnalGraphicViews = new HashMap<>();
	private AcquisitionInfoProperties acquisitionInfoProperties;
	private final IRemoteServerTask remoteServerTask = RemoteServerTask.getInstance();
	private final List<IReleaseResources> releaseableResources = new LinkedList<>();

	/**
	 * Utilitaire de mise en place des vues dans les panneaux et l'ajout des services associés
	 */
	private void placeViewsInPanes() {

		// Inspection-access enabled node; many services below are gated on it, either directly or
		// through notRecordingNode.
		INode accessNode = DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getApplicationActivationNode()
				.getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode();

		// An empty pane map skips all view setup and enableCurrentViews, but patchShotIndicator
		// still runs; with no panes it finds no D-scan pane and does nothing.
		if (!getPaneViewsMap().isEmpty()) {
			for (Map.Entry<ScanEssentials, IView> pane2View : getPaneViewsMap().entrySet()) {
				ScanEssentials scanEssentials = pane2View.getKey();
				ScanNode scanNode = scanEssentials.scanNode;
				IScanLayeredPane scanPane = scanEssentials.scanPane;
				IView vue = pane2View.getValue();

				int numRafale = scanNode.getNumRafaleNode().getValue();
				ScanLimitation scanLimitation =
						(ScanLimitation) scanNode.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0).getValue();
				// The burst node comes from the calibration list, by the scan's burst index.
				RafaleNode rafaleNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
				Integer numPorte = scanNode.getNumPorteNode().getValue();
				// Gates of the same burst, reached through getRafaleNodeAt rather than the
				// calibration list used for rafaleNode.
				PortesNode portesNode = getRafaleNodeAt(numRafale).getPortesNode();

				boolean isTOFD = getModelImpact(numRafale).isTOFDModel();
				boolean isFtp = getModelImpact(numRafale).isFTP();
				boolean isATFM = getModelImpact(numRafale).isATFM();
				boolean isNozzle = getModelImpact(numRafale).isNozzle();
				boolean isImportCivaLaw = ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue());

				if (vue != null) {
					IViewType viewType = vue.getViewEssentials().getViewType();

					// True only while inspection access is enabled and no recording is running.
					// Services that change what is displayed are locked by this node during a
					// recording.
					AComputeNode<Boolean> notRecordingNode = new AComputeNode<Boolean>(Boolean.class, getRecordStartedNode(), accessNode) {

						@Override
						public Boolean computePropertyValue() {
							//noinspection unchecked
							return ((IRONode<Boolean>) accessNode).getValue() && !getRecordStartedNode().getValue();
						}
					};

					// Also false while the freeze button is selected, so the echo measurement line
					// is not redrawn on a frozen image.
					AComputeNode<Boolean> notRecordingFreezeNode = new AComputeNode<Boolean>(Boolean.class, notRecordingNode, getBtnFreezeSelectedNode()) {

						@Override
						public Boolean computePropertyValue() {
							return notRecordingNode.getValue() && !getBtnFreezeSelectedNode().getValue();
						}
					};

					// 3D views only get their view and selection node; none of the 2D services
					// below apply to them.
					if (viewType.getScanType() == EnumScanType.VIEW_3_D) {

						ScanSelectedNode scanSelectedNode = new ScanSelectedNode(vue, numRafale, numPorte);
						scanPane.setScanView(vue, getIdFromView(vue), scanSelectedNode);

					} else {
						//noinspection unchecked
						APropertyNode<Boolean> displayGatesNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
							.getGatesDisplayNode().getNodeAt(Boolean.class, numRafale);

						// Sequence count is the limitation maximum only for a SEQUENCE limitation,
						// and 0 otherwise, including when there is no limitation.
						int numberSequences = scanLimitation != null && scanLimitation.getType() == EnumScanLimitationType.SEQUENCE
								? scanLimitation.getMax() : 0;
						ScanSelectedNode scanSelectedNode = new ScanSelectedNode(vue, numRafale, numPorte);
						scanPane.setScanView(vue, getIdFromView(vue), scanSelectedNode);

						ScanAScanNode ascanNode = scanNode.getScanAScanNode();

						ScanSScanNode sscanNode = scanNode.getScanSScanNode();
						BalayageNode balayageNode = scanNode.getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

						if (sscanNode.getValue() != null) {

							scanPane.addServices(ScanServicesFactory.createGraphicVisibilityService(scanPane, displayGatesNode));

							// In FTP or ATFM mode no additional S-scan views are built, so the map
							// keeps no entry for this view from this branch.
							if (!isFtp && !isATFM) {
								List<IView> additionnalViews = getViewScanProvider().buildAdditionnalViewsForSScan(
										vue, displayGatesNode, getRecordStartedNode(),
										numRafale, numPorte, numberSequences, getModelImpact(numRafale), balayageNode, portesNode, this);
								additionnalGraphicViews.put(vue, additionnalViews);
							}
						} // sscan

						// scan base temps, dscan, doit tracer la ligne de mesure des échos sur le B-scan
						if ((sscanNode.getValue() != null || vue.getViewEssentials().getViewType().getScanType() == EnumScanType.D_SCAN) &&
								(balayageNode.getFTPNode().getValue() == null ||
										balayageNode.getFTPNode().getModeNode().getValue() == EnumFTPMode.LL ||
										balayageNode.getFTPNode().getModeNode().getValue() == EnumFTPMode.TT)) {

							scanPane.addServices(ScanServicesFactory.createReflectionDisplayService(scanPane, notRecordingFreezeNode, balayageNode, true));

						}

						if (viewType.getScanType() == EnumScanType.S_SCAN || viewType.getScanType() == EnumScanType.FTP_SCAN || viewType.getScanType() == EnumScanType.E_SCAN) {

							scanPane.addServices(ScanServicesFactory.createIsometryScanService(scanPane, scanNode.getIsometryNode(), accessNode));

						} else if (vue.getServiceComponent(AVueOrthoService.class) != null &&
								!EnumSet.of(EnumScanType.C_SCAN, EnumScanType.C_SCAN_TIR_FIXE, EnumScanType.C_SCAN_CUMUL, EnumScanType.C_SCAN_PROFILE).contains(viewType.getScanType())) {

							scanPane.addServices(ScanServicesFactory.createIsometryScanService(scanPane, scanNode.getIsometryNode(), accessNode));
						}

						// The TOFD time service applies to A-scans and to the mechanical-time
						// B-scan view; its index argument is fixed to 0.
						if (isTOFD && (ascanNode.getValue() != null || viewType == ViewType.BScanBalMecTps)) {
							scanPane.addServices(ScanServicesFactory.createTimeTofdService(scanPane, rafaleNode, 0, false));
						}

						ScanCScanNode cscanNode = scanNode.getScanCScanNode();
						if (cscanNode.getValue() != null) {

							// Signed amplitude is offered unless the burst is in ATFM mode and the
							// scan is a profile C-scan or uses gate 30.
							boolean isSignedAmplitudeEnabled = true;
							boolean displayDepth = !isFtp && !isATFM;
							boolean displayThickness = !isNozzle && !isImportCivaLaw;

							if ((scanNode.getScanTypeNode().getValue() == EnumScanType.C_SCAN_PROFILE
									|| scanNode.getNumPorteNode().getValue() == 30) && isATFM) {
								isSignedAmplitudeEnabled = false;
							}

							// The top view may not choose depth or thickness, whatever the mode.
							if (vue.getViewEssentials().getViewType() != ViewType.TopView) {
								scanPane.addServices(ScanServicesFactory.createDataTypeService(scanPane, cscanNode.getDataTypeNode(),
										NodeFactory.getInstance().createExternalNode(isSignedAmplitudeEnabled),
										NodeFactory.getInstance().createExternalNode(displayDepth),
										NodeFactory.getInstance().createExternalNode(displayThickness),
										NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().getTrueConstNode()));
							} else {
								scanPane.addServices(ScanServicesFactory.createDataTypeService(scanPane, cscanNode.getDataTypeNode(),
										NodeFactory.getInstance().createExternalNode(isSignedAmplitudeEnabled),
										NodeFactory.getInstance().getFalseConstNode(),
										NodeFactory.getInstance().getFalseConstNode(),
										NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().getTrueConstNode()));
							}

							// On a delta gate amplitude is not a meaningful type, so the type is
							// switched to depth; any other type chosen is kept.
							if (ImpactTools.isDeltaGateId(numPorte) && cscanNode.getDataTypeNode().getValue() == EnumDataType.AMPLITUDE) {
								cscanNode.getDataTypeNode().setValue(EnumDataType.DEPTH);
							}
						}

						scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, scanNode.getScanTransformNode(), this));

						if (scanNode.getScanMecaNode().getValue() != null && !ImpactTools.isTimeScanning(getContext().getImpactNode().getValue())) {
							BooleanPropertyNode dataLossDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDataLossDisplayNode();
							scanPane.addServices(ScanServicesFactory.createDataLossEnableService(scanPane, dataLossDisplayNode));
						}

						// The palette data type follows the C-scan data type, so both stay in step
						// when the user changes it.
						if (cscanNode.getValue() != null) {
							// si il y a un cscan c'est lui qui decide le type de données de la palette
							scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane, cscanNode.getDataTypeNode(), notRecordingNode));
						} else {
							// si il n'y a pas de cscan la palette est en amplitude
							scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane, NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE), notRecordingNode));
						}

						// The amplitude-unit service follows the current burst, not this pane's
						// burst.
						INode currentRafaleAmpUnitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();
						scanPane.addServices(ScanServicesFactory.createAmpUnitService(scanPane, currentRafaleAmpUnitNode, accessNode));

						if (viewType.getScanType() == EnumScanType.FFT_SCAN) {

							// Noeud de Visibilité de l'affichage des infos de la vue FFT
							APropertyNode<Boolean> fftInfoDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getFftInfoDisplayNode().getNodeAt(Boolean.class, numRafale);

							vue.addGrObj(new FFTGrObj(scanNode.getFFtAccessorNode(), fftInfoDisplayNode));
						}

						// forme de signal
						if (ascanNode.getValue() != null) {

							// en ATFM sur la porte 30 on utilise le type de signal du profil
							if (isATFM && scanNode.getNumPorteNode().getValue() == 30) {

								// ATFM gate-30 signal form comes from the current burst's ATFM
								// settings, not from numRafale.
								scanPane.addServices(ScanServicesFactory.createSignalFormService(
										scanPane,
										getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getZoneProfileEnumSignalFormNode(),
										notRecordingNode, NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.values()))));
							} else {

								scanPane.addServices(ScanServicesFactory.createSignalFormService(
										scanPane,
										getEnumSignalFormNode(numRafale),
										notRecordingNode,
										NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.values()))));
							}

							if (!isFtp && !isATFM) {
								scanPane.addServices(ScanServicesFactory.createGraphicVisibilityService(scanPane, displayGatesNode));
								List<IView> additionnalViews =
										getViewScanProvider().buildAdditionnalViewsForAScan(vue, displayGatesNode, getRecordStartedNode(),
												numRafale, numPorte, numberSequences, getModelImpact(numRafale), portesNode, this);
								// If the view is both an S-scan and an A-scan, this entry replaces
								// the one from the S-scan branch.
								additionnalGraphicViews.put(vue, additionnalViews);
							}

							if (!isFtp && !isATFM) {
								scanPane.addServices(ScanServicesFactory.createPersistenceServices(scanPane, ascanNode.getPersistentNode(), accessNode));
							}

							// The number of sequences goes to addDacTcgService as numSequence.
							addDacTcgService((IIbstViewContext) vue.getViewEssentials().getViewContext(), scanPane, rafaleNode, numRafale, numPorte, numberSequences);

							// l'AVG n'existe pas en mode FTP :
							if (!isFtp) {
								AVGNode avgNode = getRafaleNodeAt(numRafale).getCalibrationAmplitudeNode().getAVGNode();
								// AVG needs a multi-element model and an AVG that is set, switched
								// on and has a reference calibration.
								if (getModelImpact(numRafale).isMultiElem() && (avgNode.getValue() != null && avgNode.getOnNode().getValue() &&
										avgNode.getCalibrationAVGRefNode().getValue() != null)) {
									AvgScanService s = createAvgService(scanPane, rafaleNode, numRafale, (IIbstViewContextImpact) vue.getViewEssentials().getViewContext());
									scanPane.addServices(s);
								}
							}
						}

						// Add default services.
						scanPane.addServices(ScanServicesFactory.createDefaultServices(scanPane));

						// Ajout du service de capture écran passant par un zoom.
						CaptureZoomInService.addCaptureZoomInService(vue, new CaptureZoomInService.ICaptureRetrieverIdView() {

							@Override
							public String getIdView(IView view) {
								return getIdFromView(view);
							}
						});
					}
				}
			}

			// Views are enabled only after all services are in place.
			enableCurrentViews();
		}

		patchShotIndicator();
	}

	private APropertyNode<EnumSignalForm> getEnumSignalFormNode(int numRafale) {

		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, numRafale);
	}

	/**
	 * permet d'assurer une liste temps reel des vues de type scanType
	 */
	private List<IView> getScanViews(EnumScanType scanType) {
		List<IView> rv = new ArrayList<>();
		for (final Map.Entry<ScanEssentials, IView> entry : getPaneViewsMap().entrySet()) {
			if (entry.getKey().scanNode.getValue().getScanType() == scanType)
				rv.add(entry.getValue());
		}
		return rv;
	}

	private List<IScanLayeredPane> getScanPanes(EnumScanType scanType) {
		List<IScanLayeredPane> rv = new ArrayList<>();
		for (final Map.Entry<ScanEssentials, IView> entry : getPaneViewsMap().entrySet()) {
			if (entry.getKey().scanNode.getValue().getScanType() == scanType)
				rv.add(entry.getKey().scanPane);
		}
		return rv;
	}

	/**
	 * D-scan panes take their shot-angle cursor from the view context found for an E-scan view,
	 * and then from an S-scan view. When both exist, the S-scan cursor is set last and wins.
	 * Cursor index 3 is the one read as an Integer shot angle.
	 */
	private void patchShotIndicator() {
		// patch pour afficher les bons curseurs de shot angle sur les vues d-scan
		List<IView> eViewList = getScanViews(EnumScanType.E_SCAN);
		List<IView> sViewList = getScanViews(EnumScanType.S_SCAN);
		for (IScanLayeredPane pane : getScanPanes(EnumScanType.D_SCAN)) { //Les d scan
			if (eViewList.size() > 0) {
				IIbstViewContext eViewContext = getViewContextFromPane(eViewList, pane);
				//noinspection unchecked
				((ScanLayeredPane) pane).getShotAngleIndicator().setCurseurNode(
						new XToolsValueNode<>((IROValueNode) eViewContext.getCurseurs()[3],
								Integer.class));
			}
			if (sViewList.size() > 0) {
				IIbstViewContext sViewContext = getViewContextFromPane(sViewList, pane);
				//noinspection unchecked
				((ScanLayeredPane) pane).getShotAngleIndicator().setCurseurNode(
						new XToolsValueNode<>((IROValueNode) sViewContext.getCurseurs()[3],
								Integer.class));
			}
		}
	}

	/**
	 * Adds DAC or TCG display only when the burst's amplitude calibration has a DAC. The support
	 * is kept in releaseableResources so its resources can be released later.
	 */
	private void addDacTcgService(final IIbstViewContext viewContext, IScanLayeredPane scanPane, RafaleNode rafaleN, int numRafale, int numPorte, int numSequence) {

		CalibrationAmplitude calibrationAmplitude = rafaleN.getCalibrationAmplitudeNode().getValue();

		if (ImpactCalibrationTools.hasDac(calibrationAmplitude)) {
			//noinspection unchecked
			APropertyNode<Boolean> displayDacNode =
					DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDacDisplayNode().getNodeAt(Boolean.class, numRafale);

			ICalibrationAmplitudeSupport support = new CalibrationAmplitudeSupport(TrueActivity.get(),
					null,
					getViewScanProvider().getGateNodeManager(),
					getCursorNodeManager(),
					NodeFactory.getInstance().createExternalNode(EnumDisplayDac.TCG),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().createListNode(new ObservableListCore(), Object.class),
					rafaleN,
					rafaleN.getRafaleParamAcqNode().getDepartNode(),
					rafaleN.getRafaleParamAcqNode().getProfondeurNode(),
					displayDacNode,
					getLinearizeNode(),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().createMultiValidatorNode()
			);

			releaseableResources.add(support);

			INumberNode tcgStartNode = support.getTcgStartPointNode();
			INumberNode rangeNode = support.getRangeNode();

			// courbe DAC seulement en mono avec l'affichage DAC, sinon service d'affichage
			final boolean isMono = ImpactTools.isMono(rafaleN.getValue());
			boolean display_dac = isMono && rafaleN.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
					.getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC;

			if (display_dac) {
				ImpactDacCurveGrObj dacCurve = new ImpactDacCurveGrObj(
						viewContext,
						rafaleN,
						tcgStartNode,
						rangeNode,
						UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().
								getGlobalAScanSignalFormRONode(),
						displayDacNode);
				scanPane.getScanView().addGrObj(dacCurve);
			} else {
				scanPane.addServices(ScanServicesFactory.
						createDacGrObjDisplayerScanService(
								scanPane,
								DefaultContext.getGlobalContext().getCaptureHomeActivationNode().
										getAnalysisActivationNode().getAnalysisManagementActivationNode().getEnabledNode(),
								rafaleN,
								displayDacNode,
								support,
								tcgStartNode,
								rangeNode,
								support.getSynchronizingTimeNode(),
								this));
			}
		}
	}

	@Override
	public void entryRoutine() {
		// forcer la mise-à-jour des noeuds de calibration
		getBeamCharacteristicsMonoTrigger();
		getContext().get3DAllPASelectedNode().setValue(false);
		getContext().getInspectionImpactDataFileNode().setValue(null);
		super.entryRoutine();
		acquisitionInfoProperties = new AcquisitionInfoProperties();

		// passage de la machine d'état dans l'état ETimerPlayState
		setState(EnumAcquisitionState.ETimerPlayState);
		ForEachProcedures.updateAllGain(ModelMode.Acquisition_Enregistrement);

		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());

		// Published later on the event thread, so listeners run after entry has finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EventBus.publish("ModeScan", null);
			}
		});

		ImpactModelUtilities.updateLayoutsName(getContext(), getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());

		// The remote server starts only if it is enabled and not already running, so entering
		// again does not start it twice.
		if ((boolean) getApplication().getAppPropertyNodesProvider().getRemoteServerEnableNode().getValue() && !remoteServerTask.isStarted()) {
			remoteServerTask.start();
		}
	}

	private ImpactNavigationPanel.StepNavigation getStepNavigation() {
		return ImpactNavigationPanel.StepNavigation.ACQUISITION;
	}

	public enum SpeedState {
		Idle, Normal, Warning, Error
	}

}
