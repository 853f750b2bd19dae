package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.Dac;
import fr.pelnenia.impact.uimodel.EnumDacMode;
import fr.pelnenia.impact.uimodel.Gain;

/**
 * 
 * {@link CalibrationAmplitudeNode}
 *
 */
public class CalibrationAmplitudeNode<T extends CalibrationAmplitude> extends EtapeNode<T> implements INavigationParameterNodes {

	/** Node sur la valeur de la validation*/
	private SwitchedValidatorNode<Boolean> enabledEtatValidatorNode;

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */

	public CalibrationAmplitudeNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<T> modelClass) {
		// Generic base for the mono and multi amplitude calibrations; the model type T fixes which
		// CalibrationAmplitude subclass backs the node.
		super(parentNode, rootNode, modelClass);
	}


	/**
	 * Getter
	 * 
	 * @return parametre de la sonde
	 */
	@Override
	public DoublePropertyNode getDepartNode() {
		return getDoubleNode("depart");
	}
	

	@Override
	public DoublePropertyNode getProfondeurNode() {
		return getDoubleNode("profondeur");
	}

	@Override
	public GainNode getGainNode() {
		return (GainNode) getChildNode("gain", Gain.class);
	}
	
	
	private RafaleNode getRafaleNode() {
		// The burst is resolved from this node's position in the tree rather than stored locally,
		// so a node outside a burst subtree may get no burst.
		return RootNodeUtilities.getRafaleNode(this);
	}
	@Override
	public DoublePropertyNode getPRFNode() {
		// The PRF is shared with the enclosing burst's acquisition parameters, so changing it here
		// changes it for the whole burst.
		return getRafaleNode().getRafaleParamAcqNode().getPRFNode();
	}

	public DoublePropertyNode getTcgPrfNode(){
		return getDoubleNode("tcgPrf");
	}

	/**
	 * @return the CalibrationAmplitudeMonoNode
	 */
	public CalibrationAmplitudeMonoNode getCalibrationAmplitudeMonoNode(){
		// Lookup by class alone, without a key; this assumes at most one child of that model
		// class.
		return  getChildNode(CalibrationAmplitudeMono.class);
	}

	/**
	 * @return the CalibrationAmplitudeMultiNode
	 */
	public CalibrationAmplitudeMultiNode getCalibrationAmplitudeMultiNode(){
		return getChildNode(CalibrationAmplitudeMulti.class);
	}


	/**
	 * @return the AVGNode
	 */
	public AVGNode getAVGNode(){
		return (AVGNode) getChildNode(AVG.class);
	}

	/**
	 * @return le noeud DAC
	 */
	public final DacNode getDacNode(){
		return (DacNode) getChildNode("dac", Dac.class);
	}

	public EnumDacModeNode getDacModeNode(){
		return (EnumDacModeNode) getChildNode("dacMode",EnumDacMode.class);
	}

	/**
	 * getOnNode
	 * @return
	 */
	public BooleanPropertyNode getOnNode() {
		return getBooleanNode("on");
	}



	public SwitchedValidatorNode<Boolean> getEnabledEtatValidatorNode() {
		if (enabledEtatValidatorNode==null){
			// Built lazily on first call and then cached, so the validator is shared by every
			// caller.
			enabledEtatValidatorNode = new SwitchedValidatorNode<Boolean>(getOnNode());
			//Si le boolean on est a true alors la valeur de validation de l'etat
			enabledEtatValidatorNode.addRefNode(Boolean.TRUE, getEtatNode().getValidatorNode());
			// Si le boolean on est a false alors  la valeur true 
			enabledEtatValidatorNode.addRefNode(Boolean.FALSE,  NodeFactory.getInstance().getTrueConstNode());
			//Sinon true si jamais la valeur n'est pas totalement enregistrée lors du load 
			enabledEtatValidatorNode.addRefNode(null,  NodeFactory.getInstance().getTrueConstNode());
		}
		return enabledEtatValidatorNode;
	}


}
