// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the icon of a view context.
package fr.pelnenia.civavisu.us.ibst.session;

import java.awt.Color;

import javax.swing.Icon;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The icon of a view context, a square of its colour.
 */
public interface IIconManager {

	IValueNode<Icon> getIconNode();

	Color getColorIcon();

	void changeColorIconNode(Color color);
}
