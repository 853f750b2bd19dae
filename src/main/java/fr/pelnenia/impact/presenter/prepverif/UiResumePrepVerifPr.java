/*
 * Runs the equipment summary screen of the preparation and verification step, where the specimen,
 * probe and scanner (coder) are shown, edited, loaded from a library, and validated before moving
 * on. install binds the screen's buttons to event-bus action names. The subscriber methods below
 * react to those same topic names by opening choice popups, opening an image chooser, or selecting
 * the calibration step. Three lazily built compute nodes turn model nodes into the pictures shown
 * in the three image panels, and info tools render text about each item into editor panes. The
 * editImageMode field carries which picture is being edited from the picture-edit handlers to
 * applyNewImage.
 */
package fr.pelnenia.impact.presenter.prepverif;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.CoderChoiceContext;
import fr.pelnenia.impact.context.SpecimenChoiceContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.EquipmentActivationNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.CoderTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.MaterialTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.SpecimenTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TransducerTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.WedgeTreeNode;
import fr.pelnenia.impact.gui.prepverif.UiResumePrepVerif;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoCodeur;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoPiece;
import fr.pelnenia.impact.presenter.infos.InfoTransducers;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiChoixCodeurPr;
import fr.pelnenia.impact.presenter.prepverif.piece.UiChoixPiecePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Each EventTopicSubscriber topic below uses the same string as an action name registered in
 * install or as a topic published by the image panels' edit actions.
 */
public class UiResumePrepVerifPr extends APresenter<UiResumePrepVerif> {

    /**
     * Chooses which model node's image id applyNewImage writes the chosen file name into.
     */
    private enum EditImageMode {
        TRANSDUCER, CODEUR, PIECE
    }

    /**
     * Stays null until one of the three picture-edit handlers runs; each handler overwrites it,
     * and only applyNewImage reads it.
     */
    private EditImageMode editImageMode = null;
    /**
     * These three info tools are created in install, so they are null before install has run.
     */
    private AInfoTool<ImpactNode, Impact> infoSonde;
    private AInfoTool<CodeurNode, Codeur> infoCodeur;
    private AInfoTool<PieceNode<Piece>, Piece> infoPiece;

    /**
     * Supplies the specimen parameters used to pick the transducer picture, so the probe image can
     * vary with the specimen.
     */
    private PieceParametrique getPieceParametrique() {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
    }

    /**
     * The node is built on the first call to its getter; specimenImage and specimenName cache the
     * last loaded picture and the image id it was loaded for.
     */
    private AComputeNode<Image> updateSpecimenImageNode;
    private Image specimenImage = null;
    private String specimenName;

    /**
     * The first call creates the node, registers its inputs and adds it to activity updates; later
     * calls return the same node.
     */
    public AComputeNode<Image> getUpdateSpecimenImageNode() {
        if (updateSpecimenImageNode == null) {
            updateSpecimenImageNode = new AComputeNode<Image>(Image.class) {
                @Override
                public Image computePropertyValue() {
                    // Reloads when nothing is cached yet, when the image id is null, or when the
                    // id is not the cached name; otherwise the cached picture is returned. While
                    // the id stays null, the resource service is called on every compute.
                    if (specimenImage == null || getPieceNode().getIdImageNode().getValue() == null || getPieceNode().getIdImageNode().getValue() != specimenName) {
                        specimenName = getPieceNode().getIdImageNode().getValue();
                        // The picture is resolved from the whole parametric specimen; the id only
                        // decides whether a reload happens.
                        specimenImage = ResourceService.getDefault().getSpecimenImage(getPieceNode().getPieceParametriqueNode().getValue());
                    }
                    return specimenImage;
                }
            };
            // A change in any of these four inputs (image id, geometry, weld, outer cylinder
            // orientation) makes the node compute again.
            updateSpecimenImageNode.addDependency(getPieceNode().getIdImageNode());
            updateSpecimenImageNode.addDependency(getPieceNode().getPieceParametriqueNode().getGeometrieNode());
            updateSpecimenImageNode.addDependency(getPieceNode().getPieceParametriqueNode().getWeldNode());
            updateSpecimenImageNode.addDependency(getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
            addActivityUpdate(updateSpecimenImageNode);
        }
        return updateSpecimenImageNode;
    }

    private Image transducerImage = null;
    private String transducerName;
    private AComputeNode<Image> updateTransducerImageNode;

    /**
     * Follows the same lazy and cached pattern as the specimen node, but works on the context's
     * current transducer. It is built with this presenter as a second constructor argument, unlike
     * the other two image nodes.
     */
    public AComputeNode<Image> getUpdateTransducerImageNode() {
        if (updateTransducerImageNode == null) {
            updateTransducerImageNode = new AComputeNode<Image>(Image.class, this) {

                @Override
                public Image computePropertyValue() {
                    // Uses the same reload rule as the specimen picture: reload if nothing is
                    // cached, the id is null, or the id is not the cached name.
                    if (transducerImage == null || getContext().getCurrentTransducerNode().getIdImageNode().getValue() == null
                            || getContext().getCurrentTransducerNode().getIdImageNode().getValue() != transducerName) {
                        transducerName = getContext().getCurrentTransducerNode().getIdImageNode().getValue();
                        // The probe picture depends on both the current transducer value and the
                        // parametric specimen.
                        transducerImage = ResourceService.getDefault().getTransducerImage(getContext().getCurrentTransducerNode().getValue(), getPieceParametrique());
                    }
                    return transducerImage;
                }

            };
            // The image id, transducer id, probe configuration, element split (Decoupage) and
            // wedge geometry are the inputs that trigger a recompute.
            updateTransducerImageNode.addDependency(getContext().getCurrentTransducerNode().getIdImageNode());
            updateTransducerImageNode.addDependency(getContext().getCurrentTransducerNode().getTransducerIdNode());
            updateTransducerImageNode.addDependency(getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
            updateTransducerImageNode.addDependency(getContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode());
            updateTransducerImageNode.addDependency(getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode());
            addActivityUpdate(updateTransducerImageNode);
        }
        return updateTransducerImageNode;
    }
    private AComputeNode<Image> updateScannerImageNode;

    /**
     * Unlike the other two image nodes, this one keeps no cache: every recompute asks the resource
     * service again for the current coder value.
     */
    public AComputeNode<Image> getUpdateScannerImageNode() {
        if (updateScannerImageNode == null) {
            updateScannerImageNode = new AComputeNode<Image>(Image.class) {

                @Override
                public Image computePropertyValue() {
                    return ResourceService.getDefault().getScannerImage(getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getValue());
                }

            };
            // These four inputs trigger a recompute: the coder node itself, its image id, its
            // mechanical part, and that part's axis list.
            updateScannerImageNode.addDependency(getContext().getImpactNode().getPrepVerifNode().getCodeurNode());
            updateScannerImageNode.addDependency(getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getIdImageNode());
            updateScannerImageNode.addDependency(getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode());
            updateScannerImageNode.addDependency(getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode().getAxeListNode());
            addActivityUpdate(updateScannerImageNode);
        }
        return updateScannerImageNode;
    }

    /**
     * Only hands the context and view to the base presenter; all wiring happens in install.
     */
    public UiResumePrepVerifPr(IGlobalContext context, UiResumePrepVerif component) {
        super(context, component);
    }

    /**
     * Moves on by selecting the calibration button of the main frame.
     */
    @EventTopicSubscriber(topic = "Equipment_Next")
    public void onResumePrepVerifValiderSuivant(String topic, Object data) {
        getFrameImpact().getUiImpact().getBtnCalibration().setSelected(true);
    }

    /**
     * Sets the coder choice popup's context to EXTERNAL mode before the panel is shown, so the
     * popup opens already in that mode.
     */
    @EventTopicSubscriber(topic = "Equipment_LoadScanner")
    public void onResumePrepVerifChargerCodeur(String topic, Object data) {
        UiChoixCodeurPr presenter = getUiPresenterEx(getFrameImpact().getUiPrepVerif().getUiCodeur().getUiChoixCodeurPopUp(), UiChoixCodeurPr.class);

        CoderChoiceContext coderContext = (CoderChoiceContext) presenter.getContext();
        coderContext.setMode(AChoiceContext.ChoiceMode.EXTERNAL);

        getFrameImpact().putPanel(getFrameImpact().getUiPrepVerif().getUiCodeur().getUiChoixCodeurPopUp());
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimen")
    public void onResumePrepVerifChargerPiece(String topic, Object data) {
        // Saves the current specimen node before the chooser opens, then puts the specimen choice
        // popup into EXTERNAL mode in the same way as the coder.
        getPieceNode().save();

        UiChoixPiecePr presenter = getUiPresenterEx(getFrameImpact().getUiPrepVerif().getUiPiece().getUiChoixPiecePopUp(), UiChoixPiecePr.class);

        SpecimenChoiceContext specimenContext = (SpecimenChoiceContext) presenter.getContext();
        specimenContext.setMode(AChoiceContext.ChoiceMode.EXTERNAL);

        getFrameImpact().putPanel(getFrameImpact().getUiPrepVerif().getUiPiece().getUiChoixPiecePopUp());
    }

    @EventTopicSubscriber(topic = "Equipment_LoadProbe")
    public void onResumePrepVerifChargerTransducer(String topic, Object data) {
        // Saves every transducer node, because CONTINUE is returned for each item, and then shows
        // the probe chooser. No choice mode is set for this popup.
        ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {

            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(TransducerNode item) {
                item.save();
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
        getFrameImpact().putPanel(getFrameImpact().getUiPrepVerif().getUiSonde().getUiChoixTraducteurPopUp());
    }

    /**
     * Runs after the base install and wires, in order: button actions, synchros for the coder
     * type, panel state and images, info panes, picture-edit actions, and finally the enabling
     * constraints.
     */
    @Override
    public void install() {
        super.install();

        addAction("Equipment_EditProbe", getComponent().getBtnModifierSonde());
        addAction("Equipment_EditScanner", getComponent().getBtnModifierCodeur());
        addAction("Equipment_EditSpecimen", getComponent().getBtnModifierPiece());

        addAction("Equipment_Next", getComponent().getBtnValiderSuivant());

        addAction("Equipment_PicturePopup_Validate", getComponent().getImageChooserPopup().getBtnValider());
        addAction("Equipment_PicturePopup_Cancel", getComponent().getImageChooserPopup().getBtnAnnuler());

        addAction("Equipment_LoadScanner", getComponent().getBtnChargerCodeur());
        addAction("Equipment_LoadSpecimen", getComponent().getBtnChargerPiece());
        addAction("Equipment_LoadProbe", getComponent().getBtnChargerTransducer());

        // Binds the on/off control's selectedItem to the coder type. Mechanic maps to true and any
        // other type maps to false; writing back false sets Time. So a type other than Mechanic or
        // Time shows as false, and if written back it becomes Time.
        addSynchro(getScannerNode().getTypeNode().createSynchro(getComponent().getBtnOnOff(), "selectedItem", new Converter<CodeurNode.CoderType, Boolean>() {

            @Override
            public Boolean convertForward(CodeurNode.CoderType value) {
                return value == CodeurNode.CoderType.Mechanic;
            }

            @Override
            public CodeurNode.CoderType convertReverse(Boolean value) {
                // Auto-unboxing a null Boolean here would throw NullPointerException.
                if (value) {
                    return CodeurNode.CoderType.Mechanic;
                } else {
                    return CodeurNode.CoderType.Time;
                }
            }
        }));

        addSynchroResumePanelState();
        addSynchroNodeEtatBtnValiderSuivant();

        // These getters build the three image nodes the first time they are called, and that first
        // call happens here.
        addSynchro(getUpdateSpecimenImageNode().createUniSynchro(getComponent().getImagePanelPiece(), "image"));
        addSynchro(getUpdateTransducerImageNode().createUniSynchro(getComponent().getImagePanelSonde(), "image"));
        addSynchro(getUpdateScannerImageNode().createUniSynchro(getComponent().getImagePanelCodeur(), "image"));

        // L'information pour le codeur se trouve toujours dans CodeurNode
        infoCodeur = InfoFactory.createInfo(this, InfoCodeur.class, getScannerNode(), getComponent().getEditorPaneCodeur());
        // SynchroInfoPanel links the coder info tool to the pane it renders into.
        addSynchro(new SynchroInfoPanel(infoCodeur, getComponent().getEditorPaneCodeur()));

        // The probe info is built from the whole impact node rather than from the transducers
        // node.
        infoSonde = InfoFactory.createInfo(this, InfoTransducers.class, getContext().getImpactNode(), getComponent().getEditorPaneSonde());
        addSynchro(new SynchroInfoPanel(infoSonde, getComponent().getEditorPaneSonde()));

        infoPiece = InfoFactory.createInfo(this, InfoPiece.class, getPieceNode(), getComponent().getEPPiece());
        addSynchro(new SynchroInfoPanel(infoPiece, getComponent().getEPPiece()));

        // Each image panel's edit action logs the command together with the current time in
        // milliseconds, then publishes a topic with null data; the matching handler in this class
        // receives it.
        getComponent().getImagePanelSonde().setEditAction(new Runnable() {
            @Override
            public void run() {
                String s = "noinfoclass noinfo";
                Logger.getLogger(null).info("COMMAND Equipment_TransducerPicture_Edit noinfoclass noinfo TIME " + System.currentTimeMillis());
                EventBus.publish("Equipment_TransducerPicture_Edit", null);
            }
        });
        getComponent().getImagePanelPiece().setEditAction(new Runnable() {
            @Override
            public void run() {
                String s = "noinfoclass noinfo";
                Logger.getLogger(null).info("COMMAND Equipment_SpecimenPicture_Edit noinfoclass noinfo TIME " + System.currentTimeMillis());
                EventBus.publish("Equipment_SpecimenPicture_Edit", null);
            }
        });
        getComponent().getImagePanelCodeur().setEditAction(new Runnable() {
            @Override
            public void run() {
                String s = "noinfoclass noinfo";
                Logger.getLogger(null).info("COMMAND Equipment_ScannerPicture_Edit noinfoclass noinfo TIME " + System.currentTimeMillis());
                EventBus.publish("Equipment_ScannerPicture_Edit", null);
            }
        });

        // Runs last, after the synchros and info panels are in place.
        addGuiConstraint();
    }

    /**
     * Each summary panel is enabled by its activation node. The coder edit and load buttons are
     * enabled only when the coder type is not Time. The probe load button is enabled only while
     * there are at most one transducer, or when the count is unknown.
     */
    private void addGuiConstraint() {
        addGuiConstraint(getComponent().getResumePanelPiece(), GuiConstraintType.SummaryEnabled, geEquipmentActivationNode().getSpecimenActivationNode().getEnabledNode());
        addGuiConstraint(getComponent().getResumePanelSonde(), GuiConstraintType.SummaryEnabled, geEquipmentActivationNode().getProbeActivationNode().getEnabledNode());
        addGuiConstraint(getComponent().getResumePanelCodeur(), GuiConstraintType.SummaryEnabled, geEquipmentActivationNode().getScannerActivationNode().getEnabledNode());

        UiFactory.getField(getComponent().getBtnModifierCodeur()).addConstraintPropertyNode("enabled", getWidgetConstraint_codeur_editable_enabled_node());
        UiFactory.getField(getComponent().getBtnChargerCodeur()).addConstraintPropertyNode("enabled", getWidgetConstraint_codeur_editable_enabled_node());

        UiFactory.getField(getComponent().getBtnChargerTransducer()).addConstraintPropertyNode("enabled", getWidgetConstraint_transducer_external_load_enabled_node());
    }

    /**
     * Walks the home, application and application-edition activation chain down to the equipment
     * activation node.
     */
    private EquipmentActivationNode geEquipmentActivationNode() {
        return getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().geEquipmentActivationNode();
    }

    private INode<Boolean> widgetConstraint_codeur_editable_enabled_node = null;

    /**
     * Built lazily. The instance initializer registers the type node as the node's input and adds
     * the node to activity updates while it is being constructed.
     */
    private IRONode<Boolean> getWidgetConstraint_codeur_editable_enabled_node() {
        if (widgetConstraint_codeur_editable_enabled_node == null) {
            widgetConstraint_codeur_editable_enabled_node = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getScannerNode().getTypeNode());
                    addActivityUpdate(this);
                }
                @Override
                public Boolean computePropertyValue() {
                    // Returns true for Mechanic and also for a null type; it returns false only
                    // for Time.
                    return getScannerNode().getTypeNode().getValue() != CodeurNode.CoderType.Time;
                }

            };
        }
        return widgetConstraint_codeur_editable_enabled_node;
    }

    private INode<Boolean> widgetConstraint_transducer_external_load_enabled_node = null;

    /**
     * Built in the same lazy way as the coder constraint, but its input is the size of the
     * transducer list.
     */
    private IRONode<Boolean> getWidgetConstraint_transducer_external_load_enabled_node() {
        if (widgetConstraint_transducer_external_load_enabled_node == null) {
            widgetConstraint_transducer_external_load_enabled_node = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getTransducersNode().getListTransducerNode().getSizeNode());
                    addActivityUpdate(this);
                }
                @Override
                public Boolean computePropertyValue() {
                    // Example: a null size gives true, a size of 0 or 1 gives true, and a size of
                    // 2 gives false.
                    Integer size = getTransducersNode().getListTransducerNode().getSizeNode().getValue();
                    return (size == null) ? true : size <= 1;
                }

            };
        }
        return widgetConstraint_transducer_external_load_enabled_node;
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        getApplication().updateAcquisitionInformationSafe();

        // Rebuilds the library tree nodes on every entry, so they follow the library paths
        // currently set in the application properties.
        setRepo();

        // Must run before anything reads the current transducer index, because that index can be
        // past the end of a shorter list.
        controlCurrentTransducerIndex();
        // Resets the current burst (rafale) index to the first one.
        getContext().getCurrentRafaleIndexProperty().setValue(0);
        // Sets the global model mode to PrepVerif_Piece.
        DefaultContext.getGlobalContext().getModelModeNode().setValue(ModelMode.PrepVerif_Piece);

        getApplication().getHAL().powerOnFirmware();

        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
        getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);

    }

    private ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.MAIN_STEPS;
    }

    /**
     * Resets the index to 0 when it is at or past the list size. Example: an index of 2 with two
     * transducers becomes 0, while an index of 1 with two transducers is kept.
     */
    private void controlCurrentTransducerIndex() {
        if (getContext().getCurrentTransducerIndexProperty().getValue() >= getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().size()) {
            getContext().getCurrentTransducerIndexProperty().setValue(0);
        }
    }

    /**
     * Panel summary validation
     * etat resumePanel ==> resumePanel.btn triangle
     */
    private void addSynchroResumePanelState() {
        // Each item's validator state drives the validMode of its summary panel's modify button.
        // The scanner uses its enabled-aware validator node.
        addSynchro(getTransducersNode().getEtatNode().getValidatorNode().createUniSynchro(getComponent().getResumePanelSonde().getBtnModifier(), "validMode"));
        addSynchro(getPieceNode().getEtatNode().getValidatorNode().createUniSynchro(getComponent().getResumePanelPiece().getBtnModifier(), "validMode"));
        addSynchro(getScannerNode().getEnabledEtatValidatorNode().createUniSynchro(getComponent().getResumePanelCodeur().getBtnModifier(), "validMode"));
    }

    /**
     * BtnValidateNext enabled/validMode == etat prep verif node
     */
    private void addSynchroNodeEtatBtnValiderSuivant() {
        // The step's validator drives both whether the next button is enabled and its valid mode.
        addSynchro(getEtatNode().getValidatorNode().createUniSynchro(getComponent().getBtnValiderSuivant(), "enabled"));
        addSynchro(getEtatNode().getValidatorNode().createUniSynchro(getComponent().getBtnValiderSuivant(), "validMode"));
    }

    private EnumEtatEtapeNode getEtatNode() {
        return getContext().getImpactNode().getPrepVerifNode().getEtatNode();
    }

    private PieceNode<Piece> getPieceNode() {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode();
    }

    /**
     * Reaches the coder node through the facade, while the other getters use the context.
     */
    private CodeurNode getScannerNode() {
        return getFacade().getImpactNode().getPrepVerifNode().getCodeurNode();
    }

    /**
     * Records TRANSDUCER as the edit target before showing the chooser, so that applyNewImage
     * knows where to store the file name. The data is published as null, so the presenter
     * parameter receives null.
     */
    @EventTopicSubscriber(topic = "Equipment_TransducerPicture_Edit")
    public void onResumePrepVerifTransducerEditImage(String topic, UiResumePrepVerifPr presenter) {
        editImageMode = EditImageMode.TRANSDUCER;
        getComponent().getImageChooserPopup().setMode(ImageChooserPopup.ImageChooserMode.TRANSDUCER);
        getFrameImpact().putPanel(getComponent().getImageChooserPopup());
    }

    @EventTopicSubscriber(topic = "Equipment_SpecimenPicture_Edit")
    public void onResumePrepVerifPieceEditImage(String topic, UiResumePrepVerifPr presenter) {
        editImageMode = EditImageMode.PIECE;
        getComponent().getImageChooserPopup().setMode(ImageChooserPopup.ImageChooserMode.PIECE);
        getFrameImpact().putPanel(getComponent().getImageChooserPopup());
    }

    @EventTopicSubscriber(topic = "Equipment_ScannerPicture_Edit")
    public void onResumePrepVerifCodeurEditImage(String topic, UiResumePrepVerifPr presenter) {
        editImageMode = EditImageMode.CODEUR;
        getComponent().getImageChooserPopup().setMode(ImageChooserPopup.ImageChooserMode.CODEUR);
        getFrameImpact().putPanel(getComponent().getImageChooserPopup());
    }

    /**
     * The image is applied before the popup is removed. Cancel only removes the popup, so the
     * current image ids stay unchanged.
     */
    @EventTopicSubscriber(topic = "Equipment_PicturePopup_Validate")
    public void onResumePrepVerifEndEditImageValider(String topic, UiResumePrepVerifPr presenter) {
        applyNewImage();
        getFrameImpact().removePanel(getComponent().getImageChooserPopup());
    }

    @EventTopicSubscriber(topic = "Equipment_PicturePopup_Cancel")
    public void onResumePrepVerifEndEditImageAnnuler(String topic, UiResumePrepVerifPr presenter) {
        getFrameImpact().removePanel(getComponent().getImageChooserPopup());
    }

    private void applyNewImage() {
        // Only the file's name, without its directory, is stored as the image id. That id change
        // then triggers the matching image node.
        File file = getComponent().getImageChooserPopup().getSelectedFile();

        // The mode is the one recorded by the most recent picture-edit handler.
        switch (editImageMode) {
            case TRANSDUCER:
                getContext().getCurrentTransducerNode().getIdImageNode().setValue(file.getName());
                break;
            case PIECE:
                getPieceNode().getIdImageNode().setValue(file.getName());
                break;
            case CODEUR:
                getScannerNode().getIdImageNode().setValue(file.getName());
                break;
            default:
                // None of the three enum constants reaches this branch.
                throw new UnsupportedOperationException();
        }

    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        if (infoCodeur != null) {
            infoCodeur.updateI18n();
        }
        if (infoSonde != null) {
            infoSonde.updateI18n();
        }
        if (infoPiece != null) {
            infoPiece.updateI18n();
        }
    }

    /**
     * Empty on purpose: this summary screen has no model to validate here.
     */
    @Override
    public void validateModel() {
    }

    /**
     * Empty on purpose: nothing is pre-initialised here.
     */
    @Override
    public void preInitModel() {
    }

    private TransducersNode getTransducersNode() {
        return getContext().getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    @EventTopicSubscriber(topic = "Home_ClearModel")
    public void onAccueilClearModel(String topic, Object data) {
        getScannerNode().clearLastValues();
    }

    /**
     * These five fields are filled by setRepo and stay null until the first entryRoutine.
     */
    private AImpactDataFileTreeNode<?> specimenRepoTreeNode, transducerRepoTreeNode, scannerRepoTreeNode, wedgeRepoTreeNode, materialRepoTreeNode;

    /**
     * Construit les modèles/arbres de lecture de l'ensemble des
     * repository
     */
    public void setRepo() {
        // Each tree node is rooted at its library path from the application properties; the
        // scanner tree uses the coder library path.
        this.transducerRepoTreeNode = new TransducerTreeNode(getAppProperties().getTransducerLibraryPath());
        this.specimenRepoTreeNode = new SpecimenTreeNode(getAppProperties().getSpecimenLibraryPath());
        this.wedgeRepoTreeNode = new WedgeTreeNode(getAppProperties().getWedgeLibraryPath());
        this.scannerRepoTreeNode = new CoderTreeNode(getAppProperties().getCoderLibraryPath());
        this.materialRepoTreeNode = new MaterialTreeNode(getAppProperties().getMaterialLibraryPath());
    }

    /**
     * These getters return null if setRepo has not run yet.
     */
    public AImpactDataFileTreeNode<?> getSpecimenRepoTreeNode() {
        return specimenRepoTreeNode;
    }

    public AImpactDataFileTreeNode<?> getTransducerRepoTreeNode() {
        return transducerRepoTreeNode;
    }

    public AImpactDataFileTreeNode<?> getScannerRepoTreeNode() {
        return scannerRepoTreeNode;
    }

    public AImpactDataFileTreeNode<?> getWedgeRepoTreeNode() {
        return wedgeRepoTreeNode;
    }

    public AImpactDataFileTreeNode<?> getMaterialRepoTreeNode() {
        return materialRepoTreeNode;
    }

}
