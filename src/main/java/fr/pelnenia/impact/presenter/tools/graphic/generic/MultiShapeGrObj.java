package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Multi graphic object corresponding to a list of Java2D shapes.
 */
public class MultiShapeGrObj extends ACaptureMultiGrObj {

	private final static IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1f));

	private final IListRONode<Shape> shapeListNode;
	private final IRONode<Color> colorNode;
	private final IRONode<Color> fillColorNode;
	private final IRONode<Stroke> strokeNode;
	private final IRONode<ACaptureGrObj.DrawingMode> drawingModeNode;
	private final IRONode<Boolean> visibleNode;

	/**
	 * Constructor.
	 * 
	 * @param shapeListNode
	 *            the node associated with the list of shapes to draw
	 * @param colorNode
	 *            the node associated with the color to draw filled shapes
	 * @param drawingModeNode
	 *            the node associated with the drawing mode (fill or edged)
	 * @param visibleNode
	 *            the node associated with the visibility to the whole shape list
	 */
	public MultiShapeGrObj(IListRONode<Shape> shapeListNode, IRONode<Color> colorNode, IRONode<ACaptureGrObj.DrawingMode> drawingModeNode,
			IRONode<Boolean> visibleNode) {
		// Edge and fill colour use the same node, so filled and edged shapes are drawn in a single
		// colour.
		this(shapeListNode, colorNode, colorNode, DEFAULT_STROKE_NODE, drawingModeNode, visibleNode);
	}

	/**
	 * Constructor.
	 * 
	 * @param shapeListNode
	 *            the node associated with the list of shapes to draw
	 * @param colorNode
	 *            the node associated with the color to draw the shape edges
	 * @param fillColorNode
	 *            the node associated with the color to draw the filled shape
	 * @param drawingModeNode
	 *            the node associated with the drawing mode (fill or edged)
	 * @param strokeNode
	 *            the node associated with the stroke to draw the shape edges
	 * @param visibleNode
	 *            the node associated with the visibility to the whole shape list
	 */
	public MultiShapeGrObj(IListRONode<Shape> shapeListNode, IRONode<Color> colorNode, IRONode<Color> fillColorNode,
			IRONode<Stroke> strokeNode, IRONode<ACaptureGrObj.DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {

		// One sub-object per element, counted by the list's size node.
		super(shapeListNode.getSizeNode(), visibleNode, true);

		this.shapeListNode = shapeListNode;
		this.colorNode = colorNode;
		this.fillColorNode = fillColorNode;
		this.strokeNode = strokeNode;
		this.drawingModeNode = drawingModeNode;
		this.visibleNode = visibleNode;
		// Runs only after all fields used by createSubGr have been assigned.
		postInit();
	}

	@Override
	public ACaptureGrObj createSubGr(int row) {
		// The element node reads the shape at this fixed row each time, so a sub-object follows
		// list updates at that index.
		IRONode<Shape> shapeNode = new ListElementRONode<Shape>(Shape.class, shapeListNode, NodeFactory.getInstance().createExternalNode(row));
		return new ShapeGrObj(shapeNode, colorNode, fillColorNode, strokeNode, drawingModeNode, visibleNode);
	}
}
