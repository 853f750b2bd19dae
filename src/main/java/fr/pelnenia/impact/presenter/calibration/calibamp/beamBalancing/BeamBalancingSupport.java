/*
 * Holds the presenter state for balancing the beams of a burst: a persistence state node, per-beam
 * persistence grids and a set of lazily built computed nodes that tell the view which actions are
 * enabled or valid. Nodes passed to the constructor, such as the computed, next, validator,
 * selected-beam and current-beam nodes, feed those derived nodes through declared dependencies,
 * and each boolean node registers itself with the activity. startPersistence, stopPersistence and
 * resetPersistence move the shared state between INITIAL, RUNNING and STOPPED and drive the
 * acquisition controller. Scale and origin nodes shift the depart and depth values by the synchro
 * gate range when the signal is linearized. setViewCtx must run before the formatter nodes are
 * used.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANumberNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BeamBalancingNode;
import fr.pelnenia.impact.core.node.model.BeamNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.EAcquisitionMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Le presenter pour l'équilibrage des faisceaux d'une rafale.
 *
 */
public class BeamBalancingSupport implements IBeamBalancingSupport {
	private final IActivity activity;
	/**
	 * Stopped and restarted in a different acquisition mode whenever persistence starts or stops.
	 */
	private final IAcquisitionController acqController;
	/**
	 * grilles associées au beamId de l'équilibrage, au frameId et au type de scan (clé)
	 */
	private final Map<MapKey3<Integer, Integer, EnumScanType>, IFrameGrid> persistenceGrids = new HashMap<>();
	final private GateGrObjNodeManager<? extends Pojo> gateNodeManager;
	final private CursorGrObjNodeManager cursorManager;

	/**
	 * node d'état de la persistence
	 */
	private final INode<EnumPersistenceState> persistenceStateNode;
	/**
	 * la liste des faisceaux à équilibrer.<br>
	 * Les faisceaux non interpolés correspondent aux faisceaux à mesurer.
	 */
	private final ListPropertyNode<? extends Beam> listBeamNode;
	private final BeamBalancingNode beamBalancingNode;
	private final BeamNode beamNode;
	/**
	 * Index into listBeamNode; several getters treat a negative or out-of-range value as having no
	 * valid selection.
	 */
	private final INode<Integer> selectedBeamIdNode;

	/**
	 * Shot id that the add-valid node looks up in the beam list through hasShotId.
	 */
	private final IRONode<Integer> currentShotIdNode;
	/**
	 * Lazily built nodes: each stays null until its getter first runs, and later calls return that
	 * same instance.
	 */
	private IRONode<Boolean> nextEnabledNode, persistenceStartValidNode, persistenceStartEnabledNode, persistenceStopValidNode, persistenceStopEnabledNode, persistenceResetEnabledNode, resetAllEnabledNode, enabledDeleteNode;
	/**
	 * Package-private so AmpFormatterNode can declare it as a dependency.
	 */
	final IRONode<Boolean> computedNode;
	private final IRONode<Boolean> nextNode;
	private final RafaleNode rafaleNode;
	/**
	 * Package-private and null until setViewCtx runs; AmpFormatterNode, both formatter nodes and
	 * getRawAmp read it.
	 */
	IIbstViewContext viewCtx;
	private final IMultiValidatorNode validatorNode;
	private final IRONode<Boolean> linearizedNode;
	private INumberNode<Double> startScaleNode, rangeScaleNode;
	private final IRONode<IPeak> synchroPeakNode;
	private IRONode<Boolean> detectValidNode, detectEnabledNode, nextValidNode;
	private INode<Boolean> enabledGainNode, enabledConfigNode, enabledDelayDepthNode;
	private IRONode<Boolean> enableEditNode, addEnabledNode, addValidNode;
	/**
	 * Reset to null by setViewCtx so the next getter builds formatters bound to the new context.
	 */
	private IRONode<IUnitFormatter> ampFormatterNode, tofFormatterNode;
	private IRONode<Boolean> balanceEnabledNode, balanceValidNode, beamBalancingValidEnableNode;
	private INumberNode<Double> t0Node;

	private IRONode<Boolean> enabledBeamSelectorModeNode;

	public BeamBalancingSupport(IActivity activity, IAcquisitionController acqController,
			GateGrObjNodeManager<? extends Pojo> gateNodeManager, CursorGrObjNodeManager cursorManager,
			IRONode<Boolean> computedNode, IRONode<Boolean> nextNode, BeamBalancingNode beamBalancingNode,
			INode<Integer> selectedBeamIdNode, BeamNode beamNode, IRONode<Integer> currentShotIdNode,
			RafaleNode rafaleNode, IRONode<Boolean> linearizedNode, IRONode<IPeak> synchroPeakNode,
			IMultiValidatorNode validatorNode) {
		super();
		this.acqController = acqController;
		this.gateNodeManager = gateNodeManager;
		this.cursorManager = cursorManager;
		this.rafaleNode = rafaleNode;
		// Persistence starts in INITIAL; within this class only the start, stop and reset methods
		// change it.
		persistenceStateNode = NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL);
		// Taken from the balancing model node; derived nodes depend on its size node to follow
		// additions and removals.
		this.listBeamNode = beamBalancingNode.getBeamsNode();
		this.beamBalancingNode = beamBalancingNode;
		this.activity = activity;
		this.computedNode = computedNode;
		this.nextNode = nextNode;
		this.linearizedNode = linearizedNode;
		this.validatorNode = validatorNode;
		this.selectedBeamIdNode = selectedBeamIdNode;
		this.currentShotIdNode = currentShotIdNode;
		this.beamNode = beamNode;
		this.synchroPeakNode = synchroPeakNode;
	}

	public BeamBalancingNode getBeamBalancingNode() {
		return beamBalancingNode;
	}

	/**
	 * Modifie le contexte de vue et réinitialise les formatters qui en dépendent
	 */
	@Override
	public void setViewCtx(final IIbstViewContext viewCtx) {
		this.viewCtx = viewCtx;
		// Dropping both formatter nodes forces their getters to rebuild them; AmpFormatterNode
		// subscribes to the amplitude unit node of the context it saw when it was built.
		tofFormatterNode = null;
		ampFormatterNode = null;
	}

	/**
	 * Stocke une grille dans le map des {@link BeamBalancingSupport#persistenceGrids}.<br>
	 * Clef pour la grille <i><b>beamId + FrameId + type de scan</b></i>
	 * 
	 * @param beamId
	 * @param frameId
	 * @param scanType
	 * @param grid
	 */
	@Override
	public void setPersistenceGrid(final int beamId, final int frameId, EnumScanType scanType, final IFrameGrid grid) {
		// One grid per beam id, frame id and scan type; resetPersistence later resets every grid
		// stored here.
		this.persistenceGrids.put(new MapKey3<Integer,Integer,EnumScanType>(beamId, frameId, scanType), grid);
	}

	/**
	 * vide la map {@link #persistenceGrids}
	 */
	@Override
	public void clear() {
		// Only the grid map is emptied; the persistence state node keeps its current value.
		this.persistenceGrids.clear();
	}

	/**
	 * Démarre la persistence
	 */
	@Override
	public void startPersistence() {

		// Acquisition is stopped first, then the state is set to RUNNING, and only then is
		// acquisition restarted in the lossless visualization mode.
		acqController.stop();

		persistenceStateNode.setValue(EnumPersistenceState.RUNNING);
		acqController.start(EAcquisitionMode.VISUALIZATION_WITH_LOSSLESS);

	}

	/**
	 * Stoppe la persistence
	 * 
	 */
	@Override
	public void stopPersistence() {

		// Same stop, state change and restart sequence as startPersistence, returning to plain
		// visualization mode.
		acqController.stop();

		persistenceStateNode.setValue(EnumPersistenceState.STOPPED);
		acqController.start(EAcquisitionMode.VISUALIZATION);

	}

	/**
	 * RAZ toutes les grilles de la persistence
	 */
	@Override
	public void resetPersistence() {
		// Grids are reset in place and stay in the map, so a later persistence run reuses them
		// until clear is called.
		for (final IFrameGrid grid : persistenceGrids.values())
			grid.reset();

		persistenceStateNode.setValue(EnumPersistenceState.INITIAL);
	}

	@Override
	public IRONode<Boolean> getPersistenceStartValidNode() {
		// Start is invalid only in a few cases; every branch not caught below ends in true,
		// including RUNNING.
		if (persistenceStartValidNode == null)
			persistenceStartValidNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(beamBalancingNode.getEnumBeamBalancingModeNode(), beamBalancingNode.getBalancedNode(), persistenceStateNode, listBeamNode.getSizeNode(), nextNode, computedNode, beamNode.getMeasuredNode(), beamNode.getInterpolatedNode(), selectedBeamIdNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Without a balancing model nothing is valid.
					if(beamBalancingNode.getValue()==null)
						return false;

					// An empty list or an out-of-range selection counts as valid. Example: with
					// three beams, a selection of 3 or -1 returns true.
					if(listBeamNode.size() == 0)
						return true;
					else if(selectedBeamIdNode.getValue()<0 || selectedBeamIdNode.getValue()>=listBeamNode.size()) 
						return true;
					
					// ALL_BEAMS: a balanced model or a set computed flag is valid. Past those two
					// checks both are false, so INITIAL returns false and STOPPED returns true.
					if (isAllBeams()) {
						if (beamBalancingNode.getBalancedNode().getValue())
							return true;
						if (computedNode.getValue())
							return true;

						if(persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
							return beamBalancingNode.getBalancedNode().getValue();
						}
						else if(persistenceStateNode.getValue() == EnumPersistenceState.STOPPED) {
							return !nextNode.getValue() || !(computedNode.getValue());
						}
					} else {
						// Other modes: no current beam, an interpolated beam or a balanced model
						// is valid; in INITIAL validity follows whether the beam is measured, and
						// in STOPPED it is false only when next and computed are both true.
						if (beamNode.getValue() == null || beamNode.getInterpolatedNode().getValue())
							return true;

						if (beamBalancingNode.getBalancedNode().getValue())
							return true;

						if(persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
							return beamNode.getMeasuredNode().getValue();
						}
						else if(persistenceStateNode.getValue() == EnumPersistenceState.STOPPED) {
							return !nextNode.getValue() || !(computedNode.getValue());
						}
					}
					return true;
				}

			};

		return persistenceStartValidNode;
	}

	@Override
	public IRONode<Boolean> getPersistenceStopValidNode() {
		if (persistenceStopValidNode == null)
			persistenceStopValidNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode, listBeamNode.getSizeNode()) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Valid in every state except RUNNING.
					return persistenceStateNode.getValue() != EnumPersistenceState.RUNNING;
				}

			};

		return persistenceStopValidNode;
	}

	@Override
	public IRONode<Boolean> getPersistenceResetEnabledNode() {

		if (persistenceResetEnabledNode == null)
			persistenceResetEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(beamBalancingNode.getEnumBeamBalancingModeNode(), beamNode.getMeasuredNode(), persistenceStateNode, beamBalancingNode.getBalancedNode(), computedNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Reset is offered only for an existing, unbalanced model; with a current beam
					// it is enabled once persistence has left INITIAL or the beam is already
					// measured, otherwise only once persistence has left INITIAL.
					if(beamBalancingNode.getValue() == null)
						return false;

					if (beamBalancingNode.getBalancedNode().getValue())
						return false;

					if(beamNode.getValue() != null) {
						return persistenceStateNode.getValue() != EnumPersistenceState.INITIAL || beamNode.getMeasuredNode().getValue();
					}
					return persistenceStateNode.getValue() != EnumPersistenceState.INITIAL;
				}

			};

		return persistenceResetEnabledNode;
	}

	@Override
	public IRONode<Boolean> getResetAllEnabledNode() {
		// getConfigEnabledNode is one of the dependencies, so calling this getter also builds that
		// node.
		if(resetAllEnabledNode == null)
			resetAllEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, getConfigEnabledNode(), beamBalancingNode.getEnumBeamBalancingModeNode(), listBeamNode.getSizeNode(), persistenceStateNode, beamNode.getInterpolatedNode(), beamBalancingNode.getAllMeasuredNode(), computedNode) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {

					if (beamBalancingNode.getValue() == null)
						return false;

					
					// ALL_BEAMS: enabled when balanced or whenever persistence has left INITIAL.
					if (isAllBeams()) {
						if (beamBalancingNode.getBalancedNode().getValue())
							return true;

						if(persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
							return false;
						}
						
						return true;
					} else {
						if (beamBalancingNode.getBalancedNode().getValue())
							return true;	

						// Other modes: disabled only in INITIAL before the computed flag is set; a
						// balanced model enables it in any state.
						if(persistenceStateNode.getValue() == EnumPersistenceState.INITIAL && !(computedNode.getValue())) {
							return false;
						}
						return true;
					}
				}
			};

		return resetAllEnabledNode;

	}

	@Override
	public IRONode<Boolean> getPersistenceStartEnabledNode() {
		if (persistenceStartEnabledNode == null)
			persistenceStartEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode,
					validatorNode) {
				{
					addDependencies(selectedBeamIdNode, listBeamNode, beamNode.getMeasuredNode(), beamBalancingNode.getInterpolationCountNode(),
							beamBalancingNode.getEnumBeamBalancingModeNode(), beamBalancingNode.getBalancedNode(), computedNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if(beamBalancingNode.getValue() == null)
						return false;

					// A failing validator disables start in every mode.
					if (!validatorNode.getValue()) {
						return false;
					}
					else {
						// ALL_BEAMS: start is offered in INITIAL, or again once the model is
						// balanced.
						if (isAllBeams()) {
							if(persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
								return true;
							}
							else if (beamBalancingNode.getBalancedNode().getValue())
								return true;
							else
								return false;
						} else {
							// Other modes need a selected index inside the beam list; a null entry
							// at that index enables start.
							if (listBeamNode.size() == 0)
								return false;
							else if(selectedBeamIdNode.getValue()<0 || selectedBeamIdNode.getValue()>=listBeamNode.size()) 
								return false;
							
							Beam beam = listBeamNode.get(selectedBeamIdNode.getValue());
							if (beam == null) {
								return true;
							}
							// Enabled for an unmeasured beam when persistence is INITIAL or
							// STOPPED, never while RUNNING.
							boolean isEnabled = !beam.isMeasured()
									&& (persistenceStateNode.getValue() == EnumPersistenceState.INITIAL
									|| persistenceStateNode.getValue() == EnumPersistenceState.STOPPED);
							final EnumBeamBalancingMode mode = beamBalancingNode.getEnumBeamBalancingModeNode().getValue();
							// N_BEAMS also refuses interpolated beams. Example: STOPPED with an
							// unmeasured but interpolated beam gives false in N_BEAMS and true in
							// any other non-ALL_BEAMS mode.
							if (mode == EnumBeamBalancingMode.N_BEAMS) {
								return isEnabled && !beam.isInterpolated();
							} else
								return isEnabled;
						}
					}
				}
			};

		return persistenceStartEnabledNode;
	}

	@Override
	public IRONode<Boolean> getPersistenceStopEnabledNode() {
		if (persistenceStopEnabledNode == null)
			persistenceStopEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode,
					validatorNode) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Stop is offered only while RUNNING and only while the validator node holds
					// true.
					return validatorNode.getValue() && persistenceStateNode.getValue() == EnumPersistenceState.RUNNING;
				}
			};

		return persistenceStopEnabledNode;
	}

	@Override
	public IRONode<Boolean> getDetectValidNode() {
		if(detectValidNode == null)
			detectValidNode = new AComputeNode<Boolean>(Boolean.class, activity, 
					this.getPersistenceStateNode(), computedNode, listBeamNode.getSizeNode()) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Invalid only in STOPPED before the computed flag is set; INITIAL and RUNNING
					// always return true.
					if(getPersistenceStateNode().getValue() == EnumPersistenceState.STOPPED) {
						if(!computedNode.getValue()) {
							return false;
						}
						return true;
					}
					return true;
				}
			};

		return detectValidNode;
	}

	@Override
	public IRONode<Boolean> getDetectEnabledNode() {
		if(detectEnabledNode == null)
			detectEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(beamBalancingNode.getEnumBeamBalancingModeNode(), selectedBeamIdNode, getPersistenceStateNode(), listBeamNode.getSizeNode(),
							beamNode.getMeasuredNode(), beamBalancingNode.getInterpolationCountNode(), synchroPeakNode, beamBalancingNode.getBalancedNode(), computedNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					
					// Other modes: && binds tighter than ||, so this passes when no beam is
					// current or the current one is neither measured nor interpolated. Detection
					// then needs STOPPED persistence, a non-empty beam list and a non-null, valid
					// synchro peak.
					if (!isAllBeams()) {
						if (beamNode.getValue() == null || !beamNode.getMeasuredNode().getValue() && !beamNode.getInterpolatedNode().getValue()) {
							return getPersistenceStateNode().getValue() == EnumPersistenceState.STOPPED
									&& listBeamNode.getValue() != null &&listBeamNode.getSizeNode().getValue()>0 && synchroPeakNode.getValue() != null && synchroPeakNode.getValue().isValid();
						} else
							return false;
					}
					
					else {
						// ALL_BEAMS: STOPPED requires the computed flag, INITIAL requires it and
						// an unbalanced model, and RUNNING disables detection.
						if(getPersistenceStateNode().getValue() == EnumPersistenceState.STOPPED) {
							if(!computedNode.getValue()) {
								return false;
							}
							return true;
						}
						else if(getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL) {
							if(!computedNode.getValue()) {
								return false;
							}
							return !(beamBalancingNode.getBalancedNode().getValue());
						}
						return false;
					}
				}
			};

		return detectEnabledNode;
	}

	@Override
	public IRONode<Boolean> getNextValidNode() {
		if (nextValidNode == null)
			nextValidNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(getPersistenceStateNode(), listBeamNode.getSizeNode(), beamBalancingNode.getAllMeasuredNode(), beamNode.getInterpolatedNode(), computedNode, nextNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Once every non-interpolated beam is measured, or the current beam is
					// interpolated, next is valid whatever the other flags say.
					if (ImpactCalibrationTools.areAllMeasured(ImpactCalibrationTools.getNonInterpolatedBeams((BeamBalancing) beamBalancingNode.getValue())))
						return true;

					if(beamNode.getValue() != null) {
						if(beamNode.getInterpolatedNode().getValue()) {
							return true;
						}
					}
					// After computing, validity mirrors nextNode; before computing it is valid.
					if (computedNode.getValue()) {
						return nextNode.getValue();
					}

					else
						return true;
				}
			};

		return nextValidNode;

	}

	@Override
	public IRONode<Boolean> getNextEnabledNode() {
		if (nextEnabledNode == null)
			nextEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(validatorNode, nextNode, selectedBeamIdNode, listBeamNode, computedNode, nextNode, beamBalancingNode.getAllMeasuredNode(), beamBalancingNode.getInterpolationCountNode());
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {

					if (beamBalancingNode.getValue() == null)
						return false;

					// Disabled when the validator fails, when every non-interpolated beam is
					// measured or when the current beam is interpolated.
					if(!validatorNode.getValue()) {
						return false;
					}

					if (ImpactCalibrationTools.areAllMeasured(ImpactCalibrationTools.getNonInterpolatedBeams((BeamBalancing) beamBalancingNode.getValue())))
						return false;
					if(beamNode.getValue() != null && beamNode.getInterpolatedNode().getValue()) { 
						return false;
					}

					// Example: computed true and next false enables the action; once next becomes
					// true it is disabled again.
					return !nextNode.getValue() && computedNode.getValue();
				}
			};

		return nextEnabledNode;
	}

	@Override
	public IRONode<Boolean> getGainEnabledNode() {
		if (enabledGainNode == null)
			enabledGainNode = new AComputeNode<Boolean>(Boolean.class, activity, computedNode, getPersistenceStateNode(), beamBalancingNode.getEnumBeamBalancingModeNode(), beamBalancingNode.getBalancedNode()) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// ALL_BEAMS: before computing, gain is editable only in INITIAL; after
					// computing, only once balanced. Other modes: only in INITIAL.
					if (isAllBeams()) {
						if (!computedNode.getValue()) {
							return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
						} else {
							return beamBalancingNode.getBalancedNode().getValue();
						}
					} else {
						return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
					}
				}
			};

		return enabledGainNode;
	}

	@Override
	public IRONode<Boolean> getConfigEnabledNode() {
		if (enabledConfigNode == null)
			enabledConfigNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(beamBalancingNode.getEnumBeamBalancingModeNode(), beamBalancingNode.getInterpolationCountNode(), getPersistenceStateNode(), beamBalancingNode.getBalancedNode(), computedNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Unlike the gain and delay/depth nodes, a balanced model enables
					// configuration in any state and mode; the remaining branches then match those
					// nodes.
					if (beamBalancingNode.getBalancedNode().getValue())
						return true;
					if (isAllBeams()) {
						if (!computedNode.getValue()) {
							return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
						} else {
							return beamBalancingNode.getBalancedNode().getValue();
						}
					} else {
						return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;}
				}
			};

		return enabledConfigNode;
	}

	@Override
	public IRONode<Boolean> getDelayDepthEnabledNode() {
		if (enabledDelayDepthNode == null)
			enabledDelayDepthNode = new AComputeNode<Boolean>(Boolean.class, activity, computedNode, getPersistenceStateNode(), selectedBeamIdNode, beamBalancingNode.getBalancedNode(), beamBalancingNode.getEnumBeamBalancingModeNode()) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Same rule as the gain node; this node is also recomputed when the selected
					// beam changes.
					if (isAllBeams()) {
						if (!computedNode.getValue()) {
							return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
						} else {
							return beamBalancingNode.getBalancedNode().getValue();
						}
					} else {
						return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
					}
				}
			};

		return enabledDelayDepthNode;
	}

	@Override
	public IRONode<Boolean> getEditEnabledNode() {
		if (enableEditNode == null)

			enableEditNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(beamBalancingNode.getEnumBeamBalancingModeNode(), listBeamNode, selectedBeamIdNode,
							beamNode.getMeasuredNode(), beamBalancingNode.getBalancedNode());
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// ALL_BEAMS after computing allows editing; otherwise the model must be
					// balanced and the selected beam, checked against the list bounds, must exist
					// and be measured.
					if (isAllBeams() && computedNode.getValue()) {
						return true;
					}
					if (!beamBalancingNode.getBalancedNode().getValue()) {
						return false;
					}
					else {
						if (selectedBeamIdNode.getValue()>=0 && listBeamNode.size()>0 && selectedBeamIdNode.getValue()<listBeamNode.size()) {
							final Beam b = listBeamNode.get(selectedBeamIdNode.getValue());
							return b == null ? false : b.isMeasured();
						} else {
							return false;
						}
					}
				}
			};

		return enableEditNode;
	}

	private boolean hasShotId(int shotId) {
		// Only the first beam with this shot id decides: the result is true when that beam is not
		// interpolated, and later beams with the same id are not examined.
		for (final Beam beam : listBeamNode)
			if (beam.getShotId() == shotId)
				return !beam.isInterpolated();

		return false;
	}

	/**
	 * Cherche l'indice du faisceau correspondant à un id de tir.
	 * 
	 * @param shotId id de tir pour lequel on cherche la mesure.
	 * @return l'indice existant dans le modèle, ou -1 si aucun faisceau ne correspond.
	 */
	@Override
	public int getBeamId(int shotId) {
		// parcours de tous les beams pour trouver mesure correspondante.
		int beamId=0;
		// The index counts every beam, interpolated ones included. Example: shot ids 3, 7, 9 and
		// shotId 7 give 1; shotId 4 gives -1.
		for (final Beam beam : listBeamNode) {
			if (beam.getShotId() == shotId) return beamId;
			beamId++;
		}
		return -1;
	}

	@Override
	public IRONode<Boolean> getAddEnabledNode() {
		if (addEnabledNode == null)
			addEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(selectedBeamIdNode, beamNode, persistenceStateNode, beamBalancingNode.getBalancedNode(), beamBalancingNode.getInterpolationCountNode(), listBeamNode.getSizeNode(), currentShotIdNode, beamBalancingNode.getEnumBeamBalancingModeNode());
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Add is disabled in ALL_BEAMS or once balanced. Otherwise it needs
					// persistence neither RUNNING nor STOPPED, and fewer shot ids from
					// getShotIds(model, false) than beams in the list. Example: five beams and
					// three shot ids enable add.
					if (isAllBeams() || beamBalancingNode.getBalancedNode().getValue())
						return false;
					// ajoute seulement si tous les faisceaux ne sont pas présents
					return !(persistenceStateNode.getValue() == EnumPersistenceState.RUNNING
							|| persistenceStateNode.getValue() == EnumPersistenceState.STOPPED)
							&& (ImpactCalibrationTools
									.getShotIds((BeamBalancing) beamBalancingNode
											.getValue(), false)
									.size() < listBeamNode.size());
				}

			};

		return addEnabledNode;
	}

	@Override
	public IRONode<Boolean> getAddValidNode() {
		if (addValidNode == null)
			addValidNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(beamBalancingNode.getEnumBeamBalancingModeNode(), computedNode, currentShotIdNode, listBeamNode, listBeamNode.getSizeNode(), getPersistenceStateNode(),
							beamBalancingNode.getInterpolationCountNode(), validatorNode);
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Balanced or ALL_BEAMS is valid; otherwise an empty list, or a current shot
					// id whose first beam is not interpolated, is valid. currentShotIdNode must
					// hold a value here because it is unboxed.
					if (beamBalancingNode.getBalancedNode().getValue() || isAllBeams())
						return true;
					return listBeamNode.size() <=0 || hasShotId((Integer) currentShotIdNode.getValue());
				}
			};
		return addValidNode;
	}

	@Override
	public INode<EnumPersistenceState> getPersistenceStateNode() {
		return persistenceStateNode;
	}

	/**
	 * Build a {@link IValidatorNode} for the beam balancing validator
	 */
	public static IValidatorNode<?> buildBeamBalancingValidatorNode(final RafaleNode rafaleNode) {
		return new AValidatorNode<Rafale>(rafaleNode) {
			{
				// The extra dependency makes verification run again when the balanced flag of the
				// burst's multi calibration amplitude beam balancing changes.
				addDependency(rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode()
						.getBeamBalancingNode().getBalancedNode());
			}

			@Override
			public boolean verify(final Rafale p) {
				return ImpactCalibrationTools.hasBalancedBeam(p);
			}
		};
	}

	@Override
	public double getDt() {
		// Derived from the burst's current transducer emission value.
		return ImpactTools.getDt(this.rafaleNode.getTransducerEmissionNode().getValue());
	}

	@Override
	public IRONode<IUnitFormatter> getAmpFormatterNode() {
		// Built on first call; its constructor reads viewCtx, so setViewCtx must have run first.
		if (ampFormatterNode == null)
			ampFormatterNode = new AmpFormatterNode(this, IUnitFormatter.class, activity);
		return ampFormatterNode;
	}

	@Override
	public IRONode<IUnitFormatter> getTofFormatterNode() {
		if (tofFormatterNode == null)
			tofFormatterNode = new AComputeNode<IUnitFormatter>(IUnitFormatter.class, activity) {
				@Override
				public IUnitFormatter computePropertyValue() {
					return UnitFormatterBuilder.build(viewCtx.getDepthForAScanUnitNode());
				}
			};

		return tofFormatterNode;
	}

	@Override
	public double getRawAmp(final IUnit u, final double input) {
		// maxDb comes from the global preferences' gain threshold. A decibel input is taken as is,
		// any other unit is counted down from maxDb. Example: maxDb 80 and a non-decibel input of
		// 20 give 60, which displayedToRaw then converts using the view's amplitude reference.
		final double maxDb = ImpactCalibrationTools.getAmpDbMax(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue());
		final double displayValue = u instanceof AmpDecibelUnit ? input : maxDb - input;
		return ImpactCalibrationTools.displayedToRaw(displayValue,	viewCtx.getAmpRefNode().getValue());
	}

	@Override
	public boolean isPercent() {
		// True only for a mono burst whose mono calibration amplitude is set to the DAC display
		// mode.
		return ImpactTools.isMono(this.rafaleNode.getValue())
				&& this.rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode()
				.getValue() == EnumDisplayDac.DAC;
	}

	@Override
	public IIbstViewContext getViewCtx() {
		return viewCtx;
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public IRONode<Boolean> getDeleteEnabledNode() {

		if(enabledDeleteNode == null)
			enabledDeleteNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(selectedBeamIdNode, listBeamNode.getSizeNode(), beamBalancingNode.getBalancedNode(), beamBalancingNode.getInterpolationCountNode(), persistenceStateNode, 
							beamBalancingNode.getEnumBeamBalancingModeNode());
					activity.addActivityUpdate(this);
				}


				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Delete needs an unbalanced model outside ALL_BEAMS, with persistence neither
					// RUNNING nor STOPPED.
					if(isAllBeams() || beamBalancingNode.getBalancedNode().getValue())
						return false;
					if(persistenceStateNode.getValue() == EnumPersistenceState.RUNNING || persistenceStateNode.getValue() == EnumPersistenceState.STOPPED)
						return false;
					// More than two non-interpolated beams must exist, and the current beam must
					// be present and not interpolated. Example: three non-interpolated beams allow
					// deleting, two do not.
					return ImpactCalibrationTools.getNonInterpolatedBeams((BeamBalancing) beamBalancingNode.getValue()).size()>2
							&& selectedBeamIdNode.getValue()>=0 && beamNode.getValue()!=null && !beamNode.getInterpolatedNode().getValue();
				}
			};

		return enabledDeleteNode;
	}

	@Override
	public IRONode<Boolean> getBalanceEnabledNode() {
		if (balanceEnabledNode == null)
			balanceEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, beamBalancingNode.getBalancedNode(), beamBalancingNode.getAllMeasuredNode(), beamBalancingNode.getInterpolationCountNode(), selectedBeamIdNode, beamBalancingNode.getEnumBeamBalancingModeNode(), computedNode, nextNode) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null) {
						return false;
					}
					// Other modes: balancing becomes possible once every non-interpolated beam is
					// measured and the model is not yet balanced.
					if (!isAllBeams()) {
						if (!ImpactCalibrationTools.areAllMeasured(ImpactCalibrationTools.getNonInterpolatedBeams((BeamBalancing) beamBalancingNode.getValue()))) {
							return false;
						}
						return !beamBalancingNode.getBalancedNode().getValue();
					} else {
						// ALL_BEAMS: needs both computed and next, a balanceable model and no
						// balance yet; any other case falls through to false.
						if (computedNode.getValue() && nextNode.getValue()) {
							if (ImpactCalibrationTools.isBalanceable((BeamBalancing) beamBalancingNode.getValue())) {
								return !beamBalancingNode.getBalancedNode().getValue();
							}
						}
					}

					return false;
				}
			};

		return balanceEnabledNode;
	}

	@Override
	public IRONode<Boolean> getBalanceValidNode() {
		if(balanceValidNode == null)
			balanceValidNode = new AComputeNode<Boolean>(Boolean.class, activity, beamBalancingNode.getEnumBeamBalancingModeNode(), beamBalancingNode.getBalancedNode(), beamBalancingNode.getAllMeasuredNode(), beamBalancingNode.getInterpolationCountNode(), persistenceStateNode, computedNode){
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if(beamBalancingNode.getValue() == null)
						return false;
					// ALL_BEAMS: valid when balanced, or before the computed flag is set.
					if(isAllBeams()) {
						if (beamBalancingNode.getBalancedNode().getValue()) {
							return true;
						} else {
							return !(computedNode.getValue());
						}
					}
					else {
						// Other modes: once every non-interpolated beam is measured, validity
						// waits for balancing; before that it is valid.
						if(ImpactCalibrationTools.isAllNonInterpolatedBeamsMeasured((BeamBalancing) beamBalancingNode.getValue())) {
							return beamBalancingNode.getBalancedNode().getValue();
						}
						return true;
					}
				}
			};

		return balanceValidNode;
	}

	@Override
	public IRONode<Boolean> getBeamBalancingValidEnableNode() {
		if(beamBalancingValidEnableNode == null)
			beamBalancingValidEnableNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode, 
					beamBalancingNode.getBalancedNode(), beamBalancingNode.getEnumBeamBalancingModeNode(), beamBalancingNode.getAllMeasuredNode()){
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if(beamBalancingNode.getValue() == null)
						return false;
					// With at least one measured beam, ALL_BEAMS needs a balanceable and balanced
					// model, and other modes need areAllMeasured over the whole list rather than
					// only non-interpolated beams. With none measured, only INITIAL enables it.
					if(ImpactCalibrationTools.areAnyMeasured(listBeamNode)) {
						if(isAllBeams()) {
							return ImpactCalibrationTools.isBalanceable((BeamBalancing) beamBalancingNode.getValue()) && beamBalancingNode.getBalancedNode().getValue();
						}
						else {
							return ImpactCalibrationTools.areAllMeasured(listBeamNode);
						}
					}
					else {
						if (persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
							return true;
						} else {
							return false;
						}
					}
				}
			};

		return beamBalancingValidEnableNode;
	}

	@Override
	public INumberNode<Double> getStartScaleNode() {
		if (startScaleNode == null)
			startScaleNode = new ANumberNode<Double>(Double.class) {
				{
					addDependency(beamBalancingNode.getDepartNode());
					addDependency(linearizedNode);
					addDependency(synchroPeakNode);
					addDependency(synchroPeakNode.getValidatorNode());
					addDependency(rafaleNode.getPortesNode().getPorteSynchroNode());
					addDependency(rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
							.getSoundpathRangeNode().getStartNode());
				}

				@Override
				public Double getValue() {
					// Without a model the start scale reads 0; getValue is overridden, so each
					// call recomputes from the current node values.
					if(beamBalancingNode.getValue() == null)
						return 0d;
					// Unlike getT0Node, this checks only that the synchro gate exists, not the
					// synchro peak. Example: depart 10 and gate soundpath start 4 give 6;
					// otherwise depart is returned unchanged.
					if (linearizedNode.getValue() && rafaleNode.getPortesNode().getPorteSynchroNode()
							.getValue() != null) { // si linéarisé et porte de synchro présente
						double tcgStart = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
								.getSoundpathRangeNode().getStartNode().getValue();
						// on rend pour l'affichage un t=0 le depart TCG
						// mais dans le modèle et l'echo on reste basé sur le temps global
						return (beamBalancingNode.getDepartNode().getValue() - tcgStart);
					} // sinon origine globale affichage et stockage
					else
						return beamBalancingNode.getDepartNode().getValue();
				}



				@Override
				public INumberValidator<Double> getDefaultValidator() {
					// The start, range and t0 nodes all use this same default double validator.
					return BasicDoubleValidator.defaultValidator;
				}
			};

		return startScaleNode;
	}

	@Override
	public INumberNode<Double> getRangeScaleNode() {
		if (rangeScaleNode == null)
			rangeScaleNode = new ANumberNode<Double>(Double.class) {
				{
					addDependency(beamBalancingNode.getDepartNode());
					addDependency(beamBalancingNode.getProfondeurNode());
					addDependency(linearizedNode);
					addDependency(synchroPeakNode);
					addDependency(synchroPeakNode.getValidatorNode());
					addDependency(rafaleNode.getPortesNode().getPorteSynchroNode());
					addDependency(rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
							.getSoundpathRangeNode().getStartNode());
				}

				@Override
				public Double getValue() {
					if(beamBalancingNode.getValue() == null)
						return 0d;

					// With a valid TCG synchro and linearized data, the depth is shortened by the
					// gate's soundpath length. Example: depth 50 and a gate from 4 to 12 give a
					// delta of 8 and a result of 42.
					if (hasTcgSynchro()) { // si synchro TCG valide
						double tcgStart = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
								.getSoundpathRangeNode().getStartNode().getValue();
						double tcgEnd = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
								.getSoundpathRangeNode().getEndNode().getValue();
						// on rend pour l'affichage une valeur de fin TCG
						// mais dans le modèle et l'echo on reste basé sur le temps global
						double delta = tcgEnd - tcgStart; // la longueur de la plage TCG
						if (linearizedNode.getValue()) {
							return (beamBalancingNode.getProfondeurNode().getValue() - delta);
						}
					}
					// Reached without synchro, or with synchro but no linearization, in which case
					// the depth is returned unchanged.
					return beamBalancingNode.getProfondeurNode().getValue();
				}

				@Override
				public INumberValidator<Double> getDefaultValidator() {
					return BasicDoubleValidator.defaultValidator;
				}
			};

		return rangeScaleNode;
	}

	private boolean hasTcgSynchro() {
		// Needs synchro L0 on the burst and a non-null, valid synchro peak.
		return GateTools.hasSynchroL0(rafaleNode.getValue()) && synchroPeakNode.getValue() != null
				&& synchroPeakNode.getValue().isValid();
	}

	@Override
	public INumberNode<Double> getT0Node() {
		if (t0Node == null)
			t0Node = new ANumberNode<Double>(Double.class) {
				{
					addDependency(beamBalancingNode.getDepartNode());
					addDependency(linearizedNode);
					addDependency(synchroPeakNode);
					addDependency(synchroPeakNode.getValidatorNode());
					addDependency(rafaleNode.getPortesNode().getPorteSynchroNode());
					addDependency(rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
							.getSoundpathRangeNode().getStartNode());
				}

				@Override
				public Double getValue() {
					// Same shift as the start scale but gated by hasTcgSynchro, so an invalid
					// synchro peak keeps the global depart. Example: depart 10 and gate start 4
					// give 6 when linearized.
					if (hasTcgSynchro()) { // si synchro TCG valide
						double tcgStart = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode()
								.getSoundpathRangeNode().getStartNode().getValue();
						// on rend pour l'affichage un t=0 le depart TCG
						// mais dans le modèle et l'echo on reste basé sur le temps global
						if(linearizedNode.getValue()) {
							return (beamBalancingNode.getDepartNode().getValue() - tcgStart);
						}
					}
					return beamBalancingNode.getDepartNode().getValue();
				}

				@Override
				public INumberValidator<Double> getDefaultValidator() {
					return BasicDoubleValidator.defaultValidator;
				}
			};

		return t0Node;
	}

	@Override
	public boolean isAllBeams() {
		// False without a model, whatever the mode node holds.
		return beamBalancingNode.getValue() != null
				&& beamBalancingNode.getEnumBeamBalancingModeNode().getValue() == EnumBeamBalancingMode.ALL_BEAMS;
	}

	@Override
	public boolean isBalanced() {
		// As in isAllBeams, the balanced flag is read only when a model exists.
		return beamBalancingNode.getValue() != null
				&& beamBalancingNode.getBalancedNode().getValue();
	}

	@Override
	public IRONode<Boolean> getEnabledBeamSelectorModeNode() {
		if (enabledBeamSelectorModeNode == null)
			enabledBeamSelectorModeNode = new AComputeNode<Boolean>(Boolean.class, activity) {
				{
					addDependencies(persistenceStateNode, computedNode, beamBalancingNode.getBalancedNode());
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (beamBalancingNode.getValue() == null)
						return false;
					// Mode selection is open only in INITIAL, before balancing and before the
					// computed flag is set.
					if (persistenceStateNode.getValue() != EnumPersistenceState.INITIAL) 
						return false;
					if (beamBalancingNode.getBalancedNode().getValue())
						return false;
					return !computedNode.getValue();
				}
			};

		return enabledBeamSelectorModeNode;
	}
}
