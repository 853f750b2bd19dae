/*
 * Wraps a JobDetails step bean, exposing its job fields, job recording and logo path. A lazily
 * built boolean node tells whether JobFields is present. That node maps TRUE to the JobFields
 * class and FALSE to none, and creates a fresh JobFields through ObjectFactoryEx when one is
 * needed.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyBooleanNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobFields;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.util.ObjectFactoryEx;

public class JobDetailsNode extends EtapeNode<JobDetails> {
	private PropertyBooleanNode<JobFields> hasJobFieldsNode;

	public JobDetailsNode(IRONode<?> parent, IRONode<?> dependency, Class<JobDetails> beanClass) {
		super(parent, dependency, beanClass);
	}

	public JobFieldsNode getJobFieldsNode() {
		// Passes the node class to getChildNode, so no cast is needed, unlike getJobRecordingNode.
		return getChildNode("jobFields", JobFieldsNode.class, JobFields.class);
	}

	public JobRecordingNode getJobRecordingNode() {
		return (JobRecordingNode) getChildNode("jobRecording", JobRecording.class);
	}

	public StringPropertyNode getJobLogoPathNode() {
		return getStringNode("jobLogoPath");
	}

	public PropertyBooleanNode<JobFields> getHasJobFieldsNode() {
		if (hasJobFieldsNode == null) {
			// The factory ignores both the requested class and the old value, and each call
			// returns a new JobFields from ObjectFactoryEx.
			hasJobFieldsNode = new PropertyBooleanNode<JobFields>(getJobFieldsNode(), new PropertyBooleanNode.IBooleanObjectFactory<JobFields>() {

						@Override
						public <T extends JobFields> T createObject(Class<T> clazz, JobFields oldC) {
							return (T) ObjectFactoryEx.createJobFields();
						}
					});
			hasJobFieldsNode.addType(Boolean.TRUE, JobFields.class);
			hasJobFieldsNode.addType(Boolean.FALSE, null);
		}
		return hasJobFieldsNode;
	}

}
