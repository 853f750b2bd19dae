/*
 * Contract for drawable, hit-testable graphic objects. They draw themselves, report visibility and
 * pointer distance, receive scan bounds and transform, notify content listeners, and release
 * resources. Input dispatch works in two steps: an is...able check on the event modifiers, then a
 * try... call that returns the handler for a pointer position.
 */
package fr.pelnenia.impact.presenter.tools.graphic.base;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil.ICaptureModifiers;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj.EnumLayer;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.Set;

public interface IGekkoGrObj extends IReleaseResources
{
	void draw(Graphics2D g2d, CoordContext cxtCoord);
	
	/**
	 * By default the layer is ignored and the whole object is drawn. An object should therefore
	 * report only one layer, or it will be drawn once per reported layer.
	 */
	default void draw(Graphics2D g2d, CoordContext cxtCoord, EnumLayer layer)
	{
		this.draw(g2d, cxtCoord);
	}
	
	/**
	 * Objects that do not override this report the single layer LayerPriority0.
	 */
	default Set<EnumLayer> getLayers()
	{
		return EnumSet.of(EnumLayer.LayerPriority0);
	}
	
	void setVisible(boolean visible);
	
	boolean isVisible();
	
	boolean isOver(CoordContext coordContext, Point pxClickCoord);

	/**
	 * Distance from a pixel position, which implementations compare against a selection tolerance
	 * to decide isOver.
	 */
	double getDistanceTo(CoordContext coordContext, Point pxClickCoord);
	
	void updateScanBounds(RectangularArea scanBounds);
	
	void updateScanTransform(AffineTransform scanTransform);
	
	void addContentPropertyChangeListener(PropertyChangeListener listener);
	
	void removeContentPropertyChangeListener(PropertyChangeListener listener);
	
	boolean isClickable(ICaptureModifiers eventContext);
	
	/**
	 * Returns the handler to use for a click at px, given the current coordinate context and
	 * modifiers.
	 */
	IGrObjClickHandler tryClick(CoordContext coordContext, Point px, ICaptureModifiers eventContext);
	
	boolean isGrabbable(ICaptureModifiers eventContext);
	
	IGrObjGrabHandler tryGrab(CoordContext coordContext, Point px, ICaptureModifiers eventContext);

	boolean isDoubleClickable(ICaptureModifiers eventContext);
	
	IGrObjClickHandler tryDoubleClick(CoordContext coordContext, Point px, ICaptureModifiers eventContext);
	
	boolean isDoubleGrabbable(ICaptureModifiers eventContext);
	
	IGrObjGrabHandler tryDoubleGrab(CoordContext coordContext, Point px, ICaptureModifiers eventContext);
	
}
