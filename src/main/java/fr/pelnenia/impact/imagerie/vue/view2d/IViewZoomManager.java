/*
 * Manages the zoom of a view. It exposes the current and external frames as read-only nodes and
 * sets the zoomed frame as a whole or its x and y bounds separately. It offers per-axis resets and
 * a full cancel. The zoom link and the slider selection on each axis are writable boolean nodes,
 * and the minimum zoomed size on each axis is read-only.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

public interface IViewZoomManager {

	IRONode<RectangularArea> getCurrentFrameNode();

	void setZoomedFrame(RectangularArea zoomedRectangularArea);

	INode<Boolean> getZoomLinkNode();

	void cancelZoom();

	IRONode<RectangularArea> getExternalFrameNode();

	void setZoomedYBounds(Interval bounds);

	void setZoomedXBounds(Interval bounds);

	INode<Boolean> getSelectedSliderXNode();

	INode<Boolean> getSelectedSliderYNode();

	void resetZoomY();

	void resetZoomX();

	IRONode<Double> getZoomedXMinimumSizeNode();

	IRONode<Double> getZoomedYMinimumSizeNode();

}
