// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the icon of a view context, a square of its colour.
package fr.pelnenia.civavisu.us.ibst.session;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * The icon of a view context: a square of its colour (grey at first).
 */
public class StdIconManager implements IIconManager {

	private static final int SIZE = 12;

	private final IIbstViewContext viewContext;
	private final ValueNode<Icon> iconNode = new ValueNode<>();
	private Color color = Color.GRAY;

	public StdIconManager(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
		iconNode.setValue(squareIcon(color));
	}

	private static Icon squareIcon(Color c) {
		return new Icon() {
			@Override
			public void paintIcon(Component comp, Graphics g, int x, int y) {
				g.setColor(c);
				g.fillRect(x, y, SIZE, SIZE);
			}

			@Override
			public int getIconWidth() {
				return SIZE;
			}

			@Override
			public int getIconHeight() {
				return SIZE;
			}
		};
	}

	@Override
	public IValueNode<Icon> getIconNode() {
		return iconNode;
	}

	@Override
	public Color getColorIcon() {
		return color;
	}

	@Override
	public void changeColorIconNode(Color newColor) {
		this.color = newColor;
		iconNode.setValue(squareIcon(newColor));
	}
}
