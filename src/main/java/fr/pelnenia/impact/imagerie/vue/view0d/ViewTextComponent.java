/*
 * Displays text for a view whose algorithm yields a mutable double, by writing that text into a
 * Swing text component supplied at construction.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.mutable.MutableDouble;

public class ViewTextComponent extends AViewTxtComponent {
	private final JTextComponent comp;

	/**
	 * constructeur de classe.
	 * @param id1
	 * @param viewEss
	 * @param algo
	 * @param comp component pour l'interface
	 */
	public ViewTextComponent(String id1, IViewEssentials viewEss, IAlgoImpact<IAccessor, MutableDouble> algo, JTextComponent comp) {
		super(id1, viewEss, algo);
		this.comp = comp;
	}

	@Override
	public void displayText(String szText) {
		// Replaces the whole component text on every call; nothing in this method moves the call
		// onto the Swing event thread.
		comp.setText(szText);
	}
}
