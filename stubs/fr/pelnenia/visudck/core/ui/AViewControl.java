// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the Swing components that paint the graphic objects of a view in its coordinates.
package fr.pelnenia.visudck.core.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;
import fr.pelnenia.xtools.srv.IServiceProvider;

/**
 * Base of the Swing components that show a view: it paints its graphic objects (the graphics,
 * then the services, in the order they were added) in the coordinate context of the view, and
 * passes them the mouse events (the last added first). The coordinate context maps the user
 * bounds (the zoomed bounds, else the external bounds) on the component less its margins, through
 * the normalization transform. The services of the view are found by type in its service provider.
 */
public abstract class AViewControl extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Name of the event told to the progress listeners when the coordinate context changes. */
	public static final String COORD_CONTEXT_PROPERTY = "coordContext";

	private final List<GrObj> graphics = new ArrayList<GrObj>();
	private final Map<CvViewGroup, List<GrObj>> services = new LinkedHashMap<CvViewGroup, List<GrObj>>();
	private final Map<Class<?>, Object> serviceComponents = new HashMap<Class<?>, Object>();
	private final PropertyChangeSupport progressSupport = new PropertyChangeSupport(this);
	private final ValueNode<CoordContext> coordContextNode = new ValueNode<CoordContext>(new CoordContext());
	private final ValueNode<RectangularArea> externalBoundsNode = new ValueNode<RectangularArea>(new RectangularArea(0, 0, 1, 1));

	private CoordContext.MarginDimension margins = new CoordContext.MarginDimension(0, 0, 0, 0);
	private AffineTransform normalizationTransform = new AffineTransform();
	private RectangularArea zoomedBounds;
	private boolean colorBarVisible;
	private boolean active = true;
	private boolean ortho;
	private CvViewGroup currentGroup;

	private final PropertyChangeListener grObjListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			repaint();
		}
	};

	private final IServiceProvider serviceProvider = new IServiceProvider() {
		@Override
		public <T> T getServiceComponent(Class<T> type) {
			Object component = serviceComponents.get(type);
			if (component == null) {
				for (Object c : serviceComponents.values()) {
					if (type.isInstance(c)) {
						component = c;
						break;
					}
				}
			}
			return type.cast(component);
		}

		@Override
		public <T> boolean hasServiceComponent(Class<T> type) {
			return getServiceComponent(type) != null;
		}
	};

	public AViewControl() {
		super(null);
		setOpaque(true);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				for (GrObj g : reversedGrObjs()) {
					if (g.isVisible() && g.mousePressed(e, getCoordContext())) {
						break;
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				for (GrObj g : reversedGrObjs()) {
					if (g.isVisible() && g.mouseReleased(e, getCoordContext())) {
						break;
					}
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				for (GrObj g : reversedGrObjs()) {
					if (g.isVisible() && g.mouseDragged(e, getCoordContext())) {
						break;
					}
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				for (GrObj g : reversedGrObjs()) {
					if (g.isVisible() && g.mouseMoved(e, getCoordContext())) {
						break;
					}
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	// --------------------------------------------------------------- graphics

	public void addGraphic(GrObj grObj) {
		addGraphic(grObj, null);
	}

	/** Adds a graphic object; the group only orders the services, so it is not kept here. */
	public void addGraphic(GrObj grObj, CvViewGroup group) {
		if (grObj != null && !graphics.contains(grObj)) {
			graphics.add(grObj);
			attach(grObj);
		}
	}

	public void removeGraphic(GrObj grObj) {
		if (graphics.remove(grObj)) {
			detach(grObj);
		}
	}

	/** Adds a service in the current group (see {@link #setCurrentGroup(CvViewGroup)}). */
	public void addService(GrObj service) {
		addService(service, currentGroup);
	}

	/** The group the services added without a group go to; null for none. */
	public void setCurrentGroup(CvViewGroup group) {
		this.currentGroup = group;
	}

	/** Adds a service (an interactive graphic object) in a group; services are drawn group by group. */
	public void addService(GrObj service, CvViewGroup group) {
		if (service == null) {
			return;
		}
		List<GrObj> list = services.get(group);
		if (list == null) {
			list = new ArrayList<GrObj>();
			services.put(group, list);
		}
		if (!list.contains(service)) {
			list.add(service);
			attach(service);
		}
	}

	public void removeService(GrObj service) {
		for (List<GrObj> list : services.values()) {
			if (list.remove(service)) {
				detach(service);
			}
		}
	}

	private void attach(GrObj grObj) {
		grObj.addPropertyChangeListener(grObjListener);
		grObj.fireCoordContextChange(getCoordContext());
		repaint();
	}

	private void detach(GrObj grObj) {
		grObj.removePropertyChangeListener(grObjListener);
		repaint();
	}

	private List<GrObj> allGrObjs() {
		List<GrObj> all = new ArrayList<GrObj>(graphics);
		for (List<GrObj> list : services.values()) {
			all.addAll(list);
		}
		return all;
	}

	private List<GrObj> reversedGrObjs() {
		List<GrObj> all = allGrObjs();
		java.util.Collections.reverse(all);
		return all;
	}

	// ------------------------------------------------------------- services

	public IServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	/** Makes a service component of the view available by its type. */
	public <T> void registerServiceComponent(Class<T> type, T component) {
		serviceComponents.put(type, component);
	}

	public <T> T getServiceComponent(Class<T> type) {
		return serviceProvider.getServiceComponent(type);
	}

	// ---------------------------------------------------------- coordinates

	/**
	 * A new size is handed on to the coordinate context at once, so that the view painted before
	 * the resize event is dispatched (a screen captured for its transition) paints in its size.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		boolean resized = width != getWidth() || height != getHeight();
		super.setBounds(x, y, width, height);
		if (resized) {
			updateCoordContext();
		}
	}

	public CoordContext getCoordContext() {
		return coordContextNode.getValue();
	}

	public IROValueNode<CoordContext> getCoordContextNode() {
		return coordContextNode;
	}

	public void setMarginDims(CoordContext.MarginDimension margins) {
		this.margins = margins;
		updateCoordContext();
	}

	public CoordContext.MarginDimension getMarginDims() {
		return margins;
	}

	/** The transform of the unit square applied after the user bounds (rotations, mirrors). */
	public void setNormalizationTransform(AffineTransform transform) {
		this.normalizationTransform = transform == null ? new AffineTransform() : new AffineTransform(transform);
		updateCoordContext();
	}

	public AffineTransform getNormalizationTransform() {
		return new AffineTransform(normalizationTransform);
	}

	/** Mirrors the view along its X axis. */
	public void xMirror() {
		CoordContext.xMirror(normalizationTransform);
		updateCoordContext();
	}

	/** Turns the view a quarter turn (swaps its axes). */
	public void directRotate() {
		CoordContext.directRotate(normalizationTransform);
		updateCoordContext();
	}

	/** The bounds shown when the view is not zoomed. */
	public IValueNode<RectangularArea> getExternalBoundsNode() {
		return externalBoundsNode;
	}

	public void setExternalUserBounds(RectangularArea bounds) {
		if (bounds != null) {
			externalBoundsNode.setValue(bounds);
			updateCoordContext();
		}
	}

	/** Zooms on the bounds; null shows the external bounds again. */
	public void setZoomedUserBounds(RectangularArea bounds) {
		this.zoomedBounds = bounds;
		updateCoordContext();
	}

	public void resetZoom() {
		setZoomedUserBounds(null);
	}

	/** The bounds shown: the zoomed ones, else the external ones. */
	public RectangularArea getUserBounds() {
		return zoomedBounds != null ? zoomedBounds : externalBoundsNode.getValue();
	}

	/**
	 * With ortho, one user unit takes as many pixels on both axes: the shown bounds are widened on
	 * one axis, around their centre, to match the other.
	 */
	public void setOrtho(boolean ortho) {
		this.ortho = ortho;
		updateCoordContext();
	}

	public boolean isOrtho() {
		return ortho;
	}

	private RectangularArea shownBounds() {
		RectangularArea b = getUserBounds();
		double w = getWidth() - margins.getLeft() - margins.getRight();
		double h = getHeight() - margins.getTop() - margins.getBottom();
		if (!ortho || b == null || w <= 0 || h <= 0 || b.getDeltaX() == 0 || b.getDeltaY() == 0) {
			return b;
		}
		double dx = Math.abs(b.getDeltaX());
		double dy = Math.abs(b.getDeltaY());
		double cx = (b.getXmin() + b.getXmax()) / 2;
		double cy = (b.getYmin() + b.getYmax()) / 2;
		if (dx / w > dy / h) {
			dy = dx * h / w;
		} else {
			dx = dy * w / h;
		}
		return new RectangularArea(cx - dx / 2, cy - dy / 2, cx + dx / 2, cy + dy / 2);
	}

	/** Computes the coordinate context again, tells the graphic objects and the listeners, repaints. */
	protected void updateCoordContext() {
		CoordContext old = coordContextNode.getValue();
		CoordContext ctx = new CoordContext(shownBounds(), new IntDimension(getWidth(), getHeight()), margins,
				normalizationTransform);
		coordContextNode.setValue(ctx);
		for (GrObj g : allGrObjs()) {
			g.fireCoordContextChange(ctx);
		}
		progressSupport.firePropertyChange(COORD_CONTEXT_PROPERTY, old, ctx);
		repaint();
	}

	// ------------------------------------------------------------- drawing

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!active) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			CoordContext ctx = getCoordContext();
			for (GrObj grObj : allGrObjs()) {
				if (grObj.isVisible()) {
					grObj.draw(g2, ctx);
				}
			}
		} finally {
			g2.dispose();
		}
	}

	public void setColorBarVisible(boolean colorBarVisible) {
		this.colorBarVisible = colorBarVisible;
		repaint();
	}

	public boolean isColorBarVisible() {
		return colorBarVisible;
	}

	/** An inactive view paints nothing. */
	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	public boolean isActive() {
		return active;
	}

	/** Repaints on the event thread. */
	public void requestRepaint() {
		if (SwingUtilities.isEventDispatchThread()) {
			repaint();
		} else {
			SwingUtilities.invokeLater(this::repaint);
		}
	}

	// ------------------------------------------------------------ listeners

	public void addProgressChangeListener(PropertyChangeListener listener) {
		progressSupport.addPropertyChangeListener(listener);
	}

	public void removeProgressChangeListener(PropertyChangeListener listener) {
		progressSupport.removePropertyChangeListener(listener);
	}

	/** Releases the graphic objects and forgets them. */
	public void releaseResources() {
		for (GrObj g : allGrObjs()) {
			g.removePropertyChangeListener(grObjListener);
			g.releaseResources();
		}
		graphics.clear();
		services.clear();
	}
}
