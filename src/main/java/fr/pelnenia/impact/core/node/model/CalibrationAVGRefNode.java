package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.CalibrationAVGRef;

/**
 * 
 * {@link CalibrationAVGRefNode}
 *
 */
public class CalibrationAVGRefNode extends APropertyNode<CalibrationAVGRef> {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */

	public CalibrationAVGRefNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationAVGRef> modelClass) {
		super(parentNode, rootNode, modelClass);
	}

	/**
	 * Getter
	 * @return
	 */
	public final NativeAvgParamsRefNode getAvgParamsRefNode(){
		// The child is looked up under the key "paramsRef" with the NativeAvgParamsRef model
		// class; renaming either key breaks the binding to the model field.
		return getChildNode("paramsRef", NativeAvgParamsRef.class);
	}
	
	/**
	 * Getter
	 * 
	 * @return parametre de la sonde
	 */
	public DoublePropertyNode getDepartNode() {
		// Property names are string keys into the model; they must match the field names of
		// CalibrationAVGRef exactly.
		return getDoubleNode("depart");
	}
	

	public DoublePropertyNode getProfondeurNode() {
		return getDoubleNode("profondeur");
	}

	public DoublePropertyNode getGainRefNode() {
		return getDoubleNode("gainRef");
	}
	/**
	 * amplitude max
	 * @return
	 */
	public DoublePropertyNode getAMaxNode(){
		return getDoubleNode("aMax");
	}

	/**
	 * TOF
	 * @return
	 */
	public DoublePropertyNode getTofNode(){
		return getDoubleNode("tof");
	}

	/**
	 * identifiant du tir
	 * @return
	 */
	public IntegerPropertyNode getIdTirNode(){
		// Shot and sequence identifiers are integer nodes, not doubles, so they cannot hold
		// fractional values.
		return getIntegerNode("idTir");
	}

	/**
	 * identifiant de la sequence
	 * @return
	 */
	public IntegerPropertyNode getIdSequenceNode(){
		return getIntegerNode("idSeq");
	}



}
