/*
 * Holds the four nodes that describe the zoom rectangle being drawn: visibility, area, color and
 * drawing mode. build() creates them with default values, and the getters return the same node
 * objects, so every graphic object given this context sees each value change.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;

public class CaptureZoomInServiceContext implements ICaptureZoomInServieContext {

    private final INode<Boolean> visibilityNode;
    private final INode<RectangularArea> rectangularAreaNode;
    private final INode<Color> colorNode;
    private final INode<ACaptureGrObj.DrawingMode> drawingModeNode;

    public static ICaptureZoomInServieContext build() {
        // The nodes are created with raw ANode types and passed unchecked to the typed
        // constructor. The defaults are visible, cyan and EDGED.
        final ANode visibilityNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
        // Double.MIN_VALUE is the smallest positive double, so all four corners sit at a
        // degenerate point next to the origin. The zoom adapter draws nothing until a grab
        // activates it, and a drag then replaces this value.
        final RectangularArea rectangularArea = new RectangularArea(Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE);
        final ANode rectangularAreaNode = NodeFactory.getInstance().createExternalNode(rectangularArea);
        final ANode colorNode = NodeFactory.getInstance().createExternalNode(Color.CYAN);
        final ANode drawingModeNode = NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED);

        return new CaptureZoomInServiceContext(visibilityNode,rectangularAreaNode,colorNode,drawingModeNode);
    }
    
    public CaptureZoomInServiceContext(INode<Boolean> visibilityNode, INode<RectangularArea> rectangularAreaNode, INode<Color> colorNode, INode<ACaptureGrObj.DrawingMode> drawingModeNode) {
        this.visibilityNode = visibilityNode;
        this.rectangularAreaNode = rectangularAreaNode;
        this.colorNode = colorNode;
        this.drawingModeNode = drawingModeNode;
    }

    @Override
    public INode<RectangularArea> getRectangularAreaNode() {
        return rectangularAreaNode;
    }

    @Override
    public INode<Boolean> getVisibilityNode() {
        return visibilityNode;
    }

    @Override
    public INode<Color> getColorNode() {
        return colorNode;
    }

    @Override
    public INode<ACaptureGrObj.DrawingMode> getDrawingModeNode() {
        return drawingModeNode;
    }

}
