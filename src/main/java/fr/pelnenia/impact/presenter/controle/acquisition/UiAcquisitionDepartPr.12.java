package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.FSM;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.SEETools;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;
import java.awt.Container;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {

	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private final FSM<EnumAcquisitionState> fsm;

	private IImpactViewVTK3D view3D;

	private IRONode<Boolean> btnResetEnabledNode;
	private IRONode<Boolean> getBtnResetEnabledNode() {
		if (btnResetEnabledNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// Reset is enabled only during timer playback.
					switch (getFSM().getStateNode().getValue()) {
						case ETimerPlayState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnResetEnabledNode = node;
		}
		return btnResetEnabledNode;
	}

	private IRONode<Boolean> btnAdavancedTrajectoryEnabledNode;
	private IRONode<Boolean> getBtnAdvancedTrajectoryEnabledNode() {
		if (btnAdavancedTrajectoryEnabledNode == null) {
			IRONode<EnumAcquisitionState> stateNode = getFSM().getStateNode();
			// This node is registered for activity updates so that it follows the presenter's
			// activity. It is disabled while recording, taking a snapshot or frozen.
			btnAdavancedTrajectoryEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, stateNode) {
				{
					UiAcquisitionDepartPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					switch (stateNode.getValue()) {
						case ERecordState:
						case ESnapshotState:
						case EFreezeState:
							return false;
						default:
							return true;
					}
				}
			};
		}
		return btnAdavancedTrajectoryEnabledNode;
	}

	private IRONode<Boolean> btnInitScannerEnabledNode;
	private IRONode<Boolean> getBtnInitScannerEnabledNode() {
		if (btnInitScannerEnabledNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// Scanner initialisation is blocked while recording or taking a snapshot.
					switch (getFSM().getStateNode().getValue()) {
						case ERecordState:
						case ESnapshotState:
							return false;
						default:
							return true;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnInitScannerEnabledNode = node;
		}
		return btnInitScannerEnabledNode;
	}
	private IRONode<Boolean> btnPlayVisibleNode;
	private IRONode<Boolean> btnFreezeVisibleNode;
	private IRONode<Boolean> btnPauseVisibleNode;
	private IRONode<Boolean> btnStopVisibleNode;

	private IRONode<Boolean> btnResetVisibleNode;
	private IRONode<Boolean> getBtnPlayVisibleNode() {
		if (btnPlayVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// The play button is shown only in states from which playback can resume:
					// timer playback, freeze, holding and pre-stop.
					switch (getFSM().getStateNode().getValue()) {
						case ETimerPlayState:
						case EFreezeState:
						case EHoldingState:
						case EPreStopRecordState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnPlayVisibleNode = node;
		}
		return btnPlayVisibleNode;
	}
	private IRONode<Boolean> getBtnFreezeVisibleNode() {
		if (btnFreezeVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ETimerPlayState:
						case EFreezeState:
						case EHoldingState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnFreezeVisibleNode = node;
		}
		return btnFreezeVisibleNode;
	}

	private IRONode<Boolean> getBtnPauseVisibleNode() {
		if (btnPauseVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// The pause button is shown only during recording-related states.
					switch (getFSM().getStateNode().getValue()) {
						case ERecordState:
						case EPauseRecordState:
						case ESnapshotState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnPauseVisibleNode = node;
		}
		return btnPauseVisibleNode;
	}

	private IRONode<Boolean> getBtnStopVisibleNode() {
		if (btnStopVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ERecordState:
						case EPauseRecordState:
						case ESnapshotState:
						case EPreStopRecordState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnStopVisibleNode = node;
		}
		return btnStopVisibleNode;
	}

	private IRONode<Boolean> getBtnResetVisibleNode() {
		if (btnResetVisibleNode == null) {
			final INode typeNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTypeNode();
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// The reset button is hidden when the first trajectory axis is time-based.
					return typeNode.getValue() != TrajectoryAxisNode.TrajectoryAxisType.Time;
				}
			};
			node.addDependency(typeNode);
			btnResetVisibleNode = node;
		}
		return btnResetVisibleNode;
	}

	private IRONode<Boolean> btnPauseSelectedNode;
	private IRONode<Boolean> getBtnPauseSelectedNode() {
		if (btnPauseSelectedNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// A null state yields false, because switching on a null enum would throw.
					if (getFSM().getStateNode().getValue() == null)
						return false;

					// Pause appears pressed both while paused and during pre-stop.
					switch (getFSM().getStateNode().getValue()) {
						case EPauseRecordState:
						case EPreStopRecordState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnPauseSelectedNode = node;
		}
		return btnPauseSelectedNode;
	}

	private IRONode<Boolean> btnFreezeSelectedNode;
	public IRONode<Boolean> getBtnFreezeSelectedNode() {
		if (btnFreezeSelectedNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// A null state yields false, because switching on a null enum would throw.
					if (getFSM().getStateNode().getValue() == null)
						return false;

					switch (getFSM().getStateNode().getValue()) {
						case EFreezeState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnFreezeSelectedNode = node;
		}
		return btnFreezeSelectedNode;
	}

	private void displayInspectionButtons(boolean isInspectionView) {
		// The inspection view and the home flow show disjoint button sets. The go-again button is
		// relabelled as restart or cancel to match.
		getComponent().getUiAcquisitionEndPopup().getHomeButton().setVisible(!isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getEquipmentButton().setVisible(!isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getSettingsButton().setVisible(!isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getConfigurationButton().setVisible(!isInspectionView);

		getComponent().getUiAcquisitionEndPopup().getAnalysisButton().setVisible(isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getResumeButton().setVisible(isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getSaveInspectionButton().setVisible(isInspectionView);

		IBannerButton bannerButton = getComponent().getUiAcquisitionEndPopup().getGoAgainButton();
		if (isInspectionView) {
			bannerButton.setLocalizedString(new LocalizedString(resourceBundle,
				LocalizedResources.Specific.Inspection.End.LBL_RESTART));
		} else {
			bannerButton.setLocalizedString(new LocalizedString(resourceBundle,
				LocalizedResources.Specific.Home.PopupEnd.LBL_CANCEL));
		}
	}

	@EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopupShow")
	public void onIndicatorParameterPopupShow(String topic, Integer index) {
		// The popup opens only while this presenter is active and no indicator edition is already
		// running. The edition flag is then set so that a second event cannot open it twice.
		if (isActive() 	&&
		!CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext().getEditionInProgressNode().getValue()) {
			getFrameImpact().putPanel(getComponent().getUiCaptureMeasurementPopup(), true);
			CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext().getEditionInProgressNode().setValue(true);
		}
	}
	
	@Override
	public void startControlAcquisition() {
		// nothing to do
	}
	
	@Override
	public boolean isAcquisitionStarted() {
		// This returns true in states where data is being produced, including paused recording and
		// freeze. It returns false for stop, initial and firmware-change states.
		EnumAcquisitionState state = fsm.getState();
		switch (state) {
			case EPauseRecordState :
			case ERecordState :
			case ETimerPlayState :
			case ESnapshotState:
			case EFreezeState:
				return true;
			case EChangeFw:
			case EInitialState:
			case EStopState :
			default :
				return false;
		}
	}

	@Override
	public void stopControlAcquisition() {
		setState(EnumAcquisitionState.EStopState);
	}
	
	@Override
	public boolean onSettingsTriggerInvalidation_cancel() {
		switch (fsm.getState()) {
			case ETimerPlayState :
			case EFreezeState :
			case EStopState:
			case EChangeFw:
			case EInitialState:
				if (getLawsValidityNode().getValue() != null && !getLawsValidityNode().getValue()) {
					return true;
				} else {
					return false;
				}
			default :
				LogSettings.printLn("Cancel trigger invalidation");
				return true;
		}

	}

	private BooleanPropertyNode getLawsValidityNode() {
		return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
   }

	/**
	 * Restores the saved sampling frequencies when the OK button is clicked.
	 *
	 * @param topic
	 * @param data
	 */
	@EventTopicSubscriber(topic = "Inspection_InspectionTooManySamples_PopupOK")
	public void onAcquisitionDepartInspectionTooManySamplesPopupOK(final String topic, final Object data) {
		// Each saved value is written to the current transducer's sampling frequency, so with
		// several entries only the last one written remains. The map is cleared afterwards so a
		// later confirmation does not reapply stale values.
		for (Map.Entry<String, Double> entry : oldValidSamplingFrequencies.entrySet()) {
			DefaultContext.getGlobalContext().getCurrentTransducerNode().getReglageHardTransducerNode()
					.getSamplingFrequencyNode().setValue(entry.getValue());
		}
		oldValidSamplingFrequencies.clear();
	}

	private Map<String, Double> oldValidSamplingFrequencies;
	/**
	 * The map is created lazily. Callers must use this getter before the popup handler runs,
	 * because that handler reads the field directly.
	 */
	public Map<String, Double> getOldValidSamplingFrequencies() {
		if (oldValidSamplingFrequencies == null) {
			oldValidSamplingFrequencies = new HashMap<>();
		}
		return oldValidSamplingFrequencies;
	}

	private AMultiInvalidationTrigger checkFrequencyTrigger;
	public AMultiInvalidationTrigger getCheckFrequencyTrigger() {
		if (checkFrequencyTrigger == null) {
			// This trigger is created lazily and cached, so its dependencies are registered only
			// once.
			checkFrequencyTrigger = new AMultiInvalidationTrigger(this) {
				public final IRONode<IHALFirmwareProperties> fwPropertiesNode = GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
				{
					// Every transducer slot up to the configured maximum is watched, not only the
					// current one, so a frequency change on any slot triggers the check.
					for (int i=0; i<GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax(); i++)
					{
						TransducerNode transNode = (TransducerNode) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, i);
						addDependencies(transNode.getReglageHardTransducerNode().getSamplingFrequencyNode());
					}
				}

				@Override
				public void invalidated() {
					IListPropertyNode listRafaleNode = DefaultContext.getGlobalContext().getCurrentTransducerNode().getRafaleListNode();
					int nbRafale = (Integer) listRafaleNode.getSizeNode().getValue();

					for (int rafaleIndex = 0; rafaleIndex < nbRafale; rafaleIndex++) {
						// Every pass reads the current rafale and not the one at rafaleIndex, so
						// the loop repeats the same check nbRafale times.
						RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
						if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
							final IServicesCivaModelImpact servicesCiva = APresenter.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, (Integer) rafaleNode.getPropertyIndexNode().getValue()).getServicesCiva();
							servicesCiva.computeFocusingModel();
							// This is a placeholder result holder; the submitted task overwrites
							// it before any field is read.
							final ANode<IServicesCivaModelImpact.TfmTofResult> tfmTofResultNode = NodeFactory.getInstance().createExternalNode(new IServicesCivaModelImpact.TfmTofResult(null, 0.0, 0.1, 0));
							PieceParametrique piece = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
							TransducerNode transNode = DefaultContext.getGlobalContext().getCurrentTransducerNode();
							Transducer transducer = transNode.getValue();
							TransducerPositionning scanPoint = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transNode).getValue();
							FTP ftp = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue().deepClone();
							FtpInfo ftpInfo = ftp.getFtpInfo();
							// The time-of-flight computation runs on the computing thread, so the
							// popup is raised from there and not from invalidated(). The FTP is
							// deep-cloned before submission so the background task works on its
							// own copy.
							ServicesCivaModel.getComputingThread().submit(() -> {
								tfmTofResultNode.setValue(ServicesCivaModel.computePWITof(servicesCiva, piece, transducer, scanPoint, ftp, ftpInfo));
								double freq = transNode.getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
								double tmin = tfmTofResultNode.getValue().tmin;
								double tmax = tfmTofResultNode.getValue().tmax;

								// Round tmin down and tmax up to the sampling grid
								tmin = Math.floor(tmin * freq) / freq;
								tmax = Math.ceil(tmax * freq) / freq;

								// 65535 is the largest value a 16-bit unsigned sample index can
								// hold, so timeMax is the latest time the grid can address; at 100
								// MHz that is about 655 µs.
								double timeMax = 65535.0 / freq;
								double diff = tmax - tmin;
								// The window is accepted only if it starts at or after zero, is
								// non-empty, lies wholly below timeMax, and spans no more than the
								// firmware TFM sample limit converted to seconds. For example,
								// with a limit of 4096 samples at 50 MHz the window may span at
								// most 81.92 µs.
								boolean enough = (tmin >= 0) && (tmin < tmax) && (tmin < timeMax) && (tmax < timeMax) && !(diff > (fwPropertiesNode.getValue().asFwTFMProperties().getTFMSampleCountMax()/freq));
								if (enough) return;
									UiAcquisitionDepartPr.this.getFrameImpact().putPanel(UiAcquisitionDepartPr.this.getComponent().getTooManySamplesPopupOk());
							});
						}
					}
				}
			};
		}
		return checkFrequencyTrigger;
	}

	private static CalibrationBalayageNode getCalibrationBalayageNode() {
		return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}
	private static BalayageNode<Balayage> getBalayageNode() {
		return getCalibrationBalayageNode().getBalayageNode();
	}
	private static FTPNode getFTPNode() {
		return getBalayageNode().getFTPNode();
	}

	private final DecimalFormat df2 = new DecimalFormat("##.##");
	private AMultiInvalidationTrigger displaySensitivityLabelTrigger;
	public AMultiInvalidationTrigger getDisplaySensitivityLabelTrigger() {
		if (displaySensitivityLabelTrigger == null){
			displaySensitivityLabelTrigger = new AMultiInvalidationTrigger(this){
				{
					// The label is refreshed when either the signal-display toggle or the
					// sensitivity map's SEE node changes.
					this.addDependency(UiAcquisitionDepartPr.this.getContext().getDisplaySignalsNode());
					this.addDependency(getFTPNode().getSensitivityMapNode().getSeeBBNode());
				}
				public ILocalizedString failMsg = new LocalizedStringConcat(
					new LocalizedStringConstant("Ref: "), new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_COMPUTING_FAIL)
				);
				@Override
				public void invalidated() {
					// Nothing can be shown until the 3D view has been attached.
					if (view3D==null)
					{
						return;
					}
					Container containerParent = view3D.getPanelContainer().getParent();
					if (containerParent != null 
						&& containerParent instanceof ScanLayeredPane3D)
					{
						ScanLayeredPane3D container = (ScanLayeredPane3D)containerParent;
						RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, getCurrentRafaleIndexProperty().getValue());
						// The reference label is shown only when the rafale carries sensitivity
						// data and raw signals are not displayed; otherwise the label is blanked.
						if (SEETools.hasSEEData(rafaleNode.getValue()) && !UiAcquisitionDepartPr.this.getContext().getDisplaySignalsNode().getValue())
						{							
							IUnit refRef = new AmpDecibelUnit(ImpactTools.computeAmpRef(rafaleNode.getValue()));
							
							SEEData data = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode().getSEEDataNode().getValue();
							// The label is left unchanged while the sensitivity data has not been
							// computed yet.
							if (data == null) return;
							float max = data.getMax();
							ILocalizedString locStr;
							// A zero maximum is shown as a computation failure, which also keeps a
							// zero from reaching the dB conversion.
							if (max==0)
								locStr = failMsg;
							else
							{
								// This converts the map maximum to dB against the rafale's
								// amplitude reference and displays -20 divided by that value, with
								// at most two decimals, using the ##.## format.
								double refVal = -20.0/refRef.getDisplayed(max);
								locStr = new LocalizedStringConstant("Ref: " + df2.format(refVal));
							}
							container.getRightButtonPainter().setLocalizedString(locStr);
						}
						else
							container.getRightButtonPainter().setLocalizedString(LocalizedStringEmpty.INSTANCE);
					}
				}
			};
		}
		return displaySensitivityLabelTrigger;
	}
}
