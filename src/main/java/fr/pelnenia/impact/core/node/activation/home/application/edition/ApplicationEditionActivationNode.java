/*
 * Activation node for the edition part of the application, branching into four child modules:
 * equipment, settings, configuration and inspection, each with its own node type and model class.
 * Every getter is a single getChildNode call keyed by the child's property name.
 */
package fr.pelnenia.impact.core.node.activation.home.application.edition;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.ConfigurationActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.EquipmentActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.inspection.InspectionActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.settings.SettingsActivationNode;
import fr.pelnenia.impact.uimodel.ApplicationEditionActivation;
import fr.pelnenia.impact.uimodel.ConfigurationActivation;
import fr.pelnenia.impact.uimodel.EquipmentActivation;
import fr.pelnenia.impact.uimodel.InspectionActivation;
import fr.pelnenia.impact.uimodel.SettingsActivation;

/**
 * Activation.
 * 
 */
public class ApplicationEditionActivationNode extends AModuleActivationNode<ApplicationEditionActivation>
{
	public ApplicationEditionActivationNode(IRONode<?> node, IRONode<?> parentNode, Class<ApplicationEditionActivation> type)
	{
		super(node, parentNode, type);
	}

	public EquipmentActivationNode geEquipmentActivationNode()
	{
		// The equipment node leads on to the specimen node, and from there to the specimen
		// edition, geometry and thickness nodes.
		return getChildNode("equipmentActivation", EquipmentActivationNode.class, EquipmentActivation.class);
	}

	public SettingsActivationNode getSettingsActivationNode()
	{
		// Settings, configuration and inspection follow the same pattern; adding a child means a
		// new getter with its property name, node class and model class.
		return getChildNode("settingsActivation", SettingsActivationNode.class, SettingsActivation.class);
	}

	public ConfigurationActivationNode getConfigurationActivationNode()
	{
		return getChildNode("configurationActivation", ConfigurationActivationNode.class, ConfigurationActivation.class);
	}

	public InspectionActivationNode getInspectionActivationNode()
	{
		return getChildNode("inspectionActivation", InspectionActivationNode.class, InspectionActivation.class);
	}
}
