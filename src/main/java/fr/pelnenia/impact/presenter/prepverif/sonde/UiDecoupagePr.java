/*
 * Presents the probe dicing tab for whichever transducer is current. install() wires the
 * dicing-type combo box and the parameter panel to the current transducer's decoupage node. It
 * also drives the visibility of the numbering button, the first emission and reception fields and
 * the config panel from computed boolean nodes. A trigger re-marks which combo entries are active
 * when the application family, dicing, probe configuration or sonde tab changes. One trigger per
 * transducer slot clears that transducer's equilibrage data when a change to its element counts or
 * first emission channel leaves the stored per-channel list inconsistent. Static builders assemble
 * a validator that switches among the four dicing-specific validators according to the dicing
 * type.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.model.ConfigSondeTRLNode;
import fr.pelnenia.impact.core.node.model.DecMonoNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode.DecoupageType;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupage;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupage.EnumDecoupage;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.m2m.capture.license.LICFeature;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiDecoupagePr extends APresenter<UiDecoupage>
{
    /**
     * Static, so every presenter instance shares the one validator built by getValidatorNode.
     */
    private static IMultiValidatorNode validatorNode;

    /**
     * Built on the first call with index -1 and then reused.
     */
    public static IMultiValidatorNode getValidatorNode()
    {
        if (validatorNode==null)
        {
            validatorNode=buildValidatorNode(-1);
        }
        return validatorNode;
    }

    /**
     * Resolves the transducer through getTransducerNodeAt and always builds the perennial variant.
     */
    public static IMultiValidatorNode buildValidatorNode(int index)
    {
        return buildValidatorNode(getTransducerNodeAt(index), true);
    }

    /**
     * The result switches on the dicing type node, with one validator registered for each of the
     * four types. Only the matrix validator receives the perennial flag; the other three are built
     * from the transducer alone.
     */
    public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode, boolean perennial)
    {
        SwitchedValidatorNode<DecoupageType> res=new SwitchedValidatorNode<>(transducerNode.getSondeNode().getDecoupageNode().getDecoupageTypeNode());
        res.addRefNode(DecoupageType.DecMonoRectangle,UiDecoupageMonoRectangulairePr.buildValidatorNode(transducerNode));
        res.addRefNode(DecoupageType.DecMonoCirculaire,UiDecoupageMonoCirculairePr.buildValidatorNode(transducerNode));
        res.addRefNode(DecoupageType.DecMultiLineaire,UiDecoupageMultiLineairePr.buildValidatorNode(transducerNode));
        res.addRefNode(DecoupageType.DecMultiMatriciel,UiDecoupageMultiMatricielPr.buildValidatorNode(transducerNode,perennial));
        return res;
    }

    public UiDecoupagePr(IGlobalContext aGlobalContext, UiDecoupage component)
    {
        super(aGlobalContext,component);
    }

    private Converter<Decoupage,EnumDecoupage> converter;
    /**
     * Maps each concrete Decoupage subclass to its enum entry and back, so the combo selection and
     * the model value stay paired. Built on first use, then shared by the two selectedItem
     * synchros in install().
     */
    private Converter<Decoupage,EnumDecoupage> getConverter()
    {
        if (converter==null)
        {
            converter=createConverterForChoice(Decoupage.class, EnumDecoupage.class)
                    .addConnection(EnumDecoupage.DecMultiLineaire, DecMultiLineaire.class)
                    .addConnection(EnumDecoupage.DecMultiMatriciel, DecMultiMatriciel.class)
                    .addConnection(EnumDecoupage.DecMonoCirculaire, DecMonoCirculaire.class)
                    .addConnection(EnumDecoupage.DecMonoRectangle, DecMonoRectangle.class);
        }
        return converter;
    }

    /**
     * Filled by buildElementCountTrigger with one trigger per transducer slot, up to
     * getCountOfTransducerMax; cleared before each rebuild.
     */
    private final List<AMultiInvalidationTrigger> elementCountTriggerList=new ArrayList<>();
    private AMultiInvalidationTrigger dicingTrigger;
    private IRONode<Boolean> numberingVisibleNode;
    private IRONode<Boolean> separateReceptionNode;
    private IRONode<Boolean> monoElementNode;
    private AComputeNode<List<EnumDecoupage>> dicingAvailableNode;

    /**
     * True when matrix dicing is set, or when linear dicing is set together with a TRL
     * configuration. For example, linear dicing with no TRL configuration hides the numbering
     * button, and adding a TRL configuration shows it.
     */
    private IRONode<Boolean> getNumberingVisibleNode()
    {
        if (numberingVisibleNode==null)
        {
            // These nodes are captured once, from the transducer current at the first call, so
            // later computations keep reading that transducer's nodes.
            final DecMultiNode decMultiNode=getDecMultiNode();
            final ConfigSondeTRLNode trlNode=getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode();
            numberingVisibleNode=new AComputeNode<Boolean>(Boolean.class,this)
            {
                {
                    // Registers the node with this presenter's activity updates in addition to its
                    // three dependencies.
                    addActivityUpdate(this);
                    addDependency(decMultiNode.getDecMultiMatricielNode());
                    addDependency(decMultiNode.getDecMultiLineaireNode());
                    addDependency(trlNode);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    return decMultiNode.getDecMultiMatricielNode().getValue()!=null ||
                            ((decMultiNode.getDecMultiLineaireNode().getValue()!=null) && (trlNode.getValue()!=null));
                }
            };
        }
        return numberingVisibleNode;
    }

    /**
     * A pitch-catch configuration always gives true. Otherwise a TRL wedge is required, plus
     * either INDEPENDANT numbering or no linear dicing. For example, a TRL wedge with linear
     * dicing and non-INDEPENDANT numbering gives false, so only the single first-element field
     * shows.
     */
    public IRONode<Boolean> getSeparateReceptionNode()
    {
        if (separateReceptionNode==null)
        {
            separateReceptionNode=new AComputeNode<Boolean>(Boolean.class)
            {
                {
                    // The whole configuration node is the dependency, so switching to or from
                    // pitch-catch triggers a recompute even though the compute reads its
                    // pitch-catch child.
                    addDependency(getSondeNode().getConfigurationSondeNode());
                    addDependency(getWedgeTRLNode());
                    addDependency(getWedgeTRLNode().getNumberingModeNode());
                    addDependency(getDecMultiNode().getDecMultiLineaireNode());
                }

                @Override
                public Boolean computePropertyValue()
                {
                    // Unlike numberingVisibleNode, the compute re-resolves the current
                    // transducer's nodes through the getters on every call.
                    if (getSondeNode().getConfigurationSondeNode().getConfigSondePitchCatchNode().getValue()!=null)
                        return true;
                    else
                        return ((getWedgeTRLNode().getValue()!=null) && ((getWedgeTRLNode().getNumberingModeNode().getValue()==EnumNumberingDual.INDEPENDANT) || (getDecMultiNode().getDecMultiLineaireNode().getValue()==null)));
                }
            };
        }
        return separateReceptionNode;
    }

    /**
     * True whenever mono dicing is set; install() inverts it to hide the multi-element config
     * panel.
     */
    public IRONode<Boolean> getMonoElementNode()
    {
        if (monoElementNode==null)
        {
            monoElementNode=new AComputeNode<Boolean>(Boolean.class)
            {
                {
                    addDependency(getDecMonoNode());
                }

                @Override
                public Boolean computePropertyValue()
                {
                    return getDecMonoNode().getValue()!=null;
                }
            };
        }
        return monoElementNode;
    }

    /**
     * Lists the dicing choices offered in the combo box. When the hide-without-license preference
     * is on, matrix is offered only if the matrix license feature validates, in the fixed order
     * linear, matrix, circular, rectangle. Otherwise every enum value is offered, in declaration
     * order.
     */
    private AComputeNode<List<EnumDecoupage>> getDicingAvailableNode()
    {
        if (dicingAvailableNode==null)
        {
            // The license feature node is resolved once here and then reused as both a dependency
            // and a value source.
            final IValidatorNode<?> licfProbePAMatrixNode=getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Probe_PA_Matrix).getValidatorNode();
            dicingAvailableNode=new AComputeNode<List<EnumDecoupage>>(null,this)
            {
                @Override
                public List<EnumDecoupage> computePropertyValue()
                {
                    List<EnumDecoupage> list=new ArrayList<>();

                    if (getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue())
                    {
                        list.add(EnumDecoupage.DecMultiLineaire);
                        if (licfProbePAMatrixNode.getValue())
                            list.add(EnumDecoupage.DecMultiMatriciel);
                        list.add(EnumDecoupage.DecMonoCirculaire);
                        list.add(EnumDecoupage.DecMonoRectangle);
                    }
                    else
                    {
                        for(EnumDecoupage decoupage : EnumDecoupage.values())
                        {
                            list.add(decoupage);
                        }
                    }
                    return list;
                }
            };
            // Dependencies are added after construction so that both the license and the
            // preference changes recompute the list.
            dicingAvailableNode.addDependency(licfProbePAMatrixNode);
            dicingAvailableNode.addDependency(getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
            addActivityUpdate(dicingAvailableNode);
        }
        return dicingAvailableNode;
    }

    @Override
    public void install()
    {
        super.install();
        // One-way: each new list builds a fresh DefaultComboBoxModel, replacing the combo's whole
        // model rather than editing it.
        addSynchro(getDicingAvailableNode().createUniSynchro(getComponent().getCbbTypeDecoupage(),"model",new AForwardConverter<List<EnumDecoupage>,DefaultComboBoxModel<EnumDecoupage>>()
        {
            @Override
            public DefaultComboBoxModel<EnumDecoupage> convertForward(List<EnumDecoupage> source)
            {
                DefaultComboBoxModel<EnumDecoupage> res=new DefaultComboBoxModel<>();
                for(EnumDecoupage model : source)
                {
                    res.addElement(model);
                }
                return res;
            }
        }));
        // The combo and the parameter panel are both bound two-way to the same decoupage node
        // through the same converter. Choosing a type in either one therefore selects the matching
        // entry in the other.
        addSynchro(getDecoupageNode().createSynchro(getComponent().getCbbTypeDecoupage(),"selectedItem",getConverter()));
        addSynchro(getDecoupageNode().createSynchro(getComponent().getPanelParametre(),"selectedItem",getConverter()));

        // Colors the combo box from the linear probe-type validator of the current transducer.
        addSynchro(UiDecoupageMultiLineairePr.buildProbeTypeValidatorNode(getCurrentTransducerNode()).createUniColorSynchro(getComponent().getCbbTypeDecoupage()));

        // Covers every transducer slot, not just the current one, so the equilibrage check also
        // runs for transducers not shown.
        buildElementCountTrigger();

        addSynchro(getNumberingVisibleNode().createUniSynchro(getComponent().getNumberingButton(),"visible"));
        // The button publishes EVT_PROBE_NUMBERING, which onProbeNumbering handles.
        addAction(EVT_PROBE_NUMBERING,getComponent().getNumberingButton());

        addSynchro(getDecMultiNode().getFirstChannelEmissionNode().createSynchro(getComponent().getFtfFirstEmissionElement(),"value"));
        addSynchro(getDecMultiNode().getFirstChannelReceptionNode().createSynchro(getComponent().getFtfFirstReceptionElement(),"value"));

        addSynchro(getSeparateReceptionNode().createUniSynchro(getComponent().getLblFirstEmissionElement(),"visible"));
        // Inverted: the single first-element label shows exactly when separate reception is off,
        // and the emission and reception labels show when it is on.
        addSynchro(getSeparateReceptionNode().createUniSynchro(getComponent().getLblFirstElement(),"visible",new ForwardBooleanInvertionConverter()));
        addSynchro(getSeparateReceptionNode().createUniSynchro(getComponent().getLblFirstReceptionElement(),"visible"));
        addSynchro(getSeparateReceptionNode().createUniSynchro(getComponent().getFtfFirstReceptionElement(),"visible"));

        addSynchro(getMonoElementNode().createUniSynchro(getComponent().getConfigPanel(),"visible",new ForwardBooleanInvertionConverter()));

        // updateDecoupageAllowed reads the combo's model, which the synchro at the top of
        // install() has filled by this point.
        addActivityUpdate(getDicingTrigger());

        // Both channel fields take their validity state from the same context node.
        addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(getComponent().getFtfFirstEmissionElement(),"enumValidityState"));
        addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(getComponent().getFtfFirstReceptionElement(),"enumValidityState"));

        addGuiConstraint(getComponent().getLblWarningSameChannel(), GuiConstraintType.Visible,getContext().getTransducerChannelWarningVisibilityNode());
    }

    public static final String EVT_PROBE_NUMBERING="Equipment_Probe_DicingTab_Numbering";
    /**
     * Opens the numbering popup in the main frame when the button's event arrives.
     */
    @EventTopicSubscriber(topic = EVT_PROBE_NUMBERING)
    public void onProbeNumbering(String eventName, UiDecoupagePr self)
    {
        getFrameImpact().putPanel(getComponent().getNumberingPopup());
    }

    private void buildElementCountTrigger()
    {
        // Clearing first keeps a repeated call from stacking a second set of triggers.
        elementCountTriggerList.clear();
        for(int i=0;i<getAppProperties().getCountOfTransducerMax();++i)
        {
            // Slots are fetched by index up to the configured maximum and cast to TransducerNode.
            final TransducerNode transducerNode=(TransducerNode)getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class,i);
            AMultiInvalidationTrigger trigger=new AMultiInvalidationTrigger(this)
            {
                {
                    addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
                    addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getFirstChannelEmissionNode());
                    addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
                    addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
                }

                @Override
                public void invalidated()
                {
                    // Clears only when the stored per-channel data no longer matches the new
                    // element count.
                    if (!isEquilibrageValid(transducerNode))
                        clearEquilibrage(transducerNode);
                }
            };
            elementCountTriggerList.add(trigger);
        }
    }

    /**
     * Resets the calibrated flag to false and empties the per-channel amplification, disabled and
     * defective lists.
     */
    public static void clearEquilibrage(TransducerNode transducerNode)
    {
        transducerNode.getEquilibrageNode().getCalibratedNode().setValue(false);
        transducerNode.getEquilibrageNode().getAmplicationParVoieNode().clear();
        transducerNode.getEquilibrageNode().getDisabledChannelsNode().clear();
        transducerNode.getEquilibrageNode().getDefectiveChannelsNode().clear();
    }

    /**
     * Derives the expected channel count from the dicing: the element count for linear, or width
     * times length for matrix. Any other dicing, including mono or none, gives 0, and a TRL
     * configuration doubles the result. A null amplification list is valid. A non-empty one must
     * hold exactly that many entries; for example, linear 64 under TRL expects 128 entries, so 64
     * stored gains are invalid. An empty one is handled by the check below.
     */
    public static boolean isEquilibrageValid(TransducerNode transducerNode)
    {
        ObservableListCore amplicationList = transducerNode.getEquilibrageNode().getAmplicationParVoieNode().getValue();
        Decoupage decoupage = transducerNode.getSondeNode().getDecoupageNode().getValue();

        int elementCount = 0;

        if (decoupage instanceof DecMultiLineaire)
        {
            elementCount = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode().getValue();
        }
        else if (decoupage instanceof DecMultiMatriciel)
        {
            // For example, 8 wide by 16 long gives 128 elements.
            elementCount = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode().getValue() *
                transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode().getValue();
        }

        if (transducerNode.getSondeNode().getConfigurationSondeNode().getValue() instanceof ConfigSondeTRL)
        {
            // A TRL configuration doubles the count, so a matrix of 128 elements expects 256
            // channels.
            elementCount=2*elementCount;
        }

        if ((amplicationList != null) && (amplicationList.isEmpty()))
        {
            // If the ampliation list is empty, every disabled channel
            // must still be below the number of elements to calibrate
            for (int channelId : transducerNode.getEquilibrageNode().getDisabledChannelsNode())
            {
                if (channelId >= elementCount)
                    return false;
            }

            return true;
        }

        // With matching sizes the data is kept, even if the disabled channels were not rechecked
        // here.
        return (amplicationList == null) || (amplicationList.size() == elementCount);
    }

    /**
     * Stores an active flag on each combo entry from the application family and the probe
     * configuration. Linear is active unless the family is TOFD or PE. Matrix is active unless the
     * family is CARTOGRAPHIE, ATFM, TOFD or PE. Both are off whenever the configuration is
     * ConfigSondeTOFD. The STANDARD terms add nothing, since STANDARD passes the other tests
     * anyway. The mono types are active only for TOFD, PE or STANDARD, whatever the configuration.
     * For example, TOFD family with a TOFD configuration leaves only the two mono types active.
     */
    private void updateDecoupageAllowed()
    {
        EnumFamilleAppType famille=getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode().getValue();
        ConfigurationSonde configurationSonde=getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getValue();

        ComboBoxModel<EnumDecoupage> model=getComponent().getCbbTypeDecoupage().getModel();
        for(int i=0;i<model.getSize();++i)
        {
            EnumDecoupage decoupage=model.getElementAt(i);
            boolean active;
            switch (decoupage)
            {
                case DecMultiLineaire:
                    active=(((famille!=EnumFamilleAppType.TOFD) && (famille!=EnumFamilleAppType.PE))|| (famille==EnumFamilleAppType.STANDARD)) && (!(configurationSonde instanceof ConfigSondeTOFD));
                    break;
                case DecMultiMatriciel:
                    active=((((famille!=EnumFamilleAppType.CARTOGRAPHIE) && (famille!=EnumFamilleAppType.ATFM)) && (famille!=EnumFamilleAppType.TOFD) ) && (famille!=EnumFamilleAppType.PE)|| (famille==EnumFamilleAppType.STANDARD)) && (!(configurationSonde instanceof ConfigSondeTOFD));
                    break;
                case DecMonoCirculaire:
                case DecMonoRectangle:
                    active=(famille==EnumFamilleAppType.TOFD || (famille==EnumFamilleAppType.PE)) || (famille==EnumFamilleAppType.STANDARD);
                    break;
                default:
                    // Any enum value outside these four cases throws, so a new dicing type needs
                    // its own case here.
                    throw  new RuntimeException();
            }
            // The flag is set on the enum constant itself, so every user of that constant sees it.
            decoupage.setActive(active);
        }
    }

    /**
     * Static, going through the static global context to the current transducer on each call.
     */
    private static SondeNode getSondeNode()
    {
        return getGlobalContext().getCurrentTransducerNode().getSondeNode();
    }

    private DecoupageNode<Decoupage> getDecoupageNode()
    {
        // Resolved on every call, so it follows a change of current transducer.
        return getCurrentTransducerNode().getSondeNode().getDecoupageNode();
    }

    private DecMultiNode<DecMulti> getDecMultiNode()
    {
        return getDecoupageNode().getDecMultiNode();
    }

    private DecMonoNode<DecMono> getDecMonoNode()
    {
        return getDecoupageNode().getDecMonoNode();
    }

    private TransducerNode getCurrentTransducerNode()
    {
        return getContext().getCurrentTransducerNode();
    }

    @Override
    public void validateModel() {}

    @Override
    public void preInitModel() {}

    /**
     * Reached through the current transducer's sabot geometry.
     */
    private WedgeTRLNode getWedgeTRLNode()
    {
        return getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
    }

    private SabotNode getSabotNode()
    {
        return getCurrentTransducerNode().getSabotNode();
    }

    /**
     * Gives access to the sonde presenter so the dicing trigger can depend on its tab node.
     */
    private UiSondePr getUiSondePr()
    {
        return getUiPresenter(getFrameImpact().getUiPrepVerif().getUiSonde(),UiSondePr.class);
    }

    /**
     * Built once. Invalidation from the family type, the decoupage, the probe configuration or the
     * sonde tab reruns updateDecoupageAllowed.
     */
    public AMultiInvalidationTrigger getDicingTrigger()
    {
        if (dicingTrigger==null)
        {
            dicingTrigger=new AMultiInvalidationTrigger(this)
            {
                {
                    addDependencies(getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode());
                    addDependencies(getContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode());
                    addDependencies(getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
                    addDependencies(getUiSondePr().getEnumTabNode());
                }

                @Override
                public void invalidated()
                {
                    updateDecoupageAllowed();
                }
            };
        }
        return dicingTrigger;
    }
}
