package fr.pelnenia.impact.core.node.model;

import java.util.Set;

/**
 * Liste des portes, par identifiant.
 *
 * @param <Gate> le type des portes.
 */
public interface IGateListNode<Gate> {

	/**
	 * The ids returned here are the ones accepted by getGateNode.
	 */
	Set<Integer> getGateIds();

	IGateNode<Gate> getGateNode(int id);
}
