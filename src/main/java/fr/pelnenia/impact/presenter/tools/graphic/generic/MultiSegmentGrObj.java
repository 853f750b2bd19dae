package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Multi graphic object corresponding to a list of segments.
 */
public class MultiSegmentGrObj extends ACaptureMultiGrObj {

	private final static IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1f));
	/**
	 * With the constant false node, segments built without an explicit highlight node never use
	 * the alternate colour.
	 */
	private final static IRONode<Boolean> DEFAULT_HIGHLIGHT_NODE = NodeFactory.getInstance().getFalseConstNode();

	private final IListRONode<Segment2d> segmentListNode;
	private final IRONode<Color> colorNode;
	private final IRONode<Color> colorBisNode;
	private final IRONode<Stroke> strokeNode;
	private final IRONode<Boolean> highlightNode;
	private final IRONode<Boolean> visibleNode;

	/**
	 * Constructor.
	 * 
	 * @param segmentListNode
	 *            the node associated with the list of segments to draw
	 * @param colorNode
	 *            the node associated with color of the segment
	 * @param colorBisNode
	 *            the node associated with the alternate color of the segment
	 * @param visibleNode
	 *            the node associated with the visibility of the segment
	 */
	public MultiSegmentGrObj(IListRONode<Segment2d> segmentListNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode,
			IRONode<Boolean> visibleNode) {
		// Falls back to the shared 1-pixel stroke, then to the non-highlighting default through
		// the next constructor.
		this(segmentListNode, colorNode, colorBisNode, DEFAULT_STROKE_NODE, visibleNode);
	}

	/**
	 * Constructor.
	 * 
	 * @param segmentListNode
	 *            the node associated with the list of segments to draw
	 * @param colorNode
	 *            the node associated with color of the segment
	 * @param colorBisNode
	 *            the node associated with the alternate color of the segment
	 * @param strokeNode
	 *            the node associated with the stroke
	 * @param visibleNode
	 *            the node associated with the visibility of the segment
	 */
	public MultiSegmentGrObj(IListRONode<Segment2d> segmentListNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode,
			IRONode<Stroke> strokeNode, IRONode<Boolean> visibleNode) {
		this(segmentListNode, colorNode, colorBisNode, strokeNode, DEFAULT_HIGHLIGHT_NODE, visibleNode);
	}

	/**
	 * Constructor.
	 * 
	 * @param segmentListNode
	 *            the node associated with the list of segments to draw
	 * @param colorNode
	 *            the node associated with color of the segment
	 * @param colorBisNode
	 *            the node associated with the alternate color of the segment
	 * @param strokeNode
	 *            the node associated with the stroke
	 * @param highlightNode
	 *            the node associated with the highlight mode for the segment; highlight mode = the alternate color will be used
	 * @param visibleNode
	 *            the node associated with the visibility of the segment
	 */
	public MultiSegmentGrObj(IListRONode<Segment2d> segmentListNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode,
			IRONode<Stroke> strokeNode, IRONode<Boolean> highlightNode, IRONode<Boolean> visibleNode) {
		// The number of sub-objects follows the segment list's size node.
		super(segmentListNode.getSizeNode(), visibleNode, true);
		this.segmentListNode = segmentListNode;
		this.colorNode = colorNode;
		this.colorBisNode = colorBisNode;
		this.strokeNode = strokeNode;
		this.highlightNode = highlightNode;
		this.visibleNode = visibleNode;
		// Must run after all fields are assigned, since it may call createSubGr.
		postInit();
	}

	@Override
	public IGekkoGrObj createSubGr(int row) {
		// Binds the sub-object to a fixed row index of the list, not to a particular segment
		// value.
		IRONode<Segment2d> segmentNode = new ListElementRONode<Segment2d>(Segment2d.class, segmentListNode,
				NodeFactory.getInstance().createExternalNode(row));
		// Every segment shares the colour, alternate colour, stroke, highlight and visibility
		// nodes, so one highlight value applies to the whole list.
		return new SegmentGrObj(segmentNode, colorNode, colorBisNode, strokeNode, highlightNode, visibleNode);
	}
}
