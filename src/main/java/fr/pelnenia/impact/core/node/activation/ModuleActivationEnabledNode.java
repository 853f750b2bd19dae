/*
 * Boolean node giving a module's effective enabled state: its own stored flag ANDed with the
 * parent module's effective flag, so a disabled ancestor reads as disabled below it.
 */
package fr.pelnenia.impact.core.node.activation;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Activation enabled.
 * 
 */
public class ModuleActivationEnabledNode extends ANode<Boolean>
{
	private final BooleanPropertyNode enabledNode;
	private final AModuleActivationNode<? extends ModuleActivation> parentNode;

	public ModuleActivationEnabledNode(BooleanPropertyNode enabledNode, AModuleActivationNode<? extends ModuleActivation> parentNode)
	{
		super(Boolean.class);
		this.enabledNode = enabledNode;
		this.parentNode = parentNode;

		// Both values read by getPropertyValue are registered as dependencies; a root, with a null
		// parent, depends only on its own flag.
		addDependency(enabledNode);
		if (parentNode != null)
		{
			addDependency(parentNode.getEnabledNode());
		}
	}

	@Override
	public IPropertyManager<Boolean> createPropertyManager()
	{
		return new IPropertyManager<Boolean>()
		{
			@Override
			public Boolean getPropertyValue()
			{
				if (parentNode == null)
				{
					return enabledNode.getValue();
				}
				else
				{
					return parentNode.getEnabledNode().getValue() && enabledNode.getValue();
				}
			}

			@Override
			public void setPropertyValue(Boolean value)
			{
				// Only the own flag is written, so setting true under a disabled parent still
				// reads false: parent false and own true give false.
				enabledNode.setValue(value);
			}
		};
	}
}
