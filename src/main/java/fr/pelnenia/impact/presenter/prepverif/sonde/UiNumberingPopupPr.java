/*
 * Presents a numbering popup that edits a private clone of the current transducer, previews its
 * element numbering, and writes the changes back only on validation. preInitModel stores the clone
 * in a local transducer node, and every lazily built node hangs off that clone. install binds the
 * visible cards and widgets to a computed numbering mode and binds the combo boxes to the clone's
 * TRL settings. A multi-invalidation trigger recomputes the emission and reception numbers
 * whenever a dicing or TRL setting changes. The button actions publish topics whose subscribers
 * toggle the clone's flags, copy the clone back to the global transducer, or close the panel.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiNumberingPopup;
import fr.pelnenia.impact.gui.prepverif.sonde.UiNumberingPopup.EnumNumberingMode;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Le presenteur de la fenetre de numerotation
 * 
 */
public class UiNumberingPopupPr extends APresenter<UiNumberingPopup>
{
    /**
     * Le Node contenant la sonde en local
     */
    private TransducerNode localTransducerNode;

    /**
     * Built on first use by getNumberingTrigger; recomputes the preview numbers whenever any of
     * its registered dependencies changes.
     */
    private AMultiInvalidationTrigger numberingTrigger;

    private Converter<WedgeTRL, Boolean> visibleTRLConverter;

    /**
     * Holds the numbering mode derived from the clone's TRL value and dicing type; it drives which
     * cards and widgets are shown.
     */
    private AComputeNode<EnumNumberingMode> modeNode;
    private AComputeNode<Boolean> transposeVisiblityNode;

    public UiNumberingPopupPr(IGlobalContext context, UiNumberingPopup component)
    {
        super(context, component);
    }

    @Override
    public void install()
    {
        super.install();

        // Both card panels take the same mode value as their selected item, so the image card and
        // the numbering card always match.
        addSynchro(getModeNode().createUniSynchro(getComponent().getImageCardPanel(), "selectedItem"));
        addSynchro(getModeNode().createUniSynchro(getComponent().getNumberingCardPanel(), "selectedItem"));
        // The dicing combo is shown only in DUAL_MATRIX; for MATRIX or DUAL_LINEAR the converter
        // returns false and the combo is hidden.
        addSynchro(getModeNode().createUniSynchro(getComponent().getCbbDicingPanel(), "visible",
                new AForwardConverter<EnumNumberingMode, Boolean>()
                {
                    @Override
                    public Boolean convertForward(EnumNumberingMode source)
                    {
                        return (source == EnumNumberingMode.DUAL_MATRIX);
                    }
                }));
        // The numbering-mode combo is the counterpart of the dicing combo and is visible only in
        // DUAL_LINEAR.
        addSynchro(getModeNode().createUniSynchro(getComponent().getCbbNumberingModePanel(), "visible",
                new AForwardConverter<EnumNumberingMode, Boolean>()
                {
                    @Override
                    public Boolean convertForward(EnumNumberingMode source)
                    {
                        return (source == EnumNumberingMode.DUAL_LINEAR);
                    }
                }));

        // In DUAL_LINEAR the visibility node yields false, so the rotation and Y-mirror buttons
        // are hidden there and shown in both matrix modes.
        addSynchro(getTransposeVisiblityNode().createUniSynchro(getComponent().getRotationButton(), "visible"));
        addSynchro(getTransposeVisiblityNode().createUniSynchro(getComponent().getYMirrorButton(), "visible"));

        // Unlike the synchros above, these bindings run both ways, so a combo selection writes
        // into the clone's TRL node and a model change updates the combo.
        addSynchro(getTrlNode().getInvertDecNode()
            .createSynchro(getComponent().getCbbDicingTRL(), "selectedItem"));
        addSynchro(getTrlNode().getNumberingModeNode()
                .createSynchro(getComponent().getCbbNumberingMode(), "selectedItem"));

        // Each action name is the topic of one of the subscriber methods below, so renaming one
        // side breaks the button.
        addAction("Equipment_Probe_DicingTab_NumberingPopup_XMirror", getComponent().getXMirrorButton());
        addAction("Equipment_Probe_DicingTab_NumberingPopup_YMirror", getComponent().getYMirrorButton());
        addAction("Equipment_Probe_DicingTab_NumberingPopup_Rotation", getComponent().getRotationButton());
        addAction("Equipment_Probe_DicingTab_NumberingPopup_Validate", getComponent().getBtnValider());
        addAction("Equipment_Probe_DicingTab_NumberingPopup_Cancel", getComponent().getBtnAnnuler());

        getComponent().fillCbbDicingTRL();
        getComponent().fillCbbNumberingMode();

        // Forces a first computation so the previews hold numbers as soon as the popup is
        // installed, before any dependency changes.
        getNumberingTrigger().update(this);

        // Choosing CONTINUOUS turns transposition on in the clone's dicing, which in turn re-fires
        // the numbering trigger; switching away from CONTINUOUS leaves transposition as it is.
        getTrlNode().getNumberingModeNode().addListener(new ChangeListener<EnumNumberingDual>()
        {
            @Override
            public void changed(ObservableValue<? extends EnumNumberingDual> observable, EnumNumberingDual oldValue, EnumNumberingDual newValue)
            {
                if (newValue == EnumNumberingDual.CONTINUOUS)
                    getLocalDecNode().getTranspositionNode().setValue(true);
            }
        });
    }

    /**
     * Resolved through the local sabot, so it reads and edits the clone's TRL settings, never the
     * global transducer's.
     */
    private WedgeTRLNode getTrlNode()
    {
        return getLocalSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
    }

    /**
     * Adds the offset to every cell in place, with rows of any length; with offset 1, [[0,1],[2]]
     * becomes [[1,2],[3]].
     */
    private static void applyOffset(int[][] numbers, int offset)
    {
        for (int i = 0; i < numbers.length; i++)
        {
            int[] numbersRow = numbers[i];
            for (int j = 0; j < numbersRow.length; j++)
            {
                numbersRow[j] += offset;
            }
        }
    }

    private AMultiInvalidationTrigger getNumberingTrigger()
    {
        if (numberingTrigger == null)
        {
            numberingTrigger = new AMultiInvalidationTrigger(this)
            {
                @Override
                public void invalidated()
                {
                    // With no cloned transducer the trigger does nothing and the previews keep
                    // their previous numbers.
                    Transducer transducer = getLocalTransducerNode().getValue();
                    if (transducer != null)
                    {
                        // With a TRL value, emission and reception numbers go to the linear
                        // previews if a linear dicing exists, else to the matrix previews; the
                        // linear case is checked first, and if neither dicing exists nothing is
                        // shown.
                        if (getTrlNode().getValue() != null)
                        {
                            int[][] emitNumbers = ImpactTools.computeEmissionElementNumbers(transducer);
                            // Every computed number is shifted up by one before it is displayed.
                            applyOffset(emitNumbers, 1);
                            int[][] receiveNumbers = ImpactTools.computeReceptionElementNumbers(transducer);
                            applyOffset(receiveNumbers, 1);

                            if (getLocalDecNode().getDecMultiLineaireNode().getValue() != null)
                            {
                                getComponent().getTransmissionNumberingLinearPreview().changeNumbers(emitNumbers);
                                getComponent().getReceptionNumberingLinearPreview().changeNumbers(receiveNumbers);
                            }
                            else if (getLocalDecNode().getDecMultiMatricielNode().getValue() != null)
                            {
                                getComponent().getTransmissionNumberingMatrixPreview().changeNumbers(emitNumbers);
                                getComponent().getReceptionNumberingMatrixPreview().changeNumbers(receiveNumbers);
                            }
                        }
                        else
                        {
                            // Without a TRL value only emission numbers are computed, and they go
                            // to the single center preview.
                            int[][] emitNumbers = ImpactTools.computeEmissionElementNumbers(transducer);
                            applyOffset(emitNumbers, 1);
                            getComponent().getCenterNumberingPreview().changeNumbers(emitNumbers);
                        }
                    }
                }
            };
            // Any change in element counts, mirror flags, transposition, TRL dicing or numbering
            // mode, or in the TRL value itself, re-runs invalidated.
            numberingTrigger.addDependencies(getLocalDecNode().getDecMultiMatricielNode().getNbEltLongueurNode());
            numberingTrigger.addDependencies(getLocalDecNode().getDecMultiMatricielNode().getNbEltLargeurNode());
            numberingTrigger.addDependencies(getLocalDecNode().getDecMultiLineaireNode().getNbElementNode());
            numberingTrigger.addDependencies(getLocalDecNode().getXInvertionNode());
            numberingTrigger.addDependencies(getLocalDecNode().getYInvertionNode());
            numberingTrigger.addDependencies(getLocalDecNode().getTranspositionNode());
            numberingTrigger.addDependencies(getTrlNode().getInvertDecNode());
            numberingTrigger.addDependencies(getTrlNode().getNumberingModeNode());
            numberingTrigger.addDependencies(getTrlNode());
            addActivityUpdate(numberingTrigger);
        }
        return numberingTrigger;
    }

    private SabotNode getLocalSabotNode()
    {
        return getLocalTransducerNode().getSabotNode();
    }
    
    private DecMultiNode<DecMulti> getLocalDecNode()
    {
        return getLocalTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode();
    }
    
    /**
     * Created once per presenter with no parent; later preInitModel calls replace its value, not
     * the node, so the nodes derived from it stay bound to the same object.
     */
    private TransducerNode getLocalTransducerNode()
    {
        if (localTransducerNode == null)
        {
            localTransducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(null, null, Transducer.class);
        }
        return localTransducerNode;
    }

    /**
     * Global counterparts of the local getters, read only when the popup is validated.
     */
    private static DecMultiNode<DecMulti> getDecMultiNode()
    {
        return DefaultContext.getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode();
    }

    private SabotNode getSabotNode()
    {
        return DefaultContext.getGlobalContext().getCurrentTransducerNode().getSabotNode();
    }

    @Override
    public void validateModel()
    {
    }

    @Override
    public void preInitModel()
    {
        // Working on a clone keeps every popup edit away from the global transducer until Validate
        // copies it back.
        getLocalTransducerNode().setValue(getGlobalContext().getCurrentTransducerNode().cloneValue());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_DicingTab_NumberingPopup_XMirror")
    public void onProbeNumberingXMirror(String topic, Object data)
    {
        // Each mirror or rotation handler inverts one boolean flag of the clone's dicing, which
        // the numbering trigger then picks up.
        getLocalDecNode().getXInvertionNode().setValue(!getLocalDecNode().getXInvertionNode().getValue());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_DicingTab_NumberingPopup_YMirror")
    public void onProbeNumberingYMirror(String topic, Object data)
    {
        getLocalDecNode().getYInvertionNode().setValue(!getLocalDecNode().getYInvertionNode().getValue());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_DicingTab_NumberingPopup_Rotation")
    public void onProbeNumberingRotation(String topic, Object data)
    {
        getLocalDecNode().getTranspositionNode().setValue(!getLocalDecNode().getTranspositionNode().getValue());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_DicingTab_NumberingPopup_Validate")
    public void onProbeNumberingValidate(String topic, Object data)
    {
        // The whole local dicing value replaces the global one; the sabot is copied only when the
        // clone has one, otherwise the global sabot stays unchanged.
        getDecMultiNode().setValue(getLocalDecNode().getValue());
        if (getLocalSabotNode().getValue() != null)
        {
            getSabotNode().setValue(getLocalSabotNode().getValue());
        }
        getFrameImpact().removePanel(getComponent());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_DicingTab_NumberingPopup_Cancel")
    public void onProbeNumberingCancel(String topic, Object data)
    {
        // Cancelling simply closes the panel, so the clone's changes are dropped and are
        // overwritten on the next preInitModel.
        getFrameImpact().removePanel(getComponent());
    }

    private IRONode<EnumNumberingMode> getModeNode()
    {
        if (modeNode == null)
        {
            final WedgeTRLNode trlNode = getTrlNode();
            final DecMultiNode decNode = getLocalDecNode();
            // Recomputed when trlNode or decNode changes: TRL plus matrix dicing gives
            // DUAL_MATRIX, TRL plus linear dicing gives DUAL_LINEAR, and matrix dicing without TRL
            // gives MATRIX; any other combination, such as linear dicing without TRL, throws
            // UnsupportedOperationException.
            modeNode = new AComputeNode<EnumNumberingMode>(EnumNumberingMode.class, this, trlNode, decNode)
            {
                @Override
                public EnumNumberingMode computePropertyValue()
                {
                    WedgeTRL trlVal = trlNode.getValue();
                    DecMulti decVal = (DecMulti) decNode.getValue();

                    if (trlVal != null)
                    {
                        if (decVal instanceof DecMultiMatriciel)
                            return EnumNumberingMode.DUAL_MATRIX;
                        else if (decVal instanceof DecMultiLineaire)
                            return EnumNumberingMode.DUAL_LINEAR;
                        else
                            throw new UnsupportedOperationException();
                    }
                    else if (decVal instanceof DecMultiMatriciel)
                        return EnumNumberingMode.MATRIX;
                    else
                        throw new UnsupportedOperationException();
                }
            };
            addActivityUpdate(modeNode);
        }
        return modeNode;
    }
    
    /**
     * Lists the TRL numbering-mode node as a dependency, although the computation reads only the
     * mode node.
     */
    public AComputeNode<Boolean> getTransposeVisiblityNode()
    {
        if (transposeVisiblityNode == null)
        {
            transposeVisiblityNode = new AComputeNode<Boolean>(Boolean.class)
            {
                {
                    addDependency(getModeNode());
                    addDependency(getTrlNode().getNumberingModeNode());
                }

                @Override
                public Boolean computePropertyValue()
                {
                    // True for MATRIX and DUAL_MATRIX and false only for DUAL_LINEAR.
                    return getModeNode().getValue() != EnumNumberingMode.DUAL_LINEAR;
                }
            };
        }
        return transposeVisiblityNode;
    }
    
    /**
     * Built once and then returned on every call.
     */
    public Converter<WedgeTRL, Boolean> getVisibleTRLConverter()
    {
        if (visibleTRLConverter == null)
        {
            visibleTRLConverter = new ObjectExistenceConverter<WedgeTRL>();
        }
        return visibleTRLConverter;
    }

    @Override
    public void entryRoutine()
    {
        // Icon selection reads the global current transducer, not the local clone.
        switchIconButtons();

        // The toggle buttons take their selected state from the clone's flags on each entry into
        // the popup.
        getComponent().getXMirrorButton().setSelected(getLocalDecNode().getXInvertionNode().getValue());
        getComponent().getYMirrorButton().setSelected(getLocalDecNode().getYInvertionNode().getValue());
        getComponent().getRotationButton().setSelected(getLocalDecNode().getTranspositionNode().getValue());
    }

    /**
     * Choisit les icones des boutons miroir selon le type de sonde courante
     * (TRL non multi-lineaire : icones X et Y inversees)
     */
    private void switchIconButtons()
    {
        // Both tests read the global current transducer, so the icons reflect the saved probe type
        // rather than unvalidated edits.
        boolean isTrl = ImpactTools.isTRL(DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue());
        boolean isDecoupageMultiLineaire = ImpactTools.isDecoupageMultiLineaire(DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue());

        // For a TRL probe whose dicing is not multi-linear, the icon names are swapped, so the Y
        // button shows the X-mirror icons and the X button shows the Y-mirror icons.
        if (isTrl && !isDecoupageMultiLineaire)
        {
            getComponent().getYMirrorButton().setIconNameUnselected("numberingXMirrorOff.png");
            getComponent().getYMirrorButton().setIconNameSelected("numberingXMirrorOn.png");
            getComponent().getXMirrorButton().setIconNameUnselected("numberingYMirrorOff.png");
            getComponent().getXMirrorButton().setIconNameSelected("numberingYMirrorOn.png");
        }
        else
        {
            getComponent().getYMirrorButton().setIconNameUnselected("numberingYMirrorOff.png");
            getComponent().getYMirrorButton().setIconNameSelected("numberingYMirrorOn.png");
            getComponent().getXMirrorButton().setIconNameUnselected("numberingXMirrorOff.png");
            getComponent().getXMirrorButton().setIconNameSelected("numberingXMirrorOn.png");
        }
    }
}
