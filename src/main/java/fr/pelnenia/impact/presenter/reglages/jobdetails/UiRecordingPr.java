/*
 * Presenter for the job-details settings screen, whose two tabs show the test report information
 * and the recording data file. entryRoutine puts one working copy of each rafale's gates into
 * computePortesNodeList. A trigger rewrites those copies whenever the recording mode or
 * compression factor changes, then rebuilds the acquisition information from them. On validation,
 * when the recording mode has changed, the copies are written back into the real rafales, except
 * FTP and ATFM ones, and in NUM_SIGNALS mode scans without a C-scan are set to 32 gates.
 * leaveRoutine clears the copies, and cancel leaves the rafales untouched.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.context.JobDetailsContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumTypeEnregistrementNode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiRecording;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformation;
import fr.pelnenia.impact.presenter.controle.acquisition.information.ImmutableModelImpactWrapper;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoJobDetailsInternal;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.implementations.base.Gate;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiRecordingPr extends AManageContextPresenter<UiRecording, JobDetailsContext> {

    /**
     * Info model over the job details node, created lazily; it only listens between entryRoutine
     * and leaveRoutine.
     */
    private InfoJobDetailsInternal infoResumeJobDetails;
    /**
     * Selected tab, created lazily with TEST_REPORT as its default; the card panel follows it.
     */
    private INode<UiRecording.EnumTab> currentTabNode;

    /**
     * Logo image shown in the job information panel, recomputed when the logo path changes.
     */
    private AComputeNode<Image> updateImageNode;
    /**
     * One working gate set per rafale, in the same order as the calibration rafale list, so index
     * i here belongs to rafale i; filled in entryRoutine and emptied in leaveRoutine.
     */
    private final List<PortesNode> computePortesNodeList = new ArrayList<PortesNode>();
    /**
     * Runs updateGateStorage then updateAcquisitionInformation when one of its dependencies
     * changes.
     */
    private AMultiInvalidationTrigger recordingInfoTrigger;

    public UiRecordingPr(UiRecording component) {
        super(component);
    }

    /**
     * Groups the data-file validator and the job information validator into the one node that
     * drives the validate button.
     */
    public static IMultiValidatorNode buildValidatorNode(JobDetailsNode jobDetailsNode, RafalesNode rafalesNode, CodeurNode codeurNode) {
        IMultiValidatorNode result = NodeFactory.getInstance().createMultiValidatorNode();

        result.addValidatorNode(UiDataFilePr.buildValidatorNode(jobDetailsNode.getJobRecordingNode(), rafalesNode, codeurNode));
        result.addValidatorNode(UiJobInformationPr.getValidatorNode(jobDetailsNode));

        return result;
    }

    @Override
    public void install() {
        super.install();

        // Registers the tab node with the info so the info panel also depends on the current tab.
        getInfoResumeJobDetails().addExternalNode(getCurrentTabNode());
        addSynchro(new SynchroInfoPanel<>(getInfoResumeJobDetails(), getComponent().getEPVisualInformation()));

        addAction("Configuration_JobDetails_InformationTab", getComponent().getBtnInformation());
        addAction("Configuration_JobDetails_RecordingTab", getComponent().getBtnRecording());

        addAction("Configuration_JobDetails_Cancel", getComponent().getBtnAnnuler());
        addAction("Configuration_JobDetails_Validate", getComponent().getBtnValider());

        addAction("Configuration_JobDetails_Logo_ImageSelectionPopup_Validate", getComponent().getImageChooserPopup().getBtnValider());
        addAction("Configuration_JobDetails_Logo_ImageSelectionPopup_Cancel", getComponent().getImageChooserPopup().getBtnAnnuler());

        // The logo edit action logs a COMMAND line with the current time, then publishes the topic
        // that onJobDetailsEditLogo handles.
        getComponent().getIPJobInformation().setEditAction(new Runnable() {
            @Override
            public void run() {
                Logger.getLogger(null).info("COMMAND Configuration_JobDetails_Logo_Edit noinfoclass noinfo TIME "
                        + System.currentTimeMillis());
                EventBus.publish("Configuration_JobDetails_Logo_Edit", null);
            }
        });

        addSynchro(getUpdateImageNode().createSynchro(getComponent().getIPJobInformation(), "image"));

        // One-way binding: the tab node sets the card panel's selection.
        addSynchro(getCurrentTabNode().createUniSynchro(getComponent().getTabbedCardPanel(), "selectedItem"));

        final IMultiValidatorNode validatorNode = buildValidatorNode(getJobDetailsNode(), getContext().getImpactNode().getCalibrationNode().getRafalesNode(),
                getContext().getImpactNode().getPrepVerifNode().getCodeurNode());

        // The same validator drives both the enabled and validMode properties of the validate
        // button.
        addSynchro(
                validatorNode.createUniSynchro(getComponent().getBtnValider(), "enabled")
                );

        addSynchro(
                validatorNode.createUniSynchro(getComponent().getBtnValider(), "validMode")
                );

        // Only recording mode and compression factor changes invalidate the trigger; update(this)
        // runs it once at once, and with an empty gate list that run changes no acquisition
        // information.
        getRecordingInfoTrigger().addDependencies(
                getContext().getJobRecordingNode().getRecordingModeNode(),
                getContext().getJobRecordingNode().getFactorCompressionNode());
        addActivityUpdate(getRecordingInfoTrigger());
        getRecordingInfoTrigger().update(this);
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab")
    public void onJobDetailsInformation(String topic, Object o) {
        // The information button selects TEST_REPORT and the recording button selects DATA_FILE.
        getCurrentTabNode().setValue(UiRecording.EnumTab.TEST_REPORT);
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab")
    public void onJobDetailsRecording(String topic, Object o) {
        getCurrentTabNode().setValue(UiRecording.EnumTab.DATA_FILE);
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Logo_Edit")
    public void onJobDetailsEditLogo(String topic, Object o) {
        getComponent().getImageChooserPopup().setMode(ImageChooserPopup.ImageChooserMode.LOGO);
        getFrameImpact().putPanel(getComponent().getImageChooserPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Validate")
    public void onJobDetailsValider(String topic, Object o) {
        // The comparator treats two JobDetails as equal when their recording modes are the same
        // enum constant, so edits to any other field leave this flag false; it is computed before
        // onValidate() runs.
        boolean isRecordingModeModified = ((JobDetailsContext) getContext()).isModified(new IValueComparator<JobDetails>() {
            @Override
            public boolean areEquivalent(JobDetails jobDetails1, JobDetails jobDetails2) {
                EnumRecordingMode mode1 = jobDetails1.getJobRecording().getRecordingMode();
                EnumRecordingMode mode2 = jobDetails2.getJobRecording().getRecordingMode();
                return (mode2 == mode1);
            }
        });

        onValidate();

        boolean acqModified = false;

        // Gate copies are pushed back and scans adjusted only when the recording mode itself
        // changed.
        if (isRecordingModeModified) {
            EnumRecordingMode recordingMode = getJobDetailsNode().getJobRecordingNode().getRecordingModeNode().getValue();

            if (recordingMode == EnumRecordingMode.NUM_SIGNALS) {
                ListPropertyNode<Layout> layoutListNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
                // For each layout and scan, a scan with no C-scan value gets 32 gates; acqModified
                // is set only when the value really changes, so a scan at 16 sets it and one
                // already at 32 does not.
                for (int layoutIndex : MathUtil.count(layoutListNode.getSizeNode().getValue())) {
                    ListPropertyNode<Scan> scanListNode = ((LayoutNode) layoutListNode.getNodeAt(Layout.class, layoutIndex)).getScanListNode();
                    for (int scanIndex : MathUtil.count(scanListNode.getSizeNode().getValue())) {
                        ScanNode scanNode = (ScanNode) scanListNode.getNodeAt(Scan.class, scanIndex);
                        if (scanNode.getScanCScanNode().getValue() == null) {
                            if (scanNode.getNumPorteNode().getValue().intValue() != 32) {
                                scanNode.getNumPorteNode().setValue(32);
                                acqModified = true;
                            }
                        }
                    }
                }
            }

            // Walks the rafales by index and pairs each with the copy at the same index in
            // computePortesNodeList.
            ListPropertyNode<Rafale> rafaleListNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
            for (int rafaleIndex : MathUtil.count(rafaleListNode.getSizeNode().getValue())) {
                RafaleNode rafaleNode = (RafaleNode) rafaleListNode.getNodeAt(Rafale.class, rafaleIndex);
                // pour FTP, on ne touche pas aux seuils
                // Idem pour ATFM
                if (!ImpactTools.isBalayageFTP(rafaleNode.getValue()) && !ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
                    PortesNode computePortesNode = computePortesNodeList.get(rafaleIndex);

                    // Copies the numeric gate recording flag, then each gate's recording type by
                    // position, from the working copy to the rafale; the copy was cloned from this
                    // rafale at entry, so the positions match.
                    rafaleNode.getPortesNode().getEnregistrementPorteNumNode().setValue(computePortesNode
                            .getEnregistrementPorteNumNode().getValue());
                    ListPropertyNode<Porte> portesRafaleListNode = rafaleNode.getPortesNode().getListPorteNode();
                    ListPropertyNode computePortesListNode = computePortesNode.getListPorteNode();
                    for (int portesIndex : MathUtil.count(portesRafaleListNode.getSizeNode().getValue())) {
                        PorteNode portesRafaleNode = (PorteNode) portesRafaleListNode.getNodeAt(Porte.class, portesIndex);
                        PorteNode computePortesNode2 = (PorteNode) computePortesListNode.getNodeAt(Porte.class, portesIndex);
                        portesRafaleNode.getEnregistrementNode().setValue(computePortesNode2.getEnregistrementNode().getValue());
                    }

                }
            }
        }

        // A changed gate count sends the acquisition layout step back to ENATTENTE.
        if (acqModified) {
            getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
        }

        // Returns to the Reglage wizard, marks this step VALIDE and clears the last values kept by
        // the hasJobFields node.
        getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Reglage, true);
        getJobDetailsNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
        getJobDetailsNode().getHasJobFieldsNode().clearLastValues();
    }

    /**
     * Created lazily; the gate update runs first because the acquisition gates built next are read
     * from the same working copies.
     */
    public AMultiInvalidationTrigger getRecordingInfoTrigger() {
        if (recordingInfoTrigger == null) {
            recordingInfoTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    updateGateStorage();
                    updateAcquisitionInformation();
                }
            };
        }

        return recordingInfoTrigger;
    }

    /**
     * For every working copy, the numeric gate flag is true only in NUM_SIGNALS mode, and each
     * gate records SIGNAL in GATE_SIGNALS mode and PIC otherwise; in TFM_FMC mode, for example,
     * the flag is false and every gate is PIC.
     */
    private void updateGateStorage() {
        EnumRecordingMode recordingMode = getJobDetailsNode().getJobRecordingNode().getRecordingModeNode().getValue();

        for (PortesNode computePortesNode : computePortesNodeList) {
            BooleanPropertyNode enregistrementPorteNumNode = computePortesNode.getEnregistrementPorteNumNode();

            if (recordingMode == EnumRecordingMode.NUM_SIGNALS) {
                enregistrementPorteNumNode.setValue(true);
            } else {
                enregistrementPorteNumNode.setValue(false);
            }

            ListPropertyNode<Porte> listPorteNode = computePortesNode.getListPorteNode();
            for (int porteIndex : MathUtil.count(listPorteNode.getSizeNode().getValue())) {
                EnumTypeEnregistrementNode enregistrementNode = ((PorteNode) listPorteNode.getNodeAt(Porte.class, porteIndex)).getEnregistrementNode();
                if (recordingMode == EnumRecordingMode.GATE_SIGNALS) {
                    enregistrementNode.setValue(EnumTypeEnregistrement.SIGNAL);
                } else {
                    enregistrementNode.setValue(EnumTypeEnregistrement.PIC);
                }
            }

        }
    }

    /**
     * Builds one wrapped model per working copy; with no copies nothing is set, so the previous
     * AcquisitionInformation stays.
     */
    private void updateAcquisitionInformation() {
        int nbRafales = computePortesNodeList.size();
        if (nbRafales != 0) {
            IImmutableModelImpact[] modelImpacts = new IImmutableModelImpact[nbRafales];
            
            for (final int rafaleIndex : MathUtil.count(modelImpacts.length)) {
                // The wrapper keeps the acquisition model of rafale i but builds its gates on each
                // call from working copy i, with depth digitDepth × samplingPeriod and the
                // compression factor of that rafale's acquisition parameters.
                modelImpacts[rafaleIndex] = new ImmutableModelImpactWrapper(getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, rafaleIndex)) {

                    @Override
                    public Iterable<Gate> getGates() {
                        RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(rafaleIndex);
                        int factorCompression = rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode().getValue();
                        return ModelImpact.createAcquisitionGates(this, computePortesNodeList.get(rafaleIndex).getValue(),
                                getDigitDelay(), getDigitDepth() * getSamplingPeriod(), getSamplingPeriod(), factorCompression);
                    }

                    @Override
                    public boolean hasFMC() {
                        return UiRecordingPr.this.getContext().getJobRecordingNode().getRecordingModeNode().getValue() == EnumRecordingMode.TFM_FMC;
                    }
                };
            }

            getContext().getAcquisitionInformationNode().setValue(new AcquisitionInformation(modelImpacts, ModelMode.Acquisition_Enregistrement));
        }
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Cancel")
    public void onJobDetailsAnnuler(String topic, Object o) {
        // onCancel runs before going back to the wizard; the working copies are never written to
        // the rafales on this path.
        onCancel();
        getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Reglage, true);
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Logo_ImageSelectionPopup_Validate")
    public void onJobDetailsEditLogoValider(String topic, Object o) {
        // Only the selected file's name is stored; the image node resolves it against the logo
        // library path.
        applyNewImage();
        getFrameImpact().removePanel(getComponent().getImageChooserPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Logo_ImageSelectionPopup_Cancel")
    public void onJobDetailsEditLogoAnnuler(String topic, Object o) {
        getFrameImpact().removePanel(getComponent().getImageChooserPopup());
    }

    private void applyNewImage() {
        getJobDetailsNode().getJobLogoPathNode().setValue(getComponent().getImageChooserPopup().getSelectedFile().getName());
    }

    private JobDetailsNode getJobDetailsNode() {
        return getContext().getJobDetailsNode();
    }

    public INode<UiRecording.EnumTab> getCurrentTabNode() {
        if (this.currentTabNode == null) {
            // Starts on the test report tab.
            this.currentTabNode = NodeFactory.getInstance().createExternalNode(UiRecording.EnumTab.TEST_REPORT);
        }
        return currentTabNode;
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();

        // A null or empty logo path is replaced by the default logo path before the screen shows.
        if (getJobDetailsNode().getJobLogoPathNode().getValue() == null || getJobDetailsNode().getJobLogoPathNode().getValue().isEmpty()) {
            getJobDetailsNode().getJobLogoPathNode().setValue(getAppProperties().getDefaultLogoPath());
        }
        // The navigation bar stays disabled while this screen is active and is enabled again in
        // leaveRoutine.
        getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);

        getInfoResumeJobDetails().listen();

        // One PortesNode per rafale holding the value from cloneValue(); the trigger edits these
        // nodes, and the rafales receive the edits only through onJobDetailsValider.
        ListPropertyNode<Rafale> listRafaleNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
        for (int rafaleIndex : MathUtil.count(listRafaleNode.getSizeNode().getValue())) {
            RafaleNode rafaleNode = (RafaleNode) listRafaleNode.getNodeAt(Rafale.class, rafaleIndex);

            PortesNode portesNode = new PortesNode(null, null, Portes.class);
            portesNode.setValue(rafaleNode.getPortesNode().cloneValue());
            computePortesNodeList.add(portesNode);
        }
    }

    @Override
    public void leaveRoutine() {
        super.leaveRoutine();
        getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);

        getInfoResumeJobDetails().removeAllListeners();
        // Each entry appends a full set, so without this clear the next entry would add a second
        // set and shift the indices against the rafale list.
        computePortesNodeList.clear();
    }

    /**
     * A null path gives no image; otherwise the file is the library path, a backslash and the
     * name, e.g. "logo.png" becomes library\logo.png, and if that file does not exist the default
     * logo path is used.
     */
    private AComputeNode<Image> getUpdateImageNode() {
        if (this.updateImageNode == null) {
            this.updateImageNode = new AComputeNode<Image>(Image.class) {

                @Override
                public Image computePropertyValue() {
                    String logoFileName = UiRecordingPr.this.getJobDetailsNode().getJobLogoPathNode().getValue();
                    if (logoFileName == null) {
                        return null;
                    }

                    File file = new File(APresenterEx.getAppProperties().getLogoLibraryPath() + "\\" + logoFileName);
                    if (!file.exists()) {
                        file = new File(APresenterEx.getAppProperties().getDefaultLogoPath());
                    }

                    return ImageProviderManager.getImageFor(file.getAbsolutePath());
                }
            };
            this.updateImageNode.addDependency(getJobDetailsNode().getJobLogoPathNode());
        }
        return updateImageNode;
    }

    public InfoJobDetailsInternal getInfoResumeJobDetails() {
        if (this.infoResumeJobDetails == null) {
            this.infoResumeJobDetails = InfoFactory.createInfo(this, InfoJobDetailsInternal.class, getContext().getJobDetailsNode(), getComponent().getEPVisualInformation());
        }

        return infoResumeJobDetails;
    }

    @Override
    public JobDetailsContext createContext() {
        // The context wraps the job details node of the facade's reglage node.
        return new JobDetailsContext(getFacade().getImpactNode().getReglageNode().getJobDetailsNode());
    }
}
