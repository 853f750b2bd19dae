package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.JobFieldsNode;
import fr.pelnenia.impact.uimodel.JobFields;

/**
 * Context d'édition des champs d'un job, on a clone of the job fields node.
 */
public class JobFieldsContext extends AImpactContext<JobFields> {

	public JobFieldsContext(final JobFieldsNode node) {
		super(node, JobFields.class);
	}

	/** @return the edited job fields: the context's clone node */
	public JobFieldsNode getJobFieldsNode() {
		// The cast assumes the clone node has the type of the JobFieldsNode given to the
		// constructor.
		return (JobFieldsNode) getCloneNode();
	}
}
