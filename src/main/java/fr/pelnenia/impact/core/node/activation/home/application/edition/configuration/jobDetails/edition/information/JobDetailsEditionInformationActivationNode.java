package fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.jobDetails.edition.information;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.uimodel.JobDetailsEditionInformationActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Node for module activation node.
 */
public class JobDetailsEditionInformationActivationNode extends AModuleActivationNode<JobDetailsEditionInformationActivation> {

    /**
     * Constructor.
     *
     * @param parentNode
     *            the parent node
     * @param activationRepositoryNode
     *            the activation repository node
     * @param activationClass
     *            the module activation concrete class
     */
    public JobDetailsEditionInformationActivationNode(final IRONode<?> parentNode, final IRONode<?> activationRepositoryNode,
            final Class<JobDetailsEditionInformationActivation> activationClass) {
        // The activation class passed here is the one the parent uses to look this node up, so it
        // must match JobDetailsEditionInformationActivation.
        super(parentNode, activationRepositoryNode, activationClass);
    }

    /**
     * Get the JobDetailsEditionInformationSetFieldsActivation node for the context.
     * 
     * @return jobDetailsEditionInformationSetFieldActivationNode
     */
    public ModuleActivationNode getJobDetailsEditionInformationSetFieldActivationNode() {
        // The child is looked up by this property name; renaming the field in the activation model
        // without updating this string breaks the lookup.
        return getChildNode("jobDetailsEditionInformationSetFieldsActivation", ModuleActivationNode.class, ModuleActivation.class);

    }

    /**
     * Get the JobDetailsEditionInformationEditFieldsActivation node for the context.
     * 
     * @return jobDetailsEditionInformationEditFieldActivationNode
     */
    public ModuleActivationNode getJobDetailsEditionInformationEditFieldActivationNode() {
        // Same lookup rule as above: the string must match the activation model's property name
        // exactly.
        return getChildNode("jobDetailsEditionInformationEditFieldsActivation", ModuleActivationNode.class, ModuleActivation.class);
    }

}
