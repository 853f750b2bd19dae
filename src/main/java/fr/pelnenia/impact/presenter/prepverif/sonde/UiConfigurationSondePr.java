/*
 * Drives the probe configuration panel: it binds the probe-type combobox, the central frequency,
 * the sampling frequency, pulse width, voltage, averaging and FIR filter widgets to nodes of the
 * current transducer, and keeps those nodes consistent with each other. install() wires the
 * component to nodes through synchros, property change listeners and invalidation triggers, most
 * of them built lazily on first use and then reused. Static builders assemble validator nodes that
 * check a transducer's probe type, licence and sampling period against the application family,
 * specimen and firmware, and static helpers push sampling periods and pulse widths to every
 * transducer in the model. Several lazily built nodes capture the current transducer at the moment
 * they are first requested.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ITransactional;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.model.ConfigurationSondeNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.EnumSampleFrequency;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar.EnumUTFilter;
import fr.pelnenia.impact.gui.prepverif.sonde.UiConfigurationSonde;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.editionBars.validators.VoltageValidatorNode;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.ILocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

import unnamed.Application2;

/**
 * Presenter for UiConfigurationSonde; its lazy fields are created once per presenter and
 * registered for activity updates when built, so later calls reuse the same instance.
 */
public class UiConfigurationSondePr extends APresenter<UiConfigurationSonde> {

    /**
     * Shared across all presenters; built on the first getValidatorNode call from whatever
     * transducer index -1 resolves to at that moment, and then never rebuilt.
     */
    private static IMultiValidatorNode validatorNode;

    private PropertyChangeListener frqCentralePCL;

    /**
     * Enables the averaging combobox; see getEnableMoyennageCbb for the rule.
     */
    private AComputeNode<Boolean> enableMoyennageCbb;

    private AComputeNode<ILocalizedString> filterInfoLocalizedStringNode;

    /**
     * Re-runs checkConfigSonde whenever the current probe's configuration node changes.
     */
    private AMultiInvalidationTrigger checkConfigSondeTrigger;

    /**
     * Sampling-period validator for the current transducer, used to colour the sampling frequency
     * combobox.
     */
    private IValidatorNode<Integer> currentEnumFreqEchantValidatorNode;

    /**
     * Maps EnumConfigSonde combobox entries to ConfigurationSonde subclasses and creates a new
     * model when the user picks another type.
     */
    private PropertyTypeNode<EnumConfigSonde, ConfigurationSonde> typeNode;

    /**
     * UI-only filter mode (AUTO, MANUAL, NONE) derived from the auto FIR flag and the filter-on
     * flag; it starts as AUTO until firTrigger recomputes it.
     */
    private INode<UiUTEditionBar.EnumUTFilter> utFilterNode;

    /**
     * Recomputes utFilterNode whenever the filter-on or auto FIR flag changes.
     */
    private AMultiInvalidationTrigger firTrigger;

    /**
     * Re-applies the minimum sampling period when the number of transducers changes.
     */
    private AMultiInvalidationTrigger maxSamplingFreqTrigger;
    private VoltageValidatorNode ftfVoltageValidatorNode;
    /**
     * True when the current transducer is PA according to ImpactTools.isPA; fed to the voltage
     * validator.
     */
    private IRONode<Boolean> isPaNode;

    /**
     * Lazily creates the shared static validator so every caller sees the same node and its
     * dependencies.
     */
    public static IMultiValidatorNode getValidatorNode() {

        if (validatorNode == null) {
            validatorNode = buildValidatorNode(-1);
        }
        return validatorNode;
    }

    /**
     * Resolves the transducer through getTransducerNodeAt and always checks the dual PA licence
     * (toBeAssigned is true).
     */
    public static IMultiValidatorNode buildValidatorNode(int transducteur) {
        return buildValidatorNode(getTransducerNodeAt(transducteur), true);
    }

    /**
     * Built once from the sampling period node of the transducer resolved by index -1 at first
     * call.
     */
    private IValidatorNode<Integer> getCurrentEnumFreqEchantValidatorNode() {

        if (currentEnumFreqEchantValidatorNode == null) {
            currentEnumFreqEchantValidatorNode = buildEnumFreqEchantValidator(
                    getTransducerNodeAt(-1).getReglageHardTransducerNode().getSamplingPeriodeNode());
        }

        return currentEnumFreqEchantValidatorNode;
    }

    /**
     * @param transducerNode
     * @param toBeAssigned if true, the dual PA probe license is checked for TRL configurations
     * @return
     */
    public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode, boolean toBeAssigned) {
        // Combines five validators: probe type and licence, central frequency, pulse width,
        // transmit voltage and sampling period; the combined node follows each of them.
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        multiValidatorNode.addValidatorNode(buildProbeTypeValidatorNode(transducerNode, toBeAssigned));
        multiValidatorNode.addValidatorNode(transducerNode.getSondeNode().getFreqCentraleNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(transducerNode.getReglageHardTransducerNode().getLargeurPicNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(transducerNode.getReglageHardTransducerNode().getTensionEmetteurNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(buildEnumFreqEchantValidator(transducerNode.getReglageHardTransducerNode().getSamplingPeriodeNode()));
        return multiValidatorNode;
    }

    public static IValidatorNode<Transducer> buildProbeTypeValidatorNode(TransducerNode transducerNode) {
        return buildProbeTypeValidatorNode(transducerNode, true);
    }

    /**
     * The probe-type check depends on the application family, the specimen geometry, the probe
     * configuration, its decoupage and wedge geometry, and the dual PA licence feature; each is
     * registered as a dependency so verify runs again when any of them changes.
     */
    private static IValidatorNode<Transducer> buildProbeTypeValidatorNode(TransducerNode transducteurNode, boolean toBeAssigned) {
        EnumFamilleAppTypeNode familleAppTypeNode = getFamilleAppTypeNode();
        PieceParametriqueNode pieceNode = DefaultContext.getGlobalContext()
                .getImpactNode()
                .getPrepVerifNode()
                .getPieceNode()
                .getPieceParametriqueNode();

        IRONode decoupageTypeNode = transducteurNode.getSondeNode().getDecoupageNode().getDecoupageTypeNode();
        IValidatorNode licfProbePADualNode = getApplication().getLicenseManager()
                .getLicenseFeatureNode()
                .getFeatureNode(LICFeature.LICF_Probe_PA_Dual)
                .getValidatorNode();

        AValidatorNode<Transducer> transducerValidatorNode = new AValidatorNode<Transducer>(transducteurNode) {
            @Override
            public boolean verify(Transducer model) {
                // No transducer assigned means nothing to check, so the validator reports valid.
                if (model == null) {
                    return true;
                }
                // The non-short-circuit & evaluates both match calls even when the first fails;
                // the probe must fit both the application family and the specimen.
                boolean result = true & ImpactTools.matchProbeWithConfig(model, (EnumFamilleAppType) familleAppTypeNode.getValue())
                        & ImpactTools.matchSpecimenWithProbe((PieceParametrique) pieceNode.getValue(), model);
                // Only TRL configurations whose decoupage type is neither DecMonoRectangle nor
                // DecMonoCirculaire need the licence; a mono rectangular or circular TRL probe
                // passes without it.
                if (toBeAssigned) {
                    if (model.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL)
                        //TRL => com license manager
                        if (!(decoupageTypeNode.getValue() == DecoupageNode.DecoupageType.DecMonoRectangle
                                || decoupageTypeNode.getValue() == DecoupageNode.DecoupageType.DecMonoCirculaire)) {
                            // The licence feature's validator value is read as a Boolean, so a
                            // false value makes the whole check fail even when both match calls
                            // passed.
                            result &= ((Boolean) licfProbePADualNode.getValue());
                        }
                }
                return result;
            }
        };
        transducerValidatorNode.addDependency(familleAppTypeNode);
        transducerValidatorNode.addDependency(pieceNode.getGeometrieNode());
        transducerValidatorNode.addDependency(transducteurNode.getSondeNode().getConfigurationSondeNode());
        transducerValidatorNode.addDependency(transducteurNode.getSondeNode().getDecoupageNode());
        transducerValidatorNode.addDependency(transducteurNode.getSabotNode().getGeometrieSabotNode());
        transducerValidatorNode.addDependency(decoupageTypeNode);
        transducerValidatorNode.addDependency(licfProbePADualNode);

        return transducerValidatorNode;
    }

    /**
     * A sampling period is valid when it is null, when no firmware is selected, or when the
     * firmware properties for the current application family list it; for example with firmware
     * selected and ATFM as family, only periods in the ATFM firmware's list pass.
     */
    public static IValidatorNode<Integer> buildEnumFreqEchantValidator(final IRONode<Integer> frequencyNode) {
        final INode isFirmwareSelectedNode = getApplication().getImpactModelFacade().getGlobalContext().getIsFirmwareSelectedNode();

        AValidatorNode<Integer> valid = new AValidatorNode<Integer>(frequencyNode) {

            @Override
            public boolean verify(Integer model) {
                // The firmware flag is compared by reference with Boolean.TRUE.
                if (model != null && ((IRONode) isFirmwareSelectedNode).getValue() == Boolean.TRUE) {
                    IHALFirmwareProperties firmwareProperties;
                    // ATFM uses the ATFM firmware category; every other family falls back to
                    // STANDARD.
                    switch ((EnumFamilleAppType) getFamilleAppTypeNode().getValue()) {
                    case ATFM:
                        firmwareProperties = APresenter.getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.ATFM);
                        break;
                    default:
                        firmwareProperties = APresenter.getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.STANDARD);
                        break;
                    }
                    return firmwareProperties.getSamplingPeriodList().contains(model);
                } else {
                    return true;
                }
            }
        };
        // Changing the family or the firmware selection re-runs verify, since both choose which
        // list applies.
        valid.addDependency(getFamilleAppTypeNode());
        valid.addDependency(isFirmwareSelectedNode);
        return valid;
    }

    /**
     * Static so the static validator builders can read the family; it resolves through
     * getGlobalContext rather than the presenter's context.
     */
    private static EnumFamilleAppTypeNode getFamilleAppTypeNode() {
        return getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
    }

    public UiConfigurationSondePr(IGlobalContext context, final UiConfigurationSonde component) {
        super(context, component);
    }

    /**
     * Greys out combobox entries that do not fit, then aligns reception channels with the chosen
     * configuration.
     */
    private void checkConfigSonde() {
        EnumFamilleAppType familleAppType = (EnumFamilleAppType) getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode().getValue();
        PieceParametrique pieceParametrique = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();

        ComboBoxModel cbbModel = getComponent().getCbbTypeConfigSonde().getModel();

        // Each entry is tested with a fake probe built from the current decoupage, so the check
        // reflects the real element layout; an entry is active only if it matches both the family
        // and the specimen.
        for (int i = 0; i < cbbModel.getSize(); i++) {
            EnumConfigSonde enumConfigSonde = (EnumConfigSonde) cbbModel.getElementAt(i);
            boolean enable = true & ImpactTools.matchProbeWithConfig(enumConfigSonde.getFakeProbe((Decoupage) getCurrentTransducerNode().getSondeNode().getDecoupageNode().getValue()), familleAppType)
                    & ImpactTools.matchSpecimenWithProbe(pieceParametrique, enumConfigSonde.getFakeProbe((Decoupage) getCurrentTransducerNode().getSondeNode().getDecoupageNode().getValue()));

            enumConfigSonde.setActive(enable);
        }

        // For a transducer that isMonoPE accepts and isTRL rejects, reception uses the emission
        // channel; for example emission channel 3 sets reception channel 3.
        if (ImpactTools.isMonoPE(getCurrentTransducerNode().getValue()) && !ImpactTools.isTRL(getCurrentTransducerNode().getValue())) {
            final int channel = getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode().getValue();
            getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().setValue(channel);
        }
        // A TOFD probe on MANTIS or MANTIS_EMU with a connector other than CUSTOM has its
        // reception channel forced to 1; other platforms or a CUSTOM connector keep the current
        // value.
        if (ImpactTools.isTOFD(getCurrentTransducerNode().getValue())) {
            final EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
            if ((platform == EnumPlatform.MANTIS || platform == EnumPlatform.MANTIS_EMU)
                    && getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue() != EnumConnector.CUSTOM)
                getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().setValue(1);
        }
    }

    /**
     * Built once; the dependency is taken from the sonde node of the global current transducer at
     * that time.
     */
    private AMultiInvalidationTrigger getConfigSondeCoherencyTrigger() {
        if (checkConfigSondeTrigger == null) {
            checkConfigSondeTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    checkConfigSonde();
                }

            };
            checkConfigSondeTrigger.addDependencies(getSondeNode().getConfigurationSondeNode());
        }
        return checkConfigSondeTrigger;
    }

    @Override
    public void validateModel() {

    }

    /**
     * A single listener instance is shared by the central frequency, auto sampling and auto pulse
     * width nodes, each change leading to updatePulseWidth.
     */
    private PropertyChangeListener getCentralFrequencyPCL() {
        if (frqCentralePCL == null) {
            frqCentralePCL = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(final PropertyChangeEvent event) {

                    updatePulseWidth();
                }
            };
        }
        return frqCentralePCL;
    }

    /**
     * Read from the presenter context's current transducer; getTypeNode binds to the node returned
     * on its first call.
     */
    private ConfigurationSondeNode<ConfigurationSonde> getConfigurationSondeNode() {
        return getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode();
    }

    /**
     * The factory runs when the user selects a different probe type; each branch creates the
     * matching model through the facade and adjusts the current transducer to suit it, and every
     * path clears the equilibrage afterwards.
     */
    public PropertyTypeNode<EnumConfigSonde, ConfigurationSonde> getTypeNode() {
        if (typeNode == null) {
            typeNode = new PropertyTypeNode<>(EnumConfigSonde.class, getConfigurationSondeNode(),
                    new PropertyTypeNode.IPropertyTypeObjectFactory<ConfigurationSonde>() {
                        @Override
                        public <T extends ConfigurationSonde> T createObject(Class<T> type, ConfigurationSonde currentConfigSonde) {
                            ConfigurationSonde result;
                            // isAssignableFrom is used so a requested subclass of a listed type
                            // still goes to that type's branch.
                            if (ConfigSondeSimple.class.isAssignableFrom(type)) {
                                result = getFacade().createModel(ConfigSondeSimple.class);
                            } else if (ConfigSondeTOFD.class.isAssignableFrom(type)) {
                                result = getFacade().createModel(ConfigSondeTOFD.class);

                                // TOFD uses the EMERGENCE wedge reference and emission channel 0;
                                // reception is channel 1 on MANTIS or MANTIS_EMU and 2 on other
                                // platforms.
                                getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.EMERGENCE);
                                getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode().setValue(0);
                                final EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
                                if (platform == EnumPlatform.MANTIS || (platform == EnumPlatform.MANTIS_EMU))
                                    getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().setValue(1);
                                else
                                    getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().setValue(2);
                            } else if (ConfigSondeTRL.class.isAssignableFrom(type)) {
                                result = getFacade().createModel(ConfigSondeTRL.class);

                                // TRL renumbers the elements first, then makes sure a wedge and a
                                // WedgeTRL exist, creating empty models only when missing so
                                // existing geometry is kept.
                                setNumbering();
                                if (getCurrentTransducerNode().getSabotNode().getValue() == null) {
                                    Sabot sabot = getFacade().createModel(Sabot.class);
                                    getCurrentTransducerNode().getSabotNode().setValue(sabot);
                                }
                                if (getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getValue() == null) {
                                    getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getWedgeTRLNode()
                                            .setValue(getFacade().createModel(WedgeTRL.class));
                                }

                            } else if (ConfigSondePitchCatch.class.isAssignableFrom(type)) {
                                result = getFacade().createModel(ConfigSondePitchCatch.class);

                                // Pitch-catch initialises the PCS from the calibration, renumbers
                                // the elements, zeroes the FTP scan offset of each rafale and
                                // switches the wedge reference to EMERGENCE.
                                ImpactTools.initPcsForPitchCatch(getContext().getImpactNode().getCalibrationNode().getValue(), (Transducer) getCurrentTransducerNode().getValue());
                                setNumbering();
                                // MathUtil.count yields the indices up to the rafale list size; a
                                // list of size 0 leaves every offset untouched.
                                for (int i : MathUtil.count((int) getCurrentTransducerNode().getRafaleListNode().getSizeNode().getValue())) { // We need to set offsetX to zero for each rafale
                                    ((RafaleNode) getCurrentTransducerNode().getRafaleListNode().getNodeAt(Rafale.class, i)).getCalibrationTirsNode()
                                            .getCalibrationBalayageNode().getBalayageNode().getFTPNode().getOffsetXNode()
                                            .setValue(0d);
                                }
                                getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.EMERGENCE);
                            } else {
                                // Any type not covered above, including one added to
                                // EnumConfigSonde without a branch here, is rejected.
                                throw new UnsupportedOperationException();
                            }
                            // Reached only after a model was created, so every successful type
                            // change resets the equilibrage.
                            getCurrentTransducerNode().getEquilibrageNode().setValue(null);
                            return (T) result;
                        }
                    }, false);
            // Each combobox entry is registered with its model class; the factory's
            // isAssignableFrom checks must cover every class listed here.
            typeNode.addType(EnumConfigSonde.ConfigSondeSimple, ConfigSondeSimple.class);
            typeNode.addType(EnumConfigSonde.ConfigSondeTOFD, ConfigSondeTOFD.class);
            typeNode.addType(EnumConfigSonde.ConfigSondeTRL, ConfigSondeTRL.class);
            typeNode.addType(EnumConfigSonde.ConfigSondePitchCatch, ConfigSondePitchCatch.class);
        }
        return typeNode;
    }

    /**
     * Wires widgets to nodes; the coherency and FIR triggers are run once right away so the
     * combobox states and the filter mode match the model before any change occurs.
     */
    @Override
    public void install() {
        super.install();
        // combobox type de sonde
        addSynchro(buildProbeTypeValidatorNode(getCurrentTransducerNode()).createUniColorSynchro(getComponent().getCbbTypeConfigSonde()));

        //combobox Type de sonde
        addSynchro(getTypeNode().createSynchro(getComponent().getCbbTypeConfigSonde(), "selectedItem"));

        //ftf fréquence centrale
        addSynchro(getSondeNode().getFreqCentraleNode().createSynchro(getComponent().getFtfFrqCentrale(), "value"));
        // Changing the central frequency, the auto sampling flag or the auto pulse width flag
        // triggers the same recomputation of pulse widths.
        getSondeNode().getFreqCentraleNode().addPropertyChangeListener("value", getCentralFrequencyPCL());
        getTransducersNode().getAutoSamplingFreqNode().addPropertyChangeListener("value",
                getCentralFrequencyPCL());
        getCurrentTransducerNode().getAutoPulseWidthNode().addPropertyChangeListener("value",
                getCentralFrequencyPCL());

        //Automatic sampling frequency
        addSynchro(getTransducersNode().getAutoSamplingFreqNode().createSynchro(getComponent().getUiReglageHardTransducer().getBtnSamplingBulb(), "selected"));
        //UT settings panel
        //Fréquence d'échantillonnage
        addSynchro(getReglageHardTransducerNode().getSamplingPeriodeNode().createSynchro(getComponent().getUiReglageHardTransducer().getCbbFreqEch(), "selectedItem",
                new Converter<Integer, EnumSampleFrequency>() {
                    // Model to widget maps the stored period to its EnumSampleFrequency entry.
                    @Override
                    public EnumSampleFrequency convertForward(Integer value) {
                        return EnumSampleFrequency.getFromPeriod(value);
                    }

                    @Override
                    public Integer convertReverse(EnumSampleFrequency value) {
                        // A manual pick turns automatic sampling off, then the chosen period is
                        // written to every transducer whose connector kind (PA or not) matches the
                        // current one before the period is returned to the current node.
                        getTransducersNode().getAutoSamplingFreqNode().setValue(false);
                        updateMaxSamplingFreq(getTransducersNode(), value.getPeriod(), ImpactTools.isPAConnector((Transducer) getCurrentTransducerNode().getValue()));
                        return value.getPeriod();
                    }
                }));

        //Automatic pulse width
        addSynchro(getReglageHardTransducerNode().getLargeurPicNode().createSynchro(getComponent().getUiReglageHardTransducer().getFtfLargeurPic(), "value",
                new Converter<Integer, Integer>() {
                    // Values pass through unchanged; the reverse direction exists so a manual
                    // pulse width edit turns the automatic pulse width off.
                    @Override
                    public Integer convertForward(Integer value) {
                        return value;
                    }

                    @Override
                    public Integer convertReverse(Integer value) {
                        getCurrentTransducerNode().getAutoPulseWidthNode().setValue(false);
                        return value;
                    }
                }));
        addSynchro(getCurrentTransducerNode().getAutoPulseWidthNode().createSynchro(getComponent().getUiReglageHardTransducer().getBtnPulseBulb(), "selected"));

        // Voltage
        addSynchro(getReglageHardTransducerNode().getTensionEmetteurNode().createSynchro(getComponent().getUiReglageHardTransducer().getFtfTension(), "value",
                getVoltageValidatorNode()));

        //Réinitialiser la largeur d'impulsion
        addAction("Equipement_Probe_ConfigurationTab_PulseWidthInit", getComponent().getUiReglageHardTransducer().getBtnInit());

        // Opens the FIR parameters popup through onConfigFirPopup.
        addAction("Equipement_Probe_ConfigurationTab_FilterParametersPopup", getComponent().getBtnConfigFilter());

        addSynchro(getReglageHardTransducerNode().getMoyennageNode().createSynchro(getComponent().getUiReglageHardTransducer().getCbbMoyennage(), "selectedItem"));
        // The averaging combobox is enabled or disabled from getEnableMoyennageCbb, independently
        // of its selected value.
        addSynchro(getEnableMoyennageCbb().createSynchro(getComponent().getUiReglageHardTransducer().getCbbMoyennage(), "enabled"));

        // Config Sonde coherency trigger
        addActivityUpdate(getConfigSondeCoherencyTrigger());
        // Forces an initial checkConfigSonde so the combobox entries are enabled or greyed
        // correctly before any change.
        getConfigSondeCoherencyTrigger().invalidate();

        //Filters
        addSynchro(getCurrentTransducerNode().getAutoFirFilterNode().createSynchro(getComponent().getBtnFilterTypeBulb(), "selected",
                new Converter<Boolean, Boolean>() {
                    @Override
                    public Boolean convertForward(Boolean value) {
                        return value;
                    }

                    @Override
                    public Boolean convertReverse(Boolean value) {
                        // Switching the auto FIR bulb on also turns the filter on; switching it
                        // off leaves the filter-on flag as it is.
                        if (value) {
                            getCurrentTransducerNode().getSondeNode().getFilterOnNode().setValue(true);
                        }
                        return value;
                    }
                }));

        addSynchro(
                getUtFilterNode().createSynchro(getComponent().getCbbFilterType(), "selectedItem",

                        new Converter<UiUTEditionBar.EnumUTFilter, UiUTEditionBar.EnumUTFilter>() {
                            @Override
                            public EnumUTFilter convertForward(EnumUTFilter value) {
                                return value;
                            }

                            @Override
                            public EnumUTFilter convertReverse(EnumUTFilter value) {
                                // Each choice sets both flags so that firTrigger, which fires
                                // afterwards, maps them back to the same mode; for example NONE
                                // clears auto FIR and filter-on, which firTrigger reads as NONE.
                                switch (value) {
                                case MANUAL: {
                                    getCurrentTransducerNode().getAutoFirFilterNode().setValue(false);
                                    getFilterOnNode().setValue(true);
                                    break;
                                }
                                // AUTO turns the filter on before enabling auto FIR.
                                case AUTO: {
                                    getFilterOnNode().setValue(true);
                                    getCurrentTransducerNode().getAutoFirFilterNode().setValue(true);
                                    break;
                                }
                                // NONE clears auto FIR before turning the filter off.
                                case NONE: {
                                    getCurrentTransducerNode().getAutoFirFilterNode().setValue(false);
                                    getFilterOnNode().setValue(false);
                                    break;
                                }
                                default:
                                    throw new UnsupportedOperationException();
                                }
                                return value;

                            }
                        }
                        ));

        // The filter configuration button is enabled only in MANUAL mode; a null mode disables it.
        addSynchro(
                getUtFilterNode().createUniSynchro(getComponent().getBtnConfigFilter(), "enabled",

                        new AForwardConverterWithNullSource<UiUTEditionBar.EnumUTFilter, Boolean>() {

                            @Override
                            public Boolean getValueIfSourceNull() {
                                return false;
                            }

                            @Override
                            public Boolean convertForward(EnumUTFilter value) {
                                // AUTO and NONE disable the button; an unlisted value throws.
                                switch (value) {
                                case MANUAL:
                                    return true;
                                case AUTO:
                                case NONE:
                                    return false;
                                default:
                                    throw new UnsupportedOperationException();
                                }
                            }
                        }));

        // update(this) computes utFilterNode once immediately, since it starts as AUTO regardless
        // of the model.
        addActivityUpdate(getFirTrigger());
        getFirTrigger().update(this);

        addSynchro(getFilterInfoLocalizedStringNode().createUniSynchro(getComponent().getLblFilterInfo(), "localizedString"));

        // Colours the sampling frequency combobox according to the current transducer's sampling
        // period validator.
        addSynchro(getCurrentEnumFreqEchantValidatorNode().createUniColorSynchro(getComponent().getUiReglageHardTransducer().getCbbFreqEch()));

        // Sampling frequency limitation
        addActivityUpdate(getMaxSamplingFreqTrigger());
    }

    /**
     * Pour les converter
     */
    public INode<UiUTEditionBar.EnumUTFilter> getUtFilterNode() {
        // External node with AUTO as the initial value; firTrigger and the filter type combobox
        // keep it in step with the model.
        if (utFilterNode == null) {
            utFilterNode = NodeFactory.getInstance().createExternalNode(EnumUTFilter.AUTO);
        }
        return utFilterNode;
    }

    /**
     * The auto FIR flag wins: true gives AUTO whatever filter-on says; otherwise filter-on true
     * gives MANUAL and false gives NONE.
     */
    public AMultiInvalidationTrigger getFirTrigger() {
        if (firTrigger == null) {
            firTrigger = new AMultiInvalidationTrigger(this) {
                {
                    addDependencies(getFilterOnNode());
                    addDependencies(getCurrentTransducerNode().getAutoFirFilterNode());
                }

                @Override
                public void invalidated() {
                    if (getCurrentTransducerNode().getAutoFirFilterNode().getValue()) {
                        getUtFilterNode().setValue(EnumUTFilter.AUTO);
                    } else {
                        if (getFilterOnNode().getValue()) {
                            getUtFilterNode().setValue(EnumUTFilter.MANUAL);
                        } else {
                            getUtFilterNode().setValue(EnumUTFilter.NONE);
                        }
                    }
                }
            };
        }
        return firTrigger;
    }

    /**
     * Only the size of the transducer list is a dependency, so adding or removing a transducer
     * re-applies the limit while editing an existing one does not.
     */
    public AMultiInvalidationTrigger getMaxSamplingFreqTrigger() {
        if (maxSamplingFreqTrigger == null) {
            maxSamplingFreqTrigger = new AMultiInvalidationTrigger(this) {
                {
                    addDependencies(getTransducersNode().getListTransducerNode().getSizeNode());
                }

                @Override
                public void invalidated() {
                    updateMaxSamplingFreq(getTransducersNode());
                }
            };
        }
        return maxSamplingFreqTrigger;
    }

    /**
     * Recomputes the limit from the transducers held by the transducers model and pushes
     * ImpactTools.getMinSamplingPeriod to the PA group. isPA is always true here, whatever the
     * connector of those transducers.
     */
    public static void updateMaxSamplingFreq(final TransducersNode transducersNode) {
        // The period comes from ImpactTools.getMinSamplingPeriod over all transducers of the
        // model.
        List<Transducer> transducer = transducersNode.getValue().getTransducer();
        int period = ImpactTools.getMinSamplingPeriod(transducer);

        updateMaxSamplingFreq(transducersNode, period, true);
    }

    /**
     * Sets one sampling period on every transducer of the same connector kind in one transaction,
     * so dependent nodes see all values change together.
     */
    public static void updateMaxSamplingFreq(final TransducersNode transducersNode, final int period, final boolean isPA) {
        List<TransducerNode> nodeList = getTransducerNodeListSameConnector(transducersNode, isPA);
        // The sampling period nodes of the selected transducers are passed as the transaction's
        // participants.
        List<ITransactional> froms = nodeList.stream().map(node -> node.getReglageHardTransducerNode().getSamplingPeriodeNode()).collect(Collectors.toList());
        // The transaction runs inside Application2.runVetoingSettings; with no matching
        // transducers the list is empty and no period is set.
        Application2.runVetoingSettings(() -> NodeBinding.runTransaction(() -> nodeList.forEach(
                node -> node.getReglageHardTransducerNode().getSamplingPeriodeNode().setValue(period)),
                froms));
    }

    /**
     * Scans every slot up to the application's maximum transducer count and skips empty slots.
     */
    public static List<TransducerNode> getTransducerNodeListSameConnector(final TransducersNode transducersNode, final boolean isPA) {
        List<TransducerNode> nodeList = new ArrayList<>();
        for (int i : MathUtil.count(GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax())) {
            TransducerNode node = transducersNode.getListTransducerNode().getNodeAt(Transducer.class, i);
            Transducer transducer = node.getValue();
            if (transducer != null) {
                boolean isPA2 = ImpactTools.isPAConnector(transducer);
                // The XNOR keeps a transducer only when its PA connector state equals isPA; for
                // example with isPA false, a non-PA transducer is kept and a PA one is skipped.
                if (!(isPA ^ isPA2)) {
                    nodeList.add(node);
                }
            }
        }
        return nodeList;
    }

    private TransducersNode getTransducersNode() {
        return getContext().getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    /**
     * Created once from the current transmit voltage node and isPaNode, and registered for
     * activity updates so it follows the PA state.
     */
    private VoltageValidatorNode getVoltageValidatorNode() {
        if (ftfVoltageValidatorNode == null) {
            ftfVoltageValidatorNode = new VoltageValidatorNode(getReglageHardTransducerNode().getTensionEmetteurNode(),
                    getIsPaNode(), this);
            addActivityUpdate(ftfVoltageValidatorNode);
        }
        return ftfVoltageValidatorNode;
    }

    private IRONode<Boolean> getIsPaNode() {
        if (isPaNode == null) {
            isPaNode = new AComputeNode<Boolean>(Boolean.class, this) {

                // The decoupage node is captured when the node is built; later decoupage or
                // decoupage type changes on it trigger recomputation.
                public final DecoupageNode<?> decoupageNode = (getCurrentTransducerNode().getSondeNode().getDecoupageNode());

                {
                    addDependency(decoupageNode);
                    addDependency(decoupageNode.getDecoupageTypeNode());

                    // Registers itself with the presenter from its initializer, so building the
                    // node is enough to keep it updated.
                    UiConfigurationSondePr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    return ImpactTools.isPA(getCurrentTransducerNode().getValue());
                }

            };
        }
        return isPaNode;
    }

    private TransducerNode getCurrentTransducerNode() {
        return getContext().getCurrentTransducerNode();
    }

    /**
     * Sizes the wedge from the decoupage: coefficients are 3.5 by default, 3 and 4 for a matricial
     * array, 2 and 3 for a linear one; for example a matricial array 10 long and 8 wide gives a
     * wedge 30 long and 32 wide.
     */
    private void setParamWedgeTRL(final Sabot sabot) {
        GeometrieSabot geomSabot = sabot.getGeometrieSabot();
        double coeffXSabot = 3.5;
        double coeffYSabot = 3.5;

        if (getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getValue() != null) {
            coeffXSabot = 3;
            coeffYSabot = 4;
        } else if (getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getValue() != null) {
            coeffXSabot = 2;
            coeffYSabot = 3;
        }
        // Y coefficient scales the decoupage width into the wedge width; X scales the length.
        geomSabot.setLargeur(coeffYSabot * getCurrentTransducerNode().getSondeNode().getDecoupageNode().getLargeur());
        final double longueur = coeffXSabot * getCurrentTransducerNode().getSondeNode().getDecoupageNode().getLongueur();
        geomSabot.setLongueur(longueur);
        // An inclined wedge gets Ha and A at half the wedge length and a 20 degree angle; with a
        // length of 30 both are 15.
        if (geomSabot instanceof SabotIncline) {
            ((SabotIncline) geomSabot).setHa(longueur / 2);
            ((SabotIncline) geomSabot).setA(longueur / 2);
            ((SabotIncline) geomSabot).setAngle(20.d);
        }
    }

    // Action EVENT //////////////////////////////

    @EventTopicSubscriber(topic = "Equipement_Probe_ConfigurationTab_PulseWidthInit")
    public void onConfigurationSondeInitPulseWithFreqCentrale(String topic, Object event) {
    }

    @EventTopicSubscriber(topic = "Equipement_Probe_ConfigurationTab_FilterParametersPopup")
    public void onConfigFirPopup(String topic, Object event) {

        // Shows the FIR popup panel of the component in the main frame.
        getFrameImpact().putPanel(getComponent().getFirPopup());
    }

    /**
     * Nothing happens unless the current transducer has automatic pulse width on; each transducer
     * is then updated only if its own flag is set as well.
     */
    private void updatePulseWidth() {
        if (getCurrentTransducerNode().getAutoPulseWidthNode().getValue()) {
            // Walks every transducer of the list by index, then updates the current transducer
            // too, whatever its index.
            for (int i = 0; i < getTransducersNode().getListTransducerNode().getSizeNode().getValue(); i++) {
                updatePulseWidth(getTransducerNodeAt(i));
            }
            updatePulseWidth(getCurrentTransducerNode());
        }
    }

    /**
     * The width comes from the central frequency and is clamped to the pulse width validator's
     * range; if computePulseWidth returned 300 and the range were 10 to 250, 250 would be set.
     */
    public static void updatePulseWidth(TransducerNode node) {
        if (node.getAutoPulseWidthNode().getValue()) {
            int width = ImpactTools.computePulseWidth(node.getSondeNode().getFreqCentraleNode().getValue());
            int minWidth = (Integer) node.getReglageHardTransducerNode().getLargeurPicNode().getDefaultValidator().getMinValue();
            int maxWidth = (Integer) node.getReglageHardTransducerNode().getLargeurPicNode().getDefaultValidator().getMaxValue();
            node.getReglageHardTransducerNode().getLargeurPicNode().setValue(MathUtil.clamp(width, minWidth, maxWidth));
        }
    }

    private BooleanPropertyNode getFilterOnNode() {
        return getSondeNode().getFilterOnNode();
    }

    /**
     * Static so static code can reach it; it always follows the global current transducer.
     */
    private static SondeNode getSondeNode() {
        return getImpactCurrentTransducerNode().getSondeNode();
    }

    private static TransducerNode getImpactCurrentTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode();
    }

    /**
     * Resolves the current transducer on each call rather than caching it.
     */
    private static ReglageHardTransducerNode getReglageHardTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode().getReglageHardTransducerNode();
    }

    // Moyennage -------------------
    public AComputeNode<Boolean> getEnableMoyennageCbb() {
        // Averaging is available only with a current rafale whose scanning is neither FTP nor
        // ATFM.
        if (enableMoyennageCbb == null) {
            enableMoyennageCbb = new AComputeNode<Boolean>(Boolean.class, this) {

                @Override
                public Boolean computePropertyValue() {
                    final Rafale currentRaf = getContext().getCurrentRafaleNode().getValue();
                    // No current rafale disables the combobox.
                    if (currentRaf == null) {
                        return false;
                    } else {
                        return !ImpactTools.isBalayageFTP(currentRaf)
                                && !ImpactTools.isBalayageATFM(currentRaf);
                    }
                }
            };
            // Depends on the current rafale node itself, so the result is recomputed when another
            // rafale becomes current.
            enableMoyennageCbb.addDependency(getContext().getCurrentRafaleNode());
            addActivityUpdate(enableMoyennageCbb);
        }
        return enableMoyennageCbb;
    }

    @Override
    public void preInitModel() {
    }

    private INumberNode<Double> getFirFreqMinNode() {
        return getSondeNode().getFirFilterNode().getFirParametersNode().getFrequenceMinNode();
    }

    private INumberNode<Double> getFirFreqMaxNode() {
        return getSondeNode().getFirFilterNode().getFirParametersNode().getFrequenceMaxNode();
    }

    /**
     * @return the filterInfoLocalizedStringNode
     */
    private AComputeNode<ILocalizedString> getFilterInfoLocalizedStringNode() {
        // The info label text is built by InfoTransducer.getFirInfo from the current sonde.
        if (filterInfoLocalizedStringNode == null) {
            filterInfoLocalizedStringNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {

                @Override
                public ILocalizedString computePropertyValue() {
                    return InfoTransducer.getFirInfo(getSondeNode().getValue());
                }
            };
            // The label is recomputed when the FIR bounds, filter-on flag, FIR type, central
            // frequency or sampling period change.
            filterInfoLocalizedStringNode.addDependency(getFirFreqMinNode());
            filterInfoLocalizedStringNode.addDependency(getFirFreqMaxNode());
            filterInfoLocalizedStringNode.addDependency(getFilterOnNode());
            filterInfoLocalizedStringNode.addDependency(getSondeNode().getFirFilterNode().getFirParametersNode().getTypeNode());
            filterInfoLocalizedStringNode.addDependency(getFreqCentraleNode());
            filterInfoLocalizedStringNode.addDependency(getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode());
            addActivityUpdate(filterInfoLocalizedStringNode);
        }
        return filterInfoLocalizedStringNode;
    }

    private DoublePropertyNode getFreqCentraleNode() {
        return getSondeNode().getFreqCentraleNode();
    }

    /**
     * Lays out the emission and reception channel numbering for the current decoupage; reception
     * starts right after the last emission element.
     */
    private void setNumbering() {
        Decoupage decoupage = getCurrentTransducerNode().getSondeNode().getDecoupageNode().getValue();
        int nbEltLength = ImpactTools.computeNbElementsLength(decoupage, getCurrentTransducerNode().getValue());
        int nbEltWidth = ImpactTools.computeNbElementsWidth(decoupage, getCurrentTransducerNode().getValue());

        // A matricial array of 8 by 4 elements gets width 4 and first reception channel 33; a
        // linear array of 16 elements gets 16 elements and first reception channel 17.
        if (decoupage instanceof DecMultiMatriciel) {
            ((DecMultiMatriciel) decoupage).setNbEltLargeur(nbEltWidth);
            ((DecMultiMatriciel) decoupage).setFirstChannelReception((nbEltLength * nbEltWidth + 1));
        } else if (decoupage instanceof DecMultiLineaire) {
            ((DecMultiLineaire) decoupage).setNbElements(nbEltLength * nbEltWidth);
            ((DecMultiLineaire) decoupage).setFirstChannelReception((nbEltLength * nbEltWidth + 1));
        } else {
            // Any other decoupage is cast to DecMono; a different subtype would throw
            // ClassCastException.
            final DecMono decMono = ((DecMono) decoupage);
            decMono.setChannelNumberE(EnumChannelNumber.CHANNEL_1);
            final EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
            // Mono emission is on CHANNEL_1; reception is CHANNEL_2 on MANTIS or MANTIS_EMU and
            // CHANNEL_3 elsewhere.
            if (platform == EnumPlatform.MANTIS || (platform == EnumPlatform.MANTIS_EMU))
                decMono.setChannelNumberR(EnumChannelNumber.CHANNEL_2);
            else
                decMono.setChannelNumberR(EnumChannelNumber.CHANNEL_3);
        }
    }

}
