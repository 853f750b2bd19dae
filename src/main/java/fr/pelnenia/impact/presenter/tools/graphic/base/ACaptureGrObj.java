/*
 * Base graphic object that can be hit-tested, with the visibility, change notification and
 * input-handler plumbing shared by concrete shapes. It is visible only when an externally supplied
 * node and an internal node set through setVisible are both true. Every node registered through
 * addDependency feeds one invalidation trigger, which fires a "GrObj.Content" property change to
 * listeners. Hit-testing compares getDistanceTo with the application's selection tolerance. Each
 * of the four gestures (click, grab, double click, double grab) then returns either its registered
 * handler or a fresh void handler.
 */
package fr.pelnenia.impact.presenter.tools.graphic.base;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil.ICaptureModifiers;
import fr.pelnenia.impact.presenter.tools.graphic.handler.VoidClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.VoidGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class ACaptureGrObj implements IGekkoGrObj
{

	/**
	 * Visibility imposed from outside. It is only read here, and combined with internalVisibleNode
	 * in isVisible.
	 */
	private final IRONode<Boolean> externalVisibleNode;
	
	/**
	 * Visibility owned by this object. It starts true and is written only by setVisible.
	 */
	private final INode<Boolean> internalVisibleNode;
	
	/**
	 * Shared invalidation hub. Invalidating any registered node calls notifyUpdate, which notifies
	 * content listeners.
	 */
	private final AMultiInvalidationTrigger trigger;
	
	/**
	 * Latest scan bounds and transform, both null until the update methods are called. They are
	 * exposed read-only through the getters.
	 */
	private final INode<RectangularArea> scanBoundsNode;
	
	private final INode<AffineTransform> scanTransformNode;

	/**
	 * Created lazily. Always go through getPropertyChangeSupport, because this field may still be
	 * null.
	 */
	private PropertyChangeSupport propertyChangeSupport;
	
	public enum DrawingMode
	{
		EDGED,
		OUTLINE,
		FILL;
	}
	
	public ACaptureGrObj()
	{
		// A constant true external node leaves setVisible as the only control over visibility.
		this(NodeFactory.getInstance().getTrueConstNode());
	}
	
	public ACaptureGrObj(final IRONode<Boolean> visibleNode)
	{
		externalVisibleNode = visibleNode;
		internalVisibleNode = NodeFactory.getInstance().createExternalNode(true);
		this.trigger = new AMultiInvalidationTrigger() {

			@Override
			public void invalidated()
			{
				notifyUpdate();
			}};
		
		// The trigger must be assigned before these calls, since addDependency uses it.
		// Registering both visibility nodes makes any visibility change fire a content update.
		this.addDependency(externalVisibleNode);
		this.addDependency(internalVisibleNode);
		
		// These nodes are not registered with the trigger, so setting them does not fire
		// notifyUpdate by itself.
		this.scanBoundsNode = NodeFactory.getInstance().createExternalNode(null);
		this.scanTransformNode = NodeFactory.getInstance().createExternalNode(null);
	}
	
	private PropertyChangeSupport getPropertyChangeSupport() {
		if (this.propertyChangeSupport == null) {
			this.propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return this.propertyChangeSupport;
	}
	
	public void notifyUpdate() {
		// Null old and new values make PropertyChangeSupport fire every time. Equal non-null
		// values would suppress the event.
		this.getPropertyChangeSupport().firePropertyChange("GrObj.Content", null, null);
	}
	
	@Override
	public void updateScanBounds(RectangularArea scanBounds) {
		this.scanBoundsNode.setValue(scanBounds);
	}
	
	@Override
	public void updateScanTransform(AffineTransform scanTransform) {
		this.scanTransformNode.setValue(scanTransform);
	}
	
	public IRONode<RectangularArea> getScanBoundsNode()
	{
		return scanBoundsNode;
	}

	public IRONode<AffineTransform> getScanTransformNode()
	{
		return scanTransformNode;
	}
	
	@Override
	public final void addContentPropertyChangeListener(PropertyChangeListener listener) {
		this.getPropertyChangeSupport().addPropertyChangeListener("GrObj.Content",
				listener);
	}
	
	@Override
	public final void removeContentPropertyChangeListener(PropertyChangeListener listener) {
		this.getPropertyChangeSupport().removePropertyChangeListener("GrObj.Content",
				listener);
	}
	
	public final void addDependency(IRONode<?> node)
	{
		this.trigger.addDependencies(node);
	}
	
	public final void removeDependency(IRONode<?> node)
	{
		this.trigger.removeDependency(node);
	}
	
	@Override
	public void releaseResources() {
		// getPropertyChangeListeners returns an array, so removing listeners inside this loop does
		// not disturb the iteration. This call also creates the support object if none existed
		// yet.
		for(PropertyChangeListener listener : this.getPropertyChangeSupport().getPropertyChangeListeners("GrObj.Content")) {
			this.getPropertyChangeSupport().removePropertyChangeListener("GrObj.Content", listener);
		}
		// This also removes the two visibility nodes, so later visibility changes no longer
		// produce content events.
		this.trigger.removeAllDependencies();
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		this.internalVisibleNode.setValue(visible);
	}
	
	@Override
	public final boolean isVisible()
	{
		// Both nodes must hold non-null values, because each Boolean is unboxed here.
		return internalVisibleNode.getValue() && externalVisibleNode.getValue();
	}
	
	/**
	 * The click handler that is registered for this object
	 */
	private IGrObjClickHandler clickHandler = new VoidClickHandler();
	
	/**
	 * Null is rejected; a VoidClickHandler is the "no action" value instead. The same rule holds
	 * for the other three handler setters.
	 */
	public void setClickHandler(IGrObjClickHandler handler)
	{
		if (handler == null)
		{
			throw new IllegalArgumentException();
		}
		this.clickHandler = handler;
	}
	
	public IGrObjClickHandler getClickHandler()
	{
		return this.clickHandler;
	}
	
	@Override
	public boolean isClickable(ICaptureModifiers eventContext)
	{
		// This checks only visibility and whether the handler accepts the modifiers. Position is
		// checked separately in tryClick.
		return this.isVisible() && clickHandler.isClickEnabled(eventContext);
	}
	
	@Override
	public IGrObjClickHandler tryClick(CoordContext coordContext, Point px, ICaptureModifiers eventContext)
	{
		// The caller always gets a non-null handler. A miss yields a new VoidClickHandler rather
		// than null. The handler's enabled state is not consulted here.
		if (isOver(coordContext, px)) {
			return this.clickHandler;
		}
		else {
			return new VoidClickHandler();
		}
	}
	
	/**
	 * The grab handler that is registered for this object
	 */
	private IGrObjGrabHandler grabHandler = new VoidGrabHandler();
	
	public void setGrabHandler(IGrObjGrabHandler handler)
	{
		if (handler == null)
		{
			throw new IllegalArgumentException();
		}
		this.grabHandler = handler;
	}
	
	public IGrObjGrabHandler getGrabHandler()
	{
		return this.grabHandler;
	}
	
	@Override
	public boolean isGrabbable(ICaptureModifiers eventContext)
	{
		return this.isVisible() && grabHandler.isGrabEnabled(eventContext);
	}
	
	@Override
	public IGrObjGrabHandler tryGrab(CoordContext coordContext, Point px, ICaptureModifiers eventContext)
	{
		// Same hit rule as tryClick, with the grab handler or a new VoidGrabHandler on a miss.
		if (isOver(coordContext, px)) {
			return this.grabHandler;
		}
		else {
			return new VoidGrabHandler();
		}
	}
	
	/**
	 * The double click handler that is registered for this object
	 */
	private IGrObjClickHandler doubleClickHandler = new VoidClickHandler();
	
	public void setDoubleClickHandler(IGrObjClickHandler handler)
	{
		if (handler == null)
		{
			throw new IllegalArgumentException();
		}
		this.doubleClickHandler = handler;
	}
	
	public IGrObjClickHandler getDoubleClickHandler()
	{
		return this.doubleClickHandler;
	}
	
	@Override
	public boolean isDoubleClickable(ICaptureModifiers eventContext)
	{
		return this.isVisible() && doubleClickHandler.isClickEnabled(eventContext);
	}
	
	@Override
	public IGrObjClickHandler tryDoubleClick(CoordContext coordContext, Point px, ICaptureModifiers eventContext)
	{
		// Double-click dispatch follows the same hit rule, with its own separately registered
		// handler.
		if (isOver(coordContext, px)) {
			return this.doubleClickHandler;
		}
		else {
			return new VoidClickHandler();
		}
	}
	
	/**
	 * The double grab handler that is registered for this object
	 */
	private IGrObjGrabHandler doubleGrabHandler = new VoidGrabHandler();
	
	public void setDoubleGrabHandler(IGrObjGrabHandler handler)
	{
		if (handler == null)
		{
			throw new IllegalArgumentException();
		}
		this.doubleGrabHandler = handler;
	}
	
	public IGrObjGrabHandler getDoubleGrabHandler()
	{
		return this.doubleGrabHandler;
	}
	
	@Override
	public boolean isDoubleGrabbable(ICaptureModifiers eventContext)
	{
		return this.isVisible() && doubleGrabHandler.isGrabEnabled(eventContext);
	}
	
	@Override
	public IGrObjGrabHandler tryDoubleGrab(CoordContext coordContext, Point px, ICaptureModifiers eventContext)
	{
		// Double-grab dispatch follows the same hit rule, falling back to a new VoidGrabHandler on
		// a miss.
		if (isOver(coordContext, px)) {
			return this.doubleGrabHandler;
		}
		else {
			return new VoidGrabHandler();
		}
	}

	@Override
	public boolean isOver(CoordContext coordContext, Point pxClickCoord) {
		// The comparison is strict. For example, with a tolerance of 3 a distance of 2.9 is a hit,
		// while exactly 3 is not.
		return this.isVisible() && this.getDistanceTo(coordContext, pxClickCoord) < this.getTolerance();
	}
	
	public final double getTolerance() {
		// The value is read from the application properties on every call, so a changed tolerance
		// applies without rebuilding objects.
		return GekkoUtil.getApplication().getAppProperties().getSelectionTolerance();
	}
	
	@Override
	public double getDistanceTo(CoordContext coordContext, Point pxClickCoord) {
		// The infinite default makes isOver false, so unless this method is overridden every try
		// method returns a void handler.
		return Double.POSITIVE_INFINITY;
	}
}
