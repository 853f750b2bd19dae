package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.CalibrationCodeur;

/**
 * {@link CalibrationCodeurNode}
 *
 */
public class CalibrationCodeurNode extends EtapeNode<CalibrationCodeur> {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationCodeurNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationCodeur> modelClass) {
		super(parentNode, rootNode, modelClass);
	}
	
	/**
	 * @return le noeud définissant l'input
	 */
	public final IntegerPropertyNode getInputNode(){
		// Encoder input number; an integer node, so it holds whole values only.
		return getIntegerNode("input");
	}
	
	/**
	 * @return le noeud définissant la resolution
	 */
	public final DoublePropertyNode getResolutionNode(){
		// Resolution and length are doubles keyed "resolution" and "longueur".
		return getDoubleNode("resolution");
	}
	
	/**
	 * @return le noeud définissant la longueur
	 */
	public final DoublePropertyNode getLongueurNode(){
		return getDoubleNode("longueur");
	}
}
