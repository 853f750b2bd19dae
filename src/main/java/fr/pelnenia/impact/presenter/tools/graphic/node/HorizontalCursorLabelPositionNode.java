/*
 * Places the label of a horizontal cursor on one horizontal edge of the scan bounds, with the
 * cursor's depth as y. The edge depends on the cursor index and on the mirror and reverse flags
 * that TransformService derives from the four matrix terms of the scan transform. Without a scan
 * transform node, or while it holds null, the identity transform is used.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.impact.uimodel.ScanTransform;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

public class HorizontalCursorLabelPositionNode extends AComputeNode<Point2d> {

	private final IRONode<Double> horizontalCursorValueNode;

	private final IRONode<RectangularArea> scanBoundsNode;

	private ScanTransformNode scanTransformNode;

	/**
	 * Index 1 picks Xmin when nothing is flipped; any other value picks the opposite edge in every
	 * case.
	 */
	private final int indexCursor;

	public HorizontalCursorLabelPositionNode(IRONode<Double> horizontalCursorValueNode, IRONode<RectangularArea> scanBoundsNode) {
		// Defaults to cursor 1 with no scan transform node, so the identity transform applies.
		this(horizontalCursorValueNode, scanBoundsNode, 1);
	}

	public HorizontalCursorLabelPositionNode(IRONode<Double> horizontalCursorValueNode, IRONode<RectangularArea> scanBoundsNode, int indexCursor) {
		super(Point2d.class, horizontalCursorValueNode, scanBoundsNode);
		this.horizontalCursorValueNode = horizontalCursorValueNode;
		this.scanBoundsNode = scanBoundsNode;
		this.indexCursor = indexCursor;
	}

	public HorizontalCursorLabelPositionNode(IRONode<Double> horizontalCursorValueNode, IRONode<RectangularArea> scanBoundsNode, ScanTransformNode scanTransformNode, int indexCursor) {
		// Depending on the four matrix term nodes means a change to any term recomputes the
		// position.
		super(Point2d.class, horizontalCursorValueNode, scanBoundsNode, scanTransformNode.getM11Node(), scanTransformNode.getM12Node(), scanTransformNode.getM21Node(), scanTransformNode.getM22Node());

		this.horizontalCursorValueNode = horizontalCursorValueNode;
		this.scanBoundsNode = scanBoundsNode;
		this.scanTransformNode = scanTransformNode;
		this.indexCursor = indexCursor;
	}

	@Override
	public Point2d computePropertyValue() {
		double cursorDepth = horizontalCursorValueNode.getValue();
		RectangularArea scanBounds = scanBoundsNode.getValue();
		ScanTransform sT = ImpactTools.createIdentityScanTransform();
		if ( scanTransformNode != null && scanTransformNode.getValue() != null) {
			sT = scanTransformNode.getValue();
		}

		if (scanBounds != null) {
			boolean dx = TransformService.isHorizontalMirror(sT.getM11(), sT.getM12(), sT.getM21(), sT.getM22());
			boolean dz = TransformService.isVerticalMirror(sT.getM11(), sT.getM12(), sT.getM21(), sT.getM22());
			boolean dy = TransformService.isReverse(sT.getM11(), sT.getM12(), sT.getM21(), sT.getM22());
			double pos = Double.NaN;
			// When the transform is reversed, the vertical mirror flag chooses the edge; otherwise
			// the horizontal mirror flag does. For example, cursor 1, not reversed, with a
			// horizontal mirror gives Xmax, and cursor 2 in the same case gives Xmin.
			if (indexCursor==1) {
				if ( dy ) {
					pos = (dz)?scanBounds.getXmax():scanBounds.getXmin();
				}else {
					pos = (dx)?scanBounds.getXmax():scanBounds.getXmin();
				}
			} else {
				if ( dy ) {
					pos = (dz)?scanBounds.getXmin():scanBounds.getXmax();
				}else {
					pos = (dx)?scanBounds.getXmin():scanBounds.getXmax();
				}
			}
			return new Point2d(pos, cursorDepth);
		}
		// Without scan bounds there is no position, and null is returned.
		return null;
	}

}
