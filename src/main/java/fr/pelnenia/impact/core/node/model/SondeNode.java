/*
 * Gives typed node access to the fields of a Sonde model object: a boolean filterOn flag, the
 * freqCentrale double, the idNom string, and three structured children, which are the FIR filter,
 * the Decoupage and the ConfigurationSonde. Scalars go through the base class's typed getters by
 * property name. Structured children are looked up by name and model class, then cast to their
 * node types. The generic Decoupage and ConfigurationSonde nodes are fixed here to their base
 * model types.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.FirFilter;
import fr.pelnenia.impact.uimodel.Sonde;

/**
 *	Concrete model node class for Sonde type data.
 */
public class SondeNode
	extends APropertyNode<Sonde>
{

	public SondeNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<Sonde> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	public BooleanPropertyNode getFilterOnNode() {
		return (BooleanPropertyNode) getBooleanNode("filterOn");
	}

	public DoublePropertyNode getFreqCentraleNode() {
		return (DoublePropertyNode) getDoubleNode("freqCentrale");
	}
	public FirFilterNode getFirFilterNode() {
		return (FirFilterNode) getChildNode("firFilter", FirFilter.class);
	}
	public StringPropertyNode getIdNomNode() {
		return (StringPropertyNode) getStringNode("idNom");
	}
	public DecoupageNode<Decoupage> getDecoupageNode() {
		return (DecoupageNode<Decoupage>) getChildNode("decoupage", Decoupage.class);
	}
	public ConfigurationSondeNode<ConfigurationSonde> getConfigurationSondeNode() {
		return (ConfigurationSondeNode<ConfigurationSonde>) getChildNode("configurationSonde", ConfigurationSonde.class);
	}
}
