/*
 * An invisible point target that reports the cursor as over it wherever the cursor is, so it
 * catches input across the whole drawing. It keeps the parent's point node, enable node and
 * distance measure, and replaces only isOver.
 */
package fr.pelnenia.impact.presenter.tools.graphic.hidden;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Point;

public class HiddenGlobalPointGrObj extends HiddenPointGrObj {

	public HiddenGlobalPointGrObj() {
		// With no arguments, both nodes are created as external nodes, and the enable node starts
		// at true.
		this(NodeFactory.getInstance().createExternalNode(Point2d.class),
				NodeFactory.getInstance().createExternalNode(true));
	}

	public HiddenGlobalPointGrObj(IRONode<Point2d> pointNode) {
		this(pointNode, NodeFactory.getInstance().createExternalNode(true));
	}

	public HiddenGlobalPointGrObj(IRONode<Point2d> pointNode, IRONode<Boolean> enableNode) {
		super(pointNode, enableNode);
	}

	/** surcharge pour retourner "vrai" en permanence */
	@Override
	public boolean isOver(final CoordContext cc, final Point devPos) {
		return true;
	}
}
