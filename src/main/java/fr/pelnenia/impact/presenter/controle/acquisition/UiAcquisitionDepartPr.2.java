package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryTimeAxisNode;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.FSM;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.ObjectFactory;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bushe.swing.event.EventBus;

/**
 * @brief Classe de présentation permettant de commander la vue
 *        UiAcquisitionDepart
 * 
 */
public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {

	/******************** ATTRIBUTS ********************/

	/**
	 * Map entre les scan et les panneaux
	 */
	private Map<Scan, IScanLayeredPane> scanLayerMap;
	/**
	 * Correspondance entre les scans essentials et les panneau - vue
	 */
	private Map<ScanEssentials, IView> paneViewsMap;
	/**
	 * map entre une vu et son scan correspondant
	 */
	private Map<IView, Scan> scanViewMap;
	/**
	 * PCL sur la propriete showing de la vue
	 */
	private PropertyChangeListener componentShownPCL;
	private boolean isEmptyScan = false;
	private boolean isTransitionEnded = false;
	/**
	 * La FSM tenant les états de la vue
	 */
	private final FSM<EnumAcquisitionState> fsm;
	/**
	 * Vrai lorsque la FSM est dans l'état d'enregistrement
	 */
	private IRONode<Boolean> recordInProgressNode;
	/**
	 * Vrai lorsque la FSM est dans l'état de pause d'enregistrement
	 */
	private IRONode<Boolean> pausedNode;
	/**
	 * Vrai lorsque la FSM est dans l'état figé
	 */
	private IRONode<Boolean> frozenNode;
	/**
	 * Vrai lorsque la FSM est dans l'état snapshot
	 */
	private IRONode<Boolean> snapshotModeNode;
	/**
	 * Visibilité du curseur de la vue méca
	 */
	private IRONode<Boolean> mecaViewCursorVisibleNode;

	/**
	 * @return the recordInProgressNode
	 */
	public IRONode<Boolean> getRecordInProgressNode() {
		// Each state node is created lazily on first access and then reused; it recomputes
		// whenever the FSM state node changes.
		if (recordInProgressNode == null) {
			recordInProgressNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
					case ERecordState:
						return true;
					default:
						return false;
					}
				}

			};
		}
		return recordInProgressNode;
	}


	/**
	 * @return the pausedNode
	 */
	public IRONode<Boolean> getPausedNode() {
		if (pausedNode == null) {
			pausedNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
					case EPauseRecordState:
						return true;
					default:
						return false;
					}
				}

			};
		}
		return pausedNode;
	}

	/**
	 * @return the frozenNode
	 */
	public IRONode<Boolean> getFrozenNode() {
		if (frozenNode == null) {
			frozenNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					// Unlike the other state nodes, this one returns false when the FSM has no
					// state yet instead of switching on null.
					if (getFSM().getStateNode().getValue() != null) {
						switch (getFSM().getStateNode().getValue()) {
						case EFreezeState:
							return true;
						default:
							return false;
						}
					} else {
						return false;
					}
				}
			};
		}
		return frozenNode;
	}

	/**
	 * @return the snapshotModeNode
	 */
	public IRONode<Boolean> getSnapshotModeNode() {
		if (snapshotModeNode == null) {
			snapshotModeNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
					case ESnapshotState:
						return true;
					default:
						return false;
					}
				}
			};
		}
		return snapshotModeNode;
	}

	/**
	 * @return the mecaViewCursorVisibleNode
	 */
	public IRONode<Boolean> getMecaViewCursorVisibleNode() {
		if (mecaViewCursorVisibleNode == null) {
			// The time-axis node is resolved once, when this node is first created, and is not
			// looked up again afterwards.
			final TrajectoryTimeAxisNode timeAxisNode = DefaultContext.getGlobalContext()
					.getImpactNode()
					.getReglageNode()
					.getMotionNode()
					.getTrajectoryNode()
					.getFirstAxisNode()
					.getTimeAxisNode();
			// The cursor is shown only while recording has started, not in snapshot mode, and when
			// the first axis has no time axis value. The three dependencies make the node
			// recompute when any of these changes.
			mecaViewCursorVisibleNode = new AComputeNode<Boolean>(Boolean.class) {
				
				{
					addDependency(getRecordStartedNode());
					addDependency(getSnapshotModeNode());
					addDependency(timeAxisNode);
				}

				@Override
				public Boolean computePropertyValue() {
					// Unboxing assumes both boolean nodes always hold a value.
					final boolean booleanValue = getRecordStartedNode().getValue();
					final boolean booleanValue1 = getSnapshotModeNode().getValue();
					final TrajectoryTimeAxis value = timeAxisNode.getValue();
					return booleanValue && !booleanValue1 && value == null;
				}
			};
		}
		return mecaViewCursorVisibleNode;
	}

	/**
	 * @brief Crée les settings partiels du mode de déclenchement et les envoie au HAL.
	 * @param _modelAtGestion
	 * @param _bForced
	 */
	public void setTriggerMode(IImmutableModelImpact[] _modelAtGestion, boolean _bForced) {
		// The partial settings are built on the calling thread, before queuing, from the models
		// passed in.
		final IPartialSettingsAcquisitionTrigger trigger = createPartialSettingsForTriggerMode(_modelAtGestion, _bForced);
		final List<IPartialSettingsAcquisitionTrigger> partialSettingsGeneratorDataList = new ArrayList<>();
		partialSettingsGeneratorDataList.add(trigger);
		// The HAL call and the auto-stop setup run inside the queued settings task, so auto-stop
		// is configured only after the trigger settings have been applied, in that order.
		GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

			@Override
			public void run() {
				APresenter.getApplication().getHAL().configurePartial(
						partialSettingsGeneratorDataList);
				configureAutoStopCondition();
			}
		});
	}
	
	/**
	 * 
	 * @brief Vérifie si l'on possède assez d'indicateurs et les indicateurs
	 *        définis par l'utilisateur sont toujours valides.
	 * @param _readDescriptionNode
	 * @param _uiModelFactory
	 * @param _indicatorsManager
	 */
	public static void checkIndicators(IGlobalContext _readDescriptionNode,
										final ObjectFactory _uiModelFactory,
										final ICaptureIndicatorManager<?> _indicatorsManager) {
		final ListPropertyNode layoutIndicatorNodeList = _readDescriptionNode
				.getImpactNode()
				.getApplicationNode()
				.getFamilleAppNode()
				.getLayoutAcquisitionNode()
				.getIndicatorsNode();
		// On s'assure que le nombre d'indicateurs défini dans layoutIndicatorNodeList
		// suffise par rapport au nombre d'indicateurs que l'on a à dispo.
		while (layoutIndicatorNodeList.size() < _readDescriptionNode.getCountIndicatorAvailableNode().getValue()) {
			layoutIndicatorNodeList.add(_uiModelFactory.createIndicator());
		}
		ForEachProcedures.indicatorNodes(new ForEachProcedures.IForEachProcess<IndicatorNode>() {
			@Override
			public ForEachProcedures.IForEachProcess.ProcessState processItem(final IndicatorNode _indicatorNode) {
				// Every indicator is unlocked on each check, whatever its previous lock state.
				_indicatorNode.getLockedNode().setValue(false);
				Optional<? extends ICaptureIndicator> currentIndicator = _indicatorsManager.getMeasure(_indicatorNode.getDataTypeNode().getValue());
				if (!currentIndicator.isPresent()) {
					// Indicateur inconnu : on prend le premier disponible, sinon on vide l'indicateur.
					final List<? extends ICaptureIndicator> indicatorsList = _indicatorsManager.getMeasures();
					// With no measure available at all, data type, unit, gate and cursor are all
					// cleared to null.
					if (indicatorsList.size() != 0) {
						_indicatorNode.getDataTypeNode().setValue(indicatorsList.get(0).getEnumDataType());
						// This assumes the first measure declares at least one unit, since element
						// 0 is read without a size check.
						_indicatorNode.getUnitNode().setValue(indicatorsList.get(0).getEnumUnits().get(0));
						if (!indicatorsList.get(0).getTypeGate().isEmpty()) {
							_indicatorNode.getGateNode().setValue(CaptureMeasUtil.getGateIds(indicatorsList.get(0).getTypeGate())[0]);
						} else {
							_indicatorNode.getGateNode().setValue(100);
						}
						if (!indicatorsList.get(0).getCursors().isEmpty()) {
							_indicatorNode.getCursorTypeNode().setValue(indicatorsList.get(0).getCursors().get(0).getEnumType());
						}
					} else {
						_indicatorNode.getDataTypeNode().setValue(null);
						_indicatorNode.getUnitNode().setValue(null);
						_indicatorNode.getGateNode().setValue(null);
						_indicatorNode.getCursorTypeNode().setValue(null);
					}
				}
				
				final ListPropertyNode refHallListRafaleNode = DefaultContext.getGlobalContext()
						.getImpactNode()
						.getCalibrationNode()
						.getRafalesNode()
						.getListRafaleNode();
				int rafaleId = _indicatorNode.getSalvoNode().getValue();
				RafaleNode rafaleN = (RafaleNode) refHallListRafaleNode.getNodeAt(Rafale.class, rafaleId);
				// The stored salvo index may point past the current calibration; salvo 0 is then
				// used, and it is read as the fallback for every later gate check.
				if (rafaleN.getValue() == null) {
					// La rafale n'existe plus : on revient à la salvo 0
					_indicatorNode.getSalvoNode().setValue(0);
					rafaleId = 0;
					rafaleN = (RafaleNode) refHallListRafaleNode.getNodeAt(Rafale.class, rafaleId);
				}
				if (ImpactTools.isBalayageFTP(rafaleN.getValue())) {
					// Balayage FTP : aucune porte
					_indicatorNode.getGateNode().setValue(100);
				} else if (ImpactTools.isBalayageATFM(rafaleN.getValue())) {
					int gateForAutoStop = _indicatorNode.getGateNode().getValue();
					// Gates autorisées pour le balayage ATFM : 29, 30 et 100 (aucune)
					if (gateForAutoStop != 29 && gateForAutoStop != 30 && gateForAutoStop != 100) {
						_indicatorNode.getGateNode().setValue(29);
					}
				} else {
					int gateForAutoStop = _indicatorNode.getGateNode().getValue();
					// A delta gate refers to two gates of the salvo; if either no longer exists
					// the indicator falls back to gate 0.
					if (ImpactTools.isDeltaGateId(gateForAutoStop)) {
						final ListPropertyNode portesList = rafaleN.getPortesNode().getListPorteNode();
						final PorteNode firstPorte = (PorteNode) portesList.getNodeAt(Porte.class, ImpactTools.getDeltaFirstGateId(gateForAutoStop));
						final PorteNode secondPorte = (PorteNode) portesList.getNodeAt(Porte.class, ImpactTools.getDeltaSecondGateId(gateForAutoStop));
						if (firstPorte.getValue() == null || secondPorte.getValue() == null) {
							_indicatorNode.getGateNode().setValue(0);
						}
					} else if (gateForAutoStop == 101 || gateForAutoStop == 100) {
						// nothing
					} else if (gateForAutoStop == 31) {
						final PorteNode porteSynchro = rafaleN.getPortesNode().getPorteSynchroNode();
						if (porteSynchro == null || porteSynchro.getValue() == null) {
							_indicatorNode.getGateNode().setValue(0);
						}
					} else {
						// Every other gate number is looked up as an index in the salvo's gate
						// list and falls back to 0 when that gate is empty.
						final PorteNode porte = (PorteNode) rafaleN.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateForAutoStop);
						if (porte.getValue() == null) {
							_indicatorNode.getGateNode().setValue(0);
						}
					}
				}
				// On s'assure de la cohérence de ses propriétés par rapport
				// à la famille choisie.
				if (currentIndicator.isPresent()) {
					// An empty unit list from the measure leaves the unit as it is; otherwise a
					// unit outside the list is replaced by the first allowed one.
					if (!currentIndicator.get().getEnumUnits().isEmpty()
							&& !currentIndicator.get().getEnumUnits().contains(_indicatorNode.getUnitNode().getValue())) {
						_indicatorNode.getUnitNode().setValue(currentIndicator.get().getEnumUnits().get(0));
					}
					if (currentIndicator.get().getTypeGate().isEmpty()) {
						_indicatorNode.getGateNode().setValue(100); // None.
					}
				}
				return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
			}
		});
	}


	private void setState(final EnumAcquisitionState _state) {
		getFSM().setState(_state);
	}

	public EnumAcquisitionState getState() {
		return (EnumAcquisitionState) getFSM().getState();
	}

	private Map<IView, Scan> getScanViewMap() {
		// The view, layer and pane maps are created lazily and are never reset to null here, so
		// entries accumulate until they are removed explicitly.
		if (scanViewMap == null) {
			scanViewMap = new HashMap<IView, Scan>();
		}
		return scanViewMap;
	}

	private Map<Scan, IScanLayeredPane> getScanLayerMap() {
		if (scanLayerMap == null) {
			scanLayerMap = new HashMap<Scan, IScanLayeredPane>();
		}
		return scanLayerMap;
	}

	@Override
	public boolean onSettingsTriggerInvalidation_mustCreateScans() {
		// Creer les scans quand on ne possede aucune vue.
		return getScanViewMap().size() == 0;
	}

	@Override
	public void onSettingsTriggerInvalidation_stopAcquisition() {
		// The acquisition file is deleted only when an acquisition was really started; the running
		// flag is cleared in every case.
		if (this.getControleAcquisition().isStarted()) {
			this.getControleAcquisition().stop();
			this.getControleAcquisition().deleteAcquisitionFile();
		}
		setAcquisitionRunning(false);
	}

	@Override
	public void onSettingsTriggerInvalidation_startAcquisition() {
		// The recording is restarted in paused mode only from the timer-play or frozen states; any
		// other state only marks acquisition as running.
		if (fsm.getState() == EnumAcquisitionState.ETimerPlayState || fsm.getState() == EnumAcquisitionState.EFreezeState) {
			this.getControleAcquisition().start(EAcquisitionMode.RECORDING_PAUSED);
		}
		setAcquisitionRunning(true);
		// Frozen is republished after restarting so that inspection views freeze again on the new
		// acquisition.
		if (fsm.getState() == EnumAcquisitionState.EFreezeState) {
			EventBus.publish("Inspection_Freeze", null);
		}
	}

	/**
	 * @brief Stocke la correspondance entre les scan essentials et les panneau - vue
	 */
	public Map<ScanEssentials, IView> getPaneViewsMap() {
		if (paneViewsMap == null) {
			paneViewsMap = new HashMap<ScanEssentials, IView>();
		}
		return paneViewsMap;
	}

	private PropertyChangeListener getComponentShownPCL() {
		if (componentShownPCL == null) {
			componentShownPCL = new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// The view work runs only when the new value is null and the presenter is
					// showing; the transition flag is set even for an empty scan, but views are
					// placed only when there is a scan.
					if (evt.getNewValue() == null && UiAcquisitionDepartPr.this.isPresenterShowing()) {
						UiAcquisitionDepartPr.this.isTransitionEnded = true;
						if (!UiAcquisitionDepartPr.this.isEmptyScan) {
							placeViewsInPanes();
						}
					}
				}
			};
		}
		return componentShownPCL;
	}
}
