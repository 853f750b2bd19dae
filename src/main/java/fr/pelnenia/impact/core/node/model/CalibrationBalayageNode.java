package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Gain;

/**
 * {@link CalibrationBalayageNode}
 *
 */
public class CalibrationBalayageNode extends CalibrationTirsNode<CalibrationBalayage> implements INavigationParameterNodes {

	/** Mode de transmission TFM : secteurial ou FMC */
	public static enum EnumTFMTransmission {SECTORIAL, FMC}

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationBalayageNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationBalayage> modelClass) {
		super(parentNode, rootNode, modelClass);
	}


	/**
	 * @return le noeud définissant le balayage
	 */
	public BalayageNode<Balayage> getBalayageNode(){
		// Raw cast to BalayageNode; the generic parameter is not checked at runtime.
		return (BalayageNode) getChildNode("balayage", Balayage.class);
	}

	/**
	 * Getter
	 * 
	 * @return parametre de la sonde
	 */
	@Override
	public DoublePropertyNode getDepartNode() {
		// Same keys "depart", "profondeur" and "gain" as the other calibration steps, so
		// navigation through INavigationParameterNodes reads them in a uniform way.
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


}
