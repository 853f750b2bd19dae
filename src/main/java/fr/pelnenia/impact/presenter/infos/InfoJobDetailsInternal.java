/*
 * Renders job details for the tab selected by an external enum node and delegates the HTML to
 * InfoResumeJobDetails. The registered nodes follow the job field list. A listener on the job
 * fields node clears all registrations and re-runs listen() each time that node is invalidated.
 * listen() registers the value and localized-name nodes of every current field, the recording
 * nodes, and the tab node if one was given.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobFieldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiRecording;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobField;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.JComponent;

public class InfoJobDetailsInternal extends AInfoTool<JobDetailsNode, JobDetails> {

    private INode<UiRecording.EnumTab> enumNode;
    final private JobDetailsNode jobDetailsNode;

    public InfoJobDetailsInternal(IActivity activity, JobDetailsNode model, JComponent component) {
        super(activity, model, component);
        jobDetailsNode = model;
        // Rebuilding on each invalidation keeps registrations in step with fields that are added
        // or removed.
        jobDetailsNode.getJobFieldsNode().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable o) {
                removeAll();
                listen();
            }
        });
    }

    /**
     * The node is stored as well as registered so that listen() can add it again after a rebuild
     * caused by a field change.
     */
    public void addExternalNode(final INode<UiRecording.EnumTab> node) {
        this.enumNode = node;
        super.add(node);
    }

    @Override
    public void createBodyResume(StringBuffer s, JobDetails model, int l) {
        // Nothing is rendered until a tab node is supplied and holds a value.
        if (enumNode != null && enumNode.getValue() != null) {
            final InfoResumeJobDetails.HTMLInfoJobDetailBuilder newInfoBuilder = new InfoResumeJobDetails.HTMLInfoJobDetailBuilder(s, l);
            switch (enumNode.getValue()) {
            case TEST_REPORT:
                InfoResumeJobDetails.buildInformationSection(model, newInfoBuilder);
                break;
            case DATA_FILE:
                InfoResumeJobDetails.buildRecordingSection(model, newInfoBuilder);
                break;
            // Any other tab shows both sections, with the information section first.
            default:
                InfoResumeJobDetails.buildInformationSection(model, newInfoBuilder);
                InfoResumeJobDetails.buildRecordingSection(model, newInfoBuilder);
            }
        }
    }

    @Override
    public void listen() {
        // With no job fields value, only the recording nodes and the tab node are registered.
        if (jobDetailsNode.getJobFieldsNode().getValue() != null) {
            for (int i = 0; i < jobDetailsNode.getJobFieldsNode().getFieldsNode().getSizeNode().getValue(); i++) {
                final JobFieldNode jobFieldNode = (JobFieldNode) jobDetailsNode.getJobFieldsNode().getFieldsNode().getNodeAt(JobField.class, i);
                super.add(jobFieldNode.getFieldValueNode());
                super.add(jobFieldNode.getLocalizedNameNode());
            }
        }
        super.add(jobDetailsNode.getJobRecordingNode());
        super.add(jobDetailsNode.getJobRecordingNode().getDestinationNode());
        super.add(jobDetailsNode.getJobRecordingNode().getEnumIncrementTypeNode());
        super.add(jobDetailsNode.getJobRecordingNode().getInspectionFileNameNode());
        if (enumNode != null)
            super.add(enumNode);
    }

    public void removeAllListeners() {
        super.removeAll();
    }

}
