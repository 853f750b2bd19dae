package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.Porte;

/**
 * 
 * {@link CalibrationAmplitudeMonoNode}
 *
 */
public class CalibrationAmplitudeMonoNode extends CalibrationAmplitudeNode<CalibrationAmplitudeMono> {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationAmplitudeMonoNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationAmplitudeMono> modelClass) {
		super(parentNode, rootNode, modelClass);
	}

	public final PorteNode getPorteNode(){
		// The cast assumes the factory builds a PorteNode for the Porte class under "porte"; any
		// other node type throws ClassCastException here.
		return (PorteNode) getChildNode("porte",Porte.class);
	}

	/**
	 * Getter sur le noeud de l'emum d'affichage du DAC
	 * 
	 * @return la setttings du DAC
	 */
	public EnumDisplayDacNode getEnumDisplayDacNode(){
		// The cast assumes an EnumDisplayDacNode is registered for EnumDisplayDac; a different
		// node class fails at runtime.
		return (EnumDisplayDacNode) getChildNode("displayDacMode",EnumDisplayDac.class);
	}


}
