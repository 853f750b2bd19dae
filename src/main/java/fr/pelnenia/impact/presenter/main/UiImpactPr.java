/*
 * Drives the main window's navigation bar (home, preparation/verification, calibration, settings,
 * acquisition) and keeps each step's validity state in the model up to date. Lazily built compute
 * nodes chain together: the preparation state feeds the calibration state, which feeds the
 * settings state, and each salvo has its own state. Synchros held in synchroList push these values
 * into the model, but they are bound only when an Impact is set, and they are unbound and rebound
 * on every later change. install() must run first; it wires the buttons, EventBus topics, resize
 * handling and invalidation triggers.
 */
package fr.pelnenia.impact.presenter.main;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IManageContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.effect.TaskLoadSupport;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.swing.button.BoutonNavigation;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.imaging.ImpactIcon;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.RecoveryApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.main.UiImpact;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.ResumeAccueilPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.calibration.UiResumeCalibrationPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiCalibAmpHomePr;
import fr.pelnenia.impact.presenter.calibration.calibamp.mono.UiCalibrationAmplitudeMonoPr;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.calibration.calibbalatfm.UiCalibrationBalayageATFMPr;
import fr.pelnenia.impact.presenter.calibration.calibtofd.UiCalibrationTofdConvPr;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.editionBars.AEditionBarPr;
import fr.pelnenia.impact.presenter.editionBars.UiCursorEditionBarPr;
import fr.pelnenia.impact.presenter.editionBars.UiGateEditionBarPr;
import fr.pelnenia.impact.presenter.editionBars.UiMenuModePopupPr;
import fr.pelnenia.impact.presenter.editionBars.UiSoftGateEditionBarPr;
import fr.pelnenia.impact.presenter.editionBars.UiSubMenuModePopupPr;
import fr.pelnenia.impact.presenter.prepverif.UiResumePrepVerifPr;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiCodeurPr;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.presenter.prepverif.sonde.AFirPopupPr;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiSondePr;
import fr.pelnenia.impact.presenter.reglages.UiResumeReglagePr;
import fr.pelnenia.impact.presenter.reglages.jobdetails.UiRecordingPr;
import fr.pelnenia.impact.presenter.reglages.layouts.UiLayoutsPr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiDistancePr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiTrajectoryTypePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenterEx;
import fr.pelnenia.impact.presenter.tools.ImageRecorderPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Transducers;
import fr.pelnenia.impact.util.CaptureAutoTools;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.license.ProductType;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application;

public class UiImpactPr extends APresenter<UiImpact> {

    /**
     * Shared bundle used for the label of the loading effect shown while the control GUI is built
     * on a background thread.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Icon for a step whose state is VALIDE. The static block near the end casts it to ImpactIcon
     * to preload its image, so the resource service must return an ImpactIcon here or class
     * initialisation fails.
     */
    private static Icon iconValid =
            ResourceService.getDefault().getIconFor("iconEtapeValid.png");

    /**
     * Icon shown for both the NONVALIDE and ENATTENTE states. Like iconValid, it is cast to
     * ImpactIcon in the static preload block.
     */
    private static Icon iconNonValide =
            ResourceService.getDefault().getIconFor("iconEtapeActive.png");

    /**
     * Holds only the synchros that must follow the current Impact: the local state synchros added
     * during install() and the validator-to-state synchros added on the first Impact change.
     * bindAllSynchro and unbindAllSynchro walk this list. Synchros registered through addSynchro
     * are not in it, so they are never rebound here.
     */
    private final ArrayList<ASynchro<?, ?, ?, ?>> synchroList = new ArrayList<>();

    /**
     * Created on first call to getLocalPrepVerifEtatNode. The calibration state node depends on
     * it, so it has to exist before that node is built.
     */
    private AComputeNode<EnumEtatEtape> localPrepVerifEtatNode;
    /**
     * Caches one compute node per salvo node, so the calibration state dependencies and the
     * install() synchros all attach to the same instance.
     */
    private final Map<RafaleNode, AComputeNode<EnumEtatEtape>> localRafaleEtatEtapeNodeMap = new HashMap<>();
    private AComputeNode<EnumEtatEtape> localCalibrationEtatNode;
    private AComputeNode<EnumEtatEtape> localReglagesEtatNode;
    /**
     * Caches, per salvo, the validator that merges the standard and ATFM sweep-calibration
     * validators. This lets repeated synchro setup reuse one node.
     */
    private final Map<RafaleNode, IMultiValidatorNode> calibrationBalayageMultiValidatorNodeMap = new HashMap<>();

    /**
     * Built lazily by getTriggerStepInvalidationTrigger. It recomputes the time-trigger step from
     * the acquisition information.
     */
    private AMultiInvalidationTrigger triggerStepInvalidationTrigger;

    private AMultiInvalidationTrigger advancedAngleTrigger;

    /**
     * Created once by installTrajectoryTypeAutoTrigger; the null check there prevents a second
     * instance and a second set of dependencies.
     */
    private AMultiInvalidationTrigger trajectoryTypeAutoTrigger;

    /**
     * Tells whether any transducer is in TOFD mode. It is built once and shared by the trajectory
     * trigger and the static trajectory helpers.
     */
    private IRONode<Boolean> containsTOFDNode;

    /**
     * Names of screenshots marked for insertion while no data file could receive them. Home clears
     * the set. It is created lazily by getScreenShotFiles.
     */
    private Set<String> screenShotFiles;

    private IMultiValidatorNode pieceValidatorNode;
    private PropertyChangeListener editionModeListener;

    /**
     * Preparation is VALIDE only when the piece step is valid, the transducers step is valid and
     * the encoder's enabled-state validator is true. The && operators stop at the first false. The
     * three dependencies added below make the value recompute when any of these inputs changes.
     */
    private AComputeNode<EnumEtatEtape> getLocalPrepVerifEtatNode() {
        if (localPrepVerifEtatNode == null) {
            localPrepVerifEtatNode = new AComputeNode<EnumEtatEtape>(EnumEtatEtape.class) {
                @Override
                public EnumEtatEtape computePropertyValue() {
                    final boolean bValide =
                            DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
                                    .isValidEtape() && getTransducersNode().isValidEtape()
                                    && getCodeurNode().getEnabledEtatValidatorNode().getValue();
                    return bValide ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE;
                }
            };
            // These dependencies are added only on first creation, inside the null check, so
            // calling the getter again does not stack duplicate dependencies.
            localPrepVerifEtatNode.addDependency(getPieceNode().getEtatNode());
            localPrepVerifEtatNode.addDependency(getTransducersNode().getEtatNode());
            localPrepVerifEtatNode.addDependency(getCodeurNode().getEnabledEtatValidatorNode());
        }
        return localPrepVerifEtatNode;
    }

    /**
     * A non-null value in the calibration "Bart" node counts as enabled.
     * getLocalCalibrationEtatNode then forces the calibration step to be invalid.
     */
    private boolean isCalibrationBartEnabled() {
        return getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode().getValue() != null;
    }

    /**
     * Cache lookup keyed by salvo node. A miss builds the node and stores it, so later callers
     * share its dependencies.
     */
    private AComputeNode<EnumEtatEtape> getLocalRafaleEtatEtapeNode(RafaleNode rafaleNode) {
        AComputeNode<EnumEtatEtape> etatNode = localRafaleEtatEtapeNodeMap.get(rafaleNode);

        if (etatNode == null) {
            etatNode = buildLocalRafaleEtatEtapeNode(rafaleNode);

            localRafaleEtatEtapeNodeMap.put(rafaleNode, etatNode);
        }

        return etatNode;
    }

    /**
     * Builds the validity of one salvo from its reception transducer. For a mono-element probe it
     * needs the TOFD check (only in TOFD mode), the gates and the amplitude calibration. For a
     * multi-element probe it needs the sweep calibration, and unless the salvo is ATFM also the
     * amplitude calibration and, for non-FTP salvos, the gates. For example, a multi-element ATFM
     * salvo is valid as soon as its sweep calibration is valid.
     */
    private AComputeNode<EnumEtatEtape> buildLocalRafaleEtatEtapeNode(RafaleNode rafaleNode) {
        AComputeNode<EnumEtatEtape> etatNode = new AComputeNode<EnumEtatEtape>(EnumEtatEtape.class) {
            @Override
            public EnumEtatEtape computePropertyValue() {
                boolean bValide;

                TransducerNode transducerReceptionNode = rafaleNode.getTransducerReceptionNode();
                // The reception transducer's probe decides both branches below; the emission
                // transducer is only listed as a dependency.
                boolean monoElem = transducerReceptionNode.getSondeNode().getDecoupageNode().isMonoElem();
                boolean tofdMode = transducerReceptionNode.getSondeNode().getConfigurationSondeNode().isTofdMode();

                if (monoElem) {
                    // Starts true so that a mono-element probe outside TOFD mode does not depend
                    // on the TOFD calibration state at all.
                    boolean bTofdValid = true;
                    if (tofdMode) {
                        bTofdValid =
                                rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode().getEtatNode().getValidatorNode()
                                        .getValue();
                    }
                    bValide = bTofdValid && rafaleNode.getPortesNode().getEtatNode().getValidatorNode().getValue()
                            && rafaleNode.getCalibrationAmplitudeNode().getEnabledEtatValidatorNode()
                            .getValue();
                } else {
                    bValide =
                            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getEtatNode().getValidatorNode()
                                    .getValue();

                    // ATFM salvos skip both the gate check and the amplitude check. FTP salvos
                    // skip only the gate check.
                    if (!ImpactModelUtilities.isATFM(rafaleNode)) {
                        if (!ImpactModelUtilities.isFTP(rafaleNode)) {
                            bValide = bValide
                                    && rafaleNode.getPortesNode().getEtatNode().getValidatorNode().getValue();
                        }
                        bValide = bValide
                                && rafaleNode.getCalibrationAmplitudeNode().getEnabledEtatValidatorNode()
                                .getValue();
                    }
                }

                // filtrage si salvoes multiples et licence pas OK
                if (getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue() > 1) {
                    // The non-short-circuit & means the license validator value is read even when
                    // bValide is already false.
                    bValide = bValide & getApplication().getLicenseManager().getLicenseFeatureNode()
                            .getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode().getValue();
                }

                return bValide ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE;
            }
        };

        // These dependencies cover the probe configuration, the decoupage, the calibration,
        // amplitude and gate states, the emitter positioning state, the license validator and the
        // salvo list size. A change in any of them makes this state recompute.
        etatNode.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
        etatNode.addDependency(rafaleNode.getTransducerReceptionNode().getSondeNode().getConfigurationSondeNode());
        etatNode.addDependency(rafaleNode.getTransducerReceptionNode().getSondeNode().getDecoupageNode());
        etatNode.addDependency(rafaleNode.getCalibrationTirsNode().getEtatNode());
        etatNode.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getEtatNode());
        etatNode.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode().getEtatNode());
        etatNode.addDependency(rafaleNode.getCalibrationAmplitudeNode().getEtatNode());
        etatNode.addDependency(rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
                .getEnabledEtatValidatorNode());
        etatNode.addDependency(rafaleNode.getCalibrationAmplitudeNode().getEnabledEtatValidatorNode());
        etatNode.addDependency(rafaleNode.getTransducerEmissionNode().getTransducerPositionningNode().getEtatNode());
        etatNode.addDependency(rafaleNode.getPortesNode().getEtatNode());
        etatNode.addDependency(getApplication().getLicenseManager().getLicenseFeatureNode()
                .getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode());
        // The size dependency matters because crossing between one and several salvoes switches
        // the license filter in computePropertyValue on or off.
        etatNode.addDependency(getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode());

        return etatNode;
    }

    /**
     * Calibration is VALIDE only if preparation is VALIDE, the Bart node is null, the multi-salvo
     * license holds when there are two or more salvoes, and every populated salvo plus the current
     * salvo is VALIDE. For example, with three salvo slots where the second has no value, only the
     * first and third are checked, and the current salvo is checked on top of them.
     */
    private AComputeNode<EnumEtatEtape> getLocalCalibrationEtatNode() {
        if (localCalibrationEtatNode == null) {
            localCalibrationEtatNode = new AComputeNode<EnumEtatEtape>(EnumEtatEtape.class) {
                @Override
                public EnumEtatEtape computePropertyValue() {
                    boolean bValide =
                            getLocalPrepVerifEtatNode().getValue() == EnumEtatEtape.VALIDE && !isCalibrationBartEnabled();

                    // filtrage si salvoes multiples et licence pas OK
                    if (getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode()
                            .getValue() > 1) {
                        bValide = bValide & getApplication().getLicenseManager().getLicenseFeatureNode()
                                .getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode().getValue();
                    }

                    if (bValide) {
                        // The result starts true and is only ever set false. A salvo with a null
                        // value is skipped, and the first non-VALIDE salvo stops the iteration
                        // with BREAK.
                        ForEachProcedures.AForEachBooleanResult<RafaleNode> validRafales =
                                new ForEachProcedures.AForEachBooleanResult<RafaleNode>(true) {
                                    @Override
                                    public ForEachProcedures.IForEachProcess.ProcessState processItem(
                                            RafaleNode rafaleNode) {
                                        if (rafaleNode.getValue() != null) {
                                            if (getLocalRafaleEtatEtapeNode(rafaleNode)
                                                    .getValue() != EnumEtatEtape.VALIDE) {
                                                result = false;
                                                return ForEachProcedures.IForEachProcess.ProcessState.BREAK;
                                            }
                                        }
                                        return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                                    }
                                };
                        // rafaleNodesMaxCount feeds each salvo slot to the accumulator. The
                        // current salvo is then run through processItem directly, which can only
                        // lower the result and never restore it to true.
                        ForEachProcedures.rafaleNodesMaxCount(validRafales);
                        validRafales.processItem(getCurrentRafaleNode());
                        bValide = validRafales.getResult();
                    }

                    return bValide ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE;
                }
            };

            localCalibrationEtatNode.addDependency(getLocalPrepVerifEtatNode());
            localCalibrationEtatNode.addDependency(
                    getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode());

            // Registers each salvo's local state, plus the current salvo's, as a dependency,
            // matching the salvos that computePropertyValue reads.
            ForEachProcedures.rafaleNodesMaxCount(new ForEachProcedures.IForEachProcess<RafaleNode>() {
                @Override
                public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                    localCalibrationEtatNode.addDependency(getLocalRafaleEtatEtapeNode(rafaleNode));
                    return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                }
            });

            localCalibrationEtatNode.addDependency(getLocalRafaleEtatEtapeNode(getCurrentRafaleNode()));
            localCalibrationEtatNode.addDependency(getApplication().getLicenseManager().getLicenseFeatureNode()
                    .getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode());
            localCalibrationEtatNode.addDependency(getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                    .getSizeNode());
        }

        return localCalibrationEtatNode;
    }

    /**
     * Settings are checked in order: calibration, motion, acquisition layout, then job details.
     * Each must be VALIDE, and the first failure returns NONVALIDE. An ENATTENTE state anywhere
     * also yields NONVALIDE, because only VALIDE passes.
     */
    private AComputeNode<EnumEtatEtape> getLocalReglagesEtatNode() {
        if (localReglagesEtatNode == null) {
            localReglagesEtatNode = new AComputeNode<EnumEtatEtape>(EnumEtatEtape.class) {
                @Override
                public EnumEtatEtape computePropertyValue() {
                    boolean bValide =
                            getLocalCalibrationEtatNode().getValue() == EnumEtatEtape.VALIDE;

                    if (!bValide) {
                        return EnumEtatEtape.NONVALIDE;
                    }
                    bValide = getMotionNode().getEtatNode().getValue() == EnumEtatEtape.VALIDE;

                    if (!bValide) {
                        return EnumEtatEtape.NONVALIDE;
                    }
                    bValide = getLayoutAcquisitionNode().getEtatNode().getValue() == EnumEtatEtape.VALIDE;

                    if (!bValide) {
                        return EnumEtatEtape.NONVALIDE;
                    }

                    bValide = (getJobDetailsNode().getEtatNode().getValue() == EnumEtatEtape.VALIDE);

                    if (!bValide) {
                        return EnumEtatEtape.NONVALIDE;
                    }

                    return EnumEtatEtape.VALIDE;
                }
            };

            // The dependencies mirror the four states read above, so a change in any of them
            // re-evaluates the chain.
            localReglagesEtatNode.addDependency(getLocalCalibrationEtatNode());
            localReglagesEtatNode.addDependency(getMotionNode().getEtatNode());
            localReglagesEtatNode.addDependency(getLayoutAcquisitionNode().getEtatNode());
            localReglagesEtatNode.addDependency(getJobDetailsNode().getEtatNode());
        }

        return localReglagesEtatNode;
    }

    /**
     * Constructeur.
     * 
     * @param c
     *            : le véritable contexte applicatif UI.
     * @param vue
     *            : La vue associée au presenter
     */
    public UiImpactPr(IGlobalContext c, UiImpact vue) {
        // The context and the view are handed to APresenter. Nothing is wired until install()
        // runs.
        super(c, vue);
    }

    /**
     * Leaving for home either opens the resume popup, when there is something to save, with home
     * as its destination, or goes home directly. The screenshot queue is cleared in every case.
     * The request is completed here except when resumeAccueil has already run.
     */
    @EventTopicSubscriber(topic = "Home")
    public void onAccueil(String topic, Object updatedObject) {
        boolean bNextStep = false;
        if (getComponent().getLayeredPane().getCurrentKey() != EnumNavigationMenu.ACCUEIL) {
            // The cancel button is made visible each time, because the popup can be reused with a
            // different set of buttons.
            getComponent().getResumeAccueilPopup().getBtnCancel().setVisible(true);
            if (needToDisplaySaveAsPopup()) {
                getFrameImpact().putPanel(getComponent().getResumeAccueilPopup());
                getComponent().getResumeAccueilPopup().setDestination(ResumeAccueilPopup.DESTINATION.ACCUEIL);
            } else {
                resumeAccueil(topic);
                bNextStep = true;
            }
        }

        getScreenShotFiles().clear();

        if (!bNextStep) {
            RequestService.instance().complete();
        }
    }

    /**
     * Selecting the button fires toPrepVerif, which shows the panel. When the panel is already
     * current, selecting the button would change nothing, so the request is completed directly.
     */
    @EventTopicSubscriber(topic = "Equipement")
    public void onPrepVerif(String topic, Object updatedObject) {
        if (getComponent().getLayeredPane().getCurrentKey() != EnumNavigationMenu.PREPVERIF) {
            getComponent().getBtnPrepVerif().setSelected(true);
        }
        else {
            RequestService.instance().complete(topic);
        }
    }

    /**
     * Called from the toPrepVerif listener only after the button goes from unselected to selected.
     */
    private void onPrepVerif() {
        getComponent().showProcess(EnumNavigationMenu.PREPVERIF);
    }

    @EventTopicSubscriber(topic = "Settings")
    public void onCalibration(String topic, Object updatedObject) {
        if (getComponent().getLayeredPane().getCurrentKey() != EnumNavigationMenu.CALIBRATION) {
            getComponent().getBtnCalibration().setSelected(true);
        }
        else {
            RequestService.instance().complete(topic);
        }
    }

    /**
     * The first visit builds the calibration GUI. The loading overlay is shown and repainted
     * first, and the load is queued with invokeLater so it runs after the current event. Later
     * visits show the panel straight away.
     */
    private void onCalibration() {

        if (!getFrameImpact().getUiCalibration().isConstructionAchieved()) {
            TaskLoadSupport.getSingleton().setVisible(true);
            TaskLoadSupport.getSingleton().updateBounds();
            TaskLoadSupport.getSingleton().repaint();

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Loads the GUI, shows the panel and hides the overlay in that order, so the
                    // overlay covers the whole build.
                    getFrameImpact().getUiImpact().getUiCalibration().loadGUI();
                    showCalibration();
                    TaskLoadSupport.getSingleton().setVisible(false);
                }
            });
        }
        else {
            showCalibration();
        }
    }

    /**
     * Buttons are refreshed here rather than in toCalibration, because on the first visit showing
     * the panel happens later, inside invokeLater.
     */
    private void showCalibration() {
        getComponent().showProcess(EnumNavigationMenu.CALIBRATION);
        refreshButtons();
    }

    /**
     * Same pattern as onCalibration: selecting the button triggers toReglage, and the request is
     * completed directly when the settings panel is already current.
     */
    @EventTopicSubscriber(topic = "Configuration")
    public void onReglage(String topic, Object updatedObject) {
        if (getComponent().getLayeredPane().getCurrentKey() != EnumNavigationMenu.REGLAGES) {
            getComponent().getBtnReglage().setSelected(true);
        }
        else {
            RequestService.instance().complete(topic);
        }
    }

    /**
     * Lazy GUI build with a loading overlay, identical in shape to onCalibration but for the
     * settings panel.
     */
    private void onReglage() {
        if (!getFrameImpact().getUiReglage().isConstructionAchieved()) {
            TaskLoadSupport.getSingleton().setVisible(true);
            TaskLoadSupport.getSingleton().updateBounds();
            TaskLoadSupport.getSingleton().repaint();

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getFrameImpact().getUiImpact().getUiReglage().loadGUI();
                    showReglages();
                    TaskLoadSupport.getSingleton().setVisible(false);
                }
            });
        }
        else {
            showReglages();
        }
    }

    /**
     * Save As is ignored on home, system preferences and system info. On acquisition it needs the
     * start wizard, no running recording and no save popup already open. Any other panel needs the
     * inspection feature enabled and one of the three resume screens showing.
     */
    @EventTopicSubscriber(topic = "Configuration_SaveAs")
    public void onSaveConfig(String topic, Object updatedObject) {
        EnumNavigationMenu currentKey = (EnumNavigationMenu) getComponent().getLayeredPane().getCurrentKey();

        // No current panel means there is nothing to save from.
        if (currentKey == null) {
            return;
        }

        switch (currentKey) {
            case ACCUEIL:
            case PREFSYSTEM:
            case INFOSYSTEM:
                break;

            case ACQUISITION:
                if (isSaveAppValid(getFrameImpact().getUiAcquisition().getSelectedItem().toString())) {
                    getFrameImpact().getUiImpact().getSaveFileFolderPopup()
                            .setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.APPLICATION);
                    getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
                }
                break;

            default:
                // The enabled node's value is cast to Boolean and unboxed, so it must hold a
                // non-null Boolean or this throws.
                boolean isCaptureExtended =
                        ((Boolean) getContext().getCaptureHomeActivationNode().getApplicationActivationNode()
                                .getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode()
                                .getValue()).booleanValue();

                if (!isCaptureExtended) {
                    return;
                }

                // A save is offered only from the resume (summary) screens of the three setup
                // steps, not from their sub-panels.
                boolean prepVerifPresenterShowing = getUiPresenter(getFrameImpact().getUiImpact().getUiPrepVerif()
                        .getUiResumePrepVerif(), UiResumePrepVerifPr.class).isPresenterShowing();
                boolean calibrationPresenterShowing = getUiPresenter(getFrameImpact().getUiImpact().getUiCalibration()
                        .getUiResumeCalibration(), UiResumeCalibrationPr.class).isPresenterShowing();
                boolean reglagePresenterShowing = getUiPresenter(getFrameImpact().getUiImpact().getUiReglage()
                        .getUiResumeReglage(), UiResumeReglagePr.class).isPresenterShowing();

                if (prepVerifPresenterShowing || calibrationPresenterShowing || reglagePresenterShowing) {
                    getFrameImpact().getUiImpact().getSaveFileFolderPopup()
                            .setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.APPLICATION);
                    getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
                }
                break;
        }
    }

    /**
     * Requires the selected wizard item to be the acquisition start, no recording in progress, and
     * the save popup not already showing. This keeps the popup from being put twice.
     */
    private boolean isSaveAppValid(String string) {

        return (string.equals(UiAcquisition.AcquisitionWizardType.AcquisitionDepart.toString()) && !isAcquiPlay())
                && !getUiPresenter(getComponent().getSaveFileFolderPopup(), SaveFileFolderPopupPr.class)
                        .isPresenterShowing();
    }

    /**
     * Reads the recording flag of the acquisition start presenter. The node's Boolean is unboxed,
     * so it must not be null.
     */
    private boolean isAcquiPlay() {
        return getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(),
                UiAcquisitionDepartPr.class).getRecordStartedNode().getValue();
    }

    /**
     * Buttons are refreshed for the same reason as in showCalibration: on the first visit the
     * panel is shown inside invokeLater.
     */
    private void showReglages() {
        getComponent().showProcess(EnumNavigationMenu.REGLAGES);
        refreshButtons();
    }

    /**
     * Selects the acquisition button when it is not already current, which runs toAcquisition.
     * Independently, when analysis is enabled and acquisition is VALIDE, it jumps to the imager
     * wizard. The request is completed here only when neither of these happened.
     */
    @EventTopicSubscriber(topic = "Inspection")
    public void onControle(String topic, Object updatedObject) {
        boolean requestCompleted = false;
        if (getComponent().getLayeredPane().getCurrentKey() != EnumNavigationMenu.ACQUISITION) {
            getComponent().getBtnAcquisition().setSelected(true);
            requestCompleted = true;
        }

        if (getComponent().getBtnAnalyse().isEnabled()
                && getAcquisitionEtatNode().getValue() == EnumEtatEtape.VALIDE) {

            getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);
            requestCompleted = true;
        }

        if (!requestCompleted) {
            RequestService.instance().complete(topic);
        }
    }

    /**
     * The home mode decides the route. CONTROL builds the acquisition GUI on a background thread
     * under the loading effect, then shows it on the Swing thread. WIZARD and APPLICATION first
     * check that the configured frame size fits the firmware's maximum. Any other mode does
     * nothing.
     */
    private void onControle() {

        switch (getComponent().getUiAccueil().getAccueilMode()) {
            case CONTROL: {
                TaskLoadSupport.activateLoadEffect(null, new Thread("Loading Control") {
                    @Override
                    public void run() {
                        // Only the first call builds the acquisition GUI; later calls reuse it and
                        // go straight to the completion callback.
                        if (!getFrameImpact().getUiAcquisition().isConstructionAchieved()) {
                            getFrameImpact().getUiAcquisition().loadGUI();
                        }
                    }
                }, resourceBundle.getString(LocalizedResources.General.TaskLoadThread.LBL_OK), new Runnable() {
                    @Override
                    public void run() {
                        // The completion callback may not run on the Swing thread, so the panel
                        // switch and button refresh are queued onto it.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {

                                getComponent().showProcess(EnumNavigationMenu.ACQUISITION);
                                refreshButtons();

                                getFrameImpact().getUiAcquisition().setDefaultPanelCodeEnabled(true);
                            }

                        });
                    }
                });
                break;
            }

            case WIZARD:
            case APPLICATION: {
                // Acquisition information is refreshed before it is read, so the frame size logged
                // and checked is the current one.
                GekkoUtil.getApplication().updateAcquisitionInformation();

                IAcquisitionInformation acquisitionInformation = getContext().getAcquisitionInformationNode().getValue();

                LogSettings
                        .printLn("------------------------------------------------------------------------------------");
                LogSettings
                        .printLn("-------------------PRE-CHECK ACQUISITION CONFIGURATION------------------------------");
                LogSettings
                        .printLn("------------------------------------------------------------------------------------");
                LogSettings.printLn("FrameSize=", LogSettings.convertByteSizeToString(acquisitionInformation
                        .getFrameSize()), "o");

                {
                    // on va sélectionner la configuration brute pour récupérer
                    // l'information de taille maximum de la frame
                    AScanPresenterEx.selectFirmware(getContext().getImpactNode().getValue(),
                            ModelMode.Acquisition_Enregistrement);

                    // The maximum can only be read while a firmware is selected, which is why the
                    // selection wraps this call and is undone right after.
                    int maxFrameSize = getApplication().getHAL().getFirmwareProperties().getFrameSizeMax();

                    getApplication().getHAL().unselectFirmware();

                    // Strictly greater fails. For example, a frame size of 300 against a maximum
                    // of 256 is rejected, while an equal size passes. On failure an error popup is
                    // shown, and the break skips showing the acquisition panel.
                    if (acquisitionInformation.getFrameSize() > maxFrameSize) {
                        LogSettings
                                .printLn("----------Frame Size Failed---------------------------------------------------------");

                        final MessagePopupOK messagePopupOK = new MessagePopupOK("FrameSizeTooBig_OK",
                                new LocalizedString(ResourceService.getDefault().getBundle(),
                                        LocalizedResources.Specific.Configuration.LBL_FRAME_TITLE));
                        messagePopupOK.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                                LocalizedResources.Specific.Configuration.MSG_FRAME_TOO_BIG));
                        getFrameImpact().putErrorPanel(messagePopupOK);

                        // The selection revert is queued because this code runs inside the
                        // acquisition button's own change event. Selecting calibration sends the
                        // user back to that step.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                getComponent().getBtnAcquisition().setSelected(false);
                                getComponent().getBtnCalibration().setSelected(true);
                            }
                        });

                        break;
                    }
                }

                LogSettings
                        .printLn("------------------------------------------------------------------------------------");

                getComponent().showProcess(EnumNavigationMenu.ACQUISITION);
                break;
            }
        }
    }

    /**
     * Remembers the last selected state so that action() runs only on a transition from unselected
     * to selected. Repeated change events with the same selection, such as rollover or press, are
     * ignored, and a deselection re-arms the listener.
     */
    private abstract class BtnNavigationChangeListener implements javax.swing.event.ChangeListener {

        /** boolean interne. */
        private boolean isSelected = false;

        @Override
        public void stateChanged(ChangeEvent e) {
            BoutonNavigation bouton = (BoutonNavigation) e.getSource();
            if (isSelected != bouton.isSelected()) {
                isSelected = bouton.isSelected();
                if (isSelected) {
                    action();
                }
            }
        }

        /**
         * Action à définir par les classes filles.
         */
        public abstract void action();
    };

    /**
     * Asks each of the six navigation buttons to refresh after a panel switch or a state change.
     */
    public void refreshButtons() {
        getComponent().getBtnAccueil().refresh();
        getComponent().getBtnPrepVerif().refresh();
        getComponent().getBtnCalibration().refresh();
        getComponent().getBtnReglage().refresh();
        getComponent().getBtnAcquisition().refresh();
        getComponent().getBtnAnalyse().refresh();
    }

    /**
     * Wiring order matters. Listeners are attached before invalidate() calls, so the current
     * values are seen. Local synchros are collected before the Impact listener, so they are
     * included in its first bindAllSynchro. The triggers are registered last.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void install() {
        super.install();

        // The preparation and acquisition listeners refresh buttons themselves. Calibration and
        // settings do it inside showCalibration and showReglages, because those may run later.
        BtnNavigationChangeListener toPrepVerif = new BtnNavigationChangeListener() {
            @Override
            public void action() {
                onPrepVerif();
                refreshButtons();
            }
        };

        BtnNavigationChangeListener toCalibration = new BtnNavigationChangeListener() {
            @Override
            public void action() {
                onCalibration();
            }
        };

        BtnNavigationChangeListener toReglage = new BtnNavigationChangeListener() {
            @Override
            public void action() {
                onReglage();
            }
        };

        BtnNavigationChangeListener toAcquisition = new BtnNavigationChangeListener() {
            @Override
            public void action() {
                onControle();
                refreshButtons();
            }
        };

        // One visibility listener watches the salvo/gate modification node and the model mode
        // node. Edition mode changes go to the separate edition mode listener, which shows and
        // hides edition bars.
        getIndexGateSalvoModificationNode().addPropertyChangeListener("value",
                getEditionBarVisibilityListener());
        getIndexGateSalvoModificationNode().invalidate();

        DefaultContext.getGlobalContext().getModelModeNode()
                .addPropertyChangeListener("value", getEditionBarVisibilityListener());
        DefaultContext.getGlobalContext().getEditionModeNode().addPropertyChangeListener("value",
                getEditionModeListener());

        DefaultContext.getGlobalContext().getModelModeNode().invalidate();
        DefaultContext.getGlobalContext().getEditionModeNode().invalidate();

        getComponent().getBtnPrepVerif().addChangeListener(toPrepVerif);
        getComponent().getBtnCalibration().addChangeListener(toCalibration);
        getComponent().getBtnReglage().addChangeListener(toReglage);
        getComponent().getBtnAcquisition().addChangeListener(toAcquisition);

        // Links topic names to buttons. The names match the @EventTopicSubscriber topics in this
        // class, so renaming one side means renaming the other.
        addAction("Home", getComponent().getBtnAccueil());
        addAction("Equipement", getComponent().getBtnPrepVerif());
        addAction("Settings", getComponent().getBtnCalibration());
        addAction("Configuration", getComponent().getBtnReglage());
        addAction("Inspection", getComponent().getBtnAcquisition());
        addAction("_SaveApplicationPopup_Yes", getComponent().getResumeAccueilPopup().getBtnYes());
        addAction("_SaveApplicationPopup_No", getComponent().getResumeAccueilPopup().getBtnNo());
        addAction("_SaveApplicationPopup_Cancel", getComponent().getResumeAccueilPopup().getBtnCancel());

        addAction("_ScreenshotPopup_Cancel", getComponent()
                        .getScreenshotSaveAsPopup().getBtnAnnuler());
        addAction("_ScreenshotPopup_Validate", getComponent()
                        .getScreenshotSaveAsPopup().getBtnValider());
        addAction("_ScreenshotOverwritePopup_Cancel", getComponent()
                        .getScreenshotSaveAsOverridePopup().getBtnAnnuler());
        addAction("_ScreenshotOverwritePopup_Validate", getComponent()
                        .getScreenshotSaveAsOverridePopup().getBtnValider());

        addAction("_FullDiskWarning_Ok", getComponent()
                        .getFullDiskWarningPopup().getBtnOK());

        addAction("Home_File_Locked_Ok", getComponent().getFileLockedWarningPopup().getBtnOK());

        // Installed once here. Every later resize of the layered pane resizes the child panels.
        addLayeredPaneSizeListener();

        // bindings sur les toggles de la barre de navigation + synchros
        // bindings et synchro pour localprepverifetatnode
        {
            // These local synchros are only stored here. They are bound by the Impact listener
            // below when an Impact is set.
            addSynchroForLocalNode(
                    getLocalPrepVerifEtatNode().createUniSynchro(getPrepVerifEtatNode(), "value"));
        }
        // bindings et synchro pour localrafaleetatetapenode
        {
            // One synchro per salvo slot, pushing the local salvo state into that salvo's state
            // node in the model.
            ForEachProcedures.rafaleNodesMaxCount(new ForEachProcedures.IForEachProcess<RafaleNode>() {
                @Override
                public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode item) {
                    addSynchroForLocalNode(
                            getLocalRafaleEtatEtapeNode(item).createUniSynchro(item.getEtatNode(), "value"));
                    return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                }
            });
        }
        // bindings et synchro pour localcalibrationetatnode
        {
            addSynchroForLocalNode(
                    getLocalCalibrationEtatNode().createUniSynchro(getCalibrationEtatNode(), "value"));
        }
        // bindings et synchro pour localreglageetatnode
        {
            addSynchroForLocalNode(getLocalReglagesEtatNode().createUniSynchro(getReglageEtatNode(), "value"));
        }

        // binding sur les toggles de la barre de navigation : etatetatnode bind
        // pour l'activation du bouton suivant
        {
            // Preparation is always enabled. Each following button is enabled by the previous
            // step's validator: preparation enables calibration, calibration enables settings, and
            // settings enable acquisition.
            getComponent().getBtnPrepVerif().setEnabled(true);
            addSynchro(getPrepVerifEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnCalibration(), "enabled"));
            addSynchro(getCalibrationEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnReglage(), "enabled"));
            addSynchro(getReglageEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnAcquisition(), "enabled"));

            // bindings sur les toggles de la barre de navigation : etatetatnode
            // bind pour l'affichage du validMode
            addSynchro(getPrepVerifEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnPrepVerif(), "validMode"));
            addSynchro(getCalibrationEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnCalibration(), "validMode"));
            addSynchro(getReglageEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnReglage(), "validMode"));
            addSynchro(getAcquisitionEtatNode().getValidatorNode()
                    .createUniSynchro(getComponent().getBtnAcquisition(), "validMode"));

            // binding sur les toggles de la barre de navigation : etatetatnode
            // pour voir l'icône
            AForwardConverter<EnumEtatEtape, Icon> converter = buildConverterEnumEtatEtapeToIcon();
            addSynchro(getPrepVerifEtatNode().createUniSynchro(getComponent().getBtnPrepVerif(), "icon",
                    converter));
            addSynchro(getCalibrationEtatNode().createUniSynchro(getComponent().getBtnCalibration(), "icon",
                    converter));
            addSynchro(getReglageEtatNode().createUniSynchro(getComponent().getBtnReglage(), "icon", converter));
            addSynchro(getAcquisitionEtatNode().createUniSynchro(getComponent().getBtnAcquisition(), "icon",
                    converter));

            // on désélectionne tout, sauf Accueil
            getComponent().getBtnAccueil().setSelected(true);

        }

        {
            // The product type drives the version label and the window title. A null type gives an
            // empty localized string and an empty title.
            addSynchro(getApplication().getLicenseManager().getProductTypeNode().createUniSynchro(getComponent()
                    .getImpactNavigationPanel().getLblCaptureVersionMode(), "localizedString",
                    new AForwardConverterWithNullSource<ProductType, ILocalizedString>() {

                        @Override
                        public ILocalizedString getValueIfSourceNull() {
                            return LocalizedStringEmpty.INSTANCE;
                        }

                        @Override
                        public ILocalizedString convertForward(ProductType sourceValue) {
                            return new LocalizedStringConstant(FrameImpact.getProductName(sourceValue));
                        }
                    }));

            addSynchro(getApplication().getLicenseManager().getProductTypeNode().createUniSynchro(getFrameImpact(),
                    "title", new AForwardConverterWithNullSource<ProductType, String>() {

                        @Override
                        public String getValueIfSourceNull() {
                            return "";
                        }

                        @Override
                        public String convertForward(ProductType sourceValue) {
                            return FrameImpact.getProductName(sourceValue);
                        }
                    }));

            // On lance les synchro et le calcul lors de la création d'un Impact
            getImpactNode().addListener(new ChangeListener<Impact>() {
                public boolean bInit = false;

                @Override
                public void changed(ObservableValue<? extends Impact> observable, Impact oldValue, Impact newValue) {
                    if (bInit) {
                        unbindAllSynchro();
                    }

                    if (!bInit) {
                        addSynchroValidatorNodeEtatNode();
                        bInit = true;
                    }

                    bindAllSynchro();
                }
            });
        }

        {
            // Registering the trigger makes it take part in activity updates; its dependencies
            // were declared when it was built.
            addActivityUpdate(getTriggerStepInvalidationTrigger());

            getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobFieldsNode();

            // The compression trigger is registered and also updated at once, so the factors are
            // correct before any dependency changes.
            addActivityUpdate(getCompressionFactorTrigger());
            getCompressionFactorTrigger().update(this);
        }

        {
            // update initial et changement du pas d'acquisition
            installTrajectoryTypeAutoTrigger();

            addActivityUpdate(getFirCoherencyTrigger());
            getFirCoherencyTrigger().invalidate();

            addActivityUpdate(getNeedSynchroTrigger());
            getNeedSynchroTrigger().update(this);

        }
    }

    /**
     * On each resize, every step panel and popup is resized from the layered pane size. The
     * navigation bar stays at a fixed height of 63, home takes the full height minus 14, and card
     * panels fill the pane. The layout is then revalidated.
     */
    private void addLayeredPaneSizeListener() {
        getComponent().getLayeredPane().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension panelDimension = getComponent().getLayeredPane().getSize();
                LogSettings.printLn("Panel size : " + panelDimension.width + "x" + panelDimension.height);

                TaskLoadSupport.getSingleton().updateBounds();

                // initialisation de la dimension de la barre de navigation
                getComponent().getImpactNavigationPanel()
                        .setSize(getNavigationBarRelativeSize(panelDimension));
                getComponent().getImpactNavigationPanel().updateBtnNavigationSize();
                getComponent().getImpactNavigationPanel().updateUiNavigationSize();

                getFrameImpact().updateMouseBlockerBounds(0, 0, panelDimension);
                getFrameImpact().getUiKeyBoard().updateBounds();
                getFrameImpact().getUiSliderPanel().updateBounds();

                getFrameImpact().updateTaskLoadSupportBounds(panelDimension);
                getFrameImpact().updateEditionBarSize();
                getFrameImpact().updateDiffuseMessage(panelDimension);

                // initialisation de la dimension de l'UI Principale de l'accueil.
                getComponent().getUiAccueil().setSize(getUiAccueilRelativeSize(panelDimension));
                getComponent().getUiPrepVerif().setSize(getUiCardPanelRelativeSize(panelDimension));

                getComponent().getUiCalibration().setSize(getUiCardPanelRelativeSize(panelDimension));
                // Step and card panels that depend on their width are refreshed after their parent
                // has been resized.
                getComponent().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitude()
                        .refreshStepPanel();

                getComponent().getUiReglage().setSize(getUiCardPanelRelativeSize(panelDimension));
                getComponent().getUiReglage().getUiLayouts().getALayoutsFrameLeft().refreshCardPanel();

                getComponent().getUiAcquisition().getUiRelectureLayouts().getALayoutsFrameLeft()
                        .refreshCardPanel();

                getComponent().getUiAcquisition().setSize(getUiCardPanelRelativeSize(panelDimension));

                // initialisation de la dimension de l'UI Principale Préférences du système
                getComponent().getUiPrefSystem().setSize(getUiCardPanelRelativeSize(panelDimension));
                getComponent().getUiInfoSystem().setSize(getUiCardPanelRelativeSize(panelDimension));

                getComponent().getUiAcquisition().getUiAcquisitionDepart()
                        .getUiAcquisitionEndPopup().updateSize();
                getComponent().getUiAcquisition().getUiRelecture()
                        .getUiRelectureEndPopup().updateSize();
                getComponent().getUiAccueil().getUiEndPopup().updateSize();
                getComponent().getLayeredPane().revalidate();
            }
        });
    }

    /**
     * Counts one per gate in every salvo that has gates, plus one for each salvo with a
     * synchronisation gate. It returns true only when the total is strictly below the hardware
     * C-scan maximum. For example, two salvos with three gates each and one sync gate count 7:
     * allowed with a maximum of 8, refused with 7.
     */
    public static boolean checkGateLimit(Calibration calibration) {
        int iGateCount = 0;

        for (Rafale rafale : calibration.getRafales().getRafale()) {
            if (rafale.getPortes() != null) {
                Portes portes = rafale.getPortes();
                iGateCount += portes.getPorte().size();

                if (portes.getPorteSynchro() != null) {
                    iGateCount++;
                }
            }
        }

        return iGateCount < HardwarePropertiesManager.getCountOfCScanMax();
    }

    /**
     * Height is the pane height minus 14, and both sides are clamped to at least 1. For example,
     * 600 gives 586, while a height of 10 gives 1 rather than -4.
     */
    private Dimension getUiAccueilRelativeSize(Dimension panelDimension) {
        int h = (int) panelDimension.getHeight() - 14;

        return new Dimension((int) panelDimension.getWidth() < 1 ? 1 : (int) panelDimension.getWidth(),
                h < 1 ? 1 : h);
    }

    /**
     * Full pane size, with each side clamped to at least 1 so a collapsed pane never produces a
     * zero or negative size.
     */
    private Dimension getUiCardPanelRelativeSize(Dimension panelDimension) {
        return new Dimension((int) panelDimension.getWidth() < 1 ? 1 : (int) panelDimension.getWidth(),
                (int) panelDimension.getHeight() < 1 ? 1 : (int) panelDimension.getHeight());
    }

    /**
     * Width follows the pane (at least 1); the height is fixed at 63.
     */
    private Dimension getNavigationBarRelativeSize(Dimension panelDimension) {
        return new Dimension((int) panelDimension.getWidth() < 1 ? 1 : (int) panelDimension.getWidth(),
                63);
    }

    /**
     * Recomputes the time-trigger step whenever the acquisition timing, the trigger step or the
     * encoder types change. The encoder types are dependencies only; they are not read in
     * invalidated().
     */
    private AMultiInvalidationTrigger getTriggerStepInvalidationTrigger() {
        if (triggerStepInvalidationTrigger == null) {
            triggerStepInvalidationTrigger = new AMultiInvalidationTrigger(this) {
                {
                    // Liste des noeuds à surveiller
                    addDependencies(getProcessTriggerDurationNode());
                    addDependencies(getPrfShotUTMaxNode());
                    addDependencies(getTriggerStepNode());
                    addDependencies(getShotCountNode());
                    addDependencies(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode()
                            .getTypeNode());
                    addDependencies(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode()
                            .getCodeurMecaNode().getTypeNode());
                }

                @Override
                public void invalidated() {
                    // Nothing is written until all four values are available, so a partially
                    // loaded configuration leaves the step unchanged.
                    if (getTriggerStepNode().getValue() != null
                            && getProcessTriggerDurationNode().getValue() != null
                            && getPrfShotUTMaxNode().getValue() != null
                            && getShotCountNode().getValue() != null) {

                        // The step is shotCount / prfMax + duration / 1e6, rounded up to
                        // hundredths. For example, prf 1000, 4 shots and duration 500 give 0.004 +
                        // 0.0005 = 0.0045, so ceil(0.45) / 100 = 0.01.
                        double trigPitch = 1.0 / getPrfShotUTMaxNode().getValue() * getShotCountNode().getValue()
                                + getProcessTriggerDurationNode().getValue() / 1000000;
                        trigPitch = Math.ceil(trigPitch * 100.0) / 100.0;

                        LogSettings.printLn("Trigger Step auto value = " + trigPitch);
                        // The trigger step is one of its own dependencies, so this write may
                        // invalidate the trigger again. The recomputed value is then the same.
                        getTriggerStepNode().setValue(trigPitch);
                    }
                }

                private IRONode<Integer> getShotCountNode() {
                    return DefaultContext.getGlobalContext().getAcquisitionInformationNode().getShotCountNode();
                }

                private IRONode<Double> getPrfShotUTMaxNode() {
                    return DefaultContext.getGlobalContext().getAcquisitionInformationNode()
                            .getPrfShotUTMaxNode();
                }

                private IRONode<Double> getProcessTriggerDurationNode() {
                    return DefaultContext.getGlobalContext().getAcquisitionInformationNode()
                            .getProcessTriggerDurationNode();
                }

                private INode<Double> getTriggerStepNode() {
                    return DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode()
                            .getTrajectoryNode().getTriggerNode().getTimeTriggerNode().getStepNode();
                }
            };
        }

        return triggerStepInvalidationTrigger;
    }

    private EnumEtatEtapeNode getAcquisitionEtatNode() {
        return getImpactNode().getAcquisitionNode().getEtatNode();
    }

    /**
     * VALIDE maps to the valid icon, and NONVALIDE or ENATTENTE to the non-valid icon. Any other
     * state gives null. A null state throws NullPointerException at the enum switch.
     */
    private AForwardConverter<EnumEtatEtape, Icon> buildConverterEnumEtatEtapeToIcon() {
        return new AForwardConverter<EnumEtatEtape, Icon>() {
            @Override
            public Icon convertForward(EnumEtatEtape sourceValue) {
                Icon icon = null;
                switch (sourceValue) {
                    case ENATTENTE:
                    case NONVALIDE:
                        icon = iconNonValide;
                        break;

                    case VALIDE:
                        icon = iconValid;
                        break;

                    default:
                        break;
                }

                return icon;
            }
        };
    }

    private EnumEtatEtapeNode getReglageEtatNode() {
        return getImpactNode().getReglageNode().getEtatNode();
    }

    private EnumEtatEtapeNode getCalibrationEtatNode() {
        return getImpactNode().getCalibrationNode().getEtatNode();
    }

    private EnumEtatEtapeNode getPrepVerifEtatNode() {
        return getImpactNode().getPrepVerifNode().getEtatNode();
    }

    private ImpactNode getImpactNode() {
        return getContext().getImpactNode();
    }

    public Impact getImpact() {
        return getImpactNode().getValue();
    }

    @EventTopicSubscriber(topic = "_Display_Beam_Popup")
    public void onDisplayBeamPopup(String topic, Object Value) {
        getFrameImpact().putPanel(getComponent().getUiBeamDisplayModePopup(), false);
    }

    @EventTopicSubscriber(topic = "_Display_ScanPlanSettings_Popup")
    public void onDisplayAnnotationPopup(String topic, Object Value) {
        getFrameImpact().putPanel(getComponent().getUiScanPlanSettingsPopup(), false);
    }

    /**
     * The frame is captured before the popup opens, so the popup is not in the image. The keyboard
     * and slider are stopped first, and a second request while the popup is showing is ignored.
     */
    @EventTopicSubscriber(topic = "_Screenshot")
    public void onScreenshot(String topic, Object Value) {
        if (!getComponent().getScreenshotSaveAsPopup().isShowing()) {
            getComponent().getScreenshotSaveAsPopup().setImage(getFrameImpact().createScreenShot());
            getFrameImpact().stopKeyboard();
            getFrameImpact().stopSlider();
            getFrameImpact().putPanel(getComponent().getScreenshotSaveAsPopup(), false);
        }
    }

    @EventTopicSubscriber(topic = "_ScreenshotPopup_Cancel")
    public void onScreenshotAnnuler(String topic, Object Value) {
        getFrameImpact().removePanel(getComponent().getScreenshotSaveAsPopup());
    }

    /**
     * If a library image with this name exists, the overwrite popup is shown and nothing is saved
     * yet. Otherwise the image is saved to the library. When insertion is ticked, a copy goes to
     * the review file's report folder if review is showing, else to the application file's report
     * folder, else only the name is queued.
     */
    @EventTopicSubscriber(topic = "_ScreenshotPopup_Validate")
    public void onScreenshotValider(String topic, Object Value) {
        final String fileName = getComponent().getScreenshotSaveAsPopup().getFileName();
        final boolean imageIsInserted = getComponent().getScreenshotSaveAsPopup().getChbInsertPicture()
                .isSelected();
        final boolean imageIsLinkedWithIndication =
                getComponent().getScreenshotSaveAsPopup().getChbAddPicToIndication().isSelected();
        final boolean isClosedApplication = getUiPresenter(
                getFrameImpact().getUiAcquisition().getUiRelecture(), UiRelecturePr.class).isPresenterShowing();
        final ApplicationImpactDataFile applicationImpactDataFile = (ApplicationImpactDataFile) DefaultContext
                .getGlobalContext().getApplicationImpactDataFileNode().getValue();

        // si une image de même nom existe déjà, on demande confirmation avant de l'écraser
        if (!doesImageNameExists(fileName)) {
            saveScreenshot(fileName, getComponent().getScreenshotSaveAsPopup().getOriginalImage());

            if (imageIsInserted) {
                // Review showing is taken to mean a closed (reviewed) application, so its current
                // control data file receives the copy.
                if (isClosedApplication) {
                    saveScreenshot(
                            new File(UiRelecturePr.getCurrentControlImpactDataFile().getScreenshotReportFolder(),
                                    fileName + ".png"),
                            getComponent().getScreenshotSaveAsPopup().getOriginalImage());
                }
                else if (applicationImpactDataFile != null) {
                    saveScreenshot(
                            new File(applicationImpactDataFile.getScreenshotReportFolder(), fileName + ".png"),
                            getComponent().getScreenshotSaveAsPopup().getOriginalImage());
                }
                else {
                    getScreenShotFiles().add(fileName);
                }
            }

            if (imageIsLinkedWithIndication) {
                addScreenshotIndication(fileName);
            }
            // The popup is closed only on the saved path; on the overwrite path it stays open
            // under the overwrite popup.
            getFrameImpact().removePanel(getComponent().getScreenshotSaveAsPopup());
        }
        else {
            getFrameImpact().putPanel(getComponent().getScreenshotSaveAsOverridePopup(), false);
        }
    }

    /**
     * The image is attached only when the recorder presenter has a selected indication. The
     * indication's image list is replaced by a single name with .png added.
     */
    private void addScreenshotIndication(final String fileName) {
        // option liaison avec indication
        ImageRecorderPopupPr presenter =
                (ImageRecorderPopupPr) (getComponent().getScreenshotSaveAsPopup().getPresenter());

        if (presenter.getSelectedIndication().isPresent()) {
            ICaptureIndication captureIndication = (ICaptureIndication) presenter.getSelectedIndication().get();

            List<String> listOfImg = new ArrayList<String>();
            listOfImg.add(fileName + ".png");

            captureIndication.setImages(listOfImg);
        }
    }

    /**
     * Overwriting skips the existence check and saves directly. Unlike onScreenshotValider, it has
     * no application-file branch: outside review, an inserted image's name is only queued. Both
     * popups are closed at the end.
     */
    @EventTopicSubscriber(topic = "_ScreenshotOverwritePopup_Validate")
    public void onScreenshotOverrideValider(String topic, Object Value) {
        final String fileName = getComponent().getScreenshotSaveAsPopup().getFileName();
        final boolean imageIsInserted = getComponent().getScreenshotSaveAsPopup().getChbInsertPicture()
                .isSelected();
        final boolean imageIsLinkedWithIndication =
                getComponent().getScreenshotSaveAsPopup().getChbAddPicToIndication().isSelected();
        final boolean isClosedApplication = getUiPresenter(
                getFrameImpact().getUiAcquisition().getUiRelecture(), UiRelecturePr.class).isPresenterShowing();

        saveScreenshot(fileName, getComponent().getScreenshotSaveAsPopup().getOriginalImage());
        if (imageIsInserted) {
            if (isClosedApplication) {
                saveScreenshot(
                        new File(UiRelecturePr.getCurrentControlImpactDataFile().getScreenshotReportFolder(),
                                fileName + ".png"),
                        getComponent().getScreenshotSaveAsPopup().getOriginalImage());
            }
            else {
                getScreenShotFiles().add(fileName);
            }
        }

        if (imageIsLinkedWithIndication) {
            addScreenshotIndication(fileName);
        }

        getFrameImpact().removePanel(getComponent().getScreenshotSaveAsOverridePopup());
        getFrameImpact().removePanel(getComponent().getScreenshotSaveAsPopup());
    }

    /**
     * Created on first use so Home can clear it even if no screenshot was ever taken.
     */
    public Set<String> getScreenShotFiles() {
        if (screenShotFiles == null) {
            screenShotFiles = new HashSet<>();

        }
        return screenShotFiles;
    }

    @EventTopicSubscriber(topic = "_ScreenshotOverwritePopup_Cancel")
    public void onScreenshotOverrideAnnuler(String topic, Object Value) {
        getFrameImpact().removePanel(getComponent().getScreenshotSaveAsOverridePopup());
    }

    /**
     * Acts only when an edition bar is open and the slider panel is closed. It publishes the close
     * topic matching the bar's edition mode. Scan and Analysis need no close, and any unlisted
     * mode throws UnsupportedOperationException.
     */
    @EventTopicSubscriber(topic = "Close_Edition_Bar")
    public void onWheelOK(String topic, Object Value) {
        if (getFrameImpact().getCurrentEditionBar() != null
                && !getFrameImpact().getUiSliderPanel().isOpen()) {
            switch (getFrameImpact().getCurrentEditionBar().getEditionMode()) {
                case Gate:
                    EventBus.publish("Acquisition_GateEdition_Close", null);
                    break;

                case AcquisitionOffsets:
                    EventBus.publish("Acquisition_Offset_Edition_Close", null);
                    break;
                case AnalysisOffsets:
                    EventBus.publish("Analysis_Offset_Edition_Close", null);
                    break;

                case Cursor:
                    EventBus.publish("Analysis_CursorEdition_Close", null);
                    break;
            case ViewTools:
                EventBus.publish("Analysis_ViewToolsEdition_Close", null);
                break;
                case Indication:
                    EventBus.publish("Analysis_IndicationEdition_Close", null);
                    break;
                case Specimen:
                    EventBus.publish("Analysis_Specimen_Settings_Close", null);
                    break;
                case SoftGate:  
                    EventBus.publish("Analysis_SoftGateEdition_Close", null);
                    break;
                case TofdTools:
                    EventBus.publish("Analysis_TofdToolsEdition_Close", null);
                    break;
                case Scan:
                case Analysis:
                    // nothing
                    break;
                case AcquisitionArea:
                    EventBus.publish("Area_Edition_Settings_Close", null);
                    break;
                case AnalysisArea:
                    EventBus.publish("Analysis_Area_Edition_Settings_Close", null);
                    break;
                case UTSettings:
                    EventBus.publish("UTSettingsClose", null);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    @EventTopicSubscriber(topic = "FrontPanel_Programmable")
    public void onProgrammable(String topic, Object Value) {
        // The toggle flag is null-checked before unboxing, so an unset flag is treated as
        // disabled.
        if (getApplication().getToggleAppEnabledNode().getValue() != null
                && getApplication().getToggleAppEnabledNode().getValue().booleanValue()) {
            LogSettings.printLn("HCM: onProgrammable");
            EventBus.publish("KeyboardShortcut",
                    "Execute Keyboard shortcut <External scanner configuration software>");
            getApplication().getHAL().getHCMSystem().toggleApp();
        }
        else {
            LogSettings.printLn("HCM: onProgrammable ignored");
        }
    }

    /**
     * The slider is stopped first, and the key is ignored on home and system preferences. In the
     * listed model modes: an open menu popup either applies its selected mode or closes. Otherwise
     * the menu opens in acquisition or review when no recording runs, an open cursor bar is
     * closed, or cursor mode is requested. Beam balancing only toggles the cursor bar. Other model
     * modes do nothing.
     */
    @EventTopicSubscriber(topic = "FrontPanel_Mode")
    public void onMode(String topic, Object Value) {
        getFrameImpact().stopSlider();

        if ((getUiAccueilPr().isPresenterShowing() || getUiAccueilPr().getUiPrefSystemPr()
                .isPresenterShowing())) {

            return;
        }

        // The model mode is cast to ModelMode and switched on, so a null mode throws here.
        switch ((ModelMode) (DefaultContext.getGlobalContext().getModelModeNode().getValue())) {
            case PrepVerif_ZeroCalibration:
            case PrepVerif_VerificationCaleVitesse:
            case PrepVerif_VerificationSabotVitesse:
            case PrepVerif_VerificationSabotAngleHauteur:
            case PrepVerif_Equilibrage:
            case Calibration_AmplitudeManual:
            case Calibration_AmplitudeMono:
            case Calibration_AmplitudeMultiTCG:
            case Calibration_AmplitudeMultiAVG:
            case Calibration_TofdConv:
            case Calibration_Porte:
            case Calibration_PorteMono:
            case Acquisition_Enregistrement:
            case Relecture:
                if (getUiMenuModePopupPr().isPresenterShowing()) {
                    EditionMode menuModePopupSelectedMode =
                            getUiMenuModePopupPr().getCurrentModeNode().getValue();

                    // Choosing the mode already active, or None, closes the popup instead of
                    // re-setting the same value.
                    if (DefaultContext.getGlobalContext().getEditionModeNode().getValue() != menuModePopupSelectedMode
                            && menuModePopupSelectedMode != EditionMode.None) {
                        DefaultContext.getGlobalContext().getEditionModeNode().setValue(menuModePopupSelectedMode);
                    }
                    else {
                        getComponent().getUiMenuModePopup().close();
                    }
                }
                else {
                    ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
                    // The recording flag is unboxed, so it must not be null. During a recording
                    // the menu popup is never opened.
                    if (!getUiAcquisitionDepartPr().getRecordStartedNode().getValue() && ((modelMode == ModelMode.Acquisition_Enregistrement)
                            || (modelMode == ModelMode.Relecture))) {
                        getFrameImpact().putPanel(getComponent().getUiMenuModePopup());
                    }
                    else if (getUiCursorEditionBarPr().isPresenterShowing()) {
                        EventBus.publish("Analysis_CursorEdition_Close", null);
                    }
                    else {
                        EventBus.publish("ModeCursor", 32);
                    }
                }

                break;

            case Calibration_BeamBalancing:
                if (getUiCursorEditionBarPr().isPresenterShowing()) {
                    EventBus.publish("Analysis_CursorEdition_Close", null);
                }
                else if (!getCursorNodeManager().getDisableNode().getValue()) {
                    EventBus.publish("ModeCursor", 32);
                }
                break;
        }

    }

    private UiCursorEditionBarPr getUiCursorEditionBarPr() {
        return getUiPresenterEx(getFrameImpact().getUiCursorEditionBar(), UiCursorEditionBarPr.class);
    }

    /**
     * The front-panel plus key and the wheel both step forward through the modes; the work is
     * queued onto the Swing thread.
     */
    @EventTopicSubscriber(topic = "FrontPanel_Plus")
    @Override
    public void onPlus(String topic, Object Value) {
        // force execution in the swing thread
        SwingUtilities.invokeLater(() -> nextMode());
    }

    @EventTopicSubscriber(topic = "FrontPanel_Wheel_Plus")
    @Override
    public void onWheelPlus(String topic, Integer Value) {
        // force execution in the swing thread
        SwingUtilities.invokeLater(() -> nextMode());
    }

    @EventTopicSubscriber(topic = "_FullDiskWarning_Ok")
    public void onFullDiskWarningOk(String topic, Object Value) {
        getFrameImpact().removeErrorPanel(getComponent().getFullDiskWarningPopup());
    }
    
    @EventTopicSubscriber(topic = "Home_File_Locked_Ok")
    public void onFileLockedWarningOk(String topic, Object obj) {
        getFrameImpact().removeErrorPanel(getComponent().getFileLockedWarningPopup());
    }

    /**
     * The submenu takes priority over the main menu. When neither popup is showing, the key does
     * nothing.
     */
    private void nextMode() {
        if (getUiSubMenuModePopupPr().isPresenterShowing()) {
            EditionMode currentSubMode = getUiSubMenuModePopupPr().getCurrentModeNode().getValue();
            getUiSubMenuModePopupPr().getCurrentModeNode().setValue(
                    getComponent().getUiMenuModePopup().getUiSubMenuModePopup().next(currentSubMode));
        }
        else if (getUiMenuModePopupPr().isPresenterShowing()) {
            EditionMode currentMode = getUiMenuModePopupPr().getCurrentModeNode().getValue();
            EditionMode mode = getComponent().getUiMenuModePopup().next(currentMode);
            getUiMenuModePopupPr().getCurrentModeNode().setValue(mode);
        }
    }

    @EventTopicSubscriber(topic = "FrontPanel_Minus")
    @Override
    public void onMinus(String topic, Object Value) {
        // force execution in the swing thread
        SwingUtilities.invokeLater(() -> prevMode());
    }

    @EventTopicSubscriber(topic = "FrontPanel_Wheel_Minus")
    @Override
    public void onWheelMinus(String topic, Integer Value) {
        // force execution in the swing thread
        SwingUtilities.invokeLater(() -> prevMode());
    }

    /**
     * Mirror of nextMode, using previous() to step backwards.
     */
    private void prevMode() {
        if (getUiSubMenuModePopupPr().isPresenterShowing()) {
            EditionMode currentSubMode = getUiSubMenuModePopupPr().getCurrentModeNode().getValue();
            getUiSubMenuModePopupPr().getCurrentModeNode().setValue(
                    getComponent().getUiMenuModePopup().getUiSubMenuModePopup().previous(currentSubMode));
        }
        else if (getUiMenuModePopupPr().isPresenterShowing()) {
            EditionMode currentMode = getUiMenuModePopupPr().getCurrentModeNode().getValue();
            EditionMode mode = getComponent().getUiMenuModePopup().previous(currentMode);
            getUiMenuModePopupPr().getCurrentModeNode().setValue(mode);
        }
    }

    private UiMenuModePopupPr getUiMenuModePopupPr() {
        return getUiPresenter(getComponent().getUiMenuModePopup(), UiMenuModePopupPr.class);
    }

    private UiSubMenuModePopupPr getUiSubMenuModePopupPr() {
        return getUiPresenter(getComponent().getUiMenuModePopup().getUiSubMenuModePopup(),
                UiSubMenuModePopupPr.class);
    }

    /**
     * The library and thumbnail folders are created if missing; mkdir creates only the last level.
     * Any existing screenshot or thumbnail of the same name is deleted, then only the screenshot
     * is written as PNG. A full disk shows the full-disk popup, and other I/O errors show a
     * warning with the exception message.
     */
    private void saveScreenshot(String fileName, BufferedImage bufferedImage) {
        File screenshotLibraryFolder = new File(getAppProperties().getScreenshotLibraryPath());
        if (!screenshotLibraryFolder.exists()) {
            screenshotLibraryFolder.mkdir();
        }

        File screenshotFilePath = new File(screenshotLibraryFolder, fileName + ".png");
        if (screenshotFilePath.exists()) {
            screenshotFilePath.delete();
        }

        File thumbnailLibraryFolder = new File(getAppProperties().getThumbnailLibraryPath());
        if (!thumbnailLibraryFolder.exists()) {
            thumbnailLibraryFolder.mkdir();
        }

        File thumbnailFilePath = new File(thumbnailLibraryFolder, fileName + ".png");
        if (thumbnailFilePath.exists()) {
            thumbnailFilePath.delete();
        }

        try {
            screenshotFilePath.createNewFile();
            ImageIO.write(bufferedImage, "png", screenshotFilePath);
        }
        catch (IOException e) {
            if (FullDiskException.match(e)) {
                GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
            }
            else {
                e.printStackTrace();
                GekkoUtil.getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
                WarningDisplayMessagePopup.getSingleton()
                        .setWarningDescription(new LocalizedStringConstant(e.getMessage()));
            }
        }

    }

    /**
     * Writes one PNG to an explicit path, replacing any existing file and creating the parent
     * folder, one level only, if needed. A full disk shows the popup. Other I/O errors are
     * rethrown as RuntimeException, unlike the library overload.
     */
    private void saveScreenshot(File screenshotFilePath, BufferedImage image) {
        if (screenshotFilePath.exists()) {
            screenshotFilePath.delete();
        }

        if (!(screenshotFilePath.getParentFile() == null) && !screenshotFilePath.getParentFile().exists()) {
            screenshotFilePath.getParentFile().mkdir();
        }

        try {
            screenshotFilePath.createNewFile();
            ImageIO.write(image, "png", screenshotFilePath);
        }
        catch (IOException e) {
            if (FullDiskException.match(e)) {
                GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
            }
            else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Only the library folder is checked, not the report folders or the thumbnails.
     */
    private boolean doesImageNameExists(final String fileName) {
        return new File(getAppProperties().getScreenshotLibraryPath(), fileName + ".png").exists();
    }

    @Override
    public void validateModel() {
        // NOTHING TO DO
    }

    @Override
    public void preInitModel() {
        // NOTHING TO DO
    }

    /** The application is saved in the save popup, which then goes home. */
    @EventTopicSubscriber(topic = "_SaveApplicationPopup_Yes")
    public void onResumeAccueilSave(String topic, Object o) {
        getFrameImpact().putPanel(getComponent().getResumeAccueilPopup().getSaveFileFolderPopup());
    }

    /**
     * Declining to save closes the popup and goes home, discarding unsaved changes.
     */
    @EventTopicSubscriber(topic = "_SaveApplicationPopup_No")
    public void onResumeAccueilNoSave(String topic, Object o) {
        getFrameImpact().removePanel(getComponent().getResumeAccueilPopup());
        resumeAccueil(topic);
    }

    @EventTopicSubscriber(topic = "_SaveApplicationPopup_Cancel")
    public void onResumeAccueilCancel(String topic, Object o) {
        getFrameImpact().removePanel(getComponent().getResumeAccueilPopup());
    }

    /**
     * Order matters. The cursor manager is uninstalled, the navigation panel returns to reception,
     * home is shown and buttons are refreshed, and the save popup's maps are cleared. Then home is
     * selected and the edition mode is reset to None, which fires the edition mode listener and
     * hides any open edition bar.
     */
    public void resumeAccueil(String topic) {
        getCursorNodeManager().uninstall();
        getFrameImpact().getUiImpact().getImpactNavigationPanel()
                .show(ImpactNavigationPanel.StepNavigation.RECEPTION);
        getComponent().showProcess(EnumNavigationMenu.ACCUEIL);
        refreshButtons();
        getComponent().getSaveFileFolderPopup().clearMaps();
        // accueil sélectionné
        getComponent().getBtnAccueil().setSelected(true);
        getContext().getEditionModeNode().setValue(EditionMode.None);
    }

    /**
     * Selecting the button triggers the toAcquisition listener, so the full onControle path runs,
     * including the frame size check.
     */
    public void toAcquisition() {
        getFrameImpact().getUiImpact().getBtnAcquisition().setSelected(true);
    }

    /**
     * The synchro converts the validator's Boolean into a step state, but it never overrides
     * ENATTENTE. For example, once the trajectory trigger sets motion to ENATTENTE, a true
     * validator leaves it at ENATTENTE. A null Boolean would fail when unboxed.
     */
    private void addSynchroValidatorNodeEtatNode(final IMultiValidatorNode multiValidatorNode,
            final EnumEtatEtapeNode etatNode) {
        synchroList.add(multiValidatorNode.createUniSynchro(etatNode, "value",
                new AForwardConverter<Boolean, EnumEtatEtape>() {
                    @Override
                    public EnumEtatEtape convertForward(Boolean sourceValue) {
                        if (etatNode.getValue() == EnumEtatEtape.ENATTENTE) {
                            return EnumEtatEtape.ENATTENTE;
                        }
                        return sourceValue ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE;
                    }
                }));
    }

    private void addSynchroForLocalNode(ASynchro<?, ?, ?, ?> realSynchro) {
        synchroList.add(realSynchro);
    }

    /**
     * Walks the list by index in insertion order. Synchros must not be added to the list during
     * this loop.
     */
    private void bindAllSynchro() {
        ArrayList<ASynchro<?, ?, ?, ?>> list = synchroList;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).bind();
        }
    }

    private void unbindAllSynchro() {
        ArrayList<ASynchro<?, ?, ?, ?>> list = synchroList;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).unbind();
        }
    }

    /**
     * Builds the validator synchros for preparation, calibration and settings. It is called once,
     * on the first Impact change.
     */
    @SuppressWarnings("unchecked")
    private void addSynchroValidatorNodeEtatNode() {
        addSynchroValidatorNodeEtatNodePrepVerif();
        addSynchroValidatorNodeEtatNodeCalibration();
        addSynchroValidatorNodeEtatNodeReglages();
    }

    /**
     * Built once from the piece node and this presenter, so repeated synchro setup reuses the same
     * validator.
     */
    private IMultiValidatorNode getPieceValidatorNode() {
        if (pieceValidatorNode == null) {
            pieceValidatorNode = UiPiecePr.buildValidatorNode(getPieceNode(), this);
        }

        return pieceValidatorNode;
    }

    private void addSynchroValidatorNodeEtatNodePrepVerif() {
        addSynchroValidatorNodeEtatNode(UiSondePr.getValidatorNode(), getTransducersNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(getPieceValidatorNode(), getPieceNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(UiCodeurPr.getValidatorNode(), getCodeurNode().getEtatNode());
    }

    /**
     * The distance validator is built against salvo 0 only, along with the piece geometry,
     * trajectory, encoder, references and transducer list.
     */
    private void addSynchroValidatorNodeEtatNodeReglages() {
        addSynchroValidatorNodeEtatNode(UiLayoutsPr.getValidatorNode(),
                getLayoutAcquisitionNode().getEtatNode());

        RafaleNode rfNode = (RafaleNode) (DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0));

        addSynchroValidatorNodeEtatNode(
                UiDistancePr.buildValidatorNode(getPieceNode().getPieceParametriqueNode(),
                        getMotionNode().getTrajectoryNode(), getCodeurNode(),
                        getMotionNode().getReferencesNode().getMapTransducerReferenceNode(), rfNode,
                        getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode(),
                        getTransducersNode().getListTransducerNode(), this),
                getMotionNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(UiRecordingPr.buildValidatorNode(getJobDetailsNode(),
                getImpactNode().getCalibrationNode().getRafalesNode(),
                getContext().getImpactNode().getPrepVerifNode().getCodeurNode()),
                getJobDetailsNode().getEtatNode());
    }

    /**
     * Covers every salvo slot and then the current salvo, matching the salvos that the local
     * calibration state reads.
     */
    private void addSynchroValidatorNodeEtatNodeCalibration() {
        ForEachProcedures.rafaleNodesMaxCount(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                addSynchroValidatorNodeEtatNodeCalibration(rafaleNode);
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });

        addSynchroValidatorNodeEtatNodeCalibration(getCurrentRafaleNode());
    }

    /**
     * Combines the standard and ATFM sweep validators into one node per salvo and caches it, so a
     * salvo is never given a second combined node.
     */
    private IMultiValidatorNode getCalibrationBalayageMultiValidatorNode(RafaleNode rafaleNode) {
        IMultiValidatorNode multiValidatorNode = calibrationBalayageMultiValidatorNodeMap.get(rafaleNode);
        if (multiValidatorNode == null) {
            multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            multiValidatorNode.addValidatorNode(UiCalibrationBalayagePr.getValidatorNode(rafaleNode));
            multiValidatorNode.addValidatorNode(UiCalibrationBalayageATFMPr.getValidatorNode(rafaleNode));

            calibrationBalayageMultiValidatorNodeMap.put(rafaleNode, multiValidatorNode);
        }

        return multiValidatorNode;
    }

    /**
     * Five validator-to-state synchros per salvo: sweep, TOFD, amplitude, mono amplitude and
     * gates.
     */
    private void addSynchroValidatorNodeEtatNodeCalibration(final RafaleNode rafaleNode) {
        addSynchroValidatorNodeEtatNode(getCalibrationBalayageMultiValidatorNode(rafaleNode),
                rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(UiCalibrationTofdConvPr.getValidatorNode(rafaleNode), rafaleNode
                .getCalibrationTirsNode().getCalibrationTofdConvNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(UiCalibAmpHomePr.buildMultiValidatorNode(rafaleNode),
                rafaleNode.getCalibrationAmplitudeNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(UiCalibrationAmplitudeMonoPr.buildValidatorNode(rafaleNode), rafaleNode
                .getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEtatNode());

        addSynchroValidatorNodeEtatNode(
                APortesPr.getValidatorNode(rafaleNode, rafaleNode.getPortesNode().getDepartNode(),
                        rafaleNode.getPortesNode().getProfondeurNode()),
                rafaleNode.getPortesNode().getEtatNode());
    }

    private PieceNode<Piece> getPieceNode() {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode();
    }

    private CodeurNode getCodeurNode() {
        return getFacade().getImpactNode().getPrepVerifNode().getCodeurNode();
    }

    private TransducersNode getTransducersNode() {
        return getContext().getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    private LayoutAcquisitionNode getLayoutAcquisitionNode() {
        return getContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                .getLayoutAcquisitionNode();
    }

    private MotionNode getMotionNode() {
        return getContext().getImpactNode().getReglageNode().getMotionNode();
    }

    private JobDetailsNode getJobDetailsNode() {
        return getContext().getImpactNode().getReglageNode().getJobDetailsNode();
    }

    public CursorGrObjNodeManager getCursorNodeManager() {
        return DefaultContext.getGlobalContext().getCursorNodeManager();
    }

    private UiRelecturePr getUiRelecturePr() {
        return getUiPresenter(getFrameImpact().getUiAcquisition().getUiRelecture(), UiRelecturePr.class);
    }

    private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
        return getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
    }

    private UiAccueilPr getUiAccueilPr() {
        return getUiPresenter(getFrameImpact().getUiImpact().getUiAccueil(), UiAccueilPr.class);
    }

    /**
     * When the edition mode changes, a non-normal old mode has its bar hidden and its edits
     * settled. Cursor, offsets, scan, analysis, indication and None validate. Gate and soft gate
     * reset the selected gate unless the new mode is ViewTools. Analysis offsets, TOFD tools and
     * soft gate undo. A new mode other than UTSettings shows its bar and closes the menu popup.
     */
    public PropertyChangeListener getEditionModeListener() {
        if (editionModeListener == null) {
            editionModeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent arg0) {
                    // The instanceof check also rejects null, so the first change from an unset
                    // value only runs the new-mode part.
                    if (arg0.getOldValue() != null && arg0.getOldValue() instanceof EditionMode) {
                        EditionMode oldMode = (EditionMode) arg0.getOldValue();
                        EditionMode newMode = (EditionMode) arg0.getNewValue();
                        if (oldMode.isNormalMode() == false) {
                            GekkoUtil.getFrame().hideEditionBar(oldMode);
                        }

                        // validation des undo/redo dans certains cas précis
                        if (oldMode.isNormalMode() == false) {
                            AEditionBarPr uiPresenterEx =
                                    APresenter.getUiPresenterEx(getFrameImpact().getEditionBar(oldMode),
                                            AEditionBarPr.class);

                            switch (oldMode) {
                                case Cursor:
                                case AcquisitionOffsets:
                                case Scan:
                                case Analysis:
                                case Indication:
                                case None:
                                    ((IManageContext) uiPresenterEx.getContext()).validate();
                                    break;
                                case Gate:
                                    if (newMode != EditionMode.ViewTools) {
                                        ((UiGateEditionBarPr) uiPresenterEx).resetSelectedGateKey();
                                    }
                                    break;

                                case AnalysisOffsets:
                                case TofdTools:
                                    ((IManageContext) uiPresenterEx.getContext()).undo();
                                    break;

                                case SoftGate:
                                    if (newMode != EditionMode.ViewTools) {
                                        ((UiSoftGateEditionBarPr) uiPresenterEx).resetSelectedGateKey();
                                    }
                                    ((IManageContext) uiPresenterEx.getContext()).undo();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    if (arg0.getNewValue() != null && arg0.getNewValue() instanceof EditionMode) {
                        EditionMode newMode = (EditionMode) arg0.getNewValue();
                        
                        if (newMode != EditionMode.UTSettings) {
                            GekkoUtil.getFrame().showEditionBar(newMode);

                            if (getComponent().getUiMenuModePopup().isShowing()) {
                                GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup().close();
                            }
                        }
                    }
                }
            };
        }

        return editionModeListener;
    }

    static { // preload images
        ImageProviderManager.loadImage(((ImpactIcon) iconValid).getImg(), true);
        ImageProviderManager.loadImage(((ImpactIcon) iconNonValide).getImg(), true);
    }

    /**
     * Watches the current salvo index, the current gate index and the model mode. It is created
     * lazily with the activity from TrueActivity.
     */
    private ModificationNode indexGateSalvoModificationNode = null;

    public ModificationNode getIndexGateSalvoModificationNode() {
        if (indexGateSalvoModificationNode == null) {
            indexGateSalvoModificationNode = new ModificationNode(TrueActivity.get(),
                    DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(),
                    DefaultContext.getGlobalContext().getCurrentPorteIndexProperty(),
                    DefaultContext.getGlobalContext().getModelModeNode());
        }

        return indexGateSalvoModificationNode;
    }

    private PropertyChangeListener editionBarVisibilityListener = null;

    /**
     * Runs on changes of the modification node or the model mode. It leaves TOFD tools edition by
     * resetting the mode to None, and re-initialises the modification node when its flag is true.
     */
    private final PropertyChangeListener getEditionBarVisibilityListener() {
        if (editionBarVisibilityListener == null) {
            editionBarVisibilityListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent arg0) {
                    // <empty edition of tofd popup>
                    if (DefaultContext.getGlobalContext().getEditionModeNode().getValue() == EditionMode.TofdTools) {
                        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.None);
                    }

                    // </empty edition of tofd popup>

                    // <gate parameters popup>
                    if (getIndexGateSalvoModificationNode().getValue().booleanValue() == true) {
                        getIndexGateSalvoModificationNode().init();
                    }
                    // </gate parameters popup>
                }
            };
        }

        return editionBarVisibilityListener;
    }

    /**
     * Offers the save popup only when inspection is enabled, review is not showing, and either the
     * application state differs from the saved one or the data file is a recovery file. The & is
     * not short-circuit, so the right side is evaluated even when inspection is disabled.
     */
    public boolean needToDisplaySaveAsPopup() {

        return (((Boolean)getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode()
                .getInspectionActivationNode().getEnabledNode().getValue()).booleanValue())
                & (!getUiRelecturePr().isPresenterShowing()
                        && (getUiAccueilPr().getImpactState().isStateDifferent()
                        || DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue() instanceof RecoveryApplicationImpactDataFile));
    }

    /**
     * In auto mode, changes to the encoder types or to TOFD presence recompute the trajectory axis
     * types. In manual mode, an incompatible combination marks the motion step ENATTENTE, and the
     * validator synchro then keeps it there. A null auto flag does nothing.
     */
    private void installTrajectoryTypeAutoTrigger() {
        if (trajectoryTypeAutoTrigger == null) {
            final MotionTrajectoryNode trajectoryNode =
                    getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();

            trajectoryTypeAutoTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    Boolean autoMode = trajectoryNode.getAutoNode().getValue();
                    if (autoMode != null) {
                        if (autoMode) {
                            updateAutoTrajectoryType(trajectoryNode, getCodeurNode(), getContainsTOFDNode());
                        }
                        else if (!checkTrajectoryAxisTypeCompatibiliy(trajectoryNode, getCodeurNode(),
                                getContainsTOFDNode())) {
                            UiImpactPr.this.getContext().getImpactNode().getReglageNode().getMotionNode()
                                    .getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
                        }
                    }
                }
            };

            trajectoryTypeAutoTrigger.addDependencies(trajectoryNode.getAutoNode());
            trajectoryTypeAutoTrigger.addDependencies(getCodeurNode().getTypeNode());
            trajectoryTypeAutoTrigger.addDependencies(getCodeurNode().getCodeurMecaNode().getTypeNode());
            trajectoryTypeAutoTrigger.addDependencies(getContainsTOFDNode());
        }
    }

    /**
     * Built once from the transducer list and reused by every trajectory computation.
     */
    private IRONode<Boolean> getContainsTOFDNode() {
        if (containsTOFDNode == null) {
            containsTOFDNode = UiTrajectoryTypePr.buildContainsTOFDNode(getTransducersNode().getListTransducerNode(),
                    this);
        }

        return containsTOFDNode;
    }

    /**
     * Derives the trigger type and both axis types from the encoder. TOFD presence affects only
     * the second axis. The TOFD Boolean is unboxed, so the node must hold a value.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void updateAutoTrajectoryType(MotionTrajectoryNode trajectoryNode, CodeurNode codeurNode,
            IRONode<Boolean> containsTOFDNode) {
        INode triggerTypeNode = trajectoryNode.getTriggerNode().getTypeNode();
        INode firstAxisTypeNode = trajectoryNode.getFirstAxisNode().getTypeNode();
        INode secondAxisTypeNode = trajectoryNode.getSecondAxisNode().getTypeNode();
        Codeur codeur = codeurNode.getValue();
        boolean containsTOFD = containsTOFDNode.getValue();

        triggerTypeNode.setValue(CaptureAutoTools.getTrajectoryAutoTriggerType(codeur));
        firstAxisTypeNode.setValue(CaptureAutoTools.getTrajectoryAutoFirstAxisType(codeur));
        secondAxisTypeNode.setValue(CaptureAutoTools.getTrajectoryAutoSecondAxisType(codeur, containsTOFD));
    }

    /**
     * A time encoder allows only Time/None. Mechanical encoders allow Time/None plus: OneAxis,
     * Encoded/None or Encoded/Increment; RollScan, the same but Encoded/Increment only without
     * TOFD; TwoAxis, Encoded/None or Encoded/Encoded without TOFD; Nozzle, Encoded/None or
     * Encoded/Encoded; BrasSinus, Encoded/Encoded. Because && binds tighter than ||, the TOFD
     * clause applies to the last pair only. For example, TwoAxis with Encoded/Encoded and TOFD
     * gives false.
     */
    public static boolean checkTrajectoryAxisTypeCompatibiliy(MotionTrajectoryNode trajectoryNode,
            CodeurNode codeurNode, IRONode<Boolean> containsTOFDNode) {
        TrajectoryAxisNode.TrajectoryAxisType firstAxisType =
                (TrajectoryAxisNode.TrajectoryAxisType) trajectoryNode.getFirstAxisNode().getTypeNode().getValue();
        TrajectoryAxisNode.TrajectoryAxisType secondAxisType =
                (TrajectoryAxisNode.TrajectoryAxisType) trajectoryNode.getSecondAxisNode().getTypeNode().getValue();
        boolean containsTOFD = containsTOFDNode.getValue();

        boolean bCompatible;
        switch ((CodeurNode.CoderType) codeurNode.getTypeNode().getValue()) {
            case Time:
                bCompatible = firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Time
                        && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None;
                break;

            case Mechanic:
                switch ((CodeurMecaNode.CoderMecaType) codeurNode.getCodeurMecaNode().getTypeNode().getValue()) {
                    case OneAxis:
                        bCompatible = firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Time
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.Increment;
                        break;

                    case RollScan:
                        bCompatible = firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Time
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.Increment && !containsTOFD;
                        break;

                    case TwoAxis:
                        bCompatible = firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Time
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded && !containsTOFD;
                        break;

                    case Nozzle:
                        bCompatible = firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Time
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded;
                        break;

                    case BrasSinus:
                        bCompatible = firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Time
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.None
                                || firstAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && secondAxisType == TrajectoryAxisNode.TrajectoryAxisType.Encoded;
                        break;

                    default:
                        // Unlisted mechanical types, like unlisted encoder types below, throw
                        // rather than defaulting to compatible.
                        throw new UnsupportedOperationException();
                }
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return bCompatible;
    }

    /**
     * Built lazily by getCompressionFactorTrigger and registered and updated once in install().
     */
    private AMultiInvalidationTrigger compressionTrigger;

    /**
     * Trigger mettant à jour les facteurs de compression des sondes à partir de leur fréquence centrale et de leur
     * fréquence d'échantillonnage.
     */
    public AMultiInvalidationTrigger getCompressionFactorTrigger() {
        if (compressionTrigger == null) {
            compressionTrigger = new AMultiInvalidationTrigger(this) {
                {

                    // Dependencies are declared for every transducer slot up to the configured
                    // maximum, not just the populated ones, so a slot that gets filled later is
                    // already watched.
                    for (int i = 0; i < getAppProperties().getCountOfTransducerMax(); i++) {
                        TransducerNode transducerNode = (TransducerNode) getImpactNode().getPrepVerifNode()
                                .getTransducersNode().getListTransducerNode().getNodeAt(
                                        Transducer.class, i);

                        addDependencies(transducerNode.getSondeNode().getFreqCentraleNode());

                        addDependencies(transducerNode.getReglageHardTransducerNode().getSamplingFrequencyNode());
                    }
                }

                @Override
                public boolean vetoOnInvalidation() {
                    return getUiPresenter(getFrameImpact().getUiImpact().getUiAccueil(),
                            UiAccueilPr.class).getLoadingAcquisitionNode().getValue();
                }

                @Override
                public void invalidated() {
                    // The update runs inside runVetoingSettings, using the whole Impact, the
                    // transducer list and the hardware compression ratio.
                    Application.runVetoingSettings(
                            () -> ImpactTools
                                    .updateCompressionFactor(
                                            getImpactNode().getValue(),
                                            getImpactNode().getPrepVerifNode()
                                                    .getTransducersNode()
                                                    .getListTransducerNode(),
                                            HardwarePropertiesManager.getRatioCompressionFactor()));
                }
            };
        }

        return compressionTrigger;
    }

    private AMultiInvalidationTrigger firCoherencyTrigger;

    /**
     * On any change to a transducer slot, its filter switch, probe configuration, FIR type, centre
     * frequency or sampling period, or to the current transducer's auto-FIR flag, every transducer
     * in the model has its FIR filter checked for coherency. A null transducer list skips the
     * check.
     */
    private AMultiInvalidationTrigger getFirCoherencyTrigger() {
        if (firCoherencyTrigger == null) {
            firCoherencyTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    Transducers transducers = getTransducersNode().getValue();
                    if (transducers != null) {
                        for (Transducer transducer : transducers.getTransducer()) {
                            AFirPopupPr.checkFirCoherency(transducer, transducer.getSonde().getFirFilter());
                        }
                    }
                }
            };

            firCoherencyTrigger
                    .addDependencies(getContext().getCurrentTransducerNode().getAutoFirFilterNode());

            for (int i = 0; i < getAppProperties().getCountOfTransducerMax(); i++) {
                TransducerNode transducerNode = getTransducerNodeAt(i);
                firCoherencyTrigger.addDependencies(transducerNode);
                firCoherencyTrigger.addDependencies(transducerNode.getSondeNode().getFilterOnNode());
                firCoherencyTrigger.addDependencies(transducerNode.getSondeNode().getConfigurationSondeNode());
                firCoherencyTrigger.addDependencies(
                        transducerNode.getSondeNode().getFirFilterNode().getFirParametersNode().getTypeNode());
                firCoherencyTrigger.addDependencies(transducerNode.getSondeNode().getFreqCentraleNode());
                firCoherencyTrigger.addDependencies(
                        transducerNode.getReglageHardTransducerNode().getSamplingPeriodeNode());
            }
        }

        return firCoherencyTrigger;
    }

    private AMultiInvalidationTrigger needSynchroTrigger;

    /**
     * Gates of the salvo at the given slot index. getRafaleNodeAt is expected to accept any index
     * up to the salvo maximum.
     */
    private final PortesNode getPortesNode(int salvoIdx) {
        return getRafaleNodeAt(salvoIdx).getPortesNode();
    }

    /**
     * Watches the synchronisation node of every gate slot in every salvo slot. For example, 2
     * salvo slots and 3 gate slots give 6 dependencies. Any change re-runs the sync-gate update
     * for every salvo slot, not just the one that changed.
     */
    private AMultiInvalidationTrigger getNeedSynchroTrigger() {
        if (needSynchroTrigger == null) {

            needSynchroTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    for (int salvoIdx : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
                        GateTools.updateSynchroGate(getPortesNode(salvoIdx).getValue());
                    }
                }
            };

            for (int salvoIdx : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
                for (int gateIdx : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()))
                {
                    PorteNode porteNode = (PorteNode) getPortesNode(salvoIdx).getListPorteNode()
                            .getNodeAt(Porte.class, gateIdx);
                    needSynchroTrigger.addDependencies(porteNode.getSynchronizationNode());
                }
            }
        }

        return needSynchroTrigger;
    }

}
