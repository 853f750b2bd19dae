/*
 * Builds and caches the reactive nodes behind an amplitude calibration screen, and drives the
 * persistence acquisition. startPersistence, stopPersistence and resetPersistence move one shared
 * persistence state through INITIAL, RUNNING and STOPPED, and restart the acquisition controller
 * with different FIFO limits. Most enable and valid flags are computed from that state, the DAC
 * curve list, the graphic object list, the computed and apply flags and the validator. Numeric
 * nodes for time origin, range and TCG start switch between a conventional formula and an
 * FTP-based one. Each getter builds its node once and reuses it, and releaseResources closes the
 * nodes it lists.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANumberNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.BeamBalancingNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.Dac;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.hal.EAcquisitionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe recensant les noeuds et méthodes utilitaires de la calibration amplitude
 */
public class CalibrationAmplitudeSupport implements ICalibrationAmplitudeSupport {
	
  public static final String PN_CA_SUPPORT = "CalibrationAmplitudeSupport";
  
  private final IActivity activity;
  private final IAcquisitionController acqController;
  /**
   * Grids registered through setPersistenceGrid. resetPersistence resets each one, while clear
   * only empties the list without resetting any grid.
   */
  private final List<IFrameGrid> persistenceGrids = new ArrayList<>();
  private final GateGrObjNodeManager<? extends Pojo> gateNodeManager;
  private final CursorGrObjNodeManager cursorManager;
  /**
   * Starts at INITIAL. startPersistence sets RUNNING, stopPersistence sets STOPPED and
   * resetPersistence returns it to INITIAL.
   */
  private final INode<EnumPersistenceState> persistenceStateNode;
  /**
   * DAC curve list, always taken from the rafale's DAC node rather than passed by the caller.
   */
  private final ListPropertyNode<?> listDacNode;
  /**
   * Graphic objects (detected points) whose size drives many flags. The short constructor supplies
   * an empty observable list.
   */
  private final ListPropertyNode<?> listGrObjNode;
  private final INode<Boolean> activationNode;
  /**
   * This and the other non-final node fields stay null until their getter first runs, which then
   * builds the node and keeps it for later calls.
   */
  private IRONode<Boolean> nextEnabledNode;
  private INode<Boolean> listDacEnabledNode;
  private INode<Boolean> listGrObjValidNode;
  private IRONode<Boolean> persistenceStartValidNode;
  private IRONode<Boolean> persistenceStartEnabledNode;
  private IRONode<Boolean> persistenceStopValidNode;
  private IRONode<Boolean> persistenceStopEnabledNode;
  private IRONode<Boolean> persistenceResetEnabledNode;
  private IRONode<Boolean> resetDacEnabledNode;
  private IRONode<Boolean> computeDacEnabledNode;
  private IRONode<Boolean> computeDacValidNode;
  private IRONode<Boolean> saveTcgEnabledNode;
  /**
   * Supplied by the caller. The short constructor makes this, applyNode and tcgSynchroValidNode
   * constant true nodes.
   */
  private final IRONode<Boolean> computedNode;
  final IRONode<Boolean> applyNode;
  private final IRONode<EnumDisplayDac> enumModeNode;
  final RafaleNode rafaleNode;
  IIbstViewContext viewCtx;
  private SwitchedNumberNode<Boolean, Double> t0Node;
  private SwitchedNumberNode<Boolean, Double> t0SynchroNode;
  private SwitchedNumberNode<Boolean, Double> tcgStartPointNode;
  private SwitchedNumberNode<Boolean, Double> rangeNode;
  private SwitchedNumberNode<Boolean, Double> rangeScaleNode;
  private final INumberNode<Double> departNode;
  private final INumberNode<Double> profondeurNode;
  /**
   * When this reports false, the enabled flags that read it return false whatever the other inputs
   * are.
   */
  private final IMultiValidatorNode validatorNode;
  private final IRONode<Boolean> linearizedNode;
  private IRONode<IPeak> synchroPeakNode;
  private AComputeNode<Double> synchronizingTimeNode;
  private IRONode<Boolean> synchroPeakValidNode;
  private final IRONode<Boolean> tcgSynchroValidNode;
	/**
	 * Synchro gate of the rafale's gate set, fetched once at construction and used for gate start
	 * and length.
	 */
	private final PorteNode synchroGateNode;
	private IRONode<Boolean> nextValidNode;
	private IRONode<Boolean> applyDacValidNode;
	private IRONode<Boolean> applyDacEnableNode;
	private INode<Boolean> enabledGainNode;
	private INode<Boolean> enabledDelayDepthNode;
  
  /**
   * Public, but built lazily by getEditableNode like the private node fields.
   */
  public IRONode<Boolean> editableNode; 

  /**
   * Delegates to the full constructor with defaults: TCG display mode, constant true computed,
   * apply and TCG synchro valid nodes, an empty object list and a fresh multi-validator.
   */
  public CalibrationAmplitudeSupport(final IActivity activity, final IAcquisitionController controller,
		  final GateGrObjNodeManager<? extends Pojo> gateNodeManager, final CursorGrObjNodeManager cursorManager,
		  final RafaleNode rafaleNode, final INumberNode<Double> departNode, final INumberNode<Double> profondeurNode, final INode<Boolean> activationNode,
		  final INode<Boolean> linearizedNode) {
    this(activity, controller, gateNodeManager, cursorManager, NodeFactory.getInstance().createExternalNode(EnumDisplayDac.TCG),
        NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().createListNode(new ObservableListCore(), Object.class),
        rafaleNode, departNode, profondeurNode, activationNode, linearizedNode, NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().createMultiValidatorNode());
  }

  /**
   * Only stores references and reads two sub-nodes from rafaleNode, so rafaleNode must be non-null
   * with its DAC curves and synchro gate nodes already built. No derived node is created here.
   */
  public CalibrationAmplitudeSupport(final IActivity activity, final IAcquisitionController controller, final GateGrObjNodeManager<? extends Pojo> gateNodeManager,
		  final CursorGrObjNodeManager cursorManager, final IRONode<EnumDisplayDac> enumModeNode, final IRONode<Boolean> computedNode, final IRONode<Boolean> applyNode,
		  final ListPropertyNode<?> listGrObjNode, final RafaleNode rafaleNode, final INumberNode<Double> departNode, final INumberNode<Double> profondeurNode,
		  final INode<Boolean> activationNode, final IRONode<Boolean> linearizedNode, final IRONode<Boolean> tcgSynchroValidNode, final IMultiValidatorNode validatorNode) {
    this.acqController = controller;
    this.gateNodeManager = gateNodeManager;
    this.cursorManager = cursorManager;
    this.rafaleNode = rafaleNode;
    persistenceStateNode = NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL);
    this.enumModeNode = enumModeNode;
    listDacNode = rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode();
    this.listGrObjNode = listGrObjNode;
    this.activity = activity;
    this.computedNode = computedNode;
    this.applyNode = applyNode;
    this.activationNode = activationNode;
    this.linearizedNode = linearizedNode;
    this.validatorNode = validatorNode;
    this.departNode = departNode;
    this.profondeurNode = profondeurNode;
    this.tcgSynchroValidNode = tcgSynchroValidNode;
    synchroGateNode = rafaleNode.getPortesNode().getPorteSynchroNode();
  }
  
	public GateGrObjNodeManager<? extends Pojo> getGateNodeManager() {
		return gateNodeManager;
	}

  /**
   * Nulling the three formatter caches makes the next call to each formatter getter build a new
   * node against this context.
   */
  @Override
  public void setViewCtx(final IIbstViewContext viewCtx) {
    this.viewCtx = viewCtx;

    tofFormatterNode = null;
    ampFormatterNode = null;
    cellAmpFormatterNode = null;
  }

  /**
   * Appends without checking for duplicates, so a grid added twice is reset twice.
   */
  @Override
  public void setPersistenceGrid(final IFrameGrid grid) {
    persistenceGrids.add(grid);
  }

  @Override
  public void clear() {
    persistenceGrids.clear();
  }

  /**
   * Does nothing while the activity is inactive. The controller is stopped before the state and
   * FIFO limit change, then restarted in lossless visualization mode with the FIFO capped at 10
   * frames.
   */
  @Override
  public void startPersistence() {
    if (activity.isActive()) {
      acqController.stop();
      persistenceStateNode.setValue(EnumPersistenceState.RUNNING);

      // Forces the activation flag on whenever persistence starts.
      activationNode.setValue(true);

      acqController.setFifoMaxFrameCount(10);
      acqController.start(EAcquisitionMode.VISUALIZATION_WITH_LOSSLESS);
    }
  }

  /**
   * Also a no-op while inactive. Restores the controller's default FIFO size and restarts it in
   * plain visualization mode.
   */
  @Override
  public void stopPersistence() {
    if (activity.isActive()) {
      acqController.stop();
      persistenceStateNode.setValue(EnumPersistenceState.STOPPED);

      acqController.resetFifoMaxFrameCount();
      acqController.start(EAcquisitionMode.VISUALIZATION);
    }
  }

  /**
   * Runs whether or not the activity is active and leaves the acquisition controller untouched.
   */
  @Override
  public void resetPersistence() {
    for (final IFrameGrid grid : persistenceGrids) {
      grid.reset();
    }
    persistenceStateNode.setValue(EnumPersistenceState.INITIAL);
  }

  /**
   * False only in INITIAL state with no graphic objects. For example, INITIAL with 0 objects gives
   * false, INITIAL with 2 gives true and RUNNING always gives true.
   */
  @Override
  public IRONode<Boolean> getPersistenceStartValidNode() {
    if (persistenceStartValidNode == null) {
      persistenceStartValidNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode, listGrObjNode.getSizeNode()) {
        {
          // Registers the node with the activity's updates. The same pattern is repeated in most
          // of the getters below.
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return persistenceStateNode.getValue() != EnumPersistenceState.INITIAL || (listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() > 0);
        }
      };
    }
    return persistenceStartValidNode;
  }

  /**
   * False only while RUNNING with no DAC curve. In every other state it is true.
   */
  @Override
  public IRONode<Boolean> getPersistenceStopValidNode() {
    if (persistenceStopValidNode == null) {
      persistenceStopValidNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode, listDacNode.getSizeNode()) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return persistenceStateNode.getValue() != EnumPersistenceState.RUNNING || (listDacNode.getValue() != null && listDacNode.getSizeNode().getValue() > 0);
        }
      };
    }
    return persistenceStopValidNode;
  }

  /**
   * The persistence state is only a recompute trigger, because the value depends solely on whether
   * the activity is active.
   */
  @Override
  public IRONode<Boolean> getPersistenceResetEnabledNode() {
    if (persistenceResetEnabledNode == null) {
      persistenceResetEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return activity.isActive();
        }
      };
    }
    return persistenceResetEnabledNode;
  }

  /**
   * Like the reset-persistence flag: the curve count and the state only trigger recomputation, and
   * the result is the activity's active state.
   */
  @Override
  public IRONode<Boolean> getResetDacEnabledNode() {
    if (resetDacEnabledNode == null) {
      resetDacEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, listDacNode.getSizeNode(), persistenceStateNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return activity.isActive();
        }
      };
    }
    return resetDacEnabledNode;
  }

  /**
   * A balanced beam enables saving outright. Otherwise at least one DAC curve is required and
   * persistence must not be RUNNING. enumModeNode and computedNode are dependencies only and are
   * not read in the formula.
   */
  @Override
  public IRONode<Boolean> getSaveTcgEnabledNode() {
    if (saveTcgEnabledNode == null) {
      final BeamBalancingNode beamBalancingNode = rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode();
      saveTcgEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, enumModeNode, listDacNode.getSizeNode(), computedNode, persistenceStateNode, beamBalancingNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          // The null check on the node value guards the read of the balanced flag.
          if (beamBalancingNode.getValue() != null && beamBalancingNode.getBalancedNode().getValue()) {
            return true;
          }
          return listDacNode.getValue() != null && listDacNode.getSizeNode().getValue() > 0 && persistenceStateNode.getValue() != EnumPersistenceState.RUNNING;
        }
      };
    }
    return saveTcgEnabledNode;
  }

  /**
   * Enabled when the validator passes and the state is INITIAL or STOPPED, so a persistence run
   * can be restarted after a stop without a reset.
   */
  @Override
  public IRONode<Boolean> getPersistenceStartEnabledNode() {
    if (persistenceStartEnabledNode == null) {
      persistenceStartEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode, validatorNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return persistenceStateNode.getValue() == EnumPersistenceState.INITIAL || persistenceStateNode.getValue() == EnumPersistenceState.STOPPED;
        }
      };
    }
    return persistenceStartEnabledNode;
  }

  /**
   * Same pattern, except the node is registered with the activity after construction rather than
   * from an instance initializer.
   */
  @Override
  public IRONode<Boolean> getPersistenceStopEnabledNode() {
    if (persistenceStopEnabledNode == null) {
      AComputeNode stopNode = new AComputeNode<Boolean>(Boolean.class, activity, persistenceStateNode, validatorNode) {
        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return persistenceStateNode.getValue() == EnumPersistenceState.RUNNING;
        }
      };
      activity.addActivityUpdate(stopNode);
      persistenceStopEnabledNode = stopNode;
    }
    return persistenceStopEnabledNode;
  }

  /**
   * False only in STOPPED state with no graphic objects.
   */
  @Override
  public IRONode<Boolean> getNextDetectValidNode() {
    if (nextValidNode == null) {
      nextValidNode = new AComputeNode<Boolean>(Boolean.class, activity, getPersistenceStateNode(), listGrObjNode.getSizeNode()) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return getPersistenceStateNode().getValue() != EnumPersistenceState.STOPPED || (listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() > 0);
        }
      };
    }
    return nextValidNode;
  }

  /**
   * The validator is added as a dependency in the initializer instead of the constructor
   * arguments. The flag is enabled only in STOPPED state.
   */
  @Override
  public IRONode<Boolean> getNextEnabledNode() {
    if (nextEnabledNode == null) {
      nextEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, getPersistenceStateNode()) {
        {
          activity.addActivityUpdate(this);
          addDependency(validatorNode);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return getPersistenceStateNode().getValue() == EnumPersistenceState.STOPPED;
        }
      };
    }
    return nextEnabledNode;
  }

  /**
   * Needs a passing validator and at least one DAC curve.
   */
  @Override
  public INode<Boolean> getListDacEnabledNode() {
    if (listDacEnabledNode == null) {
      listDacEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, listDacNode.getSizeNode(), validatorNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return listDacNode.getValue() != null && listDacNode.getSizeNode().getValue() > 0;
        }
      };
    }
    return listDacEnabledNode;
  }

  /**
   * True when the graphic object list exists and holds at least one element.
   */
  @Override
  public INode<Boolean> getListGrObjValidNode() {
    if (listGrObjValidNode == null) {
      listGrObjValidNode = new AComputeNode<Boolean>(Boolean.class, activity, listGrObjNode.getSizeNode()) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() > 0;
        }
      };
    }
    return listGrObjValidNode;
  }

  /**
   * && binds tighter than ||, so the result is (list present and empty) or computed. Example: 3
   * objects, not computed gives false; 0 objects gives true.
   */
  @Override
  public IRONode<Boolean> getComputeDacValidNode() {
    if (computeDacValidNode == null) {
      computeDacValidNode = new AComputeNode<Boolean>(Boolean.class, activity, listGrObjNode.getSizeNode(), computedNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() == 0 || computedNode.getValue();
        }
      };
    }
    return computeDacValidNode;
  }

  /**
   * Enabled only before computation: validator passes, at least one object, and computedNode
   * false.
   */
  @Override
  public IRONode<Boolean> getComputeDacEnabledNode() {
    if (computeDacEnabledNode == null) {
      computeDacEnabledNode = new AComputeNode<Boolean>(Boolean.class, activity, listGrObjNode.getSizeNode(), computedNode, validatorNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() > 0 && !computedNode.getValue();
        }
      };
    }
    return computeDacEnabledNode;
  }

  /**
   * applyNode must be true, together with any of: an empty object list, a computed DAC, or at
   * least one DAC curve.
   */
  @Override
  public IRONode<Boolean> getApplyDacValidNode() {
    if (applyDacValidNode == null) {
      applyDacValidNode = new AComputeNode<Boolean>(Boolean.class, activity, listGrObjNode.getSizeNode(), computedNode, applyNode, listDacNode.getSizeNode()) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          return (listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() == 0 || computedNode.getValue() || (listDacNode.getValue() != null && listDacNode.getSizeNode()
                  .getValue() > 0)) && applyNode.getValue();
        }
      };
    }
    return applyDacValidNode;
  }

  /**
   * Needs a passing validator and at least one graphic object. The computed and apply flags are
   * not consulted.
   */
  @Override
  public IRONode<Boolean> getApplyDacEnableNode() {
    if (applyDacEnableNode == null) {
      applyDacEnableNode = new AComputeNode<Boolean>(Boolean.class, activity, listGrObjNode.getSizeNode(), validatorNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return listGrObjNode.getValue() != null && listGrObjNode.getSizeNode().getValue() > 0;
        }
      };
    }
    return applyDacEnableNode;
  }

	/**
	 * Gain editing is allowed only in INITIAL state before the DAC has been computed.
	 */
	@Override
	public IRONode<Boolean> getEnabledGainNode() {
		if (enabledGainNode == null) {
			enabledGainNode = new AComputeNode<Boolean>(Boolean.class, activity, computedNode, getPersistenceStateNode()) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL && !computedNode.getValue();
				}
			};
		}
		return enabledGainNode;
	}
	
	/**
	 * Same rule as the gain flag: INITIAL state and not computed.
	 */
	@Override
	public IRONode<Boolean> getEnabledDelayDepthNode() {
		if (enabledDelayDepthNode == null) {
			enabledDelayDepthNode = new AComputeNode<Boolean>(Boolean.class, activity, computedNode, getPersistenceStateNode()) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL && !computedNode.getValue();
				}
			};
		}
		return enabledDelayDepthNode;
	}
	
	/**
	 * With a passing validator, editable in INITIAL state, or after computation when at least one
	 * DAC curve exists. listDacNode itself is a dependency as well as its size.
	 */
	@Override
	public IRONode<Boolean> getEditableNode() {
		if (editableNode == null) {
			editableNode = new AComputeNode<Boolean>(Boolean.class, activity, computedNode, listDacNode, listDacNode.getSizeNode(), getPersistenceStateNode(), validatorNode) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (!validatorNode.getValue())
						return false;
					return getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL
							|| (computedNode.getValue() && listDacNode.getValue() != null && listDacNode.getSizeNode().getValue() > 0);
				}
			};
		}
		return editableNode;
	}

  @Override
  public INode<EnumPersistenceState> getPersistenceStateNode() {
    return persistenceStateNode;
  }

  /**
   * Plain flag, false at start and set by callers. Nothing here derives it.
   */
  private final INode<Boolean> displayTcgNode = NodeFactory.getInstance().createExternalNode(false);
  private INode<Boolean> displayTcgValidNode;
  /**
   * The three formatter caches are cleared by setViewCtx so they are rebuilt against the new view
   * context.
   */
  private IRONode<IUnitFormatter> ampFormatterNode;
  private IRONode<IUnitFormatter> cellAmpFormatterNode;
  private IRONode<IUnitFormatter> tofFormatterNode;

  @Override
  public INode<Boolean> getDisplayTcgNode() {
    return displayTcgNode;
  }

  /**
   * True unless a computed DAC has no curve: before computation it is always true.
   */
  @Override
  public INode<Boolean> getDisplayTcgValidNode() {
    if (displayTcgValidNode == null) {
      displayTcgValidNode = new AComputeNode<Boolean>(Boolean.class, activity, computedNode, listDacNode) {
        {
          activity.addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          boolean result = true;
          if (computedNode.getValue()) {
            result = listDacNode.getSizeNode().getValue() > 0;
          }
          return result;
        }
      };
    }
    return displayTcgValidNode;
  }
  
  /**
   * Builds a validator on the rafale that re-verifies when the calibration, the DAC curves or the
   * beam balanced flag change.
   */
  public static IValidatorNode<?> buildDacValidatorNode(final RafaleNode rafaleNode){
    return new AValidatorNode<Rafale>(rafaleNode) {
      {
        addDependency(rafaleNode.getCalibrationAmplitudeNode());
        addDependency(rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode());
        addDependency(rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getBalancedNode());
      }
      
      @Override
      public boolean verify(final Rafale rafale) {
        // An AVG in the amplitude calibration or a balanced beam validates immediately.
        if(rafale != null && rafale.getCalibAmplitude() != null){
          if (ImpactCalibrationTools.hasAVG(rafale.getCalibAmplitude())){
            return true;
          }else if(ImpactCalibrationTools.hasBalancedBeam(rafale)){
            return true;
          }
        }
        // Reached also when the rafale or its calibration is null. A missing DAC passes, and a DAC
        // passes only if its curve is non-empty. Example: no AVG, no balance and an empty curve
        // give false.
        final Dac value = rafaleNode.getCalibrationAmplitudeNode().getDacNode().getValue();
        if(value == null){
          return true;
        }else{
          return !value.getCurve().isEmpty();
        }
      }
    };
  }
  
  /**
   * Checks the rafale's sweep type. This can differ from the isTfm node that drives the switched
   * nodes below.
   */
  private boolean isTFM() {
    return ImpactTools.isBalayageFTP(rafaleNode.getValue());
  }
  
  /**
   * Switched on the rafale's isTfm node. TRUE reuses getT0Node, so building this node also builds
   * t0Node.
   */
  @Override
  public INumberNode<Double> getT0SynchroNode() {
    if (t0SynchroNode == null) {
      t0SynchroNode = new SwitchedNumberNode<Boolean, Double>(Double.class, rafaleNode.getIsTfmNode()) {
        {
          addRefNode(Boolean.FALSE, addToInternal(new ANumberNode<Double>(Double.class) {
            {
              addDependency(departNode);
              addDependency(linearizedNode);
              addDependency(rafaleNode.getPortesNode().getPorteSynchroNode());
              addDependency(rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode());
            }

            @Override
            public Double getValue() {
              // Shifts by the synchro gate start only when a synchro exists, the TCG synchro is
              // valid and the gate is linearized. Example: depart 12, gate start 5 gives 7;
              // otherwise 12.
              if (hasTcgSynchro() && getTcgSynchroValidNode().getValue()){
                final double startSynchroGate = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
                if (linearizedNode.getValue()) {
                  return departNode.getValue() - startSynchroGate;
                }
              }
              return departNode.getValue();
            }

            @Override
            public INumberValidator<Double> getDefaultValidator() {
              return BasicDoubleValidator.defaultValidator;
            }
          }));
          addRefNode(Boolean.TRUE, getT0Node());
        }
      };
    }
    return t0SynchroNode;
  }

  /**
   * FALSE branch mirrors the depart node. TRUE branch derives the time origin from the material
   * and FTP settings.
   */
  @Override
  public INumberNode<Double> getT0Node() {
    if (t0Node == null) {
      t0Node = new SwitchedNumberNode<Boolean, Double>(Double.class, rafaleNode.getIsTfmNode()) {
        {
          addRefNode(Boolean.FALSE, addToInternal(new ANumberNode<Double>(Double.class) {
            {
              addDependency(departNode);
            }

            @Override
            public Double getValue() {
              return departNode.getValue();
            }

            @Override
            public INumberValidator<Double> getDefaultValidator() {
              return BasicDoubleValidator.defaultValidator;
            }
          }));
          addRefNode(Boolean.TRUE, addToInternal(new ANumberNode<Double>(Double.class) {
            // The material node is looked up in the global context once, when this inner node is
            // built. Later changes reach it through the wave speed dependencies.
            public MateriauNode materiauNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();

            {
              addDependency(materiauNode.getVitesseOndeLNode());
              addDependency(materiauNode.getVitesseOndeTNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getModeNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getHauteurNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getProfondeurNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getOriginNode());
            }

            @Override
            public Double getValue() {
              // Even when the switch selects this branch, the result is 0 unless the rafale's
              // sweep is FTP.
              if (! isTFM()){
                return 0.;
              }else{
                return FTPTools.getT0(materiauNode.getValue(), rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue());
              }
            }

            @Override
            public INumberValidator<Double> getDefaultValidator() {
              return BasicDoubleValidator.defaultValidator;
            }
          }));
        }
      };
    }
    return t0Node;
  }

  /**
   * FALSE branch: depth, shortened by the synchro gate length when a synchro exists, is valid and
   * is linearized. TRUE branch reuses getRangeNode.
   */
  @Override
  public INumberNode<Double> getRangeScaleNode() {
    if (rangeScaleNode == null) {
      rangeScaleNode = new SwitchedNumberNode<Boolean, Double>(Double.class, rafaleNode.getIsTfmNode()) {
        {
          addRefNode(Boolean.FALSE, addToInternal(new ANumberNode<Double>(Double.class) {
            {
              addDependency(departNode);
              addDependency(profondeurNode);
              addDependency(linearizedNode);
              addDependency(tcgSynchroValidNode);
              addDependency(rafaleNode.getPortesNode().getPorteSynchroNode());
              addDependency(rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode());
            }

            @Override
            public Double getValue() {
              if(hasTcgSynchro() && getTcgSynchroValidNode().getValue()){
                // The local holds gate end minus gate start, i.e. the gate's soundpath length.
                // Example: depth 50, gate 5 to 9 gives 50 − 4 = 46.
                final double startSynchroGate = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode().getValue() - rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
                if (linearizedNode.getValue()) {
                  return profondeurNode.getValue() - startSynchroGate;
                }
              }
              return profondeurNode.getValue();
            }
            @Override
            public INumberValidator<Double> getDefaultValidator() {
              return BasicDoubleValidator.defaultValidator;
            }
          }));
          addRefNode(Boolean.TRUE, getRangeNode());
        }
      };
    }

    return rangeScaleNode;
  }

  @Override
  public boolean hasTcgSynchro(){
    return GateTools.hasSynchroL0(rafaleNode.getValue());
  }
  
  @Override
  public boolean isLinearized(){
    return GateTools.isLinearized(rafaleNode.getValue());
  }

  /**
   * FALSE branch subtracts the synchro gate start from depart whenever linearized and the gate
   * exists, without reading tcgSynchroValidNode. TRUE branch reuses getT0SynchroNode, which in
   * that case resolves to t0Node.
   */
  @Override
  public INumberNode<Double> getTcgStartPointNode() {
    if (tcgStartPointNode == null) {
      tcgStartPointNode = new SwitchedNumberNode<Boolean, Double>(Double.class, rafaleNode.getIsTfmNode()) {
        {
          addRefNode(Boolean.FALSE, addToInternal(new ANumberNode<Double>(Double.class) {
            {
              addDependency(departNode);
              addDependency(linearizedNode);
              addDependency(tcgSynchroValidNode);
              addDependency(rafaleNode.getPortesNode().getPorteSynchroNode());
              addDependency(rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode());
              addDependency(rafaleNode.getPortesNode().getLinearizeNode());
              addDependency(synchroGateNode.getRangeNode().getSoundpathRangeNode().getStartNode());
            }

            @Override
            public Double getValue() {
              if (linearizedNode.getValue() && synchroGateNode.getValue() != null) {
                final double startSynchroGate = synchroGateNode.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
                return departNode.getValue() - startSynchroGate;
              }
              return departNode.getValue();
            }

            @Override
            public INumberValidator<Double> getDefaultValidator() {
              return BasicDoubleValidator.defaultValidator;
            }
          }));
          addRefNode(Boolean.TRUE, getT0SynchroNode());
        }
      };
    }
    return tcgStartPointNode;
  }

  /**
   * FALSE branch is the depth node itself. TRUE branch computes the range from material and FTP,
   * and gives 0 when the sweep is not FTP.
   */
  @Override
  public INumberNode<Double> getRangeNode() {
    if (rangeNode == null) {
      rangeNode = new SwitchedNumberNode<Boolean, Double>(Double.class, rafaleNode.getIsTfmNode()) {
        {
          addRefNode(Boolean.FALSE, profondeurNode);
          addRefNode(Boolean.TRUE, addToInternal(new ANumberNode<Double>(Double.class) {
            public MateriauNode materiauNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();

            {
              addDependency(materiauNode.getVitesseOndeLNode());
              addDependency(materiauNode.getVitesseOndeTNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getModeNode());
              addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getHauteurNode());
            }

            @Override
            public Double getValue() {
              if (! isTFM()){
                return 0.;
              }else{
                return FTPTools.getRange(materiauNode.getValue(), rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue());
              }
            }

            @Override
            public INumberValidator<Double> getDefaultValidator() {
              return BasicDoubleValidator.defaultValidator;
            }
          }));
        }
      };
    }

    return rangeNode;
  }

  /**
   * Computed on every call, not cached. The FTP case reads the material through the application
   * facade, while the switched nodes use the global context.
   */
  @Override
  public double getDt() {
    if (isTFM()){
      final FTP ftp = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
      return FTPTools.getDt(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue(), ftp);
    }else{
      return ImpactTools.getDt(rafaleNode.getTransducerEmissionNode().getValue());
    }
  }
  
  /**
   * Dereferences viewCtx while building the node, so setViewCtx must run first. The listener
   * invalidates the formatter after each transaction on the amplitude unit node.
   */
  @Override
  public IRONode<IUnitFormatter> getAmpFormatterNode() {
    if (ampFormatterNode == null) {
      ampFormatterNode = new AComputeNode<IUnitFormatter>(IUnitFormatter.class, activity) {
        private final ANodeListener nodeListener = new ANodeListener() {
          @Override
          public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
            invalidate();
          }
        };

        {
          addDependency(rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
          addDependency(applyNode);
          nodeListener.listenTo(viewCtx.getAmpUnitNode());
        }

        @Override
        public IUnitFormatter computePropertyValue() {
          return UnitFormatterBuilder.build(viewCtx.getAmpUnitNode());
        }
      };
    }
    return ampFormatterNode;
  }

  /**
   * Percent when the display mode is DAC or the DAC is not applied, decibel otherwise, both
   * relative to the view's amplitude reference. Without a view context it falls back to percent
   * with reference 1.
   */
  @Override
  public IRONode<IUnitFormatter> getCellAmpFormatterNode() {
    if (cellAmpFormatterNode == null) {
      cellAmpFormatterNode = new AComputeNode<IUnitFormatter>(IUnitFormatter.class, activity) {
        {
          addDependency(rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
          addDependency(applyNode);
        }

        @Override
        public IUnitFormatter computePropertyValue() {
          final boolean isPercent = rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC || !applyNode.getValue();
          if(viewCtx != null) {
          if (isPercent){
        	  return UnitFormatterBuilder.build(new AmpPercentUnit(viewCtx.getAmpRefNode().getValue()));
          }else{
            return UnitFormatterBuilder.build(new AmpDecibelUnit(viewCtx.getAmpRefNode().getValue()));
          }
          } else {
        	  return UnitFormatterBuilder.build(new AmpPercentUnit(1.));
          }
        }
      };
    }
    return cellAmpFormatterNode;
  }

  /**
   * No dependencies, so the formatter changes only when setViewCtx clears the cache and the getter
   * rebuilds it.
   */
  @Override
  public IRONode<IUnitFormatter> getTofFormatterNode() {
    if (tofFormatterNode == null) {
      tofFormatterNode = new AComputeNode<IUnitFormatter>(IUnitFormatter.class, activity) {
        @Override
        public IUnitFormatter computePropertyValue() {
          return UnitFormatterBuilder.build(viewCtx.getDepthForAScanUnitNode());
        }
      };
    }
    return tofFormatterNode;
  }

  /**
   * Calcul la valeur réelle de l'ordonnée
   * @param unit l'unité d'ordonnée
   * @param displayed la valeur de l'ordonnée
   * @return la valeur réelle de l'ordonnée
   */
  @Override
  public double getRawAmp(final IUnit unit, final double displayed) {
    // The upper dB bound is derived from the gain threshold preference. Decibel values are
    // converted as they are, while other units are converted after subtracting from that bound.
    // Example: bound 80, displayed 30 converts 50. viewCtx must be set.
    final double seuil = ImpactCalibrationTools.getAmpDbMax(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue());
    double raw = 0.;
    if (unit instanceof AmpDecibelUnit){
      raw = ImpactCalibrationTools.displayedToRaw(displayed, (Double)this.viewCtx.getAmpRefNode().getValue());
    }else{
      raw = ImpactCalibrationTools.displayedToRaw(seuil - displayed, (Double)this.viewCtx.getAmpRefNode().getValue());
    }
    return raw;
  }

  /**
   * Only a mono rafale in DAC display mode counts as percent; any other rafale gives false.
   */
  @Override
  public boolean isPercent() {
    if (ImpactTools.isMono(rafaleNode.getValue())) {
      return rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC;
    } else
      return false;
  }

  @Override
  public IIbstViewContext getViewCtx() {
    return viewCtx;
  }
  
  /**
   * Both bounds are inclusive and recomputed on each call.
   */
  @Override
  public boolean isInside(final double tof) {
    return (tof >= getMinTof() &&  tof <= getMaxTof());
  }

  /**
   * Linearized: t0Synchro + range − synchro gate length. Otherwise t0 + range. Example: t0 10,
   * range 40 gives 50.
   */
  @Override
  public double getMaxTof() {
    double tof = 0.;
    if (isLinearized()) {
      tof = getT0SynchroNode().getValue() + getRangeNode().getValue() - synchroGateNode.getRangeNode().getSoundpathRangeNode().getLengthNode().getValue();
    } else {
      tof = getT0Node().getValue() + getRangeNode().getValue();
    }
    return tof;
  }

  /**
   * Linearized: t0 minus the synchro gate start, e.g. 10 − 3 = 7. Otherwise the t0Synchro value.
   */
  @Override
  public double getMinTof() {
    if (isLinearized()) {
      return getT0Node().getValue() - synchroGateNode.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
    } else
      return getT0SynchroNode().getValue();
  }
  
  /**
   * One below the hardware point limit for the current mode. Example: a limit of 16 gives 15.
   */
  @Override
  public int getCountPointTcgMax(){
    return isTFM() ? HardwarePropertiesManager.getCountOfDetectedPointsTcgTfmMax()-1 : HardwarePropertiesManager.getCountOfDetectedPointsTcgMax() -1;
  }

  private AComputeNode<Boolean> enabledAddGrObjNode;

  /**
   * Allows adding while the validator passes and the object count is below getCountPointTcgMax.
   * That maximum is read only when a listed dependency triggers recomputation.
   */
  @Override
  public IRONode<Boolean> getEnabledAddGrObjNode() {
    if (enabledAddGrObjNode == null) {
      enabledAddGrObjNode = new AComputeNode<Boolean>(Boolean.class, activity, listGrObjNode.getSizeNode(), validatorNode) {
        @Override
        public Boolean computePropertyValue() {
          if (!validatorNode.getValue())
            return false;
          return listGrObjNode.getSizeNode().getValue() < getCountPointTcgMax();
        }
      };
      activity.addActivityUpdate(enabledAddGrObjNode);
    }
    return enabledAddGrObjNode;
  }

  /**
   * Building this node also builds the synchro peak node through the dependency list.
   */
  @Override
  public AComputeNode<Double> getSynchronizingTimeNode() {
    if (synchronizingTimeNode == null) {
      synchronizingTimeNode = new AComputeNode<Double>(Double.class, activity, linearizedNode, computedNode, applyNode, listDacNode.getSizeNode(), getSynchroPeakNode()) {
        {
          activity.addActivityUpdate(this);
        }
        @Override
        public Double computePropertyValue() {
          // FTP sweeps and linearized gates use no synchronizing time.
          if (isTFM() || linearizedNode.getValue()) {
            return 0.;
          }

          if (!computedNode.getValue() && applyNode.getValue() && listDacNode.getSizeNode().getValue() == 0 && linearizedNode.getValue()) {
            return 0.;
          }
          // temps de vol du pic de synchronisation, s'il est valide
          if (ImpactTools.isBalayageL0(rafaleNode.getValue()) && GateTools.hasSynchroGate(rafaleNode.getValue())
              && null != getSynchroPeakNode().getValue() && getSynchroPeakNode().getValue().isValid()) {
            return getSynchroPeakNode().getValue().getTof();
          }
          return 0.;
        }
      };
    }
    return synchronizingTimeNode;
  }
  
  /**
   * Without a gate manager, a new constant node holding the no-data peak is returned on each call
   * and nothing is cached.
   */
  @Override
  public IRONode<IPeak> getSynchroPeakNode() {
		if (getGateNodeManager() == null) {
			return NodeFactory.getInstance().createExternalNode(Peak.NOT_DATA_PEAK);
		}
	  if (synchroPeakNode == null){
	    // The rafale index and cursor index are captured once. The cached node keeps following
	    // this rafale's list even if the index changes later.
	    final int currentRafaleIndex = rafaleNode.getPropertyIndexNode().getValue();
	    int currentRafaleCursorIndex = 0;
	    final IIbstViewContext viewContext = this.getViewCtx();
	    if (viewContext != null) {
	    	// Uses the element at position 2 of the view's cursor array; without a view context
	    	// the index defaults to 0.
	    	currentRafaleCursorIndex = viewContext.getCurseurs()[2].getValue();
	    }
	    // The peak is the element of the synchro gate's peak list selected by the shot cursor's
	    // index node, so moving that cursor changes the peak.
	    final INode currentSynchroIndexNode = getCursorManager().getFirstCursorNode(currentRafaleIndex, 32, currentRafaleCursorIndex, EnumDimension.Shot).getIndexNode();
	    final IListRONode listPeakNode = getGateNodeManager().getPeakListNode(currentRafaleIndex, ModelConstants.SYNCHRO_GATE_ID);
	    synchroPeakNode = new ListElementRONode<IPeak>(IPeak.class, listPeakNode, currentSynchroIndexNode);
	  }
	  return synchroPeakNode;
	}

	public CursorGrObjNodeManager getCursorManager() {
		return cursorManager;
	}

  @Override
  public IRONode<Boolean> getSynchroPeakValidNode() {
    if (synchroPeakValidNode == null){
      synchroPeakValidNode = new AComputeNode<Boolean>(Boolean.class, activity, tcgSynchroValidNode) {
        {
          activity.addActivityUpdate(this);
        }
        @Override
        public Boolean computePropertyValue() {
          // This node mirrors the TCG synchro validity and follows its changes.
          return tcgSynchroValidNode.getValue();
        }
      };
    }
    return synchroPeakValidNode;
  }

  @Override
  public IRONode<Boolean> getTcgSynchroValidNode() {
    return tcgSynchroValidNode;
  }

  /**
   * Closes only the nodes listed below and only if built. The fields are not nulled, so getters
   * called afterwards return the closed nodes. Call it at the end of the support's life.
   */
  @Override
  public void releaseResources() {
    if (nextEnabledNode != null) {
      nextEnabledNode.close();
    }
    if (listDacEnabledNode != null) {
      listDacEnabledNode.close();
    }
    if (listGrObjValidNode != null) {
      listGrObjValidNode.close();
    }
    if (persistenceStartValidNode != null) {
      persistenceStartValidNode.close();
    }
    if (persistenceStartEnabledNode != null) {
      persistenceStartEnabledNode.close();
    }
    if (persistenceStopValidNode != null) {
      persistenceStopValidNode.close();
    }
    if (persistenceStopEnabledNode != null) {
      persistenceStopEnabledNode.close();
    }
    if (persistenceResetEnabledNode != null) {
      persistenceResetEnabledNode.close();
    }
    if (resetDacEnabledNode != null) {
      resetDacEnabledNode.close();
    }
    if (computeDacEnabledNode != null) {
      computeDacEnabledNode.close();
    }
    if (computeDacValidNode != null) {
      computeDacValidNode.close();
    }
    if (saveTcgEnabledNode != null) {
      saveTcgEnabledNode.close();
    }
    if (t0SynchroNode != null) {
      t0SynchroNode.close();
    }
    if (tcgStartPointNode != null) {
      tcgStartPointNode.close();
    }
    if (rangeNode != null) {
      rangeNode.close();
    }
    if (t0Node != null) {
      t0Node.close();
    }
    if (rangeScaleNode != null) {
      rangeScaleNode.close();
    }
    if (synchroPeakNode != null){
      synchroPeakNode.close();
    }
    if (synchronizingTimeNode != null){
      // Dependencies are also removed, including the peak dependency added by installNodes.
      synchronizingTimeNode.close();
      synchronizingTimeNode.removeAllDependencies();
    }
  }

  /**
   * Adds the synchro peak node as a dependency of the synchronizing time node, building both nodes
   * if they do not exist yet.
   */
  @Override
  public void installNodes() {
    getSynchronizingTimeNode().addDependencies(new INodeBinding[]{getSynchroPeakNode()});
  }
}
