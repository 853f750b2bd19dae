/*
 * Presents the scanner (coder) configuration panel and binds it to the coder nodes of the context
 * owned by UiCodeurPr. install wires synchros between nodes and widgets: the scanner-type and mode
 * combos, per-axis validity of the axis buttons, axis count, current axis, panel visibility and
 * two axis position labels. Two lazily built invalidation triggers react to node changes. One
 * relabels the axis buttons, clamps the current axis and toggles input entry 1. The other marks
 * each scanner type active or inactive by matching it against the specimen, the transducers and
 * the application configuration. The static builders supply the validators that drive the type
 * combo colour and the axis buttons' valid state.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode.InputType;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaMode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaType;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.InputScannerValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.codeur.UiConfigurationCodeur;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;

/**
 * Presenter of configuration of scanner (In preparation of verification)
 * 
 */
public class UiConfigurationCodeurPr extends AContextPresenter<UiConfigurationCodeur, CodeurContext>
{
    /**
     * Shared bundle used to build the axis button labels and the axis position labels.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * This field and the next two stay null until their lazy getter is first called, which install
     * does.
     */
    private AMultiInvalidationTrigger coderMecaTypeAvailableTrigger;
    private AMultiInvalidationTrigger scannerTypeTrigger;
    private IRONode<Set<CoderMecaType>> coderMecaTypeAvailableNode;
    
    /**
     * Build the validator node for scanner type
     * 
     * @param codeurNode the codeur node
     * @return the validator node
     */
    static public IValidatorNode<Codeur> buildScannerTypeValidatorNode(final CodeurNode codeurNode)
    {
        // The method is static, so these nodes come from the global context and not from a
        // presenter context.
        final EnumFamilleAppTypeNode        configNode    = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
        final PieceParametriqueNode         specimenNode  = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
        final ListPropertyNode              transducerListNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
        final IRONode<Boolean>              licfCoder3AxisNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Coder_3_Axis);

        // The anonymous validator checks the value of codeurNode; verify receives the current
        // Codeur.
        AValidatorNode<Codeur> validatorNode = new AValidatorNode<Codeur>(codeurNode)
        {
            @Override
            public boolean verify(Codeur codeur)
            {
                // With no scanner selected, the value is reported valid, so an empty selection is
                // never flagged.
                if (codeur == null)
                {
                    return true;
                }

                // Non-short-circuit & and &= are used, so every match is evaluated even after one
                // has failed.
                boolean bCompatible;

                // check state configuration/ type of scanner
                // check state specimen/ type of scanner
                bCompatible = ImpactTools.matchScannerWithConfig(codeur, configNode.getValue()) & 
                              ImpactTools.matchSpecimenWithScanner(specimenNode.getValue(), codeur);

                // check compatibility with all transducers
                for (Transducer transducer : (Iterable<Transducer>) transducerListNode)
                {
                    // Each transducer in the list must accept the scanner. An empty list leaves
                    // the result unchanged.
                    bCompatible &= ImpactTools.matchScannerWithProbe(codeur, transducer);
                }

                // check license compatibility
                bCompatible &= codeur.getAxe().size() < 3 || licfCoder3AxisNode.getValue().booleanValue();

                // Licence rule traced: 2 axes gives true whatever the licence; 3 axes with the
                // 3-axis feature false gives false.
                return bCompatible;
            }
        };

        // The dependencies make the validator re-run when configuration, specimen geometry,
        // transducer slots or the licence change.
        validatorNode.addDependency(configNode);
        validatorNode.addDependency(specimenNode.getGeometrieNode());
        // add dependencies for the transducer and the submodel
        for (int i = 0 ; i < getAppProperties().getCountOfTransducerMax() ; i++)
        {
            // Registers every slot index up to the maximum transducer count, not only the current
            // entries. Slots filled later are therefore already watched, including their probe
            // configuration and cutting sub-nodes.
            TransducerNode nodeAt = (TransducerNode) transducerListNode.getNodeAt(Transducer.class,  i);
            validatorNode.addDependency(nodeAt);
            validatorNode.addDependency(nodeAt.getSondeNode().getConfigurationSondeNode());
            validatorNode.addDependency(nodeAt.getSondeNode().getDecoupageNode());
        }
        // A licence change alone re-runs the check, which affects scanners with three or more
        // axes.
        validatorNode.addDependency(licfCoder3AxisNode);

        return validatorNode;
    }

    /**
     * Build the axis scanner validation node
     * 
     * @param codeurNode the codeur node 
     * @param i          the axis index 
     * @return the validator 
     */
    public static IMultiValidatorNode buildAxisScannerValidatorNode(CodeurNode codeurNode, int i)
    {
        // Combines five validators for axis i: input, resolution, displacement type, unit and
        // start. The result is valid only as the multi-validator node combines them.
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        
        // The input check comes first and depends on every axis' input, so it can change when
        // another axis is edited.
        multiValidatorNode.addValidatorNode(getInputValidatorNode(codeurNode, i));
        multiValidatorNode.addValidatorNode(codeurNode.getAxeNode(i).getResolutionNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(codeurNode.getAxeNode(i).getAxisTypeNode().getEnumDisplacementNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(codeurNode.getAxeNode(i).getAxisTypeNode().getEnumUnitNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(codeurNode.getAxeNode(i).getStartNode().getValidatorNode());
        
        return multiValidatorNode;
    }

    /**
     * Get the scanner input validator node
     * 
     * @param codeurNode the codeur node
     * @param cardinal   the axis index 
     * @return the validator
     */
    private static IValidatorNode<Integer> getInputValidatorNode(CodeurNode codeurNode, final int cardinal)
    {
        // Built for the axis at index cardinal, with the whole coder node passed alongside.
        IValidatorNode<Integer> validatorNode = new InputScannerValidatorNode(codeurNode.getAxeNode(cardinal), codeurNode);
        
        // dependency between the axis input value and the validation (every axis inputs)
        for (int i = 0; i < 3; i++)
        {
            // Registers the input nodes of axes 0 to 2 whatever the current axis count. A change
            // on any axis' input re-runs the check for this axis.
            validatorNode.addDependency(codeurNode.getAxeNode(i).getInputNode());
        }
        
        return validatorNode;
    }
    
    /**
     * Constructor
     * 
     * @param ui ui element
     */
    public UiConfigurationCodeurPr(UiConfigurationCodeur ui)
    {
        super(ui);
    }

    /**
     * Lazily created. It fires when the mechanical coder node or its axis list size changes.
     */
    private AMultiInvalidationTrigger getScannerTypeTrigger()
    {
        if (scannerTypeTrigger == null)
        {
            scannerTypeTrigger = new AMultiInvalidationTrigger(this)
            {
                @Override
                public void invalidated()
                {
                    // Order matters: labels are set for the new axis count, then the current axis
                    // is clamped into range, then input entry 1 is enabled or disabled.
                    updateScannerList();
                    updateCurrentAxis();
                    updateAvailableCoderInput();
                }
            };
            
            scannerTypeTrigger.addDependencies(getCodeurMecaNode());
            scannerTypeTrigger.addDependencies(getCodeurMecaNode().getAxeListNode().getSizeNode());
        }

        return scannerTypeTrigger;
    }

    /**
     * Update available scanner types
     * 
     * @return trigger
     */
    private AMultiInvalidationTrigger getCoderMecaTypeAvailableTrigger()
    {
        // Lazily created. It re-evaluates which scanner types are usable when the inputs of that
        // check change.
        if (coderMecaTypeAvailableTrigger == null)
        {
            coderMecaTypeAvailableTrigger = new AMultiInvalidationTrigger(this)
            {
                {
                    // The instance initializer runs during construction, so refilling the type
                    // combo with a new available set also re-runs the activity check.
                    addDependency(getCoderMecaTypeAvailableNode());
                }

                @Override
                public void invalidated()
                {
                    updateAvailableScannerTypes();
                }
            };

            // It watches the application configuration type, the specimen geometry, and every
            // transducer slot up to the maximum count with its probe sub-nodes. These are the same
            // inputs as the scanner-type validator.
            coderMecaTypeAvailableTrigger.addDependency(getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode());
            coderMecaTypeAvailableTrigger.addDependency(getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode());
            ListPropertyNode transducerListNode = getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
            for (int i = 0 ; i < getAppProperties().getCountOfTransducerMax() ; i++)
            {
                TransducerNode nodeAt = (TransducerNode) transducerListNode.getNodeAt(Transducer.class,  i);
                coderMecaTypeAvailableTrigger.addDependency(nodeAt);
                coderMecaTypeAvailableTrigger.addDependency(nodeAt.getSondeNode().getConfigurationSondeNode());
                coderMecaTypeAvailableTrigger.addDependency(nodeAt.getSondeNode().getDecoupageNode());
            }
        }

        return coderMecaTypeAvailableTrigger;
    }
    
    /**
     * Update available scanner list
     * 
     */
    private void updateAvailableScannerTypes()
    {
        // Entries are marked active or inactive but never removed. Filtering by licence is done
        // separately by the available-types node.
        ComboBoxModel model = ((UiConfigurationCodeur)getComponent()).getCbbScannerType().getModel();
        
        // the current specimen geometric configuration
        PieceParametrique specimen = getContext().getPieceNode().getValue();
        List<Transducer> transducers = getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
        EnumFamilleAppType config = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode().getValue();
        
      
        for (int i = 0; i < model.getSize(); i++)
        {
            // Each combo entry is a CoderMecaType. The match runs on the CodeurMeca returned by
            // getFakeScanner. The specimen, every transducer and the configuration must all accept
            // it for the entry to stay active.
            CodeurMeca codeurMeca = ((CoderMecaType) model.getElementAt(i)).getFakeScanner();
            
            // check state specimen/ type of scanner
            boolean bOk = ImpactTools.matchSpecimenWithScanner(specimen, codeurMeca);

            // check state transducers / type of scanner
            for (Transducer transducer : transducers)
            {
                // check configuration for each transducer
                bOk &= ImpactTools.matchScannerWithProbe(codeurMeca, transducer);
            }

            // check configuration
            bOk &= ImpactTools.matchScannerWithConfig(codeurMeca, config);
            
            ((CoderMecaType) model.getElementAt(i)).setActive(bOk);
        }
    }

    /**
     * Update available actions for coder panel
     */
    private void updateAvailableCoderInput()
    {
        // The input combo model needs at least two entries, because only index 1 is toggled.
        ComboBoxModel model = getComponent().getUiConfigScanner().getCbbInput().getModel();
        
        // L'entrée d'indice 1 est désactivée pour le scanner
        // de type RollScanCoder
        if (getCodeurMecaNode().getValue() instanceof RollScanCoder)
        {
            // Re-enabling the entry in the else branch is needed: otherwise switching away from a
            // roll-scan scanner would leave entry 1 disabled.
            AxeCodeurNode.InputType inputTypeElt = (InputType) model.getElementAt(1);
            inputTypeElt.setActive(false);
        }
        else
        {
            AxeCodeurNode.InputType inputTypeElt = (InputType) model.getElementAt(1);
            inputTypeElt.setActive(true);
        }
    }

    /**
     * Get scanner coder type available node
     * 
     * @return the node
     */
    private IRONode<Set<CoderMecaType>> getCoderMecaTypeAvailableNode()
    {
        // Lazily built compute node. Its value is recomputed when the 3-axis licence validator or
        // the hide-items-without-licence preference changes.
        if (coderMecaTypeAvailableNode == null)
        {
            // The raw validator value is cast to Boolean in computePropertyValue.
            final IValidatorNode validator = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Coder_3_Axis).getValidatorNode();
            coderMecaTypeAvailableNode = new AComputeNode<Set<CoderMecaType>>(null, this) 
            {
                {
                    addDependency(validator);
                    addDependency(getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
                    addActivityUpdate(this);
                }

                @Override
                public Set<CoderMecaType> computePropertyValue()
                {
                    EnumSet<CoderMecaType> coderTypes;
                    
                    // Only OneAxis, RollScan and TwoAxis are offered when hiding is on and the
                    // licence is not valid. Example: hide=true with licence false gives three
                    // types. hide=false gives all five even without the licence.
                    if (getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue() && 
                        ! ((Boolean) validator.getValue()).booleanValue())
                    {
                        coderTypes = EnumSet.of(CoderMecaType.OneAxis, 
                                                CoderMecaType.RollScan, 
                                                CoderMecaType.TwoAxis);
                    }
                    else
                    {
                        coderTypes = EnumSet.of(CoderMecaType.OneAxis, 
                                                CoderMecaType.RollScan, 
                                                CoderMecaType.TwoAxis,
                                                CoderMecaType.BrasSinus,
                                                CoderMecaType.Nozzle);
                    }

                    return coderTypes;
                }
                
            };
        }
        
        return coderMecaTypeAvailableNode;
        
    }
    
    @Override
    public void install()
    {
        // Base installation runs before any synchro is added.
        super.install();

        // One-way: the computed set feeds the combo's availableValues. This call also creates the
        // node that the available-types trigger later depends on.
        addSynchro(getCoderMecaTypeAvailableNode().createUniSynchro(((UiConfigurationCodeur)getComponent()).getCbbScannerType(), "availableValues"));
        
        // One validator is bound per possible axis up to the hardware maximum. Buttons beyond the
        // current axis count still get their valid state set.
        for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++)
        {
            addSynchro(buildAxisScannerValidatorNode(getCodeurNode(), i).createSynchro(getComponent().getSelectScannerAxis().getGroup().getButtonAtIndex(i),"validMode"));
        }

        // Two-way binding between the scanner type node and the combo selection.
        addSynchro(getCodeurMecaNode().getTypeNode().createSynchro(((UiConfigurationCodeur)getComponent()).getCbbScannerType(), "selectedItem"));

        // The converter shows Quadrature when the mode node is null. It converts EnumMode to
        // CoderMecaMode toward the combo and back with toEnumMode.
        addSynchro(getCodeurMecaNode().getModeNode().createSynchro(((UiConfigurationCodeur)getComponent()).getCbbScannerMode(), "selectedItem", new AConverterWithNullSource<EnumMode,CoderMecaMode>()
            {

                @Override
                public CoderMecaMode getValueIfSourceNull() {
                    return CoderMecaMode.Quadrature;
                }

                @Override
                public EnumMode convertReverse(CoderMecaMode source) {
                    return source.toEnumMode();
                }

                @Override
                public CoderMecaMode convertForward(EnumMode source) {
                    return CoderMecaMode.fromEnumMode(source);
                }
                 
            }));

        // The named action is bound to the popup button.
        addAction("Equipment_Scanner_Configuration_3Axis_SetSinus", getComponent().getBtnInitScannerPopup());
        
        // The number of visible axis buttons follows the axis list size. The current axis index is
        // bound two-way on the next line.
        addSynchro(getCodeurMecaNode().getAxeListNode().getSizeNode().createUniSynchro(getComponent().getSelectScannerAxis(), "nbVisibleButtons"));
        addSynchro(getContext().getCurrentCoderAxisNodeProperty().createSynchro(getComponent().getSelectScannerAxis(), "selectedItem"));
        // The sinus-arm button and info panel follow the BrasSinus node, and the action panel
        // follows the RollScanCoder node, each through ObjectExistenceConverter.
        addSynchro(getCodeurMecaNode().getBrasSinusNode().createUniSynchro(getComponent().getBtnInitScannerPopup(), "visible", new ObjectExistenceConverter()) );
        addSynchro(getCodeurMecaNode().getBrasSinusNode().createUniSynchro(getComponent().getPnlInfo(), "visible", new ObjectExistenceConverter()) );
        addSynchro(getCodeurMecaNode().getRollScanCoderNode().createUniSynchro(getComponent().getInfoActionPanel(), "visible", new ObjectExistenceConverter()));
        
        // position et unité
        addSynchro(getContext().getAxisPositionNode(0).createUniSynchro(getComponent().getLblInfoFirstAxis(), "localizedString", new AForwardConverterWithNullSource<Double,ILocalizedString>()
        {

            @Override
            public ILocalizedString getValueIfSourceNull() {
                // A null position clears the label instead of showing a value.
                return LocalizedStringEmpty.INSTANCE;
            }

            @Override
            public ILocalizedString convertForward(Double source) {
                // Builds "<first axis> = <value> <unit>". The position goes through
                // MmInchConverter, then the (2, 3) decimal format node, and the distance unit node
                // supplies the unit. Both preferences are read at conversion time.
                return new LocalizedStringConcat(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.FIRST_AXIS), new LocalizedStringConstant(" = "), new LocalizedStringConstant(((DecimalFormat)getContext().getPreferencesNode().getDecimalFormatNode(2, 3).getValue()).format(MmInchConverter.get().convertForward(source))), new LocalizedStringConstant(" "), UnitStringUtilities.createLocalizedUnit(getContext().getPreferencesNode().getDistanceUnitNode().getValue()));
            }
            
        }));
        
        // Same as the first label, but it uses axis position 1 and the SECOND_AXIS resource key.
        addSynchro(getContext().getAxisPositionNode(1).createUniSynchro(getComponent().getLblInfoSecondAxis(), "localizedString", new AForwardConverterWithNullSource<Double,ILocalizedString>()
        {

            @Override
            public ILocalizedString getValueIfSourceNull() {
                return LocalizedStringEmpty.INSTANCE;
            }

            @Override
            public ILocalizedString convertForward(Double source) {
                return new LocalizedStringConcat(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.SECOND_AXIS), new LocalizedStringConstant(" = "), new LocalizedStringConstant(((DecimalFormat)getContext().getPreferencesNode().getDecimalFormatNode(2, 3).getValue()).format(MmInchConverter.get().convertForward(source))), new LocalizedStringConstant(" "), UnitStringUtilities.createLocalizedUnit(getContext().getPreferencesNode().getDistanceUnitNode().getValue()));
            }
            
        }));
        

        // The scanner-type combo is coloured by the scanner-type validator built on the coder
        // node.
        addSynchro(buildScannerTypeValidatorNode(getCodeurNode()).createUniColorSynchro(((UiConfigurationCodeur)getComponent()).getCbbScannerType()));

        // Each trigger is registered and then run once: update applies the current state at
        // install, and invalidate forces the first activity pass over the scanner types.
        addActivityUpdate(getScannerTypeTrigger());
        getScannerTypeTrigger().update(this);
        addActivityUpdate(getCoderMecaTypeAvailableTrigger());
        getCoderMecaTypeAvailableTrigger().invalidate();
    }

    /**
     * Update the scanner names list
     */
    private void updateScannerList()
    {
        // Only indices below the current axis count are relabelled. The label comes from the
        // scanner type and the axis index via the short axis-name bundle key.
        int size = getCodeurMecaNode().getAxeListNode().getSizeNode().getValue();
        for (int i = 0; i < size; i++)
        {
            getComponent().getSelectScannerAxis().setLabel(new LocalizedString(resourceBundle, LangUtils.getBundleKeyAxisNameShort(AxisNameTools.getScannerAxisName(getCodeurMecaNode().getTypeNode().getValue(), i))), i);
        }
    }
    
    /**
     * Update the current axis for views
     */
    private void updateCurrentAxis()
    {
        // Clamps the current axis to the last valid index when the axis count shrinks. Example:
        // current 2 with size 2 becomes 1. With zero axes it is set to -1.
        if (getContext().getCurrentCoderAxisNodeProperty().getValue().intValue() >= getCodeurMecaNode().getAxeListNode().getSizeNode().getValue().intValue())
        {
            getContext().getCurrentCoderAxisNodeProperty().setValue(getCodeurMecaNode().getAxeListNode().getSizeNode().getValue().intValue() - 1);
        }
    }
    
    private CodeurNode getCodeurNode()
    {
        return getContext().getCodeurNode();
    }
    
    private CodeurMecaNode getCodeurMecaNode()
    {
        return getCodeurNode().getCodeurMecaNode();
    }

    @Override
    public void preInitModel()
    {
        // Nothing to do
    }

    @Override
    public CodeurContext createContext()
    {
        // The context is taken from UiCodeurPr of the coder view, so both presenters read and
        // write the same nodes.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiCodeur(), UiCodeurPr.class).getContext();
    }

}
