/*
 * Places the label of a vertical cursor: x is the cursor value and y is either the minimum or
 * maximum edge of the scan bounds. The edge depends on whether this is the first cursor and on the
 * mirror and reverse flags that TransformService derives from the scan transform's four matrix
 * components. The two shorter constructors depend only on the cursor value and bounds and fall
 * back to an identity transform. The longest one also registers the transform's four component
 * nodes. Null bounds give a null position.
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

public class VerticalCursorLabelPositionNode extends AComputeNode<Point2d> {

	private final IRONode<Double> verticalCursorValueNode;
	private final IRONode<RectangularArea> scanBoundsNode;
	/**
	 * Left null by the shorter constructors; computePropertyValue then uses an identity transform.
	 */
	private ScanTransformNode scanTransformNode;
	/**
	 * Only 1 marks the first cursor; every other value takes the opposite edge. The two-argument
	 * constructor passes 1.
	 */
	private final int indexCursor;

	public VerticalCursorLabelPositionNode(final IRONode<Double> verticalCursorValueNode,
			final IRONode<RectangularArea> scanBoundsNode) {
		this(verticalCursorValueNode, scanBoundsNode, 1);

	}

	public VerticalCursorLabelPositionNode(final IRONode<Double> verticalCursorValueNode,
			final IRONode<RectangularArea> scanBoundsNode, final int indexCursor) {
		super(Point2d.class, verticalCursorValueNode, scanBoundsNode);

		this.verticalCursorValueNode = verticalCursorValueNode;
		this.scanBoundsNode = scanBoundsNode;
		this.indexCursor = indexCursor;
	}

	public VerticalCursorLabelPositionNode(final IRONode<Double> verticalCursorValueNode,
			final IRONode<RectangularArea> scanBoundsNode, final ScanTransformNode scanTransformNode, final int indexCursor) {

		// The transform node is dereferenced here, so it must be non-null. Its four component
		// nodes are registered as dependencies rather than the node itself.
		super(Point2d.class, verticalCursorValueNode, scanBoundsNode,
				scanTransformNode.getM11Node(), scanTransformNode.getM12Node(),
				scanTransformNode.getM21Node(), scanTransformNode.getM22Node());

		this.verticalCursorValueNode = verticalCursorValueNode;
		this.scanBoundsNode = scanBoundsNode;
		this.scanTransformNode = scanTransformNode;
		this.indexCursor = indexCursor;
	}

	@Override
	public Point2d computePropertyValue() {
		// The cursor node must hold a non-null value, since it is unboxed before any check.
		final double cursorValue = verticalCursorValueNode.getValue();
		final RectangularArea scanBounds = scanBoundsNode.getValue();
		ScanTransform currentScanTransform = ImpactTools.createIdentityScanTransform();
		// A transform node whose value is null still falls back to the identity transform.
		if (scanTransformNode != null && scanTransformNode.getValue() != null) {
			currentScanTransform = scanTransformNode.getValue();
		}
		if (scanBounds != null) {
			final boolean firstCursor = indexCursor == 1;
			final boolean horizontalMirror = TransformService.isHorizontalMirror(currentScanTransform.getM11(),
					currentScanTransform.getM12(), currentScanTransform.getM21(), currentScanTransform.getM22());
			final boolean verticalMirror = TransformService.isVerticalMirror(currentScanTransform.getM11(),
					currentScanTransform.getM12(), currentScanTransform.getM21(), currentScanTransform.getM22());
			final boolean reverse = TransformService.isReverse(currentScanTransform.getM11(),
					currentScanTransform.getM12(), currentScanTransform.getM21(), currentScanTransform.getM22());

			double y;

			// For the first cursor, with reverse unset, y is Ymin unless vertically mirrored,
			// which gives Ymax. With reverse set, the horizontal-mirror flag decides instead. The
			// second cursor takes the opposite edge in every case.
			if (firstCursor) {
				if (reverse) {
					y = horizontalMirror ? scanBounds.getYmax() : scanBounds.getYmin();
				} else
					y = verticalMirror ? scanBounds.getYmax() : scanBounds.getYmin();
			} else {
				if (reverse) {
					y = horizontalMirror ? scanBounds.getYmin() : scanBounds.getYmax();
				} else
					y = verticalMirror ? scanBounds.getYmin() : scanBounds.getYmax();
			}

			return new Point2d(cursorValue, y);
		}
		return null;
	}

}
