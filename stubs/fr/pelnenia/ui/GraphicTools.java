// Replacement for the outside library fr.pelnenia.ui (graphics): the shared drawing settings (profile colour, cursor strokes).
package fr.pelnenia.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * The shared drawing settings: profile colour and the strokes of the two cursors.
 */
public final class GraphicTools {

	private static final GraphicTools INSTANCE = new GraphicTools();

	private final IValueNode<Color> colorProfilNode = new ValueNode<>(Color.WHITE);
	private final IValueNode<Stroke> strokeCursor1Node = new ValueNode<>(new BasicStroke(1f));
	private final IValueNode<Stroke> strokeCursor2Node = new ValueNode<>(new BasicStroke(1f));

	private GraphicTools() {
	}

	public static GraphicTools getInstance() {
		return INSTANCE;
	}

	public IValueNode<Color> getColorProfilNode() {
		return colorProfilNode;
	}

	public IValueNode<Stroke> getStrokeCursor1Node() {
		return strokeCursor1Node;
	}

	public IValueNode<Stroke> getStrokeCursor2Node() {
		return strokeCursor2Node;
	}
}
