package fr.pelnenia.impact.core;

import fr.pelnenia.impact.context.IManageContext;
import fr.pelnenia.impact.core.node.model.RafaleNode;

/**
 * Contexte d'édition lié à la salve courante.
 */
public interface IImpactContext extends IManageContext {

	/**
	 * @return le curseur de l'index de la salve courante.
	 */
	ContextCursor getCurrentSalvoIndex();

	/**
	 * @return le noeud de la salve courante.
	 */
	RafaleNode getCurrentSalvoNode();
}
