/*
 * Runs the amplitude calibration step, in which the user picks one of three tabs (AVG, TCG_MULTI,
 * TCG_MANUAL), each backed by its own child presenter. Lazily built computed boolean nodes read
 * the current Rafale's calibration model and the child presenters' activation and persistence
 * state. install binds those nodes to the enabled, visible and checked properties of the tab,
 * validate and beam balancing buttons. entryRoutine picks the tab, labels the Rafale selector and
 * attaches the child gain and delay/depth nodes. leaveRoutine detaches them and discards edits
 * unless beam balancing was entered. The validate and cancel events hand the work to the child
 * presenters: validate runs valider on the active tab and annuler on the other two, while cancel
 * runs annuler on all three and undoes the calibration nodes.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BeamBalancingNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.calibration.UiCalibration.CalibrationWizardType;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibAmpHome;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibAmpHome.EnumTab;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibrationAmplitude;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibrationAmplitude.EnumConfiguration;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiCalibrationAmplitudeManual;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.UiAvgPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.manual.UiCalibrationAmplitudeManualPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel.StepNavigation;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.LazyInit;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.List;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Most nodes below are created on the first call to their getter and cached in a field, so later
 * calls return the same instance. The child presenters they read are taken from the component's
 * sub-panels, which must already carry their presenters.
 */
public class UiCalibAmpHomePr extends PanneauEtapeScanPr<UiCalibAmpHome, IFullSettingsData>

{
	/**
	 * Cached nodes that drive the beam balancing button's enabled and visible properties, built on
	 * first use by their getters.
	 */
	private IRONode<Boolean> beamBalancingEnabledNode;
	private IRONode<Boolean> beamBalancingVisibleNode;


	/**
	 * Holds the selected tab. It starts at TCG_MULTI and is kept in step with the tabbed card
	 * panel by the synchro set up in install.
	 */
	private INode<EnumTab> currentTabNode;

	private AComputeNode<Boolean> enableGainNode;
	private AComputeNode<Boolean> enabledDelayDepthNode;

	private IRONode<Boolean> enabledAvgNode;
	/**
	 * Reset to true on every entryRoutine. enterBeamBalancing clears it so that leaveRoutine keeps
	 * the pending calibration edits instead of discarding them.
	 */
	private boolean discardEnabled = true;

	private IRONode<Boolean> enabledTcgMultiNode;
	private IRONode<Boolean> enabledTcgManualNode;
	/**
	 * Cached result of getTcgBasicOnlyEnabledNode, which several other nodes read and list as an
	 * input.
	 */
	private IRONode<Boolean> tcgBasicOnlyEnabledNode;

	/**
	 * Decides whether the AVG tab button is enabled, computed from the activation and persistence
	 * nodes of both TCG presenters, the DAC curve count, the balanced flag and the basic-only node
	 * passed to the constructor.
	 */
	public IRONode<Boolean> getEnabledAvgNode()
	{
		if (enabledAvgNode == null)
		{
			enabledAvgNode = new AComputeNode<Boolean>(Boolean.class, UiCalibAmpHomePr.this,
					getUiCalibrationAmplitudeManualPr().getActivationNode(),
					getUiCalibrationAmplitudeManualPr().getSupport().getPersistenceStateNode(),
					getUiCalibrationAmplitudePr().getActivationNode(),
					getUiCalibrationAmplitudePr().getSupport().getPersistenceStateNode(),
					getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode(),
					getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getBalancedNode(),
					getTcgBasicOnlyEnabledNode()) {

				{
					// Registers the node with this presenter through addActivityUpdate, as is done
					// for most computed nodes in this class.
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					Rafale rafale = getCurrentRafaleNode().getValue();
					// A Rafale with an L0 synchro disables the AVG tab whatever tab is selected.
					if (GateTools.hasSynchroL0(rafale))
					{
						return false;
					}

					// In basic-only mode only the manual TCG tab is meant to be used, so AVG stays
					// disabled.
					if (getTcgBasicOnlyEnabledNode().getValue())
					{
						return false;
					}

					// On the AVG tab the button stays enabled. On a TCG tab it is enabled only
					// when there are no DAC curves, no balanced beam and the matching child
					// presenter is inactive. For example, on TCG_MULTI with 0 curves, no balanced
					// beam and the multi presenter inactive, the result is true; with 2 curves it
					// is false.
					switch (getCurrentTabNode().getValue())
					{
					case AVG:
						return true;
					case TCG_MANUAL:
						return getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode().getValue() <= 0
								&& !ImpactCalibrationTools.hasBalancedBeam(getCurrentRafaleNode().getValue())
								&& !getUiCalibrationAmplitudeManualPr().getActivationNode().getValue();
					case TCG_MULTI:
						return getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode().getValue() <= 0
								&& !ImpactCalibrationTools.hasBalancedBeam(getCurrentRafaleNode().getValue())
								&& !getUiCalibrationAmplitudePr().getActivationNode().getValue();
					}
					// Reached only for an EnumTab constant not handled in the switch above.
					throw new UnknownModeException();
				}
			};
		}
		return enabledAvgNode;
	}

	/**
	 * Decides whether the TCG_MULTI tab button is enabled. It mirrors getEnabledTcgManualNode,
	 * adds the L0 synchro and basic-only checks, and requires the manual flag to be false instead
	 * of true.
	 */
	public IRONode<Boolean> getEnabledTcgMultiNode()
	{
		if (enabledTcgMultiNode == null)
		{
			enabledTcgMultiNode = new AComputeNode<Boolean>(Boolean.class, UiCalibAmpHomePr.this,
					getUiCalibrationAmplitudeManualPr().getActivationNode(),
					getUiCalibrationAmplitudeManualPr().getSupport().getPersistenceStateNode(),
					getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode(),
					getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getAvgParamsRefNode(),
				    getTcgBasicOnlyEnabledNode())
			{
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					Rafale rafale = getCurrentRafaleNode().getValue();
					if (GateTools.hasSynchroL0(rafale))
					{
						return false;
					}

					if (getTcgBasicOnlyEnabledNode().getValue())
					{
						return false;
					}

					// An existing AVG reference setting locks out the TCG tabs.
					if (getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getAvgParamsRefNode().getValue() != null)
					{
						return false;
					}
					// When curves exist, the button is enabled only if a multi calibration exists
					// and is not flagged manual. With 0 curves, it is enabled unless the manual
					// presenter is active. For example, 3 curves with manual false gives true, and
					// 3 curves with manual true gives false.
					if (getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode().getValue() > 0)
					{
						return getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getValue() != null
								&& !getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getManualNode().getValue();
					}
					else
					{
						return !getUiCalibrationAmplitudeManualPr().getActivationNode().getValue();
					}

				}
			};
		}
		return enabledTcgMultiNode;
	}

	/**
	 * Decides whether the TCG_MANUAL tab button is enabled, using the same AVG reference and curve
	 * tests as the multi node but requiring the manual flag instead of its negation.
	 */
	public IRONode<Boolean> getEnabledTcgManualNode()
	{
		if (enabledTcgManualNode == null)
		{
			AComputeNode<Boolean> enabledTcgManualNode = new AComputeNode<Boolean>(Boolean.class, UiCalibAmpHomePr.this,
					getUiCalibrationAmplitudePr().getActivationNode(),
					getUiCalibrationAmplitudePr().getSupport().getPersistenceStateNode(),
					getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode(),
					getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getAvgParamsRefNode())
			{
				@Override
				public Boolean computePropertyValue()
				{
					if (getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getAvgParamsRefNode().getValue() != null)
					{
						return false;
					}
					if (getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode().getValue() > 0)
					{
						return getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getValue() != null
								&& getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getManualNode().getValue();
					}
					else
					{
						return !getUiCalibrationAmplitudePr().getActivationNode().getValue();
					}

				}
			};
			// The local variable shares the field's name, which is why the field is assigned
			// through this. once the node has been registered.
			addActivityUpdate(enabledTcgManualNode);
			this.enabledTcgManualNode = enabledTcgManualNode;
		}
		return enabledTcgManualNode;
	}

	/**
	 * True only for a sectoriel or electronique scan with exactly one sequence and one shot. It is
	 * recomputed from both NbTir nodes and the balayage node.
	 */
	private IRONode<Boolean> getTcgBasicOnlyEnabledNode()
	{
		if (tcgBasicOnlyEnabledNode == null)
		{
			tcgBasicOnlyEnabledNode = new AComputeNode<Boolean>(Boolean.class, UiCalibAmpHomePr.this,
					getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode()
							.getNbTirNode(),
					getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode()
							.getNbTirNode(),
					getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					Rafale rafale = getCurrentRafaleNode().getValue();

					// For example, an electronique scan with 1 sequence and 1 shot gives true, one
					// with 2 shots gives false, and a Rafale with neither scan type gives false.
					if ((!(ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageElectronique(rafale) ))
							|| ImpactTools.getSequenceCount(rafale) != 1
							|| ImpactTools.getShotCount(rafale) != 1)
					{
						return false;
					}

					return true;
				}
			};
		}
		return tcgBasicOnlyEnabledNode;
	}

	/**
	 * Decides whether the beam balancing button is enabled, computed from the current tab and the
	 * Rafale's TCG flag.
	 */
	public IRONode<Boolean> getBeamBalancingEnabledNode()
	{
		if (beamBalancingEnabledNode == null)
		{
			beamBalancingEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, getCurrentTabNode(),
					getCurrentRafaleNode().getHasTCGNode()) {
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{

					// Reads the selected tab node, so beam balancing is disabled whenever the
					// AVG tab is selected.
					if (getCurrentTabNode().getValue() == EnumTab.AVG)
					{
						return false;
					}

					return true;

				}

			};
		}
		return beamBalancingEnabledNode;
	}
	/**
	 * Hides the beam balancing button in basic-only mode and for TFM Rafales; otherwise it is
	 * visible.
	 */
	public IRONode<Boolean> getBeamBalancingVisibleNode()
	{
		if (beamBalancingVisibleNode == null)
		{
			beamBalancingVisibleNode = new AComputeNode<Boolean>(Boolean.class, this
					, getCurrentRafaleNode().getIsTfmNode(), getTcgBasicOnlyEnabledNode() )
					{
					{
						addActivityUpdate(this);

					}

					@Override
					public Boolean computePropertyValue()
					{

						if (getTcgBasicOnlyEnabledNode().getValue())
						{
							return false;
						}

						return !getCurrentRafaleNode().getIsTfmNode().getValue();
					}

					};
		}
		return beamBalancingVisibleNode;
	}

	/**
	 * Built on the first get() call in install. It decides whether the validate button is enabled
	 * by combining the current validator with tab-specific conditions on TCG presence, the
	 * configuration step and the persistence state.
	 */
	private final LazyInit<IRONode<Boolean>> validateEnableNode = new LazyInit<IRONode<Boolean>>() {
		@Override
		public IRONode<Boolean> init()
		{
			final IMultiValidatorNode validatorNode = getCurrentValidatorNode();

			final IRONode<EnumConfiguration> configStepNode = getUiCalibrationAmplitudePr().getConfigStepNode();
			final BeamBalancingNode beamBalancingNode = getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode();
			ICalibrationAmplitudeSupport supportTcgMulti = getUiCalibrationAmplitudePr().getSupport();
			ICalibrationAmplitudeSupport supportTcgManual = getUiCalibrationAmplitudeManualPr().getSupport();
			// Unlike the other computed nodes, no owner presenter is passed here; the inputs are
			// the two support persistence nodes and the tab node.
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class, supportTcgMulti.getPersistenceStateNode(),
					supportTcgManual.getPersistenceStateNode(), getCurrentTabNode()) {
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					// Once the beam is balanced, only the validator result matters, whatever the
					// tab.
					if (beamBalancingNode.getValue() != null && beamBalancingNode.getBalancedNode().getValue())
					{
						return validatorNode.getValue();
					}
					// Tells whether the calibration already holds a TCG, which selects between the
					// two conditions used on each TCG tab.
					boolean hasTCG = ImpactCalibrationTools.hasTCG(getCurrentRafaleNode().getCalibrationAmplitudeNode().getValue());
					if (getCurrentTabNode().getValue() == EnumTab.TCG_MULTI)
					{
						if (hasTCG)
						{
							// On TCG_MULTI with an existing TCG, validating also requires the
							// configuration step to be CALIBRATION_AMPLITUDE_1STEP. Without one,
							// the multi support's persistence state must still be INITIAL.
							return validatorNode.getValue() && configStepNode.getValue() == EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP;
						}
						else
						{
							return validatorNode.getValue() && getUiCalibrationAmplitudePr().getSupport().getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
						}
					}
					else if (getCurrentTabNode().getValue() == EnumTab.TCG_MANUAL)
					{
						// On TCG_MANUAL, an existing TCG needs only the validator. Otherwise the
						// manual support's persistence state must also be INITIAL.
						if (hasTCG)
						{
							return validatorNode.getValue();
						}
						else
						{
							return validatorNode.getValue()
									&& getUiCalibrationAmplitudeManualPr().getSupport().getPersistenceStateNode().getValue() == EnumPersistenceState.INITIAL;
						}
					}
					else
					{
						// The AVG tab relies on the validator alone.
						return validatorNode.getValue();
					}
				}
			};
			// The validator and the config step are read in the computation but are not
			// constructor inputs, so they are added as dependencies here.
			node.addDependency(validatorNode);
			node.addDependency(configStepNode);
			return node;
		}
	};

	private IMultiValidatorNode currentValidatorNode;
	private IMultiValidatorNode prfValidator;

	/**
	 * Combines the tab-switched validator for the current Rafale with the PRF validator into one
	 * multi-validator node, built once.
	 */
	public IMultiValidatorNode getCurrentValidatorNode()
	{
		if (currentValidatorNode == null)
		{
			currentValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			currentValidatorNode.addValidatorNode(buildValidatorNode(getCurrentTabNode(), getCurrentRafaleNode()));
			currentValidatorNode.addValidatorNode(getPrfValidator());
		}
		return currentValidatorNode;
	}

	/**
	 * Groups the PRF license validator and the PRF validator exposed by the navigation parameters
	 * presenter.
	 */
	public IMultiValidatorNode getPrfValidator()
	{
		if (prfValidator == null)
		{
			prfValidator = NodeFactory.getInstance().createMultiValidatorNode();
			prfValidator.addValidatorNode(getUiNavigationParametersPr().getPrfLicenseValidatorNode());
			prfValidator.addValidatorNode(getUiNavigationParametersPr().getPrfValidatorNode());
		}
		return prfValidator;
	}

	public UiNavigationCalibAmpParametersPr getUiNavigationParametersPr()
	{
		// Looks up the presenter attached to the component's navigation panel.
		return getUiPresenter(getComponent().getPanelNavigation(), UiNavigationCalibAmpParametersPr.class);
	}

	/**
	 * Combines the validators of all three tabs for the given Rafale, whichever tab is selected.
	 */
	public static IMultiValidatorNode buildMultiValidatorNode(RafaleNode rafaleNode)
	{
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiValidatorNode.addValidatorNode(UiCalibrationAmplitudePr.buildValidatorNode(rafaleNode));
		multiValidatorNode.addValidatorNode(UiCalibrationAmplitudeManualPr.buildValidatorNode(rafaleNode));
		multiValidatorNode.addValidatorNode(UiAvgPr.buildValidatorNode(rafaleNode));
		return multiValidatorNode;
	}

	/**
	 * Registers one validator per tab, so the switched node follows the tab held in tabNode.
	 */
	public static SwitchedValidatorNode<EnumTab> buildValidatorNode(INode<EnumTab> tabNode, RafaleNode rafaleNode)
	{
		SwitchedValidatorNode<EnumTab> switchedNode = new SwitchedValidatorNode<>(tabNode);
		switchedNode.addRefNode(EnumTab.TCG_MULTI, UiCalibrationAmplitudePr.buildValidatorNode(rafaleNode));
		switchedNode.addRefNode(EnumTab.TCG_MANUAL, UiCalibrationAmplitudeManualPr.buildValidatorNode(rafaleNode));
		switchedNode.addRefNode(EnumTab.AVG, UiAvgPr.buildValidatorNode(rafaleNode));
		return switchedNode;
	}

	public UiCalibAmpHomePr(IGlobalContext context, UiCalibAmpHome component)
	{
		super(context, component);
	}

	@Override
	public void validateModel()
	{

	}

	/**
	 * Seeds the amplitude calibration from the scan calibration only when there is neither a TCG
	 * nor a balanced beam, so existing amplitude settings are left untouched.
	 */
	@Override
	public void preInitModel()
	{
		if (!ImpactCalibrationTools.hasTCG(getCalibrationAmplitudeNode().getValue())
				&& !ImpactCalibrationTools.hasBalancedBeam(getCurrentRafaleNode().getValue()))
		{
			getCalibrationAmplitudeNode().getDepartNode().setValue(getCalibrationBalayageNode().getDepartNode().getValue());
			getCalibrationAmplitudeNode().getProfondeurNode().setValue(getCalibrationBalayageNode().getProfondeurNode().getValue());
			// The gain goes through deepClone instead of being assigned directly, so the two
			// calibrations do not share the same gain object.
			getCalibrationAmplitudeNode().getGainNode().setValue(getCalibrationBalayageNode().getGainNode().getValue().deepClone());
		}
	}

	/**
	 * Resolved through the context on every call, so it always follows the Rafale that is current
	 * at that moment.
	 */
	private CalibrationBalayageNode getCalibrationBalayageNode()
	{
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}

	private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode()
	{
		return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
	}

	/**
	 * Each addAction links a button to the event topic handled by the matching subscriber method
	 * below.
	 */
	@Override
	public void install()
	{
		super.install();

		addAction("Settings_AmplitudeCalibration_Cancel", getComponent().getBtnAnnuler());
		addAction("Settings_AmplitudeCalibration_Validate", getComponent().getBtnValider());
		// Pushes the current Rafale index to the selector's selectedItem.
		addSynchro(getContext().getCurrentRafaleIndexProperty().createUniSynchro(getComponent().getSelectableRafales(), "selectedItem"));

		addAction("Settings_AmplitudeCalibration_DGSCalibrationTab", getComponent().getBtnAVG());
		addAction("Settings_AmplitudeCalibration_AdvancedTCGTab", getComponent().getBtnTCGMulti());
		addAction("Settings_AmplitudeCalibration_BasicTCGTab", getComponent().getBtnTCGManual());
		addAction("Settings_AmplitudeCalibration_BeamBalancing", getComponent().getBtnBeamBalancing());
		addAction("Settings_AmplitudeCalibration_BeamBalancing", getComponent().getBtnBeamBalancing());
		addAction("Settings_AmplitudeCalibration_DGSCalibrationTab_80Percent", getComponent().getBtnPercent());
		addAction("Settings_AmplitudeCalibration_DGSCalibrationTab_ComputeREF", getComponent().getBtnComputeRef());
		addAction("Settings_AmplitudeCalibration_DGSCalibrationTab_Reset", getComponent().getBtnRAZ());
		addAction("Settings_AmplitudeCalibration_AdvancedTCG_Instructions", getComponent().getBtnInstructions());
		addAction("Settings_AmplitudeCalibration_AdvancedTCG_Instructions_Manual", getComponent().getBtnInstructionsManual());
		addAction("_InstructionsPopUp_Validate", getComponent().getCalibAmpInstructions().getBtnOK());

		// Shows the TCG_MULTI button panel only on that tab and falls back to false when no tab is
		// set. As a side effect, the converter also shows the instructions button.
		addSynchro(getCurrentTabNode().createUniSynchro(getComponent().getPanelButtonTCGMulti(), "visible",
				new AForwardConverterWithNullSource<UiCalibAmpHome.EnumTab, Boolean>() {
					@Override
					public Boolean getValueIfSourceNull()
					{
						return false;
					}

					@Override
					public Boolean convertForward(EnumTab source)
					{
						switch (source)
						{
						case TCG_MULTI:
							getComponent().getBtnInstructions().setVisible(true);
							return true;
						default:
							return false;

						}
					}
				}));
		// Same as above for the TCG_MANUAL panel, which also shows the instructions button.
		addSynchro(getCurrentTabNode().createUniSynchro(getComponent().getPanelButtonTCGManual(), "visible",
				new AForwardConverterWithNullSource<UiCalibAmpHome.EnumTab, Boolean>() {
					@Override
					public Boolean getValueIfSourceNull()
					{
						return false;
					}

					@Override
					public Boolean convertForward(EnumTab source)
					{
						switch (source)
						{
						case TCG_MANUAL:
							getComponent().getBtnInstructions().setVisible(true);
							return true;
						default:
							return false;

						}
					}
				}));
		// Shows the AVG button panel only on the AVG tab, and hides the instructions button there.
		addSynchro(getCurrentTabNode().createUniSynchro(getComponent().getPanelButtonAVG(), "visible",
				new AForwardConverterWithNullSource<UiCalibAmpHome.EnumTab, Boolean>() {
					@Override
					public Boolean getValueIfSourceNull()
					{
						return false;
					}

					@Override
					public Boolean convertForward(EnumTab source)
					{
						switch (source)
						{
						case AVG:
							getComponent().getBtnInstructions().setVisible(false);
							return true;
						default:
							return false;
						}
					}
				}));
		// Keeps the tab node and the panel's selected item in step: setCurrentTab writes the
		// panel, and updateSelectedTab writes the node.
		addSynchro(getCurrentTabNode().createSynchro(getComponent().getTabbedCardPanel(), "selectedItem"));

		// Binds the computed enabled and visible nodes to their buttons. Calling the getters here
		// is what creates those nodes.
		addSynchro(validateEnableNode.get().createUniSynchro(getComponent().getBtnValider(), "enabled"));
		addSynchro(getEnabledAvgNode().createUniSynchro(getComponent().getBtnAVG(), "enabled"));
		addSynchro(getEnabledTcgManualNode().createUniSynchro(getComponent().getBtnTCGManual(), "enabled"));
		addSynchro(getEnabledTcgMultiNode().createUniSynchro(getComponent().getBtnTCGMulti(), "enabled"));
		// Maps a null balanced value to false, so the beam balancing button shows as unchecked
		// before any balancing exists.
		ForwardBooleanConverterWithNullSource converter = new ForwardBooleanConverterWithNullSource(false);
		addSynchro(getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getBalancedNode()
				.createUniSynchro(getComponent().getBtnBeamBalancing(), "checked", converter));
		addSynchro(getBeamBalancingEnabledNode().createUniSynchro(getComponent().getBtnBeamBalancing(), "enabled"));
		addSynchro(getBeamBalancingVisibleNode().createUniSynchro(getComponent().getBtnBeamBalancing(), "visible"));


	}

	/**
	 * Opens the instructions popup with the path supplied by the multi TCG presenter.
	 */
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCG_Instructions")
	public final void onCalibrationAmplitudeInstructions(String topic, Object data)
	{
		UiCalibrationAmplitudePr uiCalibrationAmplitudePr = (UiCalibrationAmplitudePr) getComponent().getUiCalibrationAmplitude().getPresenter();
		String instructionsPath = uiCalibrationAmplitudePr.getInstructionsPath();
		getComponent().getCalibAmpInstructions().setReference(instructionsPath);
		getFrameImpact().putPanel(getComponent().getCalibAmpInstructions());
		// The resize is queued on the event thread, so it runs after the events already pending
		// from putPanel.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				getComponent().getCalibAmpInstructions().resizePreferredParameters();
			}
		});
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCG_Instructions_Manual")
	public final void onCalibrationAmplitudeInstructionsManual(String topic, Object data)
	{

		// The manual tab uses a fixed instructions path instead of asking its presenter.
		String instructionsPath = "calibration/calibamp/calib_amp_mono_instructions";
		getComponent().getCalibAmpInstructions().setReference(instructionsPath);
		getFrameImpact().putPanel(getComponent().getCalibAmpInstructions());
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				getComponent().getCalibAmpInstructions().resizePreferredParameters();
			}
		});
	}


	/**
	 * Closes the instructions popup opened by either instructions handler.
	 */
	@EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
	public void onUiPopUpInstructionsOK(String topic, Object data)
	{
		getFrameImpact().removePanel(getComponent().getCalibAmpInstructions());
	}

	/**
	 * Finds the current Rafale in the calibration list and writes its computed name as label 0 of
	 * the selector. A Rafale absent from the list leaves the label unchanged.
	 */
	private void updateRafaleList()
	{
		List<Rafale> listRafaleNode = getListRafaleNode();
		ListPropertyNode<Transducer> listTransducerNode = getContext().getImpactNode().getPrepVerifNode().getTransducersNode()
				.getListTransducerNode();
		for (Rafale rafale : listRafaleNode)
		{
			if (rafale.equals(getGlobalContext().getCurrentRafaleNode().getValue()))
			{
				Transducer transducerReception = rafale.getTransducerReception();
				getComponent().getSelectableRafales().setLabel(
						ImpactModelUtilities.getSalvoName(rafale, transducerReception, listRafaleNode, listTransducerNode), 0);
			}
		}
	}

	private ListPropertyNode<Rafale> getListRafaleNode()
	{
		return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
	}

	/**
	 * The three tab events only route through setCurrentTab. The tab node changes through the
	 * panel synchro.
	 */
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_DGSCalibrationTab")
	public void onModifyAVG(String topic, Object data)
	{
		setCurrentTab(EnumTab.AVG);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab")
	public void onModifyTCG(String topic, Object data)
	{
		setCurrentTab(EnumTab.TCG_MULTI);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab")
	public void onModifyTCGManual(String topic, Object data)
	{
		setCurrentTab(EnumTab.TCG_MANUAL);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing")
	public void onCalibrationAmplitudeBeamBalancing(String topic, Object data)
	{
		enterBeamBalancing();
	}
	/**
	 * Saves the beam balancing state, then clears discardEnabled so that a later leaveRoutine
	 * keeps the edits, and opens the beam balancing wizard with edit mode reset to None.
	 */
	private void enterBeamBalancing()
	{
		getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode().save();
		discardEnabled = false;
		getComponent().enterInSubUi();
		getCursorNodeManager().getEditionModeNode().setValue(EditionMode.None);
		getFrameImpact().getUiCalibration().showProcess(CalibrationWizardType.BeamBalancing, true);
	}
	/**
	 * Edit mode is reset before the panel selection changes.
	 */
	private void setCurrentTab(EnumTab tab)
	{
		getCursorNodeManager().getEditionModeNode().setValue(EditionMode.None);
	    ((UiCalibAmpHome) getComponent()).getTabbedCardPanel().setSelectedItem(tab);
	}

	/**
	 * Clears the last values, stops listening, cancels all three children, then undoes the signal
	 * form, amplitude and scan calibration nodes. The tab is recomputed from the restored model
	 * before returning to the resume view.
	 */
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_Cancel")
	public void onCalibrationAmplitudeAnnuler(String topic, Object data)
	{
		getEnumSignalFormNode().clearLastValues();
		getCalibrationBalayageNode().clearLastValues();

		setListening(false);
		annuler();

		getEnumSignalFormNode().undo();
		getCalibrationAmplitudeNode().undo();
		getCalibrationBalayageNode().undo();

		updateSelectedTab();

		getFrameImpact().getUiCalibration().showProcess(CalibrationWizardType.ResumeCalibration, true);
	}

	/**
	 * Unlike cancel, no undo runs here. The edits are kept, and only the last values are cleared
	 * before valider.
	 */
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_Validate")
	public void onCalibrationAmplitudeValider(String topic, Object data)
	{
		getEnumSignalFormNode().clearLastValues();
		getCalibrationBalayageNode().clearLastValues();

		valider();

		getFrameImpact().getUiCalibration().showProcess(CalibrationWizardType.ResumeCalibration, true);
	}

	/**
	 * Cancels all three child presenters, whatever the selected tab.
	 */
	private void annuler()
	{
		getUiAvgPr().annuler();
		getUiCalibrationAmplitudePr().annuler();
		getUiCalibrationAmplitudeManualPr().annuler();
	}

	/**
	 * Only the active tab's presenter runs valider, and the other two run annuler. AVG marks the
	 * AVG node VALIDE, while both TCG tabs mark the multi calibration node VALIDE. With no tab
	 * matched, only updateGainDelayDepth runs.
	 */
	private void valider()
	{

		switch (getCurrentTabNode().getValue())
		{
		case AVG:
			getUiCalibrationAmplitudePr().annuler();
			getUiCalibrationAmplitudeManualPr().annuler();
			getUiAvgPr().valider();
			getCalibrationAmplitudeNode().getAVGNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
			break;
		case TCG_MANUAL:
			getUiAvgPr().annuler();
			getUiCalibrationAmplitudePr().annuler();
			getUiCalibrationAmplitudeManualPr().valider();
			getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
			break;
		case TCG_MULTI:
			getUiAvgPr().annuler();
			getUiCalibrationAmplitudeManualPr().annuler();
			getUiCalibrationAmplitudePr().valider();
			getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
			break;
		default:
			break;
		}
		updateGainDelayDepth();
	}

	private UiCalibrationAmplitude getUiCalibrationAmplitude()
	{
		return getComponent().getUiCalibrationAmplitude();
	}

	private UiCalibrationAmplitudeManual getUiCalibrationAmplitudeManual()
	{
		return getComponent().getUiCalibrationAmplitudeManual();
	}


	/**
	 * The three child presenters are obtained by casting the presenter of each sub-panel of the
	 * component.
	 */
	private UiCalibrationAmplitudePr getUiCalibrationAmplitudePr()
	{
		return (UiCalibrationAmplitudePr) getUiCalibrationAmplitude().getPresenter();
	}

	private UiCalibrationAmplitudeManualPr getUiCalibrationAmplitudeManualPr()
	{
		return (UiCalibrationAmplitudeManualPr) getUiCalibrationAmplitudeManual().getPresenter();
	}

	private UiAvgPr getUiAvgPr()
	{
		return (UiAvgPr) getComponent().getUiAVG().getPresenter();
	}

	/**
	 * The tab is recomputed first, then the selector label. discardEnabled is reset for this
	 * visit, and the dependencies added here are removed in leaveRoutine.
	 */
	@Override
	public void entryRoutine()
	{
		updateSelectedTab();
		updateRafaleList();
		discardEnabled = true;
		addDependencies();
	}
	private BalayageNode<?> getBalayageNode()
	{
		return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
	}
	/**
	 * Picks the tab from the model in priority order: basic-only, then non-empty DAC curves (multi
	 * unless manual), then an AVG calibration, then TFM, then the scan type. For example, with no
	 * curves, a non-AVG calibration, no TFM and a sectoriel scan present, the result is TCG_MULTI.
	 */
	private EnumTab getCurrentTab()
	{
		if (getTcgBasicOnlyEnabledNode().getValue())
		{
			return EnumTab.TCG_MANUAL;
		}
		if (getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getValue() != null
				&& getCalibrationAmplitudeNode().getDacNode().getCurvesNode().size() != 0)
		{
			if (!ImpactCalibrationTools.isManual(getCalibrationAmplitudeNode().getValue()))

			{
				return EnumTab.TCG_MULTI;
			}
			return EnumTab.TCG_MANUAL;
		}

		if (getCalibrationAmplitudeNode().getValue() instanceof AVG)
		{
			return EnumTab.AVG;
		}
		if (getCurrentRafaleNode().getIsTfmNode().getValue())
		{
			return EnumTab.TCG_MULTI;
		}
		// neither sectorial nor compound scan: basic TCG
		if ((getBalayageNode().getBalayageSectorielNode().getValue() == null && getBalayageNode().getBalayageCompoundNode().getValue() == null))
		{
			return EnumTab.TCG_MANUAL;
		}

		return EnumTab.TCG_MULTI;
	}

	/**
	 * The AVG tab button is shown only for a multi-linear decoupage emission transducer that is
	 * neither a specimen nozzle nor a tee weld and not TFM.
	 */
	private void updateSelectedTab()
	{
		boolean avgVisible = ImpactTools.isDecoupageMultiLineaire(getCurrentRafaleNode().getTransducerEmissionNode().getValue())
				&& !ImpactTools.isSpecimenNozzle(getFacade().getImpactNode().getValue()) && !ImpactTools.isTeeWeld(getFacade().getImpactNode().getValue())
				&& !getCurrentRafaleNode().getIsTfmNode().getValue();
		((UiCalibAmpHome) getComponent()).getTabbedCardPanel().getButtonForKey(EnumTab.AVG).setVisible(avgVisible);

		// When the curves node value is null, the tab node keeps its previous value.
		if (getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getValue() != null)
		{
			getCurrentTabNode().setValue(getCurrentTab());
		}

		// Applied again on the event thread, so basic-only mode ends up on TCG_MANUAL after the
		// events already queued have run.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				if (getTcgBasicOnlyEnabledNode().getValue())
				{
					getCurrentTabNode().setValue(EnumTab.TCG_MANUAL);
				}
			}
		});
	}

	/**
	 * Detaches the dependencies added in entryRoutine and discards edits unless beam balancing was
	 * entered. Both TCG presenters are then deactivated, which feeds back into the tab enabled
	 * nodes.
	 */
	@Override
	public void leaveRoutine()
	{
		super.leaveRoutine();

		removeDependencies();
		if (discardEnabled)
		{
			getCalibrationAmplitudeNode().discard();
			getEnumSignalFormNode().discard();
			getCalibrationBalayageNode().discard();
		}
		getUiCalibrationAmplitudeManualPr().getActivationNode().setValue(false);
		getUiCalibrationAmplitudePr().getActivationNode().setValue(false);
	}

	@Override
	public ModelMode getCurrentMode()
	{
		return ModelMode.Calibration_AmplitudeMultiTCG;
	}

	/**
	 * Created on first use with TCG_MULTI as the initial tab.
	 */
	public INode<EnumTab> getCurrentTabNode()
	{
		if (currentTabNode == null)
		{
			currentTabNode = NodeFactory.getInstance().createExternalNode(EnumTab.TCG_MULTI);
		}
		return currentTabNode;
	}

	@Override
	public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes()
	{
		return null;
	}

	@Override
	public void createScans()
	{

	}

	@Override
	public void createEmptyScans()
	{

	}

	@Override
	public Gain getGain()
	{
		return null;
	}

	@Override
	public boolean checkConfiguration()
	{
		return false;
	}

	/**
	 * Decides whether gain editing is enabled for the current tab. On AVG it is enabled only while
	 * there is no AVG reference; the TCG tabs take the value from their support node. Those
	 * support nodes are attached by addDependencies during entry.
	 */
	public AComputeNode<Boolean> getEnableGainNode()
	{
		if (enableGainNode == null)
		{
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					switch (getCurrentTabNode().getValue())
					{
					case AVG:
						return getAVGNode().getCalibrationAVGRefNode().getValue() == null;
					case TCG_MANUAL:
						return (Boolean) getUiCalibrationAmplitudeManualPr().getSupport().getEnabledGainNode().getValue();
					case TCG_MULTI:
						return (Boolean) getUiCalibrationAmplitudePr().getSupport().getEnabledGainNode().getValue();
					default:
						return true;
					}
				}
			};
			node.addDependency(getAVGNode().getCalibrationAVGRefNode());
			node.addDependency(getCurrentTabNode());
			enableGainNode = node;
		}
		return enableGainNode;
	}

	/**
	 * Same per-tab rule as getEnableGainNode, applied to delay and depth. Here the support nodes
	 * are also added as dependencies when the node is built.
	 */
	public AComputeNode<Boolean> getEnabledDelayDepthPRFNode()
	{
		if (enabledDelayDepthNode == null)
		{
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					switch (getCurrentTabNode().getValue())
					{
					case AVG:
						return getAVGNode().getCalibrationAVGRefNode().getValue() == null;
					case TCG_MANUAL:
						return (Boolean) getUiCalibrationAmplitudeManualPr().getSupport().getEnabledDelayDepthNode().getValue();
					case TCG_MULTI:
						return (Boolean) getUiCalibrationAmplitudePr().getSupport().getEnabledDelayDepthNode().getValue();
					default:
						return true;
					}
				}
			};
			node.addDependency(getAVGNode().getCalibrationAVGRefNode());
			node.addDependency(getUiCalibrationAmplitudePr().getSupport().getEnabledDelayDepthNode());
			node.addDependency(getUiCalibrationAmplitudeManualPr().getSupport().getEnabledDelayDepthNode());
			node.addDependency(getCurrentTabNode());
			enabledDelayDepthNode = node;
		}
		return enabledDelayDepthNode;
	}

	private final AVGNode getAVGNode()
	{
		return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getAVGNode();
	}

	@Override
	public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer()
	{
        return new SettingsGeneratorDataProducerGeneric();
    }

	/**
	 * The start, range and gain the base class works on are the amplitude calibration's own nodes.
	 */
	@Override
	public GainNode getGainNode()
	{
		return getCalibrationAmplitudeNode().getGainNode();
	}

	@Override
	public INode<Double> getStartNode()
	{
		return getCalibrationAmplitudeNode().getDepartNode();
	}

	@Override
	public INode<Double> getRangeNode()
	{
		return getCalibrationAmplitudeNode().getProfondeurNode();
	}

	@Override
	public boolean useFirmware()
	{
		return false;
	}

	@Override
	public StepNavigation getStepNavigation()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void installSignalFormPPCL()
	{
		// do nothing
	}

	/**
	 * Attaches the child support enabled nodes for the time the step is shown; removeDependencies
	 * detaches the same nodes in leaveRoutine.
	 */
	private void addDependencies()
	{
		getEnabledDelayDepthPRFNode().addDependencies(new INodeBinding[] { getUiCalibrationAmplitudePr().getSupport().getEnabledDelayDepthNode() });
		getEnabledDelayDepthPRFNode().addDependencies(new INodeBinding[] { getUiCalibrationAmplitudeManualPr().getSupport().getEnabledDelayDepthNode() });
		getEnableGainNode().addDependencies(new INodeBinding[] { getUiCalibrationAmplitudePr().getSupport().getEnabledGainNode() });
		getEnableGainNode().addDependencies(new INodeBinding[] { getUiCalibrationAmplitudeManualPr().getSupport().getEnabledGainNode() });
	}

	private void removeDependencies()
	{
		getEnabledDelayDepthPRFNode().removeDependencies(new INodeBinding[] { getUiCalibrationAmplitudePr().getSupport().getEnabledDelayDepthNode() });
		getEnabledDelayDepthPRFNode().removeDependencies(new INodeBinding[] { getUiCalibrationAmplitudeManualPr().getSupport().getEnabledDelayDepthNode() });
		getEnableGainNode().removeDependencies(new INodeBinding[] { getUiCalibrationAmplitudePr().getSupport().getEnabledGainNode() });
		getEnableGainNode().removeDependencies(new INodeBinding[] { getUiCalibrationAmplitudeManualPr().getSupport().getEnabledGainNode() });
	}


}
