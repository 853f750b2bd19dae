/*
 * Presents the navigation parameters of an editing panel (start time, time depth, reference and
 * adjustment gain) by binding fields of a UiNavigationParametersEx component to a graph of
 * computed nodes. Subclasses supply the activity, the current ModelMode, the sampling frequency,
 * the linearization, synchro and gate nodes, and the start-time minimum. From these, the base
 * class derives validated start and depth times, the end time, their soundpath conversions, the
 * display unit and the decimal format. Each getter builds its node on first call and caches it in
 * a field, so install, entryRoutine and the builders share the same instances. Edits to the
 * context's depart and profondeur nodes pass through validators and converters to the fields, and
 * any change to either also refreshes the acquisition information.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INodeListNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ValidNumberNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationConfigPopup;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParametersEx;
import fr.pelnenia.impact.presenter.controle.RaypathListNode;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.node.CombinedConverterNode;
import fr.pelnenia.impact.presenter.converter.node.ImperialUnitConverterNode;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.TimeToSoundpathConverterNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.GainRefNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.MaxDigitDepthNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.RangeDoubleNode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * The Context type parameter supplies the depart, profondeur, gain and current salvo nodes that
 * every derived node starts from; subclasses choose the mode-specific sources through the abstract
 * getters.
 */
public abstract class UiNavigationParametersPrEx<Component extends UiNavigationParametersEx, Context extends IUiNavigationParametersPrExContext> extends APresenterEx<Component> {
	/** Le contexte actuellement en cour d'edition. */
	private final Context context;

	//region valider* les modifications d'un des champs de saisie se repercutent sur les donnees
	private INumberNode<Double> timeStartNode;	// temps de depart de la navigation, soumis a validation
	/**
	 * Built in getTimeRangeNode as a conversion of the validated profondeur, so when linearized it
	 * holds the depth minus the synchro length, not the raw profondeur.
	 */
	private INumberNode<Double> timeRangeNode;	// profondeur de navigation en temps
	//endregion

	//region nav* valeurs calculees a partir des donnees de navigation
	private INumberNode<Double> timeEndNode;
	/**
	 * The validated start time passed through the time-to-soundpath converter chain; the delay
	 * field is bound to it.
	 */
	private ConvertedDoubleNode soundpathStartNode;
	private RangeDoubleNode soundpathRangeNode;	// profondeur de navigation convertie en soundpath
	private INumberNode<Double> soundpathEndNode;
	/**
	 * Composite converter built once by buildTimeToSoundpathConverterNode and shared by the start
	 * and end soundpath nodes, so both ends use the same conversion.
	 */
	private IRONode<? extends Converter<Double, Double>> timeToSoundpathConverterNode;
	private IListRONode<RayPath3D> raypathListNode;
	/**
	 * Combines the PRF license validity and the PRF validity; install mirrors it into the config
	 * button's validMode.
	 */
	private IMultiValidatorNode configValidator;
	/**
	 * Ce node est VRAI si :<ul>
	 * 	<li> hors equipement, le sondage de calibration courant a une conversion TOFD
	 * 	<li> l'unite de l'A-scan est au tof
	 * </ul> */
	private INode<Boolean> isNonConvertNode;
	//endregion

	private UiNavigationParametersPr.PrfController prfController;
	private static final Map<ModelMode, AcquisitionInformationNode> acquisitionInformationNodeMap = new HashMap<>();

	private AComputeNode<UiNavigationParametersPr.EnumResolutionNavigation> enumResolutionNode;
	private AComputeNode<EnumUnit> soundpathUnitNode;
	private AComputeNode<DecimalFormat> distanceDFNode;
	private GainRefNode gainRefNode;
	private AMultiInvalidationTrigger updateAcquisitionInfoTrigger;		// met a jour les informations d'acquisition

	public UiNavigationParametersPrEx(Component component, Context context) {
		super(component);
		this.context = context;
	}

	/** @return le contexte actuel des donnees necessaires a l'edition des parametres de navigation */
	public Context getContext() { return context; }

	/**
	 * Each PRF accessor goes through getPrfController, so the controller exists before any
	 * validator or list is returned.
	 */
	public IValidityNode getPrfValidatorNode() {
		return getPrfController().getValidatorNode();
	}
	public IValidityNode getPrfLicenseValidatorNode() { return getPrfController().getLicenseValidatorNode(); }
	public INodeListNode<INumberNode<Double>, Double> getPrfListNode() { return getPrfController().getPrfListNode(); }
	/**
	 * Created once. Each call on the anonymous subclass reads the rafales, current rafale index
	 * and hide-without-license preference from the global context, so they follow changes to that
	 * context.
	 */
	private UiNavigationParametersPr.PrfController getPrfController() {
		if (prfController == null) {
			prfController = new UiNavigationParametersPr.PrfController(this) {
				@Override
				public RafalesNode getRafalesNode() { return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode(); }
				@Override
				public IRONode<Integer> getCurrentRafaleIndexProperty() { return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(); }

				@Override
				public IRONode<Boolean> getHideItemWithoutLicenseNode() { return DefaultContext.getGlobalContext().getPreferencesNode().getHideItemWithoutLicenseNode(); }
			};
		}
		return prfController;
	}
	/**
	 * buildConfigValidatorNode runs only when the node is first requested; a subclass can override
	 * it to add more validators to the same node.
	 */
	private IMultiValidatorNode getConfigValidator() {
		if (this.configValidator == null) {
			this.configValidator = NodeFactory.getInstance().createMultiValidatorNode();
			buildConfigValidatorNode(configValidator);
		}
		return configValidator;
	}
	/**
	 * Adds the license validator, then the PRF validator; the button shows as valid only through
	 * this combined node.
	 */
	public void buildConfigValidatorNode(IMultiValidatorNode configValidator) {
		configValidator.addValidatorNode(getPrfController().getLicenseValidatorNode());
		configValidator.addValidatorNode(getPrfController().getValidatorNode());
	}

	@Override
	public void install() {
		super.install();

		//region _DELAY*
		getComponent().getDelayField().setModifyOnAdjusting(false);
		// The delay field edits the soundpath start, not the raw time, so values typed there go
		// back through the converter chain and the start validator.
		addSynchro(getSoundpathStartNode().createSynchro(getComponent().getDelayField(), "value"));
		addSynchro(getSoundpathUnitNode().createUniSynchro(getComponent().getDelayUnitLabel(),"value"));
		//endregion

		//region _DEPTH*
		getComponent().getDepthField().setModifyOnAdjusting(false);
		// The depth field is bound to the range between the converted start and end, not to a
		// conversion of the time depth itself.
		addSynchro(getSoundpathRangeNode().createSynchro(getComponent().getDepthField(), "value"));
		addSynchro(getSoundpathUnitNode().createUniSynchro(getComponent().getDepthUnitLabel(), "value"));
		//endregion

		addSynchro(getDistanceDFNode().createSynchro(getComponent().getDelayField(),"decimalFormat"));
		addSynchro(getDistanceDFNode().createSynchro(getComponent().getDepthField(),"decimalFormat"));

		//region _GAIN*
		addSynchro(getGainRefNode().createSynchro(getComponent().getGainRefField(), "value"));
		// Registered on the activity so the reference gain is recomputed when the activity
		// updates.
		addActivityUpdate(getGainRefNode());
		addSynchro(getContext().getGainNode().getGainNumAjustementNode().createSynchro(getComponent().getGainAdjField(), "value"));

		getComponent().getGainRefField().setModifyOnAdjusting(false);
		getComponent().getGainAdjField().setModifyOnAdjusting(false);
		//endregion

		addActivityUpdate(getUpdateAcquisitionInfoTrigger());
		// The config button reflects the combined license and PRF validity, one-way from the node
		// to the button.
		addSynchro(getConfigValidator().createUniSynchro(getComponent().getBtnConfig(), "validMode"));

		// Ties the button to the topic that onNavigationBarAdvancedSettings subscribes to.
		addAction("_NavigationBar_AdvancedSettings", getComponent().getBtnConfig());
	}

	/**
	 * Handles the topic only when this presenter is showing, so instances that are hidden ignore
	 * it; the popup receives the current mode before it is put on screen.
	 */
	@EventTopicSubscriber(topic = "_NavigationBar_AdvancedSettings")
	public void onNavigationBarAdvancedSettings(String topic, Object data) {
		if (isPresenterShowing()) {
			UiNavigationConfigPopup uiNavigationConfigPopup = getFrameImpact().getUiImpact().getUiNavigationConfigPopup();
			APresenter.getUiPresenter(uiNavigationConfigPopup, UiNavigationConfigPopupPr.class).setCurrentMode(getCurrentMode());

			getFrameImpact().putPanel(uiNavigationConfigPopup);
		}
	}

	/** @return le ModelMode en cour d'utilisation */
	public abstract ModelMode getCurrentMode();
	//region IPresenter
	@Override
	public void entryRoutine() {
		// The mode comes from the subclass and is pushed to the gain reference node and PRF
		// controller each time the presenter is entered, so both follow the mode in use at entry.
		super.entryRoutine();

		ModelMode modelMode = getCurrentMode();
		getGainRefNode().setMode(modelMode);
		getPrfController().setCurrentMode(modelMode);
	}
	//endregion

	//region singleton and derivate
	private AComputeNode<UiNavigationParametersPr.EnumResolutionNavigation> getEnumResolutionNode() {
		if (enumResolutionNode == null) {
			enumResolutionNode = new AComputeNode<UiNavigationParametersPr.EnumResolutionNavigation>(UiNavigationParametersPr.EnumResolutionNavigation.class, getActivity()) {
				@Override
				public UiNavigationParametersPr.EnumResolutionNavigation computePropertyValue() {
					if (DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue() ==  EnumUnit.INCH && !getNonConvertNode().getValue()) return UiNavigationParametersPr.EnumResolutionNavigation.INCH;
					return UiNavigationParametersPr.EnumResolutionNavigation.DEFAULT;
				}
			};
			enumResolutionNode.addDependency(getNonConvertNode());
			enumResolutionNode.addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode());
			addActivityUpdate(enumResolutionNode);
		}
		return enumResolutionNode;
	}

	/** @return un noeud du temps de depart de la navigation, soumis a une validation
	 * @see #buildTimeStartMinNode()
	 * @see #buildTimeStartMaxNode() */
	public INumberNode<Double> getTimeStartNode() {
		// The validator receives max before min, matching the DoubleValidatorNode constructor
		// order. The limits come from the subclass minimum and buildTimeStartMaxNode, with a
		// zero-constant step.
		if (timeStartNode == null) {
			IRONode<Double> min = buildTimeStartMinNode();
			IRONode<Double> max = buildTimeStartMaxNode();
			IRONode<Double> step = NodeFactory.getInstance().getZeroConstNode();
			DoubleValidatorNode intValidator = new DoubleValidatorNode(max, min, step, getActivity()) {
				{
					// Registering with the activity keeps the validator refreshed; the immediate
					// update gives it a value from creation, before any activity pass.
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};

			// Wraps the context's depart node so values written through it are checked by the
			// validator.
			timeStartNode = new ValidNumberNode<Double>(getContext().getDepartNode(), intValidator, getActivity()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
		}
		return timeStartNode;
	}

	/** @return la valeur de la profondeur de la fenetre de navigation en us.
	 * @see #buildTimeRangeMinNode()
	 * @see #buildTimeRangeMaxNode */
	public INumberNode<Double> getTimeRangeNode() {
		if (timeRangeNode == null) {
			IRONode<Double> min = buildTimeRangeMinNode();
			IRONode<Double> max = buildTimeRangeMaxNode();
			IRONode<Double> step = NodeFactory.getInstance().getZeroConstNode();
			DoubleValidatorNode intValidator = new DoubleValidatorNode(max, min, step, getActivity()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};

			IRONode<Boolean> linearizedNode = getLinearizedNode();
			IRONode<Double> synchroLengthNode = getSynchroLengthNode();
			// Validates profondeur against buildTimeRangeMinNode and buildTimeRangeMaxNode, with
			// this presenter as the third argument instead of the activity used by the start node.
			ValidNumberNode<Double> profondeurNode = new ValidNumberNode<Double>(getContext().getProfondeurNode(), intValidator, this) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
			// When linearized and the synchro length is known, forward subtracts the length and
			// reverse adds it back. Example: profondeur 50 with synchro length 5 gives 45, and 45
			// written back gives 50. Otherwise no conversion is applied.
			AComputeNode<Converter<Double, Double>> converterNode = new AComputeNode<Converter<Double, Double>>(null, linearizedNode, synchroLengthNode) {
				@Override
				public Converter<Double, Double> computePropertyValue() {
					Double synchroLength = synchroLengthNode.getValue();
					if (linearizedNode.getValue() && synchroLength != null) return new Converter<Double, Double>() {
						@Override
						public Double convertForward(Double t) { return t - synchroLength; }
						@Override
						public Double convertReverse(Double t) { return t + synchroLength; }
					};
					return NoneDoubleConverter.get();
				}
			};
			// Exposes the converted depth; this is the range that getTimeEndNode combines with the
			// start.
			timeRangeNode = new ConvertedDoubleNode(profondeurNode, DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(1, 2), converterNode, this) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
		}
		return timeRangeNode;
	}

	/** Fin de la navigation en temps, a partir du depart et de la profondeur.
	 * @see #getTimeStartNode()
	 * @see #getTimeRangeNode() */
	public final INumberNode<Double> getTimeEndNode() {
		if (timeEndNode == null) {
			// Combines the validated start with the converted depth, so with linearization the end
			// uses the depth minus the synchro length.
			timeEndNode = new EndDoubleNode(getTimeStartNode(), getTimeRangeNode(), getActivity()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
		}
		return timeEndNode;
	}

	/** Temps de depart converti en soundpath. */
	public final ConvertedDoubleNode getSoundpathStartNode() {
		if (soundpathStartNode == null) {
			// Converts the start with the shared converter chain and the preference resolution
			// node.
			soundpathStartNode = new ConvertedDoubleNode(getTimeStartNode(), DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(1, 2), getTimeToSoundpathConverterNode(), getActivity()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
		}
		return soundpathStartNode;
	}
	public final INumberNode<Double> getSoundpathEndNode() {
		if (soundpathEndNode == null) {
			// The end is converted separately with the same chain, so getSoundpathRangeNode can
			// work from both converted endpoints.
			soundpathEndNode = new ConvertedDoubleNode(getTimeEndNode(), DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(1, 2), getTimeToSoundpathConverterNode(), getActivity()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
		}
		return soundpathEndNode;
	}
	/** Profondeur en soundpath, entre le depart et la fin converties. */
	public final RangeDoubleNode getSoundpathRangeNode() {
		if (soundpathRangeNode == null) {
			// Because the range is taken between converted endpoints, a constant offset subtracted
			// by the linear converter moves both ends by the same amount.
			soundpathRangeNode = new RangeDoubleNode(getSoundpathStartNode(), getSoundpathEndNode()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
		}
		return soundpathRangeNode;
	}
	/** Unite d'affichage du soundpath. */
	public INode<EnumUnit> getSoundpathUnitNode() {
		// Microseconds whenever the non-convert node is true. Otherwise, the distance unit
		// preference is used only when the general unit preference is MILIMETER, for example INCH
		// when the distance preference is INCH, and microseconds in every other case.
		if (soundpathUnitNode == null) {
			AComputeNode<EnumUnit> soundpathUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, getActivity()) {
				{
					getActivity().addActivityUpdate(this);
				}
				@Override
				public EnumUnit computePropertyValue() {
					if (getNonConvertNode().getValue()) return EnumUnit.MICROSECONDS;
					if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode().getValue() == EnumUnit.MILIMETER) return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
					return EnumUnit.MICROSECONDS;
				}
			};
			soundpathUnitNode.addDependency(getNonConvertNode());
			soundpathUnitNode.addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode());
			soundpathUnitNode.addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode());
			addActivityUpdate(soundpathUnitNode);
			// The field is assigned only after the dependencies are added, so later calls get the
			// fully wired node.
			this.soundpathUnitNode = soundpathUnitNode;
		}
		return soundpathUnitNode;
	}
	public final IRONode<? extends Converter<Double, Double>> getTimeToSoundpathConverterNode() {
		// Built once through the overridable build method; subclasses change the chain by
		// overriding buildTimeToSoundpathConverterNode, not this getter.
		if (timeToSoundpathConverterNode == null) {
			timeToSoundpathConverterNode = buildTimeToSoundpathConverterNode();
		}
		return timeToSoundpathConverterNode;
	}
	public final IListRONode<RayPath3D> getRaypathListNode() {
		if (raypathListNode == null) {
			raypathListNode = buildRaypathListNode();
		}
		return raypathListNode;
	}
	//endregion

	//region build
	public IListRONode<RayPath3D> buildRaypathListNode() {
		// Raypaths come from the context's current salvo and the global parametric piece; the
		// start and depth limit nodes depend on this list.
		return new RaypathListNode(getContext().getCurrentRafaleNode(), DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode());
	}
	/**
	 * Lower limit for the validated start time, one per subclass.
	 */
	abstract public IRONode<Double> buildTimeStartMinNode();
	/**
	 * Maximum start is the firmware's maximum digitization capacity divided by the sampling
	 * frequency, for example 8192 / 100 = 81.92. It is 0 while the frequency is null. The gate,
	 * synchro and raypath dependencies only trigger recomputation: the value reads only the
	 * frequency.
	 */
	public IRONode<Double> buildTimeStartMaxNode() {
		return new AComputeNode<Double>(Double.class, getActivity()) {
			{
				getActivity().addActivityUpdate(this);
				update(getActivity());

				addDependency(getSamplingFrequencyNode());
				addDependency(getGateCountNode());
				addDependency(getRaypathListNode());
				addDependency(getSynchroGateNode());
				addDependency(getSynchroGateNode().getRangeNode());
				addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode());
				addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode().getStartNode());
				// Each index produced by MathUtil.count(4) adds that gate's soundpath and depth
				// start nodes, so moving any of those gates refreshes the limit.
				for (int gIdx : MathUtil.count(4)) {
					PorteNode gateNode = getGateNode(gIdx);
					addDependency(gateNode.getRangeNode());
					addDependency(gateNode.getRangeNode().getSoundpathRangeNode());
					addDependency(gateNode.getRangeNode().getSoundpathRangeNode().getStartNode());
					addDependency(gateNode.getRangeNode().getDepthRangeNode());
					addDependency(gateNode.getRangeNode().getDepthRangeNode().getStartNode());
				}
			}
			@Override
			public Double computePropertyValue() {
				// capacite maximale de la fenetre de numerisation, ramenee en temps
				int digitWindowMaxCapacity = GekkoUtil.getApplication().getHAL().getFirmwareProperties().getDigitWindowMaxCapacity();
				Double samplingFrequency = getSamplingFrequencyNode().getValue();
				if (samplingFrequency == null) return 0d;

				return digitWindowMaxCapacity / samplingFrequency;
			}
		};
	}
	/**
	 * Minimum depth is the firmware's minimum capacity divided by the sampling frequency, plus the
	 * synchro length when known. For example, 64 / 100 = 0.64, plus a length of 5 gives 5.64. It
	 * depends on gate and synchro end nodes and on depart.
	 */
	public IRONode<Double> buildTimeRangeMinNode() {
		return new AComputeNode<Double>(Double.class, getActivity()) {
			{
				getActivity().addActivityUpdate(this);
				update(getActivity());

				addDependency(getSamplingFrequencyNode());
				addDependency(getGateCountNode());
				addDependency(getRaypathListNode());
				addDependency(getSynchroGateNode());
				addDependency(getSynchroGateNode().getRangeNode());
				addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode());
				addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode().getEndNode());
				for (int gIdx : MathUtil.count(4)) {
					PorteNode gateNode = getGateNode(gIdx);
					addDependency(gateNode.getRangeNode());
					addDependency(gateNode.getRangeNode().getSoundpathRangeNode());
					addDependency(gateNode.getRangeNode().getSoundpathRangeNode().getEndNode());
					addDependency(gateNode.getRangeNode().getDepthRangeNode());
					addDependency(gateNode.getRangeNode().getDepthRangeNode().getEndNode());
				}
				addDependency(getContext().getDepartNode());
			}

			@Override
			public Double computePropertyValue() {
				int digitWindowMinCapacity = GekkoUtil.getApplication().getHAL().getFirmwareProperties().getDigitWindowMinCapacity();
				Double fs = getSamplingFrequencyNode().getValue();
				if (fs == null) return 0d;

                double minDigitWindowMinCapacity = digitWindowMinCapacity / fs;
				// The synchro length is added here because the converter in getTimeRangeNode
				// subtracts it from profondeur for display.
				if (getSynchroLengthNode().getValue() != null) {
					minDigitWindowMinCapacity += getSynchroLengthNode().getValue();
				}

				return minDigitWindowMinCapacity;
			}
		};
	}
	public IRONode<Double> buildTimeRangeMaxNode() {
		// Upper depth limit derived from the sampling frequency alone.
		return new MaxDigitDepthNode(getSamplingFrequencyNode(), getActivity()) {
			{
				getActivity().addActivityUpdate(this);
				update(getActivity());
			}
		};
	}

	/**
	 * The builders call these abstract getters when their nodes are first created, chaining into
	 * the gate and synchro range nodes, so they must return usable nodes by the first getter call.
	 */
	abstract public IRONode<Double> getSamplingFrequencyNode();
	abstract public IRONode<Boolean> getLinearizedNode();
	abstract public IRONode<Double> getSynchroStartNode();
	abstract public IRONode<Double> getSynchroLengthNode();
	abstract public IRONode<Integer> getGateCountNode();
	abstract public PorteNode getGateNode(int gateIndex);
	abstract public PorteNode getSynchroGateNode();
	/**
	 * Chains three steps: a linear offset by the synchro start when linearized, the mode's
	 * time-to-soundpath conversion, then imperial unit conversion driven by the soundpath unit
	 * node.
	 */
	public IRONode<? extends Converter<Double, Double>> buildTimeToSoundpathConverterNode() {
		IActivity activity = getActivity();
		IRONode<Boolean> linearizedNode = getLinearizedNode();
		IRONode<Double> synchroStartNode = getSynchroStartNode();
		AComputeNode<Converter<Double, Double>> linearConverterNode = new AComputeNode<Converter<Double, Double>>(null, linearizedNode, synchroStartNode) {
			@Override
			public Converter<Double, Double> computePropertyValue() {
				if (linearizedNode.getValue()) {
					// When linearized, synchroStartNode must hold a value, since it is unboxed
					// here. Example: start 12 turns 30 into 18 forward and back into 30 in
					// reverse.
					double synchroStartOffset = synchroStartNode.getValue();

					return new Converter<Double, Double>() {
						@Override
						public Double convertForward(Double t) { return t - synchroStartOffset; }
						@Override
						public Double convertReverse(Double t) { return t + synchroStartOffset; }
					};
				}
				return NoneDoubleConverter.get();
			}
		};

		// The mode is read once here; because the chain is cached by
		// getTimeToSoundpathConverterNode, later mode changes do not rebuild it.
		TimeToSoundpathConverterNode timeConverterNode = new TimeToSoundpathConverterNode(getCurrentMode(), activity);
		activity.addActivityUpdate(timeConverterNode);
		timeConverterNode.update(activity);
		ImperialUnitConverterNode imperialConverterNode = new ImperialUnitConverterNode(getSoundpathUnitNode());

		CombinedConverterNode<Double, Double, Double> converterNode = new CombinedConverterNode<>(linearConverterNode, timeConverterNode);
		// The linear and time converters are combined first, then the result is combined with the
		// imperial converter.
		return new CombinedConverterNode<>(converterNode, imperialConverterNode);
	}
	//endregion

	//region abstract
	/** @return l'activite du node model courant */
	abstract public IActivity getActivity();

	/**
	 * Refreshes the acquisition information for the current mode before the model is initialized;
	 * final so subclasses cannot skip it.
	 */
	@Override
	final public void preInitModel() { UiNavigationParametersPr.updateAcquisitionInformation(getCurrentMode()); }
	//endregion

	//region local variables

	public AComputeNode<DecimalFormat> getDistanceDFNode() {
		if (distanceDFNode == null) {
			distanceDFNode = new AComputeNode<DecimalFormat>(DecimalFormat.class, getActivity()) {
				// One format instance is reused for every non-convert result.
				public final DecimalFormat mmDF = new DecimalFormat("#.#");
				@Override
				public DecimalFormat computePropertyValue() {
					if (getNonConvertNode().getValue()) return mmDF;
					return (DecimalFormat) DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
				}
			};
			distanceDFNode.addDependency(getNonConvertNode());
			distanceDFNode.addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 3));
			addActivityUpdate(distanceDFNode);
		}
		return distanceDFNode;
	}
	/**
	 * True when the A-scan unit preference is TOF, or, outside equipment, when the current salvo's
	 * calibration has a TOFD conversion value. The calibration node and preference are passed to
	 * the constructor as dependencies.
	 */
	private INode<Boolean> getNonConvertNode() {
		if (isNonConvertNode == null) {
			AComputeNode<Boolean> isNonConvertNode = new AComputeNode<Boolean>(Boolean.class, getActivity(), getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode(), DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode()) {
				@Override
				public Boolean computePropertyValue() {
					boolean isTofd = false;
					if (! isEquipment()) {
						isTofd = getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getValue() != null;
					}
					boolean isTof = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF;
					return isTofd || isTof;
				}
			};
			addActivityUpdate(isNonConvertNode);
			this.isNonConvertNode = isNonConvertNode;
		}
		return isNonConvertNode;
	}

	/**
	 * Base answer is false. It is read by getNonConvertNode on every compute, and by
	 * getGainRefNode only when the gain node is built.
	 */
	public boolean isEquipment() { return false; }

	public GainRefNode getGainRefNode() {
		if (gainRefNode == null) {
			// The choice is made once, at first call, and the resulting node is cached.
			if (isEquipment()) {
				// en cas d'equipement, repartition du gain fixee a l'analogique en premier
				gainRefNode = new GainRefNode(getContext().getGainNode().getGainAnaElementaireNode(), getContext().getGainNode().getGainNumSommeNode(), NodeFactory.getInstance().createExternalNode(EnumSplitGainAlgo.ANALOG_FIRST), getActivity());
			}
			else {
				// Outside equipment, the split algorithm follows the current salvo's setting
				// rather than a fixed value.
				gainRefNode = new GainRefNode(getContext().getGainNode().getGainAnaElementaireNode(), getContext().getGainNode().getGainNumSommeNode(), getContext().getCurrentRafaleNode().getSplitAlgoNode(), getActivity());
			}
		}
		return gainRefNode;
	}

	/** @return le declencheur qui met a jour les informations d'acquisition quand le depart ou la profondeur changent */
	public AMultiInvalidationTrigger getUpdateAcquisitionInfoTrigger() {
		// Any invalidation of depart or profondeur reruns the acquisition information update for
		// the current mode; install registers this trigger on the activity.
		if (updateAcquisitionInfoTrigger == null) {
			updateAcquisitionInfoTrigger = new AMultiInvalidationTrigger(this) {
				@Override
				public void invalidated() {
					UiNavigationParametersPr.updateAcquisitionInformation(getCurrentMode());
				}
			};

			updateAcquisitionInfoTrigger.addDependencies(new INodeBinding[]{getContext().getDepartNode()});
			updateAcquisitionInfoTrigger.addDependencies(new INodeBinding[]{getContext().getProfondeurNode()});
		}
		return updateAcquisitionInfoTrigger;
	}

	/**
	 * True for a single shot or for any mode other than Acquisition_Enregistrement. For example, 3
	 * shots in Acquisition_Enregistrement give false, and 3 shots in another mode give true.
	 */
	public static boolean isMonoSalvo(int nTirs, ModelMode modelMode) {
		return nTirs == 1 || modelMode != ModelMode.Acquisition_Enregistrement;
	}
	//endregion
}
