package fr.pelnenia.impact.core.node;

import java.util.List;

import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

/**
 * Écouteur de liste observable qui ramène tous les changements de la liste (ajout, suppression,
 * remplacement, changement d'un élément) à une seule méthode, {@link #routine()}.
 */
public abstract class ObservableListSingleAdapter implements ObservableListListener {

	/**
	 * Appelée à chaque changement de la liste.
	 */
	public abstract void routine();

	/**
	 * Index, length and old elements are dropped, so routine() has to re-read the whole list
	 * itself.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void listElementsAdded(ObservableList list, int index, int length) {
		routine();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void listElementsRemoved(ObservableList list, int index, List oldElements) {
		routine();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void listElementReplaced(ObservableList list, int index, Object oldElement) {
		routine();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void listElementPropertyChanged(ObservableList list, int index) {
		routine();
	}
}
