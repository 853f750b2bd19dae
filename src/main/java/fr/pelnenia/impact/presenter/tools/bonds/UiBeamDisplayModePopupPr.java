/*
 * Presents the beam display popup, binding a skip-mode combo box, a skip-count field and a mirror
 * checkbox to the BeamContext's skip-count and reflection-display nodes. The skip-mode and
 * mirror-selected nodes hold no value of their own; they translate to and from those two context
 * nodes. A listener on the skip count pushes the matching mode back to the combo. Enabled and
 * visible states are compute nodes over the global model mode, salvos and part geometry, created
 * lazily and bound in install. Each entry resets which combo entries are active from the largest
 * skip count in the current raypath, and Validate or Cancel closes the panel.
 */
package fr.pelnenia.impact.presenter.tools.bonds;

import fr.pelnenia.impact.context.BeamContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationPENode;
import fr.pelnenia.impact.core.node.model.CalibrationTirsNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.bonds.UiBeamDisplayModePopup;
import fr.pelnenia.impact.gui.tools.bonds.UiBeamDisplayModePopup.EnumSkipMode;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;

import java.beans.PropertyChangeEvent;
import java.math.RoundingMode;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiBeamDisplayModePopupPr extends AManageContextPresenter<UiBeamDisplayModePopup, BeamContext>
{
    /**
     * Derived view of the context as an EnumSkipMode; getEnumSkipModeNode holds the two-way
     * mapping.
     */
    private INode<EnumSkipMode>                 enumSkipModeNode;
    private IRONode<Boolean>                    enabledCbbNode;
    private IRONode<Boolean>                    enabledFtfNode;

    private IRONode<Boolean> visibleMirrorNode;
    private IRONode<Boolean> enabledMirrorNode;

    private INode<Boolean>                      mirrorSelectedNode;
    /**
     * Listener added in install on the context skip count; it is built once and the same instance
     * is reused.
     */
    private PresenterPropertyChangeListener     updateNbSkipsPCL;

    public UiBeamDisplayModePopupPr(UiBeamDisplayModePopup component)
    {
        super(component);
    }

    @Override
    public BeamContext createContext()
    {
        // The skip-count and reflection-display nodes of this context back every node built below
        // through getContext().
        return new BeamContext();
    }

    public IRONode<Boolean> getEnabledCbbNode()
    {
        if (enabledCbbNode == null)
        {
            // These node objects are fetched once here and captured by the anonymous class, so
            // later computations use these same instances.
            RafaleNode rafaleNodeCurrent = DefaultContext.getGlobalContext().getCurrentRafaleNode();
            TransducerNode transducerNode = DefaultContext.getGlobalContext().getCurrentTransducerNode();
            PieceParametriqueNode pieceNodeLocal = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            enabledCbbNode = new AComputeNode<Boolean>(Boolean.class, this, pieceNodeLocal.getGeometrieNode())
            {
                {
                    addDependency(pieceNodeLocal);
                    addDependency(rafaleNodeCurrent.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
                    // The transducer's first salvo is cast to RafaleNode to reach its scan node;
                    // it is the salvo the computation uses in Reglage_Deplacement mode.
                    addDependency(((RafaleNode) transducerNode.getRafaleListNode().getNodeAt(Rafale.class, 0)).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    Rafale rafale;
                    // In Reglage_Deplacement the reflection check uses the transducer's first
                    // salvo; in every other mode it uses the current salvo.
                    if (DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Reglage_Deplacement)
                    {
                        rafale = transducerNode.getRafaleListNode().getNodeAt(Rafale.class, 0).getValue();
                    }
                    else
                    {
                        rafale = rafaleNodeCurrent.getValue();
                    }
                    return ImpactTools.isReflectionEnabled(pieceNodeLocal.getValue(), rafale);
                }
            };
        }
        return enabledCbbNode;
    }

    public IRONode<Boolean> getEnabledFtfNode()
    {
        // Unlike the lazy getters, this builds a new compute node on each call and replaces the
        // field; its value is true only while the skip mode is Manual, so VTransmission gives
        // false.
        enabledFtfNode = new AComputeNode<Boolean>(Boolean.class, this, getEnumSkipModeNode())
        {
            {
                addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
                EnumSkipMode nbSkipsEditable = getEnumSkipModeNode().getValue();
                switch (nbSkipsEditable)
                {
                case Manual:
                    return true;
                default:
                    return false;
                }
            }
        };
        return enabledFtfNode;
    }

    @Override
    public void entryRoutine()
    {
        super.entryRoutine();
        // Runs after the superclass entry so the combo's active entries are recomputed each time
        // the popup is entered.
        checkCbbSkipMode();
    }

    private PresenterPropertyChangeListener getUpdateNbSkipsPCL()
    {
        if (updateNbSkipsPCL == null)
        {
            updateNbSkipsPCL = new PresenterPropertyChangeListener(this)
            {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent propertyChangeEvent)
                {
                    EnumSkipMode translateEnumSkips;
                    // Same count-to-mode mapping as the enum node's getter for reflection
                    // displays: 0 is Direct, 1 VTransmission, 3 WTransmission, and anything else,
                    // such as 2, 4 or a negative count, is Manual.
                    switch (getContext().getNbSkipsNode().getValue())
                    {
                    case 0:
                        translateEnumSkips = EnumSkipMode.Direct;
                        break;
                    case 1:
                        translateEnumSkips = EnumSkipMode.VTransmission;
                        break;
                    case 3:
                        translateEnumSkips = EnumSkipMode.WTransmission;
                        break;
                    default:
                        translateEnumSkips = EnumSkipMode.Manual;
                        break;
                    }
                    // Deferred to a later event-queue turn. Setting the mode runs the enum setter,
                    // which writes the count back. It keeps any count of 0 or more, and it also
                    // rewrites the reflection display: typing 0 sets NONE, and typing 2 while NONE
                    // gives RAYPATH_REFLEXION.
                    SwingUtilities.invokeLater(() -> getEnumSkipModeNode().setValue(translateEnumSkips));
                }
            };
        }
        return updateNbSkipsPCL;
    }

    @Override
    public void install()
    {
        super.install();

        // These topic names match the @EventTopicSubscriber handlers below.
        addAction("_Beam_Display_Popup_Validate", getComponent().getBtnValider());
        addAction("_Beam_Display_Popup_Cancel", getComponent().getBtnAnnuler());

        // One-way binding: the checkbox's visible property follows the computed node.
        addSynchro(getVisibleMirrorNode().createUniSynchro(getComponent().getChbMirror(), "visible"));

        // The integer skip count is wrapped as a Double node so the formatted field's value can be
        // bound both ways.
        addSynchro(((INumberNode<Double>) new ConvertedIntegerDoubleNode(getContext().getNbSkipsNode(), NodeFactory.getInstance().getZeroOneConstNode(), this)).createSynchro(getComponent().getFtfNbSkip(), "value"));
        // Pattern "0" displays whole numbers only, and with half-up rounding 2.5 would display as
        // 3.
        addSynchro(NodeFactory.getInstance().createExternalNode(((ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP)))).createSynchro(getComponent().getFtfNbSkip(), "DecimalFormat"));
        // Keeps the combo in step when the count is edited in the field; this listener is added
        // directly on the context node, not through addSynchro.
        getContext().getNbSkipsNode().addPropertyChangeListener("value", getUpdateNbSkipsPCL());
        addSynchro(getEnumSkipModeNode().createSynchro(getComponent().getCbbSkipMode(), "selectedItem"));
        // Both the count field and the combo take their enabled state from the reflection-enabled
        // node.
        addSynchro(getEnabledCbbNode().createUniSynchro(getComponent().getFtfNbSkip(), "enabled"));

        addSynchro(getEnabledCbbNode().createUniSynchro(getComponent().getCbbSkipMode(), "enabled"));

        addSynchro(getEnabledMirrorNode().createUniSynchro(getComponent().getChbMirror(), "enabled"));

        // Two-way binding: ticking the box writes SPECIMEN_MIRROR to the context, and unticking
        // writes RAYPATH_REFLEXION.
        addSynchro(getMirrorSelectedNode().createSynchro(getComponent().getChbMirror(), "selected"));
    }

    @EventTopicSubscriber(topic = "_Beam_Display_Popup_Validate")
    public void onBeamDisplayPopup_Validate(String topic, Object data)
    {
        // The soft specimen is applied before onValidate. The popup panel is then removed and the
        // frame is revalidated.
        RelectureViewProvider.getSingleton().getUtilities().applySoftSpecimen();

        onValidate();
        getFrameImpact().removePanel(getComponent());
        getFrameImpact().doRevalidate();
    }

    @EventTopicSubscriber(topic = "_Beam_Display_Popup_Cancel")
    public void onBeamDisplayPopup_Cancel(String topic, Object data)
    {
        // Cancel skips the soft-specimen step and only calls onCancel before closing the panel.
        onCancel();
        getFrameImpact().removePanel(getComponent());
        getFrameImpact().doRevalidate();
    }

    @Override
    public void preInitModel()
    {
    }

    public INode<EnumSkipMode> getEnumSkipModeNode()
    {
        if (enumSkipModeNode == null)
        {
            // The getter derives the mode from the model mode, reflection display and skip count,
            // and the setter writes the count and display. The dependencies make the node refresh
            // when any of these, or the mirror selection, changes.
            enumSkipModeNode = new ANode<EnumSkipMode>(EnumSkipMode.class)
            {
                {
                    addDependency(getContext().getNbSkipsNode());
                    addDependency(getContext().getReflexionDisplayNode());
                    addDependency(DefaultContext.getGlobalContext().getModelModeNode());
                    addDependency(getMirrorSelectedNode());
                }

                @Override
                public IPropertyManager<EnumSkipMode> createPropertyManager()
                {
                    return new IPropertyManager<EnumSkipMode>()
                    {

                        @Override
                        public void setPropertyValue(EnumSkipMode object)
                        {
                            // Each preset fixes the count: Direct gives 0 and turns reflection
                            // display off.
                            switch (object)
                            {
                            case Direct:
                                getContext().getNbSkipsNode().setValue(0);
                                getContext().getReflexionDisplayNode().setValue(EnumReflexionDisplay.NONE);
                                break;
                            case VTransmission:
                                getContext().getNbSkipsNode().setValue(1);
                                // V and W keep the mirror choice: SPECIMEN_MIRROR if the mirror is
                                // ticked, otherwise RAYPATH_REFLEXION, which also replaces a
                                // previous NONE.
                                getContext().getReflexionDisplayNode().setValue(getMirrorSelectedNode().getValue() ? EnumReflexionDisplay.SPECIMEN_MIRROR : EnumReflexionDisplay.RAYPATH_REFLEXION);
                                break;
                            case WTransmission:
                                getContext().getNbSkipsNode().setValue(3);
                                getContext().getReflexionDisplayNode().setValue(getMirrorSelectedNode().getValue() ? EnumReflexionDisplay.SPECIMEN_MIRROR : EnumReflexionDisplay.RAYPATH_REFLEXION);
                                break;
                            case Manual:
                                // Counts of 3 or less become 2, so the getter, which maps 0, 1 and
                                // 3 to presets, still reads Manual. Choosing Manual from
                                // WTransmission (3) therefore gives 2, while a count of 5 is kept.
                                if (getContext().getNbSkipsNode().getValue() <= 3)
                                {
                                    getContext().getNbSkipsNode().setValue(2);
                                }
                                getContext().getReflexionDisplayNode().setValue(getMirrorSelectedNode().getValue() ? EnumReflexionDisplay.SPECIMEN_MIRROR : EnumReflexionDisplay.RAYPATH_REFLEXION);
                                break;
                            default:

                                break;
                            }
                        }

                        @Override
                        public EnumSkipMode getPropertyValue()
                        {
                            EnumSkipMode result;
                            // In these four calibration modes the combo shows Direct whatever the
                            // context holds.
                            switch (getModelModeNode().getValue())
                            {
                            case Calibration_BeamBalancing:
                            case Calibration_AmplitudeMultiTCG:
                            case Calibration_AmplitudeMultiAVG:
                            case Calibration_AmplitudeManual:
                                result = EnumSkipMode.Direct;
                                break;
                            default:
                                // Outside those modes, NONE means Direct, and either reflection
                                // display picks the mode from the count: RAYPATH_REFLEXION with 3
                                // gives WTransmission, and with 2 gives Manual.
                                switch (getContext().getReflexionDisplayNode().getValue())
                                {
                                case NONE:
                                    result = EnumSkipMode.Direct;
                                    break;
                                case RAYPATH_REFLEXION:
                                case SPECIMEN_MIRROR:
                                    switch (getContext().getNbSkipsNode().getValue())
                                    {
                                    case 0:
                                        result = EnumSkipMode.Direct;
                                        break;
                                    case 1:
                                        result = EnumSkipMode.VTransmission;
                                        break;
                                    case 3:
                                        result = EnumSkipMode.WTransmission;
                                        break;
                                    default:
                                        result = EnumSkipMode.Manual;
                                        break;
                                    }
                                    break;
                                default:
                                    // Any reflection display other than these three throws instead
                                    // of returning a mode.
                                    throw new UnsupportedOperationException();
                                }
                                break;
                            }
                            return result;
                        }
                    };
                }
            };
        }
        return enumSkipModeNode;
    }

    public IRONode<Boolean> getVisibleMirrorNode()
    {
        if (visibleMirrorNode == null)
        {
            visibleMirrorNode = new AComputeNode<Boolean>(Boolean.class, this)
            {
                {
                    // Recomputes when the model mode, the parallelepiped geometry, or the outer
                    // cylinder and its orientation change.
                    addDependency(getModelModeNode());
                    addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode());
                    addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode());
                    addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    boolean result;
                    // Both groups compute the same value. In Acquisition_Enregistrement,
                    // Relecture, Calibration_PosBal, Calibration_Porte and Reglage_Deplacement,
                    // visibility comes from ImpactTools.isMirrorVisible on the impact value; every
                    // other mode hides the checkbox.
                    switch (getModelModeNode().getValue())
                    {
                    case Acquisition_Enregistrement:
                    case Relecture:
                    case Calibration_PosBal:
                    case Calibration_Porte:
                        result = ImpactTools.isMirrorVisible(DefaultContext.getGlobalContext().getImpactNode().getValue());
                        break;

                    case Reglage_Deplacement:
                        result = ImpactTools.isMirrorVisible(DefaultContext.getGlobalContext().getImpactNode().getValue());
                        break;

                    default:
                        result = false;
                        break;
                    }
                    return result;
                }
            };
        }
        return visibleMirrorNode;
    }

    public IRONode<Boolean> getEnabledMirrorNode()
    {
        if (enabledMirrorNode == null)
        {
            enabledMirrorNode = new AComputeNode<Boolean>(Boolean.class, this)
            {
                {
                    // The skip count and part nodes act only as refresh triggers; the computation
                    // below reads the impact value and the reflection display.
                    addDependency(getContext().getNbSkipsNode());
                    addDependency(getContext().getReflexionDisplayNode());
                    addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode());
                    addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    // Enabled state is decided by ImpactTools.isMirrorEnabled from the whole
                    // impact value and the current reflection display.
                    return ImpactTools.isMirrorEnabled(DefaultContext.getGlobalContext().getImpactNode().getValue(), getContext().getReflexionDisplayNode().getValue());
                }
            };
        }
        return enabledMirrorNode;
    }

    private INode<Boolean> getMirrorSelectedNode()
    {
        if (mirrorSelectedNode == null)
        {
            // Boolean view of the reflection display: it is true exactly when the display is
            // SPECIMEN_MIRROR, so NONE and RAYPATH_REFLEXION both read false.
            mirrorSelectedNode = new ANode<Boolean>(Boolean.class)
            {
                {
                    addDependency(getContext().getReflexionDisplayNode());
                    addDependency(DefaultContext.getGlobalContext().getModelModeNode());
                }

                @Override
                public IPropertyManager<Boolean> createPropertyManager()
                {
                    return new IPropertyManager<Boolean>()
                    {

                        @Override
                        public void setPropertyValue(Boolean object)
                        {
                            // Unticking writes RAYPATH_REFLEXION even when the display was NONE.
                            // After that, the enum getter follows the skip count, and a count of 0
                            // still reads Direct.
                            if (object)
                            {
                                getContext().getReflexionDisplayNode().setValue(EnumReflexionDisplay.SPECIMEN_MIRROR);
                            }
                            else
                            {
                                getContext().getReflexionDisplayNode().setValue(EnumReflexionDisplay.RAYPATH_REFLEXION);
                            }
                        }

                        @Override
                        public Boolean getPropertyValue()
                        {
                            return getContext().getReflexionDisplayNode().getValue() == EnumReflexionDisplay.SPECIMEN_MIRROR;
                        }
                    };
                }
            };
        }
        return mirrorSelectedNode;
    }

    private INode<ModelMode> getModelModeNode()
    {
        // Shortcut to the global model-mode node, read by several computations in this presenter.
        return DefaultContext.getGlobalContext().getModelModeNode();
    }

    // Deactivates the skip modes beyond the largest skip count found in the current raypaths
    private void checkCbbSkipMode()
    {
        // Starts at 0, so the first loop activates every entry and clears deactivations left from
        // an earlier entry.
        int maxSkips = 0;
        ComboBoxModel modelCbb = getComponent().getCbbSkipMode().getModel();

        for (int i = maxSkips; i < modelCbb.getSize(); i++)
        {
            ((EnumSkipMode) modelCbb.getElementAt(i)).setActive(true);
        }
        // Only Relecture and Acquisition_Enregistrement limit the entries; in other modes all
        // entries stay active.
        switch (getModelModeNode().getValue())
        {
        case Relecture:
        case Acquisition_Enregistrement:
            CalibrationTirsNode calibrationTirsNode = getContext().getCurrentSalvoNode().getCalibrationTirsNode();
            CalibrationPENode peNode = calibrationTirsNode.getCalibrationPENode();
            INativeTrajet currentNativeTrajet;
            // Raypath source: the PE calibration's nominal trajet when that node has a value;
            // otherwise the scan's trajet, falling back to the scan's nominal trajet when that is
            // null.
            if (peNode.getValue() != null)
            {
                currentNativeTrajet = peNode.getNativeTrajetNominalNode().getValue();
            }
            else
            {
                BalayageNode balayageNode = calibrationTirsNode.getCalibrationBalayageNode().getBalayageNode();
                currentNativeTrajet = balayageNode.getNativeTrajetNode().getValue();
                if (currentNativeTrajet == null)
                {
                    currentNativeTrajet = balayageNode.getNativeTrajetNominalNode().getValue();
                }
            }
            if (currentNativeTrajet != null)
            {
                int nbSequences = currentNativeTrajet.getNbSeq();
                int nbTirs = currentNativeTrajet.getNbTir();
                // Visits every sequence and shot of the trajet and keeps the largest skip count
                // found.
                for (int sequence : MathUtil.count(nbSequences))
                {
                    for (int shoot : MathUtil.count(nbTirs))
                    {
                        double[] trajet3D = currentNativeTrajet.getTrajet3D(0, sequence, shoot, null);
                        int nbSegments = NativeRaypathTools.getNbSegments(trajet3D);
                        // A path of n segments has n - 1 skips, so a path with 3 segments gives 2.
                        int minSkip = nbSegments - 1;
                        if (maxSkips < minSkip)
                        {
                            maxSkips = minSkip;
                        }
                    }
                }
            }
            // Entries from index maxSkips on are deactivated, so with maxSkips 2 only indexes 0
            // and 1 stay active. When no trajet is found, maxSkips stays 0 and every entry is
            // deactivated.
            for (int i = maxSkips; i < modelCbb.getSize(); i++)
            {
                ((EnumSkipMode) modelCbb.getElementAt(i)).setActive(false);
            }
            break;
        default:
            // Starts from maxSkips, which is still 0 here, so every entry is left active.
            for (int i = maxSkips; i < modelCbb.getSize(); i++)
            {
                ((EnumSkipMode) modelCbb.getElementAt(i)).setActive(true);
            }
            break;
        }
    }
}
