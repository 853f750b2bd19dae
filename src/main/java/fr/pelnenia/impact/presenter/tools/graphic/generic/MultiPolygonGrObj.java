package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;
import fr.pelnenia.xtools.geom.g2d.Polygon;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Multi graphic object corresponding to a list of polygons.
 */
public class MultiPolygonGrObj extends ACaptureMultiGrObj {

	/**
	 * Shared by every instance built without an explicit stroke: a 1-pixel stroke held in a
	 * constant node.
	 */
	private final static IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1f));

	private final IListRONode<Polygon> polygonListNode;
	private final IRONode<Color> colorNode;
	private final IRONode<Color> fillColorNode;
	private final IRONode<Stroke> strokeNode;
	private final IRONode<ACaptureGrObj.DrawingMode> drawingModeNode;
	private final IRONode<Boolean> visibleNode;

	/**
	 * Constructor.
	 * Use {@link #DEFAULT_STROKE_NODE}
	 * 
	 * @param polygonListNode
	 *            the node associated with the list of polygons to draw
	 * @param colorNode
	 *            the node associated with the color to draw the polygon
	 * @param drawingModeNode
	 *            where the polygon should be filled
	 * @param visibleNode
	 *            the node associated with the visibility of the polygon
	 */
	public MultiPolygonGrObj(IListRONode<Polygon> polygonListNode, IRONode<Color> colorNode,
			IRONode<ACaptureGrObj.DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
		// The edge and fill colours share one node here, so outline and fill are always drawn in
		// the same colour.
		this(polygonListNode, colorNode, colorNode, DEFAULT_STROKE_NODE, drawingModeNode, visibleNode);
	}

	/**
	 * Constructor.
	 * 
	 * @param polygonListNode
	 *            the node associated with the list of polygons to draw
	 * @param colorNode
	 *            the node associated with the color to draw the polygon edges
	 * @param fillColorNode
	 *            the node associated with the color to draw the filled polygon
	 * @param strokeNode
	 *            the node associated with the stroke to draw the polygon edges
	 * @param drawingModeNode
	 *            where and how polygons should be drawn
	 * @param visibleNode
	 *            the node associated with the visibility to the polygon
	 */
	public MultiPolygonGrObj(IListRONode<Polygon> polygonListNode, IRONode<Color> colorNode, IRONode<Color> fillColorNode,
			IRONode<Stroke> strokeNode, IRONode<ACaptureGrObj.DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
		// The list's size node drives how many sub-objects the base class keeps, one per row; the
		// true flag is passed on unchanged.
		super(polygonListNode.getSizeNode(), visibleNode, true);
		this.polygonListNode = polygonListNode;
		this.colorNode = colorNode;
		this.fillColorNode = fillColorNode;
		this.strokeNode = strokeNode;
		this.drawingModeNode = drawingModeNode;
		this.visibleNode = visibleNode;
		// Called last, once every field used by createSubGr is set, because sub-objects may be
		// created from it.
		postInit();
	}

	@Override
	public ACaptureGrObj createSubGr(int row) {
		// Each row gets its own element node bound to a fixed index, so the sub-object follows
		// whatever polygon sits at that row as the list changes.
		IRONode<Polygon> polygonNode = new ListElementRONode<Polygon>(Polygon.class, polygonListNode,
				NodeFactory.getInstance().createExternalNode(row));
		// All sub-objects share the same colour, fill, stroke, mode and visibility nodes, so
		// changing one of them restyles every polygon at once.
		return new PolygonGrObj(polygonNode, colorNode, fillColorNode, strokeNode, drawingModeNode, visibleNode);
	}

}
