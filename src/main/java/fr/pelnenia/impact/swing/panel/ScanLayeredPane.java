/*
 * Hosts one scan view under a tool bar holding one button per button service, draws the shot angle
 * indicator over that view, and frames the pane while a highlight node is true. Layout is done by
 * hand in updateComponentsBounds, which every size, border, tool bar or view change calls: the
 * tool bar takes the top, the view the rest, and the TCG label sits in the view's top right
 * corner. The service map is the single source of the tool bar buttons; updateToolBar rebuilds the
 * bar from it after every change. The locked flag is folded into the enabled state of every button
 * whenever buttons are refreshed or enabled.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.swing.button.GlassyButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.indicator.ShotAngleIndicatorGrObj;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * Pane showing a 2D view (scan) under a tool bar whose buttons are the services of the view
 * (zoom, mirror, palette...), with the angle of the shot at the cursor drawn over the view. The
 * pane is framed while its highlight node is true.
 */
@SuppressWarnings("serial")
public class ScanLayeredPane extends JLayeredPane implements IScanLayeredPane {

	/**
	 * Property names fired by setScanView and setRafaleNode.
	 */
	public static final String PN_SCAN_VIEW = "scanView";
	public static final String PN_RAFALE_NODE = "rafaleNode";

	/**
	 * Frame width in pixels; also the inset applied to all layers while the pane is highlighted.
	 */
	private static final int HIGHLIGHT_WIDTH = 2;

	private IView scanView;
	/**
	 * Stored by setScanView and only handed back by getIdView.
	 */
	private String idView;
	private List<IView> additionnalViews;
	private RafaleNode rafaleNode;
	/**
	 * Null until setToolBar; buttons of services added before then appear when the bar is set, as
	 * setToolBar calls updateToolBar.
	 */
	private ImpactToolBar toolBar;
	/** false when the pane shows no tool bar button */
	private boolean needShowButton;
	private boolean loading;
	/**
	 * Folded into every button's enabled state by refreshButton and enableService.
	 */
	private boolean locked;

	/** Services of the view, with the tool bar button of each button service */
	private final Map<ScanService, GlassyButton> services = new LinkedHashMap<ScanService, GlassyButton>();

	private INode<Boolean> highlightNode;
	/**
	 * A single stored instance, so that setHighlightNode can remove the very listener it added.
	 */
	private final PropertyChangeListener highlightListener = evt -> updateHighlight();
	/**
	 * Registered with the toolkit, so it sees the mouse events of the whole program; non-null only
	 * while a settable highlight node is set.
	 */
	private AWTEventListener mousePressListener;

	/**
	 * Created on the first setTCGIndicatorVisible(true).
	 */
	private ImpactLabel tcgIndicator;
	/** Angle (or number) of the shot at the cursor, drawn over the view */
	private final ShotAngleIndicatorGrObj shotAngleIndicator = new ShotAngleIndicatorGrObj();

	public ScanLayeredPane() {
		// The default pane shows its service buttons.
		this(true);
	}

	/**
	 * @param needShowButton false for a pane showing no service button
	 */
	public ScanLayeredPane(final boolean needShowButton) {
		super();
		this.needShowButton = needShowButton;
		setOpaque(true);
	}

	/**
	 * @param selectedNode node set to true when the pane is touched; it frames the pane
	 * @param needShowButton false for a pane showing no service button
	 */
	public ScanLayeredPane(final ScanSelectedNode selectedNode, final boolean needShowButton) {
		this(needShowButton);
		// Registers the frame listener and, for a settable node, the toolkit-wide press listener.
		setHighlightNode(selectedNode);
	}

	//-------------------------------------------------------------------------
	//  Highlight
	//-------------------------------------------------------------------------

	public INode<Boolean> getHighlightNode() {
		return highlightNode;
	}

	/**
	 * The pane is framed while the node is true; touching the pane sets a settable node to true.
	 */
	private void setHighlightNode(final INode<Boolean> node) {
		// Both old listeners are dropped first, so that a new node never leaves an old toolkit
		// listener setting the previous node.
		if (highlightNode != null) {
			highlightNode.removePropertyChangeListener("value", highlightListener);
		}
		if (mousePressListener != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(mousePressListener);
			mousePressListener = null;
		}
		highlightNode = node;
		if (node != null) {
			node.addPropertyChangeListener("value", highlightListener);
			if (node.isSettable()) {
				// A press on any child (the view included) selects the pane.
				mousePressListener = event -> {
					// The toolkit delivers every mouse event of the program, so only presses on a
					// component inside this pane count.
					if (event.getID() == MouseEvent.MOUSE_PRESSED
							&& SwingUtilities.isDescendingFrom(((MouseEvent) event).getComponent(), ScanLayeredPane.this)) {
						node.setValue(true);
					}
				};
				Toolkit.getDefaultToolkit().addAWTEventListener(mousePressListener, AWTEvent.MOUSE_EVENT_MASK);
			}
		}
		// Applies the frame at once; a null node gives an empty border.
		updateHighlight();
	}

	/**
	 * Selects the pane, as a touch on it does.
	 */
	public void selectScan() {
		if (highlightNode != null && highlightNode.isSettable()) {
			highlightNode.setValue(true);
		}
	}

	private boolean isHighlighted() {
		return highlightNode != null && Boolean.TRUE.equals(highlightNode.getValue());
	}

	private void updateHighlight() {
		// Changing the border changes the inset, so the layers are placed again before repainting.
		setBorder(isHighlighted() ? BorderFactory.createLineBorder(UiColorFactory.General.Selection.HIGHLIGHT, HIGHLIGHT_WIDTH)
				: BorderFactory.createEmptyBorder());
		updateComponentsBounds();
		repaint();
	}

	//-------------------------------------------------------------------------
	//  Layout
	//-------------------------------------------------------------------------

	@Override
	public void setBounds(final int x, final int y, final int width, final int height) {
		super.setBounds(x, y, width, height);
		// Any resize places the tool bar, the view and the label again.
		updateComponentsBounds();
	}

	/** The pane places its layers itself (updateComponentsBounds): a layout given by a screen is not used. */
	@Override
	public void setLayout(final LayoutManager mgr) {
	}

	/**
	 * The tool bar takes the top of the pane, the view the rest, inside the highlight frame.
	 */
	private void updateComponentsBounds() {
		// Example: a highlighted 400x300 pane with a 30-pixel tool bar gives the bar (2, 2, 396,
		// 30) and the view (2, 32, 396, 266); without a visible tool bar the view gets (2, 2, 396,
		// 296).
		int inset = isHighlighted() ? HIGHLIGHT_WIDTH : 0;
		int x = inset;
		int y = inset;
		int width = getWidth() - 2 * inset;
		int height = getHeight() - 2 * inset;
		if (toolBar != null && toolBar.isVisible()) {
			int toolBarHeight = toolBar.getPreferredSize().height;
			toolBar.setBounds(x, y, width, toolBarHeight);
			y += toolBarHeight;
			height -= toolBarHeight;
		}
		if (scanView != null) {
			// Math.max keeps the height from going negative when the tool bar is taller than the
			// pane.
			scanView.getPanelContainer().setBounds(x, y, width, Math.max(0, height));
		}
		if (tcgIndicator != null) {
			int w = tcgIndicator.getPreferredSize().width;
			// Four pixels in from the right edge of the pane's content and below the top of the
			// view.
			tcgIndicator.setBounds(x + width - w - 4, y + 4, w, tcgIndicator.getPreferredSize().height);
		}
	}

	public void setToolBar(final ImpactToolBar toolBar) {
		if (this.toolBar != null) {
			remove(this.toolBar);
		}
		this.toolBar = toolBar;
		if (toolBar != null) {
			// The bar follows needShowButton; PALETTE_LAYER keeps it above the view in
			// DEFAULT_LAYER.
			toolBar.setVisible(needShowButton);
			add(toolBar, JLayeredPane.PALETTE_LAYER);
			updateToolBar();
		}
		updateComponentsBounds();
		revalidate();
	}

	public boolean getNeedShowButton() {
		return needShowButton;
	}

	public void setNeedShowButton(final boolean needShowButton) {
		this.needShowButton = needShowButton;
		if (toolBar != null) {
			toolBar.setVisible(needShowButton);
		}
		updateComponentsBounds();
	}

	@Override
	public void closeToolBar(final Runnable run) {
		// Only hides the bar; it shows again through setNeedShowButton(true) or a new setToolBar.
		// The callback runs even with no bar.
		if (toolBar != null && toolBar.isVisible()) {
			toolBar.setVisible(false);
			updateComponentsBounds();
		}
		if (run != null) {
			run.run();
		}
	}

	@Override
	public void paintComponent(final Graphics g) {
		// Fills the whole pane with the background before the layers are painted.
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}

	//-------------------------------------------------------------------------
	//  View
	//-------------------------------------------------------------------------

	@Override
	public IView getScanView() {
		return scanView;
	}

	public String getIdView() {
		return idView;
	}

	@Override
	public void setScanView(final IView view, final String viewId, final INode<Boolean> highlight) {
		final IView lastScanView = scanView;
		// Compared by identity; setting the same view again only updates the id and the highlight
		// node.
		if (lastScanView != view) {
			if (lastScanView != null) {
				lastScanView.removeGrObj(shotAngleIndicator);
				remove(lastScanView.getPanelContainer());
			}
			scanView = view;
			if (view != null) {
				view.addGrObj(shotAngleIndicator);
				// The container is hidden while it is added and placed, then shown according to
				// the pane's own visibility.
				view.getPanelContainer().setVisible(false);
				add(view.getPanelContainer(), JLayeredPane.DEFAULT_LAYER);
				updateComponentsBounds();
				view.getPanelContainer().setVisible(isVisible());
				setLoading(false);
			}
		}
		idView = viewId;
		// Compared by identity, so passing the current node registers no second listener.
		if (highlight != highlightNode) {
			setHighlightNode(highlight);
		}
		revalidate();
		repaint();
		// PropertyChangeSupport fires no event when the old and new values are equal and not null,
		// as when the view is unchanged.
		firePropertyChange(PN_SCAN_VIEW, lastScanView, scanView);
	}

	@Override
	public void setVisible(final boolean isVisible) {
		super.setVisible(isVisible);
		if (scanView != null) {
			// The view container follows the pane's visibility, matching setScanView.
			scanView.getPanelContainer().setVisible(isVisible);
		}
	}

	@Override
	public List<IView> getAdditionnalViews() {
		return additionnalViews;
	}

	@Override
	public void setAdditionnalViews(final List<IView> additionnalViews) {
		this.additionnalViews = additionnalViews;
	}

	@Override
	public RafaleNode getRafaleNode() {
		return rafaleNode;
	}

	@Override
	public void setRafaleNode(final RafaleNode rafaleNode) {
		final RafaleNode old = this.rafaleNode;
		this.rafaleNode = rafaleNode;
		// The indicator drawn over the view always reads the same salvo node as the pane.
		shotAngleIndicator.setRafaleNode(rafaleNode);
		firePropertyChange(PN_RAFALE_NODE, old, rafaleNode);
	}

	/**
	 * @return the indicator of the shot at the cursor, whose cursor node the presenters give
	 */
	public ShotAngleIndicatorGrObj getShotAngleIndicator() {
		return shotAngleIndicator;
	}

	@Override
	public void setLoading(final boolean loading) {
		// Repaints only when the flag actually changes.
		if (this.loading != loading) {
			this.loading = loading;
			repaint();
		}
	}

	@Override
	public void setTCGIndicatorVisible(final boolean visible) {
		if (tcgIndicator == null) {
			// Hiding an indicator that was never created does nothing.
			if (!visible) {
				return;
			}
			tcgIndicator = new ImpactLabel(new LocalizedStringConstant("TCG"));
			tcgIndicator.setForeground(UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
			// MODAL_LAYER keeps the label above both the view and the tool bar.
			add(tcgIndicator, JLayeredPane.MODAL_LAYER);
		}
		tcgIndicator.setVisible(visible);
		updateComponentsBounds();
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void fireChangeEvent(final String property, final Object oldValue, final Object newValue) {
		firePropertyChange(property, oldValue, newValue);
	}

	//-------------------------------------------------------------------------
	//  Services
	//-------------------------------------------------------------------------

	@Override
	public void addServices(final ScanService... newServices) {
		for (final ScanService service : newServices) {
			// Null and already present services are skipped, so a service is never given two
			// buttons.
			if (service != null && !services.containsKey(service)) {
				services.put(service, service instanceof ScanButtonService ? createButton((ScanButtonService) service) : null);
			}
		}
		updateToolBar();
	}

	@Override
	public void setServices(final ScanService[] newServices) {
		// The old services are dropped without being uninstalled; a null array leaves the pane
		// with none.
		removeServices();
		if (newServices != null) {
			addServices(newServices);
		}
	}

	@Override
	public ScanService[] getScanServices() {
		return services.keySet().toArray(new ScanService[services.size()]);
	}

	@Override
	public <S extends ScanService> S findService(final Class<S> clazz) {
		// Returns the first match in insertion order; subclasses of the class match too.
		for (final ScanService service : services.keySet()) {
			if (clazz.isInstance(service)) {
				return clazz.cast(service);
			}
		}
		return null;
	}

	@Override
	public ScanService removeService(final Class<?> serviceClass) {
		// Removes only the first matching service, without uninstalling it.
		for (final ScanService service : new ArrayList<ScanService>(services.keySet())) {
			if (serviceClass.isInstance(service)) {
				services.remove(service);
				updateToolBar();
				return service;
			}
		}
		return null;
	}

	@Override
	public List<ScanService> removeServices() {
		// The removed services are returned so that the caller can uninstall them, as uninstall
		// does.
		final List<ScanService> removed = new ArrayList<ScanService>(services.keySet());
		services.clear();
		updateToolBar();
		return removed;
	}

	@Override
	public void updateService(final ScanService service) {
		// A null button (an unknown service, or one without a button) does nothing; a non-null
		// button means the service is a ScanButtonService, so the cast holds.
		final GlassyButton button = services.get(service);
		if (button != null) {
			refreshButton((ScanButtonService) service, button);
		}
	}

	@Override
	public void enableService(final ScanService service, final boolean activate) {
		final GlassyButton button = services.get(service);
		if (button != null) {
			// While locked the button stays disabled whatever activate is; the next refreshButton
			// recomputes the state from the service's enable node.
			button.setEnabled(activate && !locked);
		}
	}

	/**
	 * Keeps the services from being used (another pane holds a tool).
	 */
	@Override
	public void lock() {
		locked = true;
		refreshButtons();
	}

	@Override
	public void unlock() {
		locked = false;
		// Re-reads each service's enable node, so only buttons whose service allows it become
		// enabled again.
		refreshButtons();
	}

	private GlassyButton createButton(final ScanButtonService service) {
		final GlassyButton button = UiButtonFactory.createBasicToolBarButton(service.getServiceIconName());
		// The action is read at each click, so a service may change or clear it after the button
		// is made.
		button.addActionListener((ActionEvent e) -> {
			if (service.getServiceAction() != null) {
				service.getServiceAction().actionPerformed(e);
			}
		});
		refreshButton(service, button);
		return button;
	}

	/**
	 * The button follows the icon, description, enabled and visible state of its service.
	 */
	private void refreshButton(final ScanButtonService service, final GlassyButton button) {
		UiButtonFactory.updateBasicToolBarButtonIcon(button, service.getServiceIconName());
		if (service.getServiceDescription() != null) {
			// Without a description the previous tool tip is kept.
			button.setToolTipText(service.getServiceDescription().getValue());
		}
		// A null node value counts as enabled or visible; only an explicit false disables or hides
		// the button.
		button.setEnabled(!locked && !Boolean.FALSE.equals(service.getEnableNode().getValue()));
		button.setVisible(!Boolean.FALSE.equals(service.getVisibleNode().getValue()));
	}

	private void refreshButtons() {
		for (final Map.Entry<ScanService, GlassyButton> entry : services.entrySet()) {
			if (entry.getValue() != null) {
				// Only ScanButtonService entries have a button, so the cast holds.
				refreshButton((ScanButtonService) entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Puts the buttons of the services in the tool bar, in the order of the services.
	 */
	private void updateToolBar() {
		if (toolBar == null) {
			return;
		}
		// The bar is rebuilt from scratch, so its buttons always match the map and its order.
		toolBar.removeAllServices();
		for (final GlassyButton button : services.values()) {
			if (button != null) {
				toolBar.addButtonService(button);
			}
		}
		toolBar.revalidate();
		toolBar.repaint();
	}

	/**
	 * Releases the services, the view and the listeners.
	 */
	@Override
	public void uninstall() {
		// Services are removed first so that the tool bar is emptied, then each is uninstalled.
		for (final ScanService service : removeServices()) {
			service.uninstall();
		}
		// Detaches the view and the indicator and drops the highlight listeners, the toolkit-wide
		// one included.
		setScanView(null, null, null);
		setRafaleNode(null);
	}
}
