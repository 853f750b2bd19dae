// Replacement for the outside library fr.pelnenia.civa (tools): the icons of the objects shown in the views.
package fr.pelnenia.civa.util;

import javax.swing.Icon;

import fr.pelnenia.xtools.dn.ValueNodeFreezable;

/**
 * Gives the icon node of an object shown in a view.
 */
public final class UIGenerateSource {

	private UIGenerateSource() {
	}

	/** A node holding the icon of the object: none is known for it here (null value). */
	public static ValueNodeFreezable<Icon> getIconNodeForObject(Object object) {
		return new ValueNodeFreezable<>();
	}
}
