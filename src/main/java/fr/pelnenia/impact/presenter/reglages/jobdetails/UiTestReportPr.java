/*
 * Presenter for the test report tab; it reuses the JobDetailsContext of the UiRecordingPr of the
 * job-details screen, so both tabs edit the same nodes. The auto-report and insert-table
 * checkboxes are bound both ways to the job recording node. The insert-table checkbox is visible
 * only when at least one rafale has a TCG or a balanced beam. The hasJobFields node is bound both
 * ways to the job details selector and one way to the slider's visibility and the edit button's
 * enabled state.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.context.JobDetailsContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiTestReport;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactCalibrationTools;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiTestReportPr extends AContextPresenter<UiTestReport, JobDetailsContext> {

    /**
     * Computed visibility of the insert-table checkbox, created lazily.
     */
    private IRONode<Boolean> visibleInsertTCGTable;

    public UiTestReportPr(UiTestReport component) {
        super(component);
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void install() {
        super.install();

        addAction("Configuration_JobDetails_InformationTab_Edit", getComponent().getBtnEdit());
        addAction("Configuration_JobDetails_RecordingTab_Preview", getComponent().getBtnPreview());

        addSynchro(
                getJobRecordingNode().getBuildAutoReportNode().createSynchro(getComponent().getChbBuildAutoReport(), "selected")
                );

        addSynchro(
                getVisibleInsertTCGTable().createUniSynchro(getComponent().getChbInsertTable(), "visible")
                );

        addSynchro(
                getJobRecordingNode().getInsertCalibTableNode().createSynchro(getComponent().getChbInsertTable(), "selected")
                );

        // hasJobFields is edited through the selector and, through the one-way bindings below,
        // shows the slider and enables the edit button.
        addSynchro(
                getContext().getJobDetailsNode().getHasJobFieldsNode().createSynchro(getComponent().getSelectJobDetailsBtn(), "selectedItem")
                );
        addSynchro(
                getContext().getJobDetailsNode().getHasJobFieldsNode().createUniSynchro(getComponent().getSlider(), "visible")
                );
        addSynchro(
                getContext().getJobDetailsNode().getHasJobFieldsNode().createUniSynchro(getComponent().getBtnEdit(), "enabled")
                );
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab_Preview")
    public void onJobDetailsPreview(String topic, Object o) {
        getFrameImpact().putPanel(getComponent().getPreviewReportPopup());
    }

    public IRONode<Boolean> getVisibleInsertTCGTable() {
        if (this.visibleInsertTCGTable == null) {
            this.visibleInsertTCGTable = new AComputeNode<Boolean>(Boolean.class, this) {

                {
                    // Recomputation is triggered by the rafale list and by the current rafale's
                    // DAC curves and beam balancing flag, while the computation itself scans every
                    // rafale.
                    addDependency(getListRafaleNode());
                    addDependency(getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getDacNode().getCurvesNode());
                    addDependency(getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode()
                            .getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getBalancedNode());

                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    boolean found = false;
                    int nbCals = getListRafaleNode().size();

                    for (int calIndex = 0; calIndex < nbCals && !found; calIndex++) {
                        RafaleNode rafaleNode = (RafaleNode) getListRafaleNode().getNodeAt(Rafale.class, calIndex);

                        if (ImpactCalibrationTools.hasTCG(rafaleNode.getCalibrationAmplitudeNode().getValue())
                                || ImpactCalibrationTools.hasBalancedBeam(rafaleNode.getValue())) {
                            found = true;

                        }
                    }

                    return found;
                }

            };
        }
        return visibleInsertTCGTable;
    }

    private ListPropertyNode<Rafale> getListRafaleNode() {
        return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
    }

    private JobRecordingNode getJobRecordingNode() {
        return getContext().getJobRecordingNode();
    }

    @Override
    public JobDetailsContext createContext() {
        // Takes the context from the UiRecordingPr presenter of the job-details screen, so that
        // presenter must be available when this one is built.
        return getPresenter(getFrameImpact().getUiReglage().getUiJobDetails(), UiRecordingPr.class).getContext();
    }

}
