/*
 * Generic base node for probe configurations, shared by the simple, TOFD, TRL and pitch-catch
 * subclasses. It looks up each variant's child node by model class, tests whether the current
 * value is a TOFD setup, and offers a derived node that maps the current value to an
 * EnumConfigSonde.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;

public class ConfigurationSondeNode<T extends ConfigurationSonde> extends APropertyNode<T> {
	/**
	 * Created on first call to getEnumConfigSondeNode and reused, so every caller shares one
	 * derived node.
	 */
	private AComputeNode<EnumConfigSonde> enumConfigSondeNode;
		
	public ConfigurationSondeNode(IRONode<?> parent, IRONode<?> otherParent, Class<T> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	public ConfigSondeSimpleNode getConfigSondeSimpleNode() {
		return (ConfigSondeSimpleNode) getChildNode(ConfigSondeSimple.class);
	}
	
	public ConfigSondeTOFDNode getConfigSondeTOFDNode() {
		return (ConfigSondeTOFDNode) getChildNode(ConfigSondeTOFD.class);
	}	
	
	public ConfigSondeTRLNode getConfigSondeTRLNode() {
		return (ConfigSondeTRLNode) getChildNode(ConfigSondeTRL.class);
	}
	
	public ConfigSondePitchCatchNode getConfigSondePitchCatchNode() {
		return (ConfigSondePitchCatchNode) getChildNode(ConfigSondePitchCatch.class);
	}
	
	public boolean isTofdMode() {
		// Delegates to the static test, so a null value gives false rather than an exception.
		return isTofdMode((ConfigurationSonde) getValue());
	}
	
	public static boolean isTofdMode(ConfigurationSonde configurationSonde) {
		// instanceof is false for null, so a missing configuration never counts as TOFD.
		return configurationSonde instanceof ConfigSondeTOFD;
	}	
	
	public IRONode<EnumConfigSonde> getEnumConfigSondeNode() {
		if(enumConfigSondeNode == null) {
			// Passes this node as the compute node's source, so its value is computed from this
			// node's current value.
			enumConfigSondeNode = new AComputeNode<EnumConfigSonde>(EnumConfigSonde.class, this) {	
				@Override
				public EnumConfigSonde computePropertyValue() {
					// Reads the value at compute time rather than capturing it, so the result
					// follows later changes to the configuration.
					return EnumConfigSonde.getEnumConfigSonde((ConfigurationSonde) ConfigurationSondeNode.this.getValue());
				}
			};
		}
		return enumConfigSondeNode;
	}		
}
