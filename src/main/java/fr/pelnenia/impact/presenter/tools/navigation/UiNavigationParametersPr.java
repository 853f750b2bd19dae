/*
 * Presents an ultrasonic navigation panel: start (delay) and range (depth) time values, per-rafale
 * PRF limits and reference gain. The start and range values live in the context's depart and
 * profondeur nodes as times, behind validators bounded by firmware digitization capacities. They
 * are shown in the soundpath unit through a converter chain. Subclasses supply the mode, activity,
 * sampling frequency, synchro and gate nodes. Most nodes are built lazily on first access, so a
 * subclass's abstract getters must work before install(). Acquisition information is cached per
 * ModelMode in a static map shared by all instances and is refreshed when the depart or profondeur
 * node is invalidated.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ANodeListNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeListNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.ValidNumberNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PrfNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationConfigPopup;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.controle.RaypathListNode;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.controle.acquisition.information.SalvoInformationNode;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.node.CombinedConverterNode;
import fr.pelnenia.impact.presenter.converter.node.ImperialUnitConverterNode;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.TimeToSoundpathConverterNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.GainRefNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.MaxDigitDepthNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.RangeDoubleNode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.hal.ISalvoAcquisitionInformation;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

import unnamed.Application;

/**
 * Base presenter bound to a UiNavigationParameters component; the nested PrfController holds the
 * per-rafale PRF nodes and their validators.
 */
public abstract class UiNavigationParametersPr<Component extends UiNavigationParameters> extends APresenter<Component> {

    /**
     * Chosen by getEnumResolutionNode: INCH only when the distance unit preference is INCH and
     * values are converted, DEFAULT otherwise.
     */
    public enum EnumResolutionNavigation {
        DEFAULT,
        INCH
    }

    /**
     * Time-domain nodes: start is stored in the context's depart node, range in its profondeur
     * node, and end is derived from both.
     */
    private INumberNode<Double> timeStartNode;
    private INumberNode<Double> timeRangeNode;
    private INumberNode<Double> timeEndNode;
    /**
     * Soundpath-domain views of the time nodes through getTimeToSoundpathConverterNode; the range
     * node is what the depth field edits.
     */
    private ConvertedDoubleNode soundpathStartNode;
    private RangeDoubleNode soundpathRangeNode;
    private INumberNode<Double> soundpathEndNode;

    /**
     * Cached result of buildTimeToSoundpathConverterNode, so the chain is built at most once per
     * presenter.
     */
    private IRONode<? extends Converter<Double, Double>> timeToSoundpathConverterNode;
    private IListRONode<RayPath3D> raypathListNode;
    private IMultiValidatorNode configValidator;
    /**
     * True when values must be shown without conversion; drives the unit, format and resolution
     * choices.
     */
    private INode<Boolean> isNonConvertNode;
    /**
     * Created on first getPrfController call and reused, so later calls all see the same validator
     * nodes.
     */
    private PrfController prfController;
    /**
     * Static, so every presenter instance shares one AcquisitionInformationNode per ModelMode;
     * entries are added on first request and never removed.
     */
    private static final Map<ModelMode, AcquisitionInformationNode> acquisitionInformationNodeMap = new HashMap<>();

    /**
     * Resolution selector and the switched value it drives, 0.1 for DEFAULT and 0.001 for INCH.
     */
    private AComputeNode<EnumResolutionNavigation> enumResolutionNode;
    private SwitchedRONode<EnumResolutionNavigation, Double> resolutionNode;
    private IRONode<? extends INumberValidator<Double>> timeRangeValidatorNode;
    private AComputeNode<EnumUnit> soundpathUnitNode;
    private AComputeNode<DecimalFormat> distanceDFNode;

    /**
     * Reference gain node; whether its split algorithm is fixed depends on isEquipment() at the
     * time of first access.
     */
    private GainRefNode gainRefNode;
    /**
     * Re-runs updateAcquisitionInformation when the depart or profondeur node is invalidated.
     */
    public AMultiInvalidationTrigger updateAcquisitionInfoTrigger;

    public UiNavigationParametersPr(IGlobalContext context, Component parameters) {
        super(context, parameters);
    }

    public IValidityNode getPrfValidatorNode() {
        return getPrfController().getValidatorNode();
    }

    public IValidityNode getPrfLicenseValidatorNode() {
        return getPrfController().getLicenseValidatorNode();
    }

    public INodeListNode<INumberNode<Double>, Double> getPrfListNode() {
        return getPrfController().getPrfListNode();
    }

    /**
     * The anonymous controller passes this presenter as its activity and reads rafales from the
     * calibration node, the rafale index from the global context and the license-hiding flag from
     * preferences.
     */
    public PrfController getPrfController() {
        if (prfController == null) {
            prfController = new PrfController(this) {
                @Override
                public RafalesNode getRafalesNode() {
                    return UiNavigationParametersPr.this.getContext().getImpactNode().getCalibrationNode().getRafalesNode();
                }
                
                @Override
                public IRONode<Integer> getCurrentRafaleIndexProperty() {
                    return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
                }
                
                @Override
                public IRONode<Boolean> getHideItemWithoutLicenseNode() {
                    return UiNavigationParametersPr.this.getContext().getPreferencesNode().getHideItemWithoutLicenseNode();
                }
            };
        }
        return prfController;
    }

    @Override
    public UiNavigationDefaultContext getContext() {
        return (UiNavigationDefaultContext) super.getContext();
    }

    /**
     * Created once, then filled by buildConfigValidatorNode; its validity drives the config
     * button's validMode in install().
     */
    private IMultiValidatorNode getConfigValidator() {
        if (configValidator == null) {
            configValidator = NodeFactory.getInstance().createMultiValidatorNode();
            buildConfigValidatorNode(configValidator);
        }
        return configValidator;
    }

    /**
     * Combines the PRF license validator and the PRF value validator, both switching between mono-
     * and multi-salvo variants.
     */
    public void buildConfigValidatorNode(IMultiValidatorNode configValidator) {
        configValidator.addValidatorNode(getPrfController().getLicenseValidatorNode());
        configValidator.addValidatorNode(getPrfController().getValidatorNode());
    }




    /**
     * Wires component fields to nodes; each synchro is registered with addSynchro and activity
     * updates with addActivityUpdate.
     */
    @Override
    public void install() {
        super.install();
        // Modify-on-adjusting is turned off before the delay field is bound, so the start node is
        // written only once adjusting ends rather than at each intermediate step.
        getComponent().getDelayField().setModifyOnAdjusting(false);
        // The delay field edits the soundpath start, which writes back through the converter chain
        // into the context's depart node as a time.
        addSynchro(getSoundpathStartNode().createSynchro(getComponent().getDelayField(), "value"));
        addSynchro(getSoundpathUnitNode().createUniSynchro(getComponent().getDelayUnitLabel(), "value"));
        getComponent().getDepthField().setModifyOnAdjusting(false);
        // The depth field edits the soundpath range, not the end, so the value shown is the window
        // length in soundpath units.
        addSynchro(getSoundpathRangeNode().createSynchro(getComponent().getDepthField(), "value"));
        addSynchro(getSoundpathUnitNode().createUniSynchro(getComponent().getDepthUnitLabel(), "value"));

        // Both fields share one decimal format node, switched between the fixed pattern and the
        // preference format by getNonConvertNode.
        addSynchro(getDistanceDFNode().createSynchro(getComponent().getDelayField(), "decimalFormat"));
        addSynchro(getDistanceDFNode().createSynchro(getComponent().getDepthField(), "decimalFormat"));

        // The gain ref node is also added as an activity update so it follows activity refreshes
        // like the other computed nodes.
        addSynchro(getGainRefNode().createSynchro(getComponent().getGainRefField(), "value"));
        addActivityUpdate(getGainRefNode());

        addSynchro(getContext().getGainNode().getGainNumAjustementNode().createSynchro(getComponent().getGainAdjField(), "value"));
        // Set after binding, unlike the delay and depth fields; both gain fields then update their
        // nodes only when adjusting ends.
        getComponent().getGainRefField().setModifyOnAdjusting(false);
        getComponent().getGainAdjField().setModifyOnAdjusting(false);

        // Building the trigger here registers its dependencies on the depart and profondeur nodes.
        addActivityUpdate(getUpdateAcquisitionInfoTrigger());

        // The button reflects combined PRF and license validity in one direction only, from node
        // to button.
        addSynchro(getConfigValidator().createUniSynchro(getComponent().getBtnConfig(), "validMode"));

        // Publishes the topic handled by onNavigationBarAdvancedSettings when the config button is
        // used.
        addAction("_NavigationBar_AdvancedSettings", getComponent().getBtnConfig());
    }

    /**
     * Ignored unless this presenter is showing, so hidden presenters subscribed to the same topic
     * do not open the popup.
     */
    @EventTopicSubscriber(topic = "_NavigationBar_AdvancedSettings")
    public void onNavigationBarAdvancedSettings(String topic, Object o) {
        if (isPresenterShowing()) {
            UiNavigationConfigPopup uiNavigationConfigPopup = getFrameImpact().getUiImpact().getUiNavigationConfigPopup();
            UiNavigationConfigPopupPr uiPresenter = getUiPresenter(uiNavigationConfigPopup, UiNavigationConfigPopupPr.class);
            // Mode and navigation context are set on the popup's presenter before putPanel, so the
            // popup is configured when it appears.
            uiPresenter.setCurrentMode(getCurrentMode());
            uiPresenter.setNavigationContext(getContext());
            getFrameImpact().putPanel(uiNavigationConfigPopup);
        }
    }

    public abstract ModelMode getCurrentMode();

    /**
     * On each entry the current mode is pushed into the gain ref node and the PRF controller;
     * setCurrentMode also recomputes the mono-salvo flag.
     */
    @Override
    public void entryRoutine() {
        super.entryRoutine();
        ModelMode mode = getCurrentMode();
        getGainRefNode().setMode(mode);
        getPrfController().setCurrentMode(mode);
    }

    /**
     * Recomputed from the non-convert flag and distance unit preference, both registered as
     * dependencies below.
     */
    private AComputeNode<EnumResolutionNavigation> getEnumResolutionNode() {
        if (enumResolutionNode == null) {
            enumResolutionNode = new AComputeNode<EnumResolutionNavigation>(EnumResolutionNavigation.class, getActivity()) {
                @Override
                public EnumResolutionNavigation computePropertyValue() {
                    // INCH is returned only when both hold; for example distance unit INCH with a
                    // TOF A-scan unit gives DEFAULT, since the non-convert flag is then true.
                    if (getContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH && !getNonConvertNode().getValue()) {
                        return EnumResolutionNavigation.INCH;
                    }
                    return EnumResolutionNavigation.DEFAULT;
                }
            };
            enumResolutionNode.addDependency(getNonConvertNode());
            enumResolutionNode.addDependency(getContext().getPreferencesNode().getDistanceUnitNode());
            addActivityUpdate(enumResolutionNode);
        }
        return enumResolutionNode;
    }

    /**
     * Switched by the resolution enum: the node's value is the constant registered for the enum's
     * current key.
     */
    private SwitchedRONode<EnumResolutionNavigation, Double> getResolutionNode() {
        if (resolutionNode == null) {
            resolutionNode = new SwitchedRONode<EnumResolutionNavigation, Double>(Double.class, getEnumResolutionNode(), getActivity());
            resolutionNode.addRefNode(EnumResolutionNavigation.DEFAULT, NodeFactory.getInstance().createExternalNode(0.1));
            resolutionNode.addRefNode(EnumResolutionNavigation.INCH, NodeFactory.getInstance().createExternalNode(0.001));
        }
        return resolutionNode;
    }



    /**
     * The start validator bounds values between the subclass minimum and the firmware-based
     * maximum, with a zero resolution node.
     */
    public INumberNode<Double> getTimeStartNode() {
        if (timeStartNode == null) {
            IRONode<Double> minNode = buildTimeStartMinNode();
            IRONode<Double> maxNode = buildTimeStartMaxNode();
            IRONode<Double> resolutionNode = NodeFactory.getInstance().getZeroConstNode();
            // Each double-brace initializer registers the node with the activity and updates it at
            // once, so its value is current before first use.
            DoubleValidatorNode validator = new DoubleValidatorNode(maxNode, minNode, resolutionNode, getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
            // Values pass through the validator before being stored in the context's depart node.
            timeStartNode = new ValidNumberNode<Double>(getContext().getDepartNode(), validator, getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return timeStartNode;
    }

    public abstract IRONode<Double> buildTimeStartMinNode();

    /**
     * Maximum start time is the firmware's maximum digitization window capacity divided by the
     * sampling frequency.
     */
    public IRONode<Double> buildTimeStartMaxNode() {
        return new AComputeNode<Double>(Double.class, getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());
            addDependency(getSamplingFrequencyNode());
            addDependency(getGateCountNode());
            addDependency(getRaypathListNode());
            addDependency(getSynchroGateNode());
            addDependency(getSynchroGateNode().getRangeNode());
            addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode());
            addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode().getStartNode());
            // Registers the range, soundpath and depth nodes of gate indexes 0 to 3 as
            // dependencies, so getGateNode must accept those four indexes.
            for (int index : MathUtil.count(4)) {
                PorteNode porteNode = getGateNode(index);
                addDependency(porteNode.getRangeNode());
                addDependency(porteNode.getRangeNode().getSoundpathRangeNode());
                addDependency(porteNode.getRangeNode().getSoundpathRangeNode().getStartNode());
                addDependency(porteNode.getRangeNode().getDepthRangeNode());
                addDependency(porteNode.getRangeNode().getDepthRangeNode().getStartNode());
            }
        }
        // Example: a capacity of 16384 and a sampling frequency of 100 give 163.84; a null
        // frequency gives 0.
        @Override public Double computePropertyValue() {
            int capacity = GekkoUtil.getApplication().getHAL().getFirmwareProperties().getDigitWindowMaxCapacity();
            Double samplingFrequency = getSamplingFrequencyNode().getValue();
            return  samplingFrequency == null ? 0. : ((double)capacity) / samplingFrequency;
        }};
    }

    /**
     * Final and cached; the same validator instance backs the value node in getTimeRangeNode.
     */
    public final IRONode<? extends INumberValidator<Double>> getTimeRangeValidatorNode() {
        if (timeRangeValidatorNode == null) {
            IRONode<Double> minNode = buildTimeRangeMinNode();
            IRONode<Double> maxNode = buildTimeRangeMaxNode();
            IRONode<Double> resolutionNode = NodeFactory.getInstance().getZeroConstNode();
            timeRangeValidatorNode = new DoubleValidatorNode(maxNode, minNode, resolutionNode, getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return timeRangeValidatorNode;
    }

    /**
     * Range is stored validated in the profondeur node and exposed through a converter that
     * depends on the linearized flag and synchro length.
     */
    public INumberNode<Double> getTimeRangeNode() {
        if (timeRangeNode == null) {
            IRONode<Boolean> isLinearizedNode =  getLinearizedNode();
            IRONode<Double> synchroLengthNode =  getSynchroLengthNode();
            // This node, and the converted node below, take the presenter itself as activity
            // instead of getActivity().
            INumberNode<Double> valueNode = new ValidNumberNode<Double>(getContext().getProfondeurNode(), getTimeRangeValidatorNode(), this) {{getActivity().addActivityUpdate(this); update(getActivity());}};
            // Recomputed from the linearized flag and synchro length nodes passed to the
            // constructor.
            AComputeNode<Converter<Double, Double>> linearizedConverterNode = new AComputeNode<Converter<Double,Double>>(null, isLinearizedNode, synchroLengthNode) {@Override public Converter<Double, Double> computePropertyValue() {
                Double synchroLength = synchroLengthNode.getValue();
                // Without linearization or a known synchro length the identity converter is used,
                // so the range is shown unchanged.
                if (!isLinearizedNode.getValue() || synchroLength == null) {
                    return NoneDoubleConverter.get();
                }
                // Forward subtracts the synchro length and reverse adds it back; with a length of
                // 5, forward(30) gives 25 and reverse(25) gives 30.
                return new Converter<Double, Double>() {
                    @Override
                    public Double convertForward(Double value) {
                        return value - synchroLength ;
                    }

                    @Override
                    public Double convertReverse(Double value) {
                        return value + synchroLength ;
                    }
                };
            }};

            // Resolution comes from the preferences resolution node built with arguments 1 and 2.
            timeRangeNode = new ConvertedDoubleNode(valueNode, getContext().getPreferencesNode().getResolutionNode(1, 2), linearizedConverterNode, this) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return timeRangeNode;
    }

    /**
     * Minimum range is the firmware's minimum digitization capacity over the sampling frequency,
     * plus the synchro length when known.
     */
    public IRONode<Double> buildTimeRangeMinNode() {
        return new AComputeNode<Double>(Double.class, getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());
            addDependency(getLinearizedNode());
            addDependency(getSynchroLengthNode());
            addDependency(getSamplingFrequencyNode());
            addDependency(getGateCountNode());
            addDependency(getRaypathListNode());
            addDependency(getSynchroGateNode());
            addDependency(getSynchroGateNode().getRangeNode());
            addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode());
            addDependency(getSynchroGateNode().getRangeNode().getSoundpathRangeNode().getEndNode());
            for (int index : MathUtil.count(4)) {
                PorteNode porteNode = getGateNode(index);
                addDependency(porteNode.getRangeNode());
                addDependency(porteNode.getRangeNode().getSoundpathRangeNode());
                addDependency(porteNode.getRangeNode().getSoundpathRangeNode().getEndNode());
                addDependency(porteNode.getRangeNode().getDepthRangeNode());
                addDependency(porteNode.getRangeNode().getDepthRangeNode().getEndNode());
            }
            addDependency(getContext().getDepartNode());
        }
        // Example: a minimum capacity of 256 at frequency 100 gives 2.56, and a synchro length of
        // 10 raises it to 12.56; a null frequency gives 0.
        @Override public Double computePropertyValue() {
            int capacity = GekkoUtil.getApplication().getHAL().getFirmwareProperties().getDigitWindowMinCapacity();
            Double samplingFrequency = getSamplingFrequencyNode().getValue();
            if (samplingFrequency == null) {
                return 0.;
            }
            double minTime = ((double)capacity) / samplingFrequency;
            // the synchro length, when known, is added to the minimal digitization window
            if (getSynchroLengthNode().getValue() != null) {
                return minTime + getSynchroLengthNode().getValue();
            }
            return minTime;
        }};
    }

    /**
     * Maximum range comes from a MaxDigitDepthNode fed by the sampling frequency node.
     */
    public IRONode<Double> buildTimeRangeMaxNode() {
        return new MaxDigitDepthNode(getSamplingFrequencyNode(), getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
    }

    public abstract IRONode<Double> getSamplingFrequencyNode();


    /**
     * Derived from the start and range nodes, so it changes when either one does.
     */
    public final INumberNode<Double> getTimeEndNode() {
        if (timeEndNode == null) {
            timeEndNode = new EndDoubleNode(getTimeStartNode(),
                    getTimeRangeNode(), getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return timeEndNode;
    }

    /**
     * Converts the validated time start through the soundpath converter chain at the preference
     * resolution.
     */
    public final ConvertedDoubleNode getSoundpathStartNode() {
        if (soundpathStartNode == null) {
            soundpathStartNode = new ConvertedDoubleNode(getTimeStartNode(), getContext().getPreferencesNode().getResolutionNode(1, 2), getTimeToSoundpathConverterNode(), getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return soundpathStartNode;
    }

    /**
     * Same conversion as the start but applied to the time end, so start and end share one
     * converter chain.
     */
    public final INumberNode<Double> getSoundpathEndNode() {
        if (soundpathEndNode == null) {
            soundpathEndNode = new ConvertedDoubleNode(getTimeEndNode(), getContext().getPreferencesNode().getResolutionNode(1, 2), getTimeToSoundpathConverterNode(), getActivity()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return soundpathEndNode;
    }

    /**
     * Built from the soundpath start and end; the depth field edits this node.
     */
    public final RangeDoubleNode getSoundpathRangeNode() {
        if (soundpathRangeNode == null) {
            soundpathRangeNode = new RangeDoubleNode(getSoundpathStartNode(), getSoundpathEndNode()) {{getActivity().addActivityUpdate(this); update(getActivity());}};
        }
        return soundpathRangeNode;
    }

    /**
     * Chooses the unit label and the imperial conversion key for soundpath values.
     */
    public INode<EnumUnit> getSoundpathUnitNode() {
        if (soundpathUnitNode == null) {
            soundpathUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, getActivity()) {
                {
                    getActivity().addActivityUpdate(this);
                }
                @Override
                public EnumUnit computePropertyValue() {
                    EnumUnit out;
                    // When values are not converted, MICROSECONDS is used whatever the preferences
                    // say.
                    if (getNonConvertNode().getValue()) {
                        out = EnumUnit.MICROSECONDS;
                    } else {
                        // Only a MILIMETER time unit preference switches to the distance unit
                        // preference; any other value keeps MICROSECONDS.
                        EnumUnit ultrasonTimeUnit = getContext().getPreferencesNode().getEnumUnitNode().getValue();
                        if (ultrasonTimeUnit == EnumUnit.MILIMETER) {
                            out = getContext().getPreferencesNode().getDistanceUnitNode().getValue();
                        } else {
                            out = EnumUnit.MICROSECONDS;
                        }
                    }
                    return out;

                }
            };
            soundpathUnitNode.addDependency(getNonConvertNode());
            soundpathUnitNode.addDependency(getContext().getPreferencesNode().getDistanceUnitNode());
            soundpathUnitNode.addDependency(getContext().getPreferencesNode().getEnumUnitNode());
            addActivityUpdate(soundpathUnitNode);
        }
        return soundpathUnitNode;
    }

    /**
     * Final so every soundpath node shares one chain; the chain captures getCurrentMode() when
     * first built.
     */
    public final IRONode<? extends Converter<Double, Double>> getTimeToSoundpathConverterNode() {
        if (timeToSoundpathConverterNode == null) {
            timeToSoundpathConverterNode = buildTimeToSoundpathConverterNode();
        }
        return timeToSoundpathConverterNode;
    }

    public abstract IRONode<Double> getSynchroStartNode();

    public abstract IRONode<Double> getSynchroLengthNode();

    public abstract IRONode<Integer> getGateCountNode();

    public abstract PorteNode getGateNode(int porteIndex);

    public abstract PorteNode getSynchroGateNode();

    /**
     * Composes three converters: linearization by synchro start, time to soundpath for the current
     * mode, and unit conversion by the soundpath unit.
     */
    public IRONode<? extends Converter<Double, Double>> buildTimeToSoundpathConverterNode() {
        IActivity activity = getActivity();
        IRONode<Boolean> isLinearizedNode =  getLinearizedNode();
        IRONode<Double> synchroStartNode =  getSynchroStartNode();
        // Recomputed from the linearized flag and synchro start; registered with the activity but
        // not updated here.
        AComputeNode<Converter<Double, Double>> linearizedConverterNode = new AComputeNode<Converter<Double,Double>>(null, activity, isLinearizedNode, synchroStartNode) {{activity.addActivityUpdate(this);}
        @Override
        public Converter<Double, Double> computePropertyValue() {
            // Without linearization, or with a null synchro start, the identity converter is used.
            if (!isLinearizedNode.getValue()) {
                return NoneDoubleConverter.get();
            }
            final Double synchroStart = synchroStartNode.getValue();
            if (synchroStart == null) {
                return NoneDoubleConverter.get();
            }
            // Forward subtracts the synchro start and reverse adds it; with a start of 12,
            // forward(40) gives 28.
            return new Converter<Double, Double>() {
                @Override
                public Double convertForward(Double value) {
                    return value - synchroStart ;
                }
                @Override
                public Double convertReverse(Double value) {
                    return value + synchroStart ;
                }
            };
        }
    };
    // Built with the mode at the time of this call; a later mode change does not rebuild it, as
    // the result is cached.
    TimeToSoundpathConverterNode timeToSoundpathConverterNode = new TimeToSoundpathConverterNode(getCurrentMode(), activity) {{activity.addActivityUpdate(this); update(activity);}};
    ImperialUnitConverterNode soundpathUnitConverterNode = new ImperialUnitConverterNode(getSoundpathUnitNode());
    // The linearization and time-to-soundpath converters are combined first, then that pair is
    // combined with the unit converter.
    return new CombinedConverterNode<Double,Double,Double>(new CombinedConverterNode<Double,Double,Double>(linearizedConverterNode, timeToSoundpathConverterNode), soundpathUnitConverterNode);
}

    public abstract IRONode<Boolean> getLinearizedNode();

    /**
     * Cached result of buildRaypathListNode; used as a dependency of the time limit nodes.
     */
    public final IListRONode<RayPath3D> getRaypathListNode() {
        if (raypathListNode == null) {
            raypathListNode = buildRaypathListNode();
        }
        return raypathListNode;
    }

    /**
     * Builds ray paths from the current rafale and the parametric piece of the prep/verif node.
     */
    public IListRONode<RayPath3D> buildRaypathListNode() {
        return new RaypathListNode(getCurrentRafaleNode(), getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode());
    }



    public abstract IActivity getActivity();

    /**
     * Final and empty, so subclasses cannot add model validation here.
     */
    @Override
    public final void validateModel() {
        // Nothing by default
    }

    /**
     * Refreshes the acquisition information for the current mode before the model is initialised.
     */
    @Override
    public void preInitModel() {
        updateAcquisitionInformation(getCurrentMode());
    }

    /**
     * Decimal format for the delay and depth fields, recomputed from the non-convert flag and the
     * preference format node.
     */
    public AComputeNode<DecimalFormat> getDistanceDFNode() {
        if (distanceDFNode == null) {
            distanceDFNode = new AComputeNode<DecimalFormat>(DecimalFormat.class, getActivity()) {
                // Per-node pattern that shows at most one fractional digit.
                public final DecimalFormat mmDF = new DecimalFormat("#.#");
                @Override
                public DecimalFormat computePropertyValue() {
                    // Unconverted values use the fixed pattern; otherwise the preference format
                    // built with arguments 2 and 3.
                    if(getNonConvertNode().getValue()) {
                        return mmDF;
                    }
                    return getContext().getPreferencesNode().getDecimalFormatNode(2 , 3).getValue();
                }
            };
            distanceDFNode.addDependency(getNonConvertNode());
            distanceDFNode.addDependency(getContext().getPreferencesNode().getDecimalFormatNode(2 , 3));
            addActivityUpdate(distanceDFNode);
        }
        return distanceDFNode;
    }

    /**
     * True when the A-scan unit preference is TOF, or, outside equipment mode, when the current
     * rafale has a TOFD conv calibration value or an imported-laws balayage value.
     */
    private INode<Boolean> getNonConvertNode() {
        if (isNonConvertNode == null) {
            isNonConvertNode = new AComputeNode<Boolean>(Boolean.class, getActivity(), getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode(), getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode(), DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode()) { @Override public Boolean computePropertyValue() {
                boolean element3 = false;
                boolean element1 = false;
                // In equipment mode both rafale checks stay false, leaving only the A-scan unit to
                // decide.
                if (!isEquipment()) {
                    element3 = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getValue() != null;
                    element1 = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode().getValue() != null;
                }
                boolean element2 = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF;
                // Any one of the three is enough; for example a non-null TOFD conv value with a
                // non-TOF unit still gives true.
                return element1 ||  element2 || element3;
            }};
            addActivityUpdate(isNonConvertNode);
        }
        return isNonConvertNode;
    }

    /**
     * Returns false here; a true value fixes the gain split algorithm and skips the rafale checks
     * in getNonConvertNode.
     */
    public boolean isEquipment() {
        return false;
    }

    /**
     * Both variants use the elementary analog gain and the summed numeric gain; only the split
     * algorithm source differs.
     */
    public GainRefNode getGainRefNode() {
        if (gainRefNode == null) {
            // Equipment mode uses a constant ANALOG_FIRST algorithm instead of the current
            // rafale's split algorithm node.
            if (isEquipment()) {
                gainRefNode = new GainRefNode(getContext().getGainNode().getGainAnaElementaireNode(), getContext().getGainNode().getGainNumSommeNode(), NodeFactory.getInstance().createExternalNode(EnumSplitGainAlgo.ANALOG_FIRST), getActivity());
            } else {
                gainRefNode = new GainRefNode(getContext().getGainNode().getGainAnaElementaireNode(), getContext().getGainNode().getGainNumSommeNode(), getContext().getCurrentRafaleNode().getSplitAlgoNode(), getActivity());
            }
        }
        return gainRefNode;
    }

    /**
     * Created once; both dependencies are context nodes that hold the start and range times.
     */
    public AMultiInvalidationTrigger getUpdateAcquisitionInfoTrigger() {
        if (updateAcquisitionInfoTrigger == null) {
            // Uses the current mode at invalidation time, not at creation, so mode changes are
            // followed.
            updateAcquisitionInfoTrigger = new AMultiInvalidationTrigger(this) { @Override public void invalidated() {
                updateAcquisitionInformation(getCurrentMode());
            }};
            updateAcquisitionInfoTrigger.addDependencies(getContext().getDepartNode());
            updateAcquisitionInfoTrigger.addDependencies(getContext().getProfondeurNode());
        }
        return updateAcquisitionInfoTrigger;
    }

    /**
     * Looks up the shared map and on a miss creates a node from the platform properties and stores
     * it for that mode.
     */
    public static AcquisitionInformationNode getAcquisitionInformationNode(ModelMode mode) {
        AcquisitionInformationNode node = acquisitionInformationNodeMap.get(mode);
        if (node == null) {
            node = new AcquisitionInformationNode(GekkoUtil.getApplication().getHAL().getPlatformProperties());
            acquisitionInformationNodeMap.put(mode, node);
        }
        return node;
    }

    /**
     * The update runs inside Application.runVetoingSettings.
     */
    public static void updateAcquisitionInformation(ModelMode mode) {

        Application.runVetoingSettings(() -> updateAcquisitionInformationInternal(mode));
    }

    /**
     * Only Acquisition_Enregistrement and the listed calibration modes are handled; any other mode
     * leaves the nodes unchanged.
     */
    private static void updateAcquisitionInformationInternal(ModelMode mode) {
        switch (mode) {
            // Builds one model per rafale of the calibration list and pushes the same array to the
            // mode's node and to the global context node.
            case Acquisition_Enregistrement: {
                // The rafale count is read once, so the array size and loop bound stay equal for
                // this update.
                int rafaleCount = getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().size();
                IImmutableModelImpact[] modelImpacts = new IImmutableModelImpact[rafaleCount];
                for (int index = 0; index < rafaleCount; index++) {
                    modelImpacts[index] = getApplication().getModelImpact(mode, index);
                }
                getApplication().updateAcquisitionInformation(modelImpacts, getAcquisitionInformationNode(mode), mode);
                getApplication().updateAcquisitionInformation(modelImpacts, DefaultContext.getGlobalContext().getAcquisitionInformationNode(), mode);
                break;
            }
            // Calibration modes work on the current rafale: its model is pushed alone to the
            // mode's node, then merged into the full list for the global node.
            case Calibration_TofdConv :
            case Calibration_PosBal :
            case Calibration_BeamBalancing :
            case Calibration_AmplitudeManual :
            case Calibration_GridVerification :
            case Calibration_AmplitudeMultiAVG :
            case Calibration_AmplitudeMultiTCG :
            case Calibration_AmplitudeMono :
            case Calibration_Porte :
            case Calibration_PorteMono :
            case Calibration_Bart_PA :
            case Calibration_Bart_ExRy :
            case Calibration_Bart_Conv :{
                // Index of the rafale being calibrated, from the global context.
                Integer index = getGlobalContext().getCurrentRafaleIndexProperty().getValue();
                IModelImpact modelImpact = getApplication().getModelImpact(mode, index);
                getApplication().updateAcquisitionInformation(new IImmutableModelImpact[] {modelImpact}, getAcquisitionInformationNode(mode), mode);

                ListPropertyNode listPropertyNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
                IImmutableModelImpact[] arrays = new IImmutableModelImpact[listPropertyNode.size()];
                for (int i = 0; i < listPropertyNode.size(); i++) {
                     // The calibrated rafale uses this mode's model and the others use their
                     // acquisition models; with 3 rafales and index 1 the array is acquisition 0,
                     // calibration 1, acquisition 2.
                     IModelImpact element = (i == index.intValue()) ? modelImpact : getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, i);
                    arrays[i] = element;
                }
                // The global node receives the merged array but keeps the calibration mode as its
                // mode argument.
                getApplication().updateAcquisitionInformation(arrays, DefaultContext.getGlobalContext().getAcquisitionInformationNode(), mode);
                break;
            }
        }
    }



    /**
     * True for a single salvo or any mode other than Acquisition_Enregistrement; for example 3
     * salvos in Calibration_Porte give true, while 3 in Acquisition_Enregistrement give false.
     */
    public static boolean isMonoSalvo(int salvoCount, ModelMode mode) {
        return salvoCount == 1 || mode != ModelMode.Acquisition_Enregistrement;
    }

    /**
     * Builds per-rafale PRF nodes with mode-dependent limits and validators that switch between
     * checking every rafale and checking only the current one.
     */
    public abstract static class PrfController {
        /**
         * Starts at Acquisition_Enregistrement until setCurrentMode is called; the PRF min and max
         * nodes switch on it.
         */
        public final INode<ModelMode> currentModeNode = NodeFactory.getInstance().createExternalNode(ModelMode.Acquisition_Enregistrement);

        private final IActivity activity;

        /**
         * Mono-salvo flag switching the validators and PRF maximum; false until setCurrentMode
         * sets it.
         */
        private INode<Boolean> isMonoSalvoNode;
        private SwitchedValidatorNode<Boolean> switchedValidatorNode;
        private IMultiValidatorNode multiRafaleValidatorNode;
        private SwitchedValidatorNode<Integer> monoRafaleValidatorNode;
        private SwitchedValidatorNode<Boolean> switchedLicenseValidatorNode;
        private IMultiValidatorNode multiRafaleLicenseValidatorNode;
        private SwitchedValidatorNode<Integer> monoRafaleLicenseValidatorNode;
        private INodeListNode<INumberNode<Double>, Double> prfListNode;
        private INodeListNode<?, Double> prfMaxListNode;
        private IRONode<Double> prfMinNode;

        public PrfController(IActivity activity) {
            this.activity = activity;
        }

        /**
         * The mode is set before the flag is derived, from the salvo count held in that mode's
         * acquisition information node.
         */
        public void setCurrentMode(ModelMode mode) {
            currentModeNode.setValue(mode);
            boolean isMonoSalvo = isMonoSalvo(getAcquisitionInformationNode(mode).getSalvoCountNode().getValue(), mode);
            getIsMonoSalvoNode().setValue(isMonoSalvo);
        }

        /**
         * With the mono-salvo flag false all rafale PRF validators are combined; with true only
         * the current rafale's validator is used.
         */
        public IValidityNode getValidatorNode() {
            if (switchedValidatorNode == null) {
                switchedValidatorNode = new SwitchedValidatorNode<>(getIsMonoSalvoNode());
                switchedValidatorNode.addRefNode(false, getMultiRafaleValidatorNode());
                switchedValidatorNode.addRefNode(true, getMonoRafaleValidatorNode());
            }
            return switchedValidatorNode;
        }

        /**
         * Same switching as getValidatorNode, applied to the license validators of each PrfNode.
         */
        public IValidityNode getLicenseValidatorNode() {
            if (switchedLicenseValidatorNode == null) {
                switchedLicenseValidatorNode = new SwitchedValidatorNode<>(getIsMonoSalvoNode());
                switchedLicenseValidatorNode.addRefNode(false, getMultiRafaleLicenseValidatorNode());
                switchedLicenseValidatorNode.addRefNode(true, getMonoRafaleLicenseValidatorNode());
            }
            return switchedLicenseValidatorNode;
        }

        public abstract RafalesNode getRafalesNode();
        public abstract IRONode<Integer> getCurrentRafaleIndexProperty();
        public abstract IRONode<Boolean> getHideItemWithoutLicenseNode();

        /**
         * Adds the validator of each PRF index up to the maximum salvo count from the app
         * properties, not the current list size.
         */
        public void buildMultiRafaleValidatorNode(IMultiValidatorNode multiValidatorNode) {
            for (int index : MathUtil.count(APresenter.getAppProperties().getCountOfSalvoMax())) {
                multiValidatorNode.addValidatorNode(((PrfNode) getPrfListNode().getNodeAt(Double.class, index)).getValidatorNode());
            }
        }

        /**
         * Keys each PRF validator by its rafale index, so the switch follows
         * getCurrentRafaleIndexProperty.
         */
        public void buildMonoRafaleValidatorNode(SwitchedValidatorNode<Integer> monoRafaleValidatorNode) {
            for (int index : MathUtil.count(APresenter.getAppProperties().getCountOfSalvoMax())) {
                monoRafaleValidatorNode.addRefNode(index, getPrfListNode().getNodeAt(Double.class, index).getValidatorNode());
            }
        }

        /**
         * License counterpart of buildMultiRafaleValidatorNode, over the same index range.
         */
        public void buildMultiRafaleLicenseValidatorNode(IMultiValidatorNode multiRafaleLicenseValidatorNode) {
            for (int index : MathUtil.count(APresenter.getAppProperties().getCountOfSalvoMax())) {
                multiRafaleLicenseValidatorNode.addValidatorNode(((PrfNode) getPrfListNode().getNodeAt(Double.class, index)).getValidatorLicenseNode());
            }
        }
        /**
         * License counterpart of buildMonoRafaleValidatorNode, keyed by rafale index.
         */
        public void buildMonoRafaleLicenseValidatorNode(SwitchedValidatorNode<Integer> monoRafaleLicenseValidatorNode) {
            for (int index : MathUtil.count(APresenter.getAppProperties().getCountOfSalvoMax())) {
                monoRafaleLicenseValidatorNode.addRefNode(index, ((PrfNode) getPrfListNode().getNodeAt(Double.class, index)).getValidatorLicenseNode());
            }
        }

        /**
         * Lazily created external node starting at false.
         */
        private INode<Boolean> getIsMonoSalvoNode() {
            if (isMonoSalvoNode == null) {
                isMonoSalvoNode = NodeFactory.getInstance().createExternalNode(false);
            }
            return isMonoSalvoNode;
        }

        /**
         * Combines all PRF validators; built once on first request.
         */
        private IValidityNode getMultiRafaleValidatorNode() {
            if (multiRafaleValidatorNode == null) {
                multiRafaleValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
                buildMultiRafaleValidatorNode(multiRafaleValidatorNode);
            }
            return multiRafaleValidatorNode;
        }


        /**
         * Switches on the current rafale index among validators keyed by index.
         */
        private IValidityNode getMonoRafaleValidatorNode() {
            if (monoRafaleValidatorNode == null) {
                monoRafaleValidatorNode = new SwitchedValidatorNode<>(getCurrentRafaleIndexProperty());
                buildMonoRafaleValidatorNode(monoRafaleValidatorNode);
            }
            return monoRafaleValidatorNode;
        }

        private IValidityNode getMultiRafaleLicenseValidatorNode() {
            if (multiRafaleLicenseValidatorNode == null) {
                multiRafaleLicenseValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
                buildMultiRafaleLicenseValidatorNode(multiRafaleLicenseValidatorNode);
            }
            return multiRafaleLicenseValidatorNode;
        }


        private IValidityNode getMonoRafaleLicenseValidatorNode() {
            if (monoRafaleLicenseValidatorNode == null) {
                monoRafaleLicenseValidatorNode = new SwitchedValidatorNode<>(getCurrentRafaleIndexProperty());
                buildMonoRafaleLicenseValidatorNode(monoRafaleLicenseValidatorNode);
            }
            return monoRafaleLicenseValidatorNode;
        }

        /**
         * One PrfNode per rafale, sized by the rafale list's size node and created on demand per
         * index.
         */
        public INodeListNode<INumberNode<Double>, Double> getPrfListNode() {
            if (prfListNode == null) {
                ListPropertyNode listRafaleNode = getRafalesNode().getListRafaleNode();
                prfListNode = new ANodeListNode<INumberNode<Double>, Double>(Double.class, listRafaleNode.getSizeNode(), activity) {{activity.addActivityUpdate(this);}
                    @Override
                    public INumberNode<Double> createNodeAt(Class<Double> internalElementClass, int index) {
                        RafaleNode rafaleNode = (RafaleNode) listRafaleNode.getNodeAt(Rafale.class, index);

                        // In mono salvo every rafale is bounded by the maximum of index 0;
                        // otherwise by the maximum at its own index.
                        SwitchedRONode<Boolean, Double> prfMaxNode = new SwitchedRONode<Boolean, Double>(Double.class, getIsMonoSalvoNode(), activity) {{
                            addRefNode(true, getPrfMaxListNode().getNodeAt(Double.class, 0));
                            addRefNode(false, getPrfMaxListNode().getNodeAt(Double.class, index));
                        }};
                        // Each PrfNode wraps the rafale's PRF and calculation mode nodes with the
                        // switched maximum, the shared minimum and the license-hiding flag.
                        return addToInternal(new PrfNode(rafaleNode.getRafaleParamAcqNode().getPRFNode(), rafaleNode, rafaleNode.getRafaleParamAcqNode().getPrfCalculationModeNode(), prfMaxNode, getPrfMinNode(), getHideItemWithoutLicenseNode(), activity));
                    }
                };
            }
            return prfListNode;
        }

        /**
         * Shared by all PrfNodes; the platform minimum is read once when this node is created.
         */
        private IRONode<Double> getPrfMinNode() {
            if (prfMinNode == null) {
                double value = GekkoUtil.getApplication().getHAL().getPlatformProperties().getPrfMin();
                ANode platformPrfMinNode = NodeFactory.getInstance().createExternalNode(value);
                // Switched on the current mode: the listed calibration modes use the platform
                // minimum and all other modes use their acquisition information minimum.
                prfMinNode = new SwitchedRONode<ModelMode, Double>(Double.class, currentModeNode, activity) {{
                    for (ModelMode mode : ModelMode.values()) {
                        switch (mode) {
                            case Calibration_TofdConv:
                            case Calibration_PosBal:
                            case Calibration_BeamBalancing:
                            case Calibration_AmplitudeManual:
                            case Calibration_GridVerification:
                            case Calibration_AmplitudeMultiAVG:
                            case Calibration_AmplitudeMultiTCG:
                            case Calibration_AmplitudeMono:
                            case Calibration_Porte:
                            case Calibration_PorteMono:
                                addRefNode(mode, platformPrfMinNode);
                                break;
                            // Creates the acquisition information node for each of these modes if
                            // not yet present.
                            default:
                                addRefNode(mode, getAcquisitionInformationNode(mode).getPrfMinNode());
                                break;
                        }
                    }
                }};
            }
            return prfMinNode;
        }

        /**
         * Per-rafale PRF maximum list sized by the rafale list, with one switched node per index.
         */
        private INodeListNode<?, Double> getPrfMaxListNode() {
            if (prfMaxListNode == null) {
                ListPropertyNode listRafaleNode = getRafalesNode().getListRafaleNode();

                prfMaxListNode = new ANodeListNode<IRONode<Double>, Double>(Double.class, listRafaleNode.getSizeNode(), activity) {{activity.addActivityUpdate(this);}
                    @Override
                    public IRONode<Double> createNodeAt(Class<Double> internalElementClass, int index) {
                        // For each mode, points at the PRFShotUTMax of the salvo information at
                        // this index in that mode's acquisition information node.
                        SwitchedRONode<ModelMode, Double> prfMaxNode = new SwitchedRONode<ModelMode, Double>(Double.class, currentModeNode, activity) {{
                            for (ModelMode mode : ModelMode.values()) {
                                addRefNode(mode, ((SalvoInformationNode) getAcquisitionInformationNode(mode).getSalvoInformationListNode().getNodeAt(ISalvoAcquisitionInformation.class, index)).getPRFShotUTMaxNode());

                            }
                        }};
                        // Registered through addToInternal like the PrfNodes in getPrfListNode.
                        return addToInternal(prfMaxNode);
                    }
                };
            }
            return prfMaxListNode;
        }





    }
}
