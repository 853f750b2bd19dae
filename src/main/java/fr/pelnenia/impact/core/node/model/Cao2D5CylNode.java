package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;

/**
 * {@link Cao2D5CylNode}
 * 
 *
 */
public class Cao2D5CylNode extends Cao2D5Node<Cao2D5Cyl> {


	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */

	public Cao2D5CylNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<Cao2D5Cyl> modelClass) {
		super(parentNode, rootNode, modelClass);
	}

	/**
	 * @return le noeud rayon révolution
	 */
	public DoublePropertyNode getRayonRevolNode() {
		// Revolution radius and angular sector that extend the 2.5D CAO base with cylindrical
		// geometry.
		return getDoubleNode("rayonRevol");
	}
	/**
	 * @return le noeud secteur angulaire
	 */
	public DoublePropertyNode getSecteurAngulaireNode() {
		return getDoubleNode("secteurAngulaire");
	}
}
