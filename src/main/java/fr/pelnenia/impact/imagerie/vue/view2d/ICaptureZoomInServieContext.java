/*
 * Groups four writable nodes that describe a zoom-in capture: its rectangular area, visibility,
 * colour and drawing mode. Any holder of the context can read and set them.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import java.awt.Color;

public interface ICaptureZoomInServieContext {

	INode<RectangularArea> getRectangularAreaNode();

	INode<Boolean> getVisibilityNode();

	INode<Color> getColorNode();

	INode<ACaptureGrObj.DrawingMode> getDrawingModeNode();

}
