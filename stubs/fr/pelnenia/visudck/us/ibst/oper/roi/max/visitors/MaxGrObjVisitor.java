// Replacement for the outside library fr.pelnenia.visudck (2D visual components): draws the maximum found in a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi.max.visitors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Visits a view and gives the graphic object that marks the amplitude maximum of a region of
 * interest: a cross at the maximum (specimen X, Y in the view's user coordinates), drawn while
 * the region is visible, thicker while it is selected.
 */
public class MaxGrObjVisitor {

	private static final int HALF_SIZE = 6;

	private final IROValueNode<IAmpMaxMeasure> measureNode;
	private final IValueNode<Boolean> selectedNode;
	private final IROValueNode<Boolean> visibilityNode;

	public MaxGrObjVisitor(IROValueNode<IAmpMaxMeasure> measureNode, IValueNode<Boolean> selectedNode,
			IROValueNode<Boolean> visibilityNode) {
		this.measureNode = measureNode;
		this.selectedNode = selectedNode;
		this.visibilityNode = visibilityNode;
	}

	/** The graphic object marking the maximum. */
	public GrObj get() {
		return new GrObj() {
			@Override
			public void draw(Graphics2D g, CoordContext ctx) {
				if (visibilityNode != null && !Boolean.TRUE.equals(visibilityNode.getValue())) {
					return;
				}
				IAmpMaxMeasure m = measureNode.getValue();
				if (m == null) {
					return;
				}
				Point2D p = ctx.getUser2DrawTransform().transform(new Point2D.Double(m.getAmpMaxX(), m.getAmpMaxY()), null);
				boolean selected = selectedNode != null && Boolean.TRUE.equals(selectedNode.getValue());
				g.setColor(Color.MAGENTA);
				g.setStroke(new BasicStroke(selected ? 3f : 1.5f));
				int x = (int) Math.round(p.getX());
				int y = (int) Math.round(p.getY());
				g.drawLine(x - HALF_SIZE, y - HALF_SIZE, x + HALF_SIZE, y + HALF_SIZE);
				g.drawLine(x - HALF_SIZE, y + HALF_SIZE, x + HALF_SIZE, y - HALF_SIZE);
			}
		};
	}
}
