/*
 * Draws a specimen section as a list of line segments in one color and supports click selection.
 * Segments are kept in user coordinates and mapped to drawing coordinates both when painting and
 * when measuring distance to a mouse point. That point is first mapped from device to drawing
 * coordinates, so both sides of the comparison are in the same space.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.specimen;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.specific.specimen.provider.ISpecimenSectionGrObjNodeProvider;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

public class SpecimenSectionGrObj extends ACaptureGrObj {

    private final IListRONode<Segment2d> segmentListNode;
    private final IRONode<Color> colorNode;

    public SpecimenSectionGrObj(
        ISpecimenSectionGrObjNodeProvider nodeProvider,
        IRONode<Boolean> enabledNode
    ) {
        super(enabledNode);

        this.segmentListNode = nodeProvider.getSegmentListNode();
        this.colorNode = nodeProvider.getColorNode();

        final IRONode<Boolean> selectableNode = nodeProvider.getSelectableNode();
        final INode<Boolean> selectedNode = nodeProvider.getSelectedNode();
        this.setClickHandler(new SelectionClickHandler(selectedNode, selectableNode));

        // Both the segment list and the color are registered as dependencies of this graphic
        // object.
        this.addDependency(segmentListNode);
        this.addDependency(colorNode);
    }

    @Override
    public void draw(final Graphics2D g, final CoordContext context) {
        // Works on a copy of the graphics context so the color set here does not carry over to the
        // caller; the copy is disposed at the end.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(colorNode.getValue());
        for (final Segment2d segment : (List<Segment2d>) segmentListNode.getValue()) {
            final Segment2d drawSegment = segment.getTransformed(context.getUser2DrawTransform());
            // Drawing coordinates are truncated to int, not rounded.
            g2.drawLine(
                (int) drawSegment.getOrigine().getX(),
                (int) drawSegment.getOrigine().getY(),
                (int) drawSegment.getExtremite().getX(),
                (int) drawSegment.getExtremite().getY()
            );
        }

        g2.dispose();
    }

    @Override
    public double getDistanceTo(CoordContext context, Point p) {
        // Starts at positive infinity, so an empty segment list gives infinity as the distance.
        double minimalDistance = Double.POSITIVE_INFINITY;

        for (final Segment2d segment : (List<Segment2d>) segmentListNode.getValue()) {
            final double distance = GeomUtils.getDistance(
                segment.getTransformed(context.getUser2DrawTransform()),
                new Point2d(p.getX(), p.getY()).getTransformed(context.getDev2DrawTransform())
            );
            if (distance < minimalDistance) {
                minimalDistance = distance;
            }
        }

        return minimalDistance;
    }
}
