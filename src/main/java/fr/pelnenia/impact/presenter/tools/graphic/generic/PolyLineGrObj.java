package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Graphic object corresponding to a poly line.
 */
public class PolyLineGrObj extends ACaptureGrObj {

	private final IRONode<Integer> thicknessNode;
	private final ListPropertyNode<Point2d> listPointNode;
	private final IRONode<Color> colorNode;

	/**
	 * Constructor.
	 *
	 * @param listPointNode
	 *            the list node containing the points to display
	 * @param colorNode
	 *            the node associated with the color to display the poly line
	 * @param thicknessNode
	 *            the node associated with thickness of the poly line
	 * @param visibleNode
	 *            the node associated with the visibility of the poly line
	 */
	public PolyLineGrObj(ListPropertyNode<Point2d> listPointNode, IRONode<Color> colorNode,
			IRONode<Integer> thicknessNode, IRONode<Boolean> visibleNode) {
		super(visibleNode);
		this.listPointNode = listPointNode;
		this.colorNode = colorNode;
		this.thicknessNode = thicknessNode;
		addDependency(listPointNode);
		addDependency(colorNode);
		addDependency(thicknessNode);
	}

	@Override
	public void draw(Graphics2D graphics, CoordContext coordContext) {
		if (!isVisible())
			return;

		/* Duplicate the graphics */
		Graphics2D g = (Graphics2D) graphics.create();

		/* For each point */
		for (int i = 1; i < listPointNode.size(); i++) {
			Point2d pt = listPointNode.get(i);
			Point2d ptPrev = listPointNode.get(i - 1);

			Point2d drawPt = pt.getTransformed(coordContext.getUser2DrawTransform());
			double x = drawPt.getX();
			double y = drawPt.getY();

			Point2d drawPrevPt = ptPrev.getTransformed(coordContext.getUser2DrawTransform());
			double xPrev = drawPrevPt.getX();
			double yPrev = drawPrevPt.getY();

			g.setColor(colorNode.getValue());

			/* Draw the poly line */
			g.setStroke(StrokeFactory.createStroke(thicknessNode.getValue()));
			// Coordinates are truncated, not rounded, to pixels.
			g.drawLine((int) xPrev, (int) yPrev, (int) x, (int) y);

		}
		g.dispose();
	}
}
