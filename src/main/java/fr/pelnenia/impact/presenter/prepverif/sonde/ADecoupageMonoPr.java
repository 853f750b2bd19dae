/*
 * Presenter base for the single-element dicing panel, binding the current transducer's DecMono
 * node (emission channel, reception channel, connector) to the view's radio groups, number fields
 * and connector selector. Validator, compute and trigger nodes are built lazily on first getter
 * call and cached per presenter. install wires them to widgets through addSynchro,
 * addGuiConstraint and addActivityUpdate, so it must run after construction. Static factories
 * build the connector and channel-choice validators from a given TransducerNode. Those validators,
 * and checks such as checkConnector, read platform limits from getApplication().getHAL() at each
 * evaluation.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecMonoNode;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMono;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ChannelValidatorNode;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.PlusOneConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.ConnectorUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.awt.Color;
import java.util.List;
import java.util.Objects;

/**
 * UI is bound to UiDecoupageMono, yet install still casts getComponent() to UiDecoupageMono at
 * every use.
 */
public abstract class ADecoupageMonoPr<UI extends UiDecoupageMono> extends APresenter<UI> {


    /**
     * Emission number-field validator. It is created by getChannelEmissionValidatorNode on first
     * call and reused after that.
     */
    private IValidatorNode<Integer> channelEmissionValidatorNode;
    /**
     * Reception counterpart of the field above, filled by getChannelReceptionValidatorNode.
     */
    private IValidatorNode<Integer> channelReceptionValidatorNode;

    /**
     * Connector validator, built once by getConnectorValidatorNode for the transducer that is
     * current at that moment.
     */
    private IValidatorNode<EnumConnector> connectorValidatorNode;

    /**
     * The resource bundle used for I18n
     */
    public final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Channels the selected connector offers for emission. The list drives which emission buttons
     * are visible.
     */
    private IRONode<List<Integer>> emissionAvailableChannelsNode;
    private IRONode<List<Integer>> receptionAvailableChannelsNode;
    /**
     * Built by ConnectorUtils from both channel lists, the connector node and both channel nodes;
     * install registers it for activity updates.
     */
    private AMultiInvalidationTrigger availableChannelsTrigger;
    /**
     * Shows or hides the custom and standard channel containers whenever the connector or the TRL
     * or TOFD configuration changes.
     */
    private AMultiInvalidationTrigger visiblePannelTrigger;
    /**
     * True when the crosstalk message label should show; see getVisibleDiaphoneMsgNode.
     */
    private IRONode<Boolean> visibleDiaphoneMsgNode;

    /**
     * isEmission selects which channel node the ChannelValidatorNode watches, and the same flag is
     * passed into that validator.
     */
    public static IValidatorNode<Integer> buildChannelNumberValidatorNode(
            DecMonoNode<DecMono> node, IActivity activity, boolean isEmission) {

        if (isEmission) {
            return new ChannelValidatorNode(node.getEmissionChannelNode(), activity, isEmission);
        } else {
            return new ChannelValidatorNode(node.getReceptionChannelNode(), activity, isEmission);
        }
    }

    /**
     * The node is captured from getDecMonoNode at first call. A later change of current transducer
     * does not rebuild it.
     */
    public IValidatorNode<Integer> getChannelEmissionValidatorNode() {
        if (channelEmissionValidatorNode == null)
            channelEmissionValidatorNode = buildChannelNumberValidatorNode(getDecMonoNode(), this, true);
        return channelEmissionValidatorNode;
    }

    /**
     * Same lazy pattern as the emission getter, with isEmission false so the reception channel
     * node is validated.
     */
    public IValidatorNode<Integer> getChannelReceptionValidatorNode() {
        if (channelReceptionValidatorNode == null)
            channelReceptionValidatorNode = buildChannelNumberValidatorNode(getDecMonoNode(), this, false);
        return channelReceptionValidatorNode;
    }

    /**
     * Resolves the transducer through getContext() rather than getGlobalContext(), and only on
     * first call.
     */
    public IValidatorNode<EnumConnector> getConnectorValidatorNode() {
        if (connectorValidatorNode == null)
            connectorValidatorNode = buildConnnectorValidatorNode(getContext().getCurrentTransducerNode());
        return connectorValidatorNode;
    }

    /**
     * Validates the connector node of the given transducer's DecMono. A connector is valid only
     * when checkConnector finds it among the platform's available connectors.
     */
    public static IValidatorNode<EnumConnector> buildConnnectorValidatorNode(final TransducerNode transducerNode) {
        return new AValidatorNode<EnumConnector>(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode()) {

            @Override
            public boolean verify(EnumConnector value) {
                return checkConnector(value);
            }

        };
    }


    /**
     * Validates the whole channel choice. The Void external node is only a carrier, so verify
     * ignores its argument and reads the nodes directly. The first rule that matches decides: no
     * dicing, or a multi dicing, is valid. TRL or TOFD failing checkChannelNumber is invalid, and
     * so is a mono-element dicing failing checkConvChannelNumber. Otherwise, for a non-CUSTOM
     * connector, the emission channel must be in that connector's emission list, and for TRL or
     * TOFD the reception channel must be in its reception list too.
     */
    public static IValidatorNode<?> buildChannelChoiceValidatorNode(final TransducerNode currentTransducerNode) {
        AValidatorNode<?> validatorNode = new AValidatorNode<Void>(NodeFactory.getInstance().createExternalNode(Void.class)) {

            @Override
            public boolean verify(Void value) {
                // With no dicing value there is nothing to check, so the choice counts as valid.
                if (currentTransducerNode.getSondeNode().getDecoupageNode().getValue() == null) {
                    return true;
                } else if (currentTransducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getValue() != null) {
                    return true;
                } else
                    //test if channelNumber are differents
                    if ((ImpactTools.isTRL(currentTransducerNode.getValue()) || ImpactTools.isTOFD(currentTransducerNode.getValue())) &&
                            !checkChannelNumber(currentTransducerNode)) {
                        // Reached for TRL or TOFD when checkChannelNumber fails, for example when
                        // emission and reception are both 3 on a GEKKO platform.
                        return false;
                    } else if (ImpactTools.isDecoupageMonoElem(currentTransducerNode.getSondeNode().getDecoupageNode().getValue())
                            && !checkConvChannelNumber(currentTransducerNode)) {
                        // Reached when the mono-element channel is refused by
                        // checkConvChannelNumber, for example on MANTIS when the channel is absent
                        // from the connector's emission list.
                        return false;
                    } else {
                        // test if PAChannels are usable with EnumConnector
                        DecMonoNode decMonoNode = currentTransducerNode.getSondeNode().getDecoupageNode().getDecMonoNode();
                        // CUSTOM connectors skip the membership test, since their channels are not
                        // limited to a connector list.
                        EnumConnector connector = decMonoNode.getEnumConnectorNode().getValue();
                        if (connector != EnumConnector.CUSTOM) {
                            List<Integer> emissionAvailableChannels = ConnectorUtils.getEmissionAvailableChannels(connector);
                            // Example: if the connector's emission list is [0, 1, 2] and the
                            // emission channel is 5, the choice is invalid.
                            if (!emissionAvailableChannels.contains(decMonoNode.getEmissionChannelNode().getValue())) {
                                return false;
                            }
                            List<Integer> receptionAvailableChannels = ConnectorUtils.getReceptionAvailableChannels(connector);
                            // The reception channel is only constrained for TRL or TOFD
                            // configurations, the same condition that makes the reception controls
                            // visible.
                            if ((ImpactTools.isTRL(currentTransducerNode.getValue()) || ImpactTools.isTOFD(currentTransducerNode.getValue())) &&
                                    !receptionAvailableChannels.contains(decMonoNode.getReceptionChannelNode().getValue())) {
                                return false;
                            }
                        }
                    }

                return true;
            }

        };

        // These dependencies make verify run again when the current transducer's configuration,
        // connector or channels change.
        validatorNode.addDependencies(currentTransducerNode.getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode());
        validatorNode.addDependencies(currentTransducerNode.getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode());
        validatorNode.addDependencies(currentTransducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode());
        validatorNode.addDependencies(currentTransducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode());
        validatorNode.addDependencies(currentTransducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode());

        // Adds the same dependencies for every transducer slot up to getCountOfTransducerMax. A
        // change on any transducer then re-evaluates this validator.
        for (int i = 0; i < getAppProperties().getCountOfTransducerMax(); i++) {
            // getNodeAt returns a generic node, which is cast to TransducerNode to reach its
            // sonde.
            TransducerNode transducerNode = (TransducerNode) getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, i);
            validatorNode.addDependencies(transducerNode.getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode());
            validatorNode.addDependencies(transducerNode.getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode());
            validatorNode.addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode());
            validatorNode.addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode());
            validatorNode.addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode());
        }


        return validatorNode;
    }

    /**
     * The arguments follow the same order as the setAvailableConnectors call in install. The
     * connector validator therefore accepts exactly the connectors the selector offers on this
     * platform.
     */
    private static boolean checkConnector(EnumConnector connector) {
        List<EnumConnector> allAvailableConnectors = ImpactTools.getAvailableConnectors(
                getApplication().getHAL().getPlatformProperties().getCountOfConvChannelMax() > 0,
                getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax(),
                getApplication().getHAL().getPlatform().isDesktop());
        return allAvailableConnectors.contains(connector);
    }

    /**
     * Returns false when no DecMono value or no emission channel is set. Otherwise the platform
     * decides: GEKKO, SALAMANDER, PANTHER, their emulators, PC_NO_EMU and AUTO accept any channel.
     * MANTIS and MANTIS_EMU require the channel to be in the connector's emission list, and any
     * other platform gives false.
     */
    static private boolean checkConvChannelNumber(TransducerNode node) {
        boolean result;
        DecMonoNode decoupageNode = node.getSondeNode().getDecoupageNode().getDecMonoNode();
        if (decoupageNode.getValue() == null || decoupageNode.getEmissionChannelNode().getValue() == null)
            result = false;
        else {
            // This unboxes the emission channel, which the check above has already found set.
            int emissionChannelNumber = decoupageNode.getEmissionChannelNode().getValue();
            // The list is fetched before the switch but only read in the MANTIS branch.
            List<Integer> emissionAvailableChannels = ConnectorUtils.getEmissionAvailableChannels(decoupageNode.getEnumConnectorNode().getValue());
            switch (GekkoUtil.getApplication().getHAL().getPlatform()) {
                case GEKKO:
                case GEKKO_EMU:
                case SALAMANDER:
                case SALAMANDER_EMU:
                case PANTHER:
                case PANTHER_EMU:
                case PC_NO_EMU:
                case AUTO:
                    result = true;
                    break;
                case MANTIS:
                case MANTIS_EMU:
                    // test if channelNumber are in availableChannels
                    result = emissionAvailableChannels.contains(emissionChannelNumber);
                    break;
                default:
                    result = false;
            }
        }
        return result;
    }

    /**
     * Looked up from the global context on every call, so it always reflects the current
     * prep-verif tree.
     */
    private static TransducersNode getTransducersNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    /**
     * Checks the emission and reception pair for TRL or TOFD; a null DecMono value gives false. On
     * the GEKKO-family platforms the two channels must differ. Objects.equals makes two null
     * channels count as equal, so that pair fails too. On MANTIS both channels must be in their
     * connector lists, and any other platform fails.
     */
    static private boolean checkChannelNumber(TransducerNode node) {
        boolean result;
        DecMonoNode decoupageNode = node.getSondeNode().getDecoupageNode().getDecMonoNode();
        if (decoupageNode.getValue() == null)
            result = false;
        else {
            Integer emissionChannelNumber = decoupageNode.getEmissionChannelNode().getValue();
            Integer receptionChannelNumber = decoupageNode.getReceptionChannelNode().getValue();
            List<Integer> emissionAvailableChannels = ConnectorUtils.getEmissionAvailableChannels(decoupageNode.getEnumConnectorNode().getValue());
            List<Integer> receptionAvailableChannels = ConnectorUtils.getReceptionAvailableChannels(decoupageNode.getEnumConnectorNode().getValue());
            switch (GekkoUtil.getApplication().getHAL().getPlatform()) {
                case GEKKO:
                case GEKKO_EMU:
                case SALAMANDER:
                case SALAMANDER_EMU:
                case PANTHER:
                case PANTHER_EMU:
                case PC_NO_EMU:
                case AUTO:
                    /* test if channelNumbers are differents
                    * is it OK to unvalidate only one of the two TransducerEdition ?
                    */
                    result = !Objects.equals(emissionChannelNumber, receptionChannelNumber);
                    break;
                case MANTIS:
                case MANTIS_EMU:
                    // test if channelNumber are in availableChannels
                    result = emissionAvailableChannels.contains(emissionChannelNumber) && receptionAvailableChannels.contains(receptionChannelNumber);
                    break;
                default:
                    result = false;
            }
        }
        return result;
    }

    /**
     * Only stores the context and view. No synchro is created until install is called.
     */
    public ADecoupageMonoPr(IGlobalContext newGlobalContext, UI mono) {
        super(newGlobalContext, mono);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void install() {
        // The base install runs first, before any synchro or activity update is added here.
        super.install();

        // synchro between the channel radio button groups and their model
        addSynchro(getDecMonoNode().getEmissionChannelNode().createSynchro(
                ((UiDecoupageMono) getComponent()).getChannelEmissionRdBtnGroup(),
                "selectedItem"));

        // Two-way link between the reception channel node and its radio group's selected item.
        addSynchro(getDecMonoNode().getReceptionChannelNode().createSynchro(
                ((UiDecoupageMono) getComponent()).getChannelReceptionRdBtnGroup(),
                "selectedItem"));

        // authorized only if TRL or TOFD is selected
        addSynchro(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().
                createUniSynchro(((UiDecoupageMono) getComponent()).getChannelRContainer(),
                        "visible", new AForwardConverterWithNullSource<ConfigurationSonde, Boolean>() {
                            // The reception container is visible only for TRL or TOFD
                            // configurations; a null configuration hides it through
                            // getValueIfSourceNull.
                            @Override
                            public Boolean convertForward(ConfigurationSonde sourceValue) {
                                return isAuthorized(sourceValue);
                            }

                            @Override
                            public Boolean getValueIfSourceNull() {
                                return false;
                            }
                        }));

        // if reception is invisible, 'transducer' not considered as 'piezo compound' regarding the display texts.
        addSynchro(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().
                createUniSynchro(((UiDecoupageMono) getComponent()).getLblChannelE(),
                        "text", new ForwardConverter<ConfigurationSonde, String>() {
                    // Without a TRL or TOFD configuration the emission label reads as a plain
                    // channel label; otherwise it reads as the emission channel.
                    @Override
                    public String convertForward(ConfigurationSonde sonde) {
                        if (!isAuthorized(sonde)) {
                            return resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CHANNEL);
                        } else {
                            return resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_EMISSION_CHANNEL);
                        }
                    }

                }));


        // visible channel buttons follow the available channels
        addSynchro(getEmissionAvailableChannelsNode().createUniSynchro(((UiDecoupageMono) getComponent()).getSubERChannelPanel(), "visibleButtonsE", ListIntToEnumChannelConverter.INSTANCE));
        // The reception list drives the visibleButtonsR property of the same sub-panel that the
        // emission list drives through visibleButtonsE.
        addSynchro(getReceptionAvailableChannelsNode().createUniSynchro(((UiDecoupageMono) getComponent()).getSubERChannelPanel(), "visibleButtonsR", ListIntToEnumChannelConverter.INSTANCE));

        // synchronisation between the connector selector and connectorNode
        addSynchro(getDecMonoNode().getEnumConnectorNode().createSynchro(
                ((UiDecoupageMono) getComponent()).getConnectorSelector(),
                "selectedItem"));


        // synchronisation between connectorNode and it's validatorNode
        addSynchro(getConnectorValidatorNode().createUniColorSynchro(((UiDecoupageMono) getComponent()).getConnectorSelector()));


        // synchros between the channel labels color and the channel validity node
        ForwardConverter<IValidityStateSupport.EnumValidityState, Color> validityColorConverter = new ForwardConverter<IValidityStateSupport.EnumValidityState, Color>() {
            // Only INVALID turns a label red. Every other state, including null, falls back to
            // LABEL_TITLE_1.
            @Override
            public Color convertForward(IValidityStateSupport.EnumValidityState sourceValue) {
                return sourceValue == IValidityStateSupport.EnumValidityState.INVALID ? Color.RED : UiColorFactory.LABEL_TITLE_1;

            }
        };
        // synchro for ChoiceChannelPanel
        addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(((UiDecoupageMono) getComponent()).getLblChannelE(), "foreground", validityColorConverter));
        // All four channel labels follow the one transducer channel validity node, so they turn
        // red or return together.
        addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(((UiDecoupageMono) getComponent()).getLblChannelR(), "foreground", validityColorConverter));
        // synchro between ChoiceChannelPanel and SubERChannelPanel
        addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(((UiDecoupageMono) getComponent()).getSubERChannelPanel().getLblChannelFtfE(), "foreground", validityColorConverter));
        // The sub-panel labels mirror the ChoiceChannelPanel labels above.
        addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(((UiDecoupageMono) getComponent()).getSubERChannelPanel().getLblChannelFtfR(), "foreground", validityColorConverter));

        // display diaphonie
        addSynchro(getVisibleDiaphoneMsgNode().createUniSynchro(((UiDecoupageMono) getComponent()).getLblDiaphoneMessage(), "visible"));

        // Same channel number
        addGuiConstraint(((UiDecoupageMono) getComponent()).getLblSameChannelNumberMessage(),
                GuiConstraintType.Visible, getContext().getTransducerChannelWarningVisibilityNode());

        // Registers the available-channels trigger so it is refreshed with the presenter's
        // activity.
        addActivityUpdate(getAvailableChannelsTrigger());


        // synchro choiceChannelPanel connector button state
        boolean desktop = getApplication().getHAL().getPlatformProperties().getCountOfConvChannelMax() > 0;
        // desktop holds the conv-channel test and outboad holds isDesktop(). They are passed in
        // the same order as in checkConnector, so the selector and the validator agree.
        boolean outboad = getApplication().getHAL().getPlatform().isDesktop();
        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().setAvailableConnectors(
                ImpactTools.getAvailableConnectors(desktop,
                        getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax(),
                        outboad));


        // synchro number channel
        addSynchro(getDecMonoNode().getEmissionChannelNode().createSynchro(
                ((UiDecoupageMono) getComponent()).getFtfEmissionChannel(),
                "value", PlusOneConverter.INSTANCE, getChannelEmissionValidatorNode(), true));

        // The number field is linked through PlusOneConverter, with
        // getChannelReceptionValidatorNode validating what the user enters.
        addSynchro(getDecMonoNode().getReceptionChannelNode().createSynchro(
                ((UiDecoupageMono) getComponent()).getFtfReceptionChannel(),
                "value", PlusOneConverter.INSTANCE, getChannelReceptionValidatorNode(), true));


        // The trigger is registered and then invalidated once. This applies the container
        // visibility immediately instead of waiting for the first dependency change.
        addActivityUpdate(getVisiblePannelTrigger());
        getVisiblePannelTrigger().invalidate();
    }

    /**
     * The dependencies are fixed at creation from the transducer current at that time. When
     * invalidated, a CUSTOM connector shows the custom containers and hides the standard ones, and
     * any other connector does the reverse. In either case the visible reception container also
     * needs isAuthorized, so without TRL or TOFD both reception containers are hidden.
     */
    public AMultiInvalidationTrigger getVisiblePannelTrigger() {
        if (visiblePannelTrigger == null) {
            visiblePannelTrigger = new AMultiInvalidationTrigger() {
                {
                    // The connector value picks between the custom and standard containers.
                    addDependencies(getDecMonoNode().getEnumConnectorNode());
                    // The TOFD and TRL nodes feed isAuthorized, which decides whether any
                    // reception container shows.
                    addDependencies(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode());
                    addDependencies(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode());
                }

                @Override
                public void invalidated() {
                    // A null connector is not CUSTOM, so it takes the standard-container branch.
                    if (getDecMonoNode().getEnumConnectorNode().getValue() == EnumConnector.CUSTOM) {
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelECustomContainer().setVisible(true);
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelEContainer().setVisible(false);
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelRCustomContainer().setVisible(
                                isAuthorized(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getValue())
                        );
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelRContainer().setVisible(false);
                    } else {
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelECustomContainer().setVisible(false);
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelEContainer().setVisible(true);
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                        ((UiDecoupageMono) getComponent()).getSubERChannelPanel().getChannelRContainer().setVisible(
                                isAuthorized(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getValue())
                        );
                    }
                }
            };

        }
        return visiblePannelTrigger;
    }

    /**
     * Converts a connector to true only when it is CUSTOM.
     */
    public static class EnumConnectorCustomConveter extends AForwardConverterWithNullSource<EnumConnector, Boolean> {

        public static EnumConnectorCustomConveter INSTANCE = new EnumConnectorCustomConveter();

        @Override
        public Boolean convertForward(EnumConnector connector) {
            return connector == EnumConnector.CUSTOM;
        }

    }

    /**
     * Computes whether the crosstalk message shows. It returns false for ConfigSondeSimple, when
     * either channel is null, or for a CUSTOM connector. Otherwise it asks the platform's
     * hasConvCrossTalk.
     */
    public IRONode<Boolean> getVisibleDiaphoneMsgNode() {
        if (visibleDiaphoneMsgNode == null) {

            // The channel and configuration nodes are captured once here. The compute node keeps
            // reading these instances even if the current transducer changes.
            final IntegerPropertyNode receptionChannelNode = getDecMonoNode().getReceptionChannelNode();
            final IntegerPropertyNode emissionChannelNode = getDecMonoNode().getEmissionChannelNode();
            final IRONode<EnumConfigSonde> enumConfigSondeNode = getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getEnumConfigSondeNode();

            visibleDiaphoneMsgNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(receptionChannelNode);
                    addDependency(emissionChannelNode);
                    addDependency(enumConfigSondeNode);
                    addDependency(getDecMonoNode().getEnumConnectorNode());
                    // The node registers itself with the enclosing presenter from its initializer,
                    // so its activity updates start as soon as it is built.
                    ADecoupageMonoPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // Checked first, so a simple probe configuration never shows the message
                    // whatever its channels are.
                    if (enumConfigSondeNode.getValue() == EnumConfigSonde.ConfigSondeSimple) {
                        return false;
                    }

                    // Both channels are checked for null before the unboxing on the next lines.
                    if (receptionChannelNode.getValue() == null || emissionChannelNode.getValue() == null) {
                        return false;
                    }

                    int emissionChannel = emissionChannelNode.getValue();
                    int receptionChannel = receptionChannelNode.getValue();

                    // A CUSTOM connector never shows the message, even when its channels would
                    // cross-talk.
                    if (getDecMonoNode().getEnumConnectorNode().getValue() == EnumConnector.CUSTOM) {
                        return false;
                    }

                    // Reception is passed first, and each channel is shifted up by one. For
                    // example, emission 0 with reception 1 calls hasConvCrossTalk(2, 1).
                    return getApplication().getHAL().getPlatformProperties().hasConvCrossTalk(receptionChannel + 1, emissionChannel + 1);

                }
            };

        }
        return visibleDiaphoneMsgNode;
    }


    /**
     * True only for ConfigSondeTOFD or ConfigSondeTRL instances; null and every other
     * configuration give false. The reception controls and the emission label text depend on this
     * result.
     */
    private boolean isAuthorized(ConfigurationSonde sondeConfig) {
        if (sondeConfig == null) {
            return false;
        }
        if (sondeConfig instanceof ConfigSondeTOFD || sondeConfig instanceof ConfigSondeTRL) {
            return true;
        }
        return false;
    }

    /**
     * Built once with both available-channel nodes, so those nodes are also created here if they
     * do not exist yet.
     */
    private AMultiInvalidationTrigger getAvailableChannelsTrigger() {
        if (availableChannelsTrigger == null) {
            availableChannelsTrigger = ConnectorUtils.buildAvailableChannelsTrigger(this,
                    getEmissionAvailableChannelsNode(), getReceptionAvailableChannelsNode(),
                    getDecMonoNode().getEnumConnectorNode(),
                    getDecMonoNode().getEmissionChannelNode(), getDecMonoNode().getReceptionChannelNode());
        }

        return availableChannelsTrigger;
    }

    /**
     * Built from the connector node of the DecMono current at first call, then cached.
     */
    private IRONode<List<Integer>> getEmissionAvailableChannelsNode() {
        if (emissionAvailableChannelsNode == null) {
            emissionAvailableChannelsNode = ConnectorUtils.buildEmissionAvailableChannelsNode(this, getDecMonoNode().getEnumConnectorNode());
        }
        return emissionAvailableChannelsNode;
    }

    /**
     * Reception counterpart of the emission list node, also tied to the connector node found at
     * first call.
     */
    private IRONode<List<Integer>> getReceptionAvailableChannelsNode() {
        if (receptionAvailableChannelsNode == null) {
            receptionAvailableChannelsNode = ConnectorUtils.buildReceptionAvailableChannelsNode(this, getDecMonoNode().getEnumConnectorNode());
        }
        return receptionAvailableChannelsNode;
    }


    /**
     * Static and resolved on every call against the current transducer, unlike the cached nodes,
     * which keep the instance found when they were built.
     */
    public static DecMonoNode<DecMono> getDecMonoNode() {
        return getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode();
    }
}
