package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.xtools.util.ArraysUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * action de basculement d'un état à l'autre pour un nœud à plusieurs états.
 */
public class SwitchAction<E> extends AbstractAction {

	/** Le noeud dont l'état bascule. */
	private final INode<E> node;
	/** les valeurs possibles. */
	private final E[] values;

	/**
	 * Construit un nouveau SwitchAction.
	 * 
	 * @param node
	 *            le noeud.
	 * @param values
	 *            les états.
	 */
	public SwitchAction(INode<E> node, E... values) {
		this.node = node;
		this.values = values;
	}

	/**
	 * Passe le noeud à la valeur suivante.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		this.node.setValue(this.getNextAction());
	}

	/**
	 * Retourne la valeur suivante sous la forme d'une valeur du tableau.
	 * 
	 * @return la valeur de l'action suivante
	 */
	public E getNextAction() {
		// If the current value is missing, this assumes getPosition returns -1; then (−1+1)%n
		// gives the first value. Example with 3 values at index 2: (2+1)%3 = 0. An empty array
		// throws ArithmeticException.
		int i = (ArraysUtil.getPosition(this.values, this.node.getValue()) + 1) % this.values.length;
		return this.values[i];
	}

	/**
	 * Retourne la valeur précédente sous la forme d'une valeur du tableau.
	 * 
	 * @return la valeur de l'action précédente
	 */
	public E getPreviousAction() {
		// Adding length−1 instead of subtracting 1 keeps the sum from going negative. Example with
		// 3 values at index 0: (0+2)%3 = 2, the last value.
		int i = 
			(ArraysUtil.getPosition(this.values, this.node.getValue()) + (this.values.length - 1)) % this.values.length;
		return this.values[i];
	}

}
