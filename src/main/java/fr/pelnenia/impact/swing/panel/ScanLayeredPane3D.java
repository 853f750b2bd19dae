package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.imaging.BasicComponentImagedListener;
import fr.pelnenia.impact.core.imaging.IComponentImageListener;
import fr.pelnenia.impact.core.imaging.IRedrawableComponent;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view3d.View3DProvider;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.IResourceBundle;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ScanLayeredPane3D extends JLayeredPane implements
		IScanLayeredPane, IEffectStandAlone, IRedrawableComponent,
		IComponentImageListener,I18nSupport {

	public static final String PN_SCAN_VIEW = "scanView";
	public static final String PN_RAFALE_NODE = "rafaleNode";

	private static IResourceBundle resourceBundle = ResourceService
			.getDefault().getBundle();

	/** Width of the highlight border */
	private static final int HIGHLIGHT_WIDTH = 2;

	private static final Color HIGHLIGHT_COLOR = UiColorFactory.General.Selection.HIGHLIGHT;

	// Dimensions [height and width] of the weight of the arrow indicating what
	// button has been pressed
	private final int arrowHeight = 20;
	private final int arrowWidth = 20;

	private BufferedImage rightButtonDescriptionImage;
	private BufferedImage leftButtonDescriptionImage;
	private MouseListener leftBarMouseListener;
	private final Font descriptionFont = new Font("Eurostile", Font.BOLD, 13);
	private final FontMetrics descriptionFontMetrics = createFontMetrics(this.descriptionFont);
	private IView scanView;
	private String idView;
	private List<IView> additionnalViews;
	private final int textImageMargin = 5;
	private ImpactToolBar3D toolBar;
	private ImageAdviserListener imageListener;
	private LegendePainter legendePainter;
	private String rightDescription;
	private String leftDescription;
	private boolean highlighted;
	private static final Color orangeColor = new Color(255, 162, 0);
	// rafale listeners
	private PropertyChangeListener highlightPCL;
	private final boolean highlightEnabled;
	private RafaleNode rafaleNode;
	private BufferedImage backgroundImage;
	private boolean loading = true;

	private ScanSelectedNode selectedNode;
	private PropertyChangeListener selectedListener;
	private PropertyChangeListener selectedViewListener;
	private AWTEventListener mousePressListener;

	private ImpactLabel rightButtonPainter;

	/**
	 * Without a selection node the pane is never highlightable and no mouse listeners are
	 * installed.
	 */
	public ScanLayeredPane3D() {
		this(null);
	}

	/**
	 * Construction order matters: the selection listeners are wired before initComponents, so
	 * update3DViewHighlight runs with no scan view yet and always gives an empty border at this
	 * point.
	 */
	public ScanLayeredPane3D(final ScanSelectedNode selectedNode) {
		super();
		// We always remember if the preview is highlightable as a candidate.
		// But as long as there's no rafaleNode, the highlight isn't drawn
		if (selectedNode != null) {
			this.selectedNode = selectedNode;
			setMouseListener(selectedNode);
			// Read once here and kept final, so later changes of the node's value toggle the
			// border but never the highlight-candidate status or the layout insets.
			highlightEnabled = selectedNode.getValue().booleanValue();
		}
		else {
			this.selectedNode = null;
			selectedListener = null;
			selectedViewListener = null;
			mousePressListener = null;
			highlightEnabled = false;
		}
		initComponents();
		setSelectedViewListener();
	}

	private void setSelectedViewListener() {
		selectedViewListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The new value is read back from the global context rather than from the event,
				// and nothing is done until a scan view has been set.
				final IView newSelectedView = 
						(IView) DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
				if (scanView != null && newSelectedView != null)
					update3DViewHighlight();
			}
		};
		DefaultContext.getGlobalContext().getSelectedViewNode().addPropertyChangeListener("value", selectedViewListener);
	}

	/**
	 * Replaces any previous global mouse hook before installing a new one, so at most one AWT
	 * listener per pane is registered with the toolkit.
	 */
	private void setMouseListener(final INode<Boolean> selectedNode) {
		selectedListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				update3DViewHighlight();
			}
		};
		selectedNode.addPropertyChangeListener("value", selectedListener);
		update3DViewHighlight();
		if (mousePressListener != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(
					mousePressListener);
			mousePressListener = null;
		}
		// The global hook is only installed when the node can be written; a read-only node still
		// drives the border through its value listener.
		if (selectedNode.isSettable()) {
			mousePressListener = new AWTEventListener() {
				@Override
				public void eventDispatched(AWTEvent mouseEvent) {
					// A toolkit-wide listener sees every mouse event in the application; the
					// descendant test limits it to presses on this pane or any child, including
					// the scan view, which a plain MouseListener on the pane would miss.
					if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED
						&& SwingUtilities.isDescendingFrom(((MouseEvent)mouseEvent).getComponent(), ScanLayeredPane3D.this)){ 
						selectedNode.setValue(true);
					}
				}
			};
			Toolkit.getDefaultToolkit().addAWTEventListener(mousePressListener, AWTEvent.MOUSE_EVENT_MASK);
		}
	}

	/**
	 * The line border is drawn only when the node is true and this pane's view is the globally
	 * selected one; every other case resets to an empty border.
	 */
	private void update3DViewHighlight() {
		if (selectedNode!=null && selectedNode.getValue().booleanValue()){
			this.setBorder(isSelectedView() 
					? BorderFactory.createLineBorder(HIGHLIGHT_COLOR, HIGHLIGHT_WIDTH) 
					: BorderFactory.createEmptyBorder() );
		}
		else {
			this.setBorder( BorderFactory.createEmptyBorder() );
		}
		this.invalidate();
		this.repaint();
	}

	/**
	 * @return true if the view is a selected view, false otherwise
	 */
	private boolean isSelectedView() {
		final IView selectedView = 
				(IView) DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
		return !GekkoUtil.getFrame().isFullScreen() 
				&& selectedView != null 
				&& scanView != null 
				&& selectedView.equals(scanView);
	}

	/**
	 * @return true if this component is currently saying that it's loading something. false otherwise.
	 */
	private boolean isLoading() {
		return loading;
	}

	/**
	 * Sets the flag telling whether the view is loading or not.
	 * @param loading true to tell the user that the scan view is loading.
	 */
	@Override
	public void setLoading(boolean loading) {
		if (this.loading != loading){
			this.loading =loading;
			backgroundImage=null;
			repaint();
		}
	}

	/**
	 * The legend and the right label go on DRAG_LAYER, above the toolbar (PALETTE_LAYER) and the
	 * scan view (DEFAULT_LAYER). These adds pass a layer constraint and so reach the
	 * three-argument add below, which throws; the two-argument and single-argument overloads are
	 * also blocked.
	 */
	private void initComponents() {
		add(getLegendePainter(), DRAG_LAYER);
		add(getRightButtonPainter(), DRAG_LAYER);
		setToolBar(new ImpactToolBar3D(this));
		// With a null field and a null argument the equality test in setRafaleNode fails, so this
		// call changes nothing.
		setRafaleNode(null);
	}

	/**
	 * If a background image has to be displayed, this method returns it.
	 * @return the background image. Never null.
	 */
	private BufferedImage getBackgroundImage(){
		if (backgroundImage==null){
			backgroundImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics2D = backgroundImage.createGraphics();
			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics2D.setColor(Color.white);
			graphics2D.fillRect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());

			// The "not available" label takes priority over "loading" when there is no scan view.
			if (isLoading() || scanView==null){
				final String label;
				if (scanView==null)
					label = resourceBundle.getString(LocalizedResources.General.Views.LBL_NOT_AVAILABLE);
				else
					label = resourceBundle.getString(LocalizedResources.General.TaskLoadThread.LBL_LOADING);
				final Font waitingMessageFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_BOUTON_ACTION_BIGGER);
				final FontMetrics metrics = ALoadThread.createFontMetrics(waitingMessageFont);
				graphics2D.setColor(Color.LIGHT_GRAY);
				graphics2D.setFont(waitingMessageFont);
				// Centres the text: x is half the width minus half the text width, e.g. 400 and
				// 120 give 140; the baseline sits half the ascent below mid-height.
				graphics2D.drawString(label, (getWidth()/2) - (metrics.stringWidth(label)/2), (getHeight()/2) + (metrics.getAscent()/2));
			}
			graphics2D.dispose();
		}
		return backgroundImage;
	}

	/**
	 * Overrided because we will do some fancy stuff to show that the view is not currently loaded (but will be soon).
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics graphics) {
		// The background goes under the children, so the message stays hidden wherever the scan
		// view panel covers it.
		graphics.drawImage(getBackgroundImage(),0,0,null);
		super.paint(graphics);
	}

	/**
	 * @param highlighted
	 */
	public void setHighlighted(final boolean highlighted) {
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			// Layout is recomputed first because the highlight insets depend on the current state.
			updateComponentsBounds(0,0,getWidth(), getHeight());
			if (highlighted){
				setBorder(isSelectedView() ? new LineBorder(orangeColor,HIGHLIGHT_WIDTH) : new EmptyBorder(0,0,0,0));
			}
			else{
				setBorder(new EmptyBorder(0,0,0,0));
			}
			validate();
			repaint(); 	
			// A second repaint is queued for after pending layout on the event thread, so the new
			// border is also painted at the final bounds.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					repaint();
				}
			}); 	
		}
	}

	/**
	 * @param rafale
	 */
	private void controlRafalesMatch(final Rafale rafale) {
		// Only a highlight-enabled pane with its own rafale node can match; a null current rafale
		// clears the highlight.
		if (isHighlightEnabled() && rafaleNode != null && rafale != null) {
			setHighlighted(rafale.equals(rafaleNode.getValue()));
		} else {
			setHighlighted(false);
		}
	}

	// ***********************
	// * LISTENERS *
	// ***********************

	/**
	 * @param rafaleNode : the Rafale Node associated to the preview
	 */
	@Override
	public void setRafaleNode(final RafaleNode rafaleNode) {
		// Only a real change is handled: null to null, or an equal node, is ignored. The global
		// listener is attached the first time a non-null node arrives and is never removed here,
		// so later calls, including the null in uninstall, leave it registered.
		if ((this.rafaleNode == null && rafaleNode != null) || (this.rafaleNode != null && !this.rafaleNode.equals(rafaleNode))) {
			final RafaleNode oldRafaleNode = this.rafaleNode;
			this.rafaleNode = rafaleNode;
			if (highlightPCL == null) {
				GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getCurrentRafaleNode().addPropertyChangeListener("value", getHighlightPCL());
				controlRafalesMatch(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getCurrentRafaleNode().getValue());
			}
			fireChangeEvent(PN_RAFALE_NODE, oldRafaleNode, rafaleNode);

		}
	}

	@Override
	public RafaleNode getRafaleNode() {
		return rafaleNode;
	}

	private PropertyChangeListener getHighlightPCL() {
		if (highlightPCL == null) {
			highlightPCL = new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent event) {
					controlRafalesMatch((Rafale) event.getNewValue());
				}
			};
		}
		return highlightPCL;
	}

	private LegendePainter getLegendePainter() {
		if (legendePainter == null) {
			legendePainter = new LegendePainter();
		}
		return legendePainter;
	}

	private class LegendePainter extends JPanel {

		public LegendePainter() {
			setBackground(Color.WHITE);			
		}

		/**
		 * The image is the arrow width plus the text width plus the margin. The gradient runs from
		 * right to left and is opaque until 76% of the way, then fades to transparent at the left
		 * edge; thin top and bottom rules use the same fade.
		 */
		private BufferedImage createRightButtonDescription() {
			final int width = arrowWidth + descriptionFontMetrics.stringWidth(rightDescription) + textImageMargin;
			final BufferedImage bi = new BufferedImage(width, arrowHeight, BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2d = bi.createGraphics();
			g2d.setPaint(new LinearGradientPaint(width, 0f, 0f, 0f, new float[] { 0.76f, 1f }, new Color[] { new Color(227, 227, 227, 255), new Color(227, 227, 227, 0) }));
			g2d.fillRect(0, 0, width, arrowHeight);
			g2d.setFont(descriptionFont);
			g2d.setColor(Color.black);
			// The baseline is placed at the font height, not the ascent, so the text sits low
			// within the 20-pixel strip.
			g2d.drawString(rightDescription, arrowWidth, descriptionFontMetrics.getHeight());
			g2d.setPaint(new LinearGradientPaint(width, 0f, 0f, 0f, new float[] { 0.76f, 1f }, new Color[] { new Color(0, 0, 0, 255), new Color(0, 0, 0, 0) }));
			g2d.fillRect(0, 0, width, 1);
			g2d.setPaint(new LinearGradientPaint(width, arrowHeight, 0f, arrowHeight, new float[] { 0.76f, 1f }, new Color[] { new Color(0, 0, 0, 255), new Color(0, 0, 0, 0) }));
			g2d.fillRect(0, (arrowHeight - 1), width, 1);
			g2d.dispose();
			return bi;
		}

		private void initLeftButtonDescription() {
			final int width = descriptionFontMetrics.stringWidth(leftDescription) + textImageMargin;
			leftButtonDescriptionImage = new BufferedImage(width, arrowHeight, BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2d = leftButtonDescriptionImage.createGraphics();
			g2d.setFont(descriptionFont);
			g2d.setColor(new Color(0, 0, 0, 255));
			g2d.drawString(leftDescription, textImageMargin, descriptionFontMetrics.getHeight());
			g2d.dispose();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(final Graphics g) {
			super.paintComponent(g);
			if (rightDescription != null) {
				// The cache is cleared by setRightDescriptionLabel, so a changed text rebuilds it
				// on the next paint.
				if (rightButtonDescriptionImage == null) {
					rightButtonDescriptionImage = createRightButtonDescription();					
				}
				// The image is right-aligned in the legend strip.
				g.drawImage(rightButtonDescriptionImage, getWidth() - rightButtonDescriptionImage.getWidth(), 0, null);
			}

			if (leftDescription != null) {
				if (leftButtonDescriptionImage == null) {
					initLeftButtonDescription();
				}
				g.drawImage(leftButtonDescriptionImage, 0, 0, null);
			}
		}
	}

	/**
	 * @return the right part of the toolbar, with the View panel title.
	 */
	public ImpactLabel getRightButtonPainter() {
		if (rightButtonPainter==null){
			rightButtonPainter = UiLabelFactory.createClassicLabel();
		}		
		return rightButtonPainter;
	}

	/**
	 * @param additionnalViews
	 */
	@Override
	public void setAdditionnalViews(final List<IView> additionnalViews) {
		this.additionnalViews = additionnalViews;
	}

	@Override
	public List<IView> getAdditionnalViews() {
		return additionnalViews;
	}

	/**
	 * Used to prevent someone to add a panel to the layered pane. When someone calls that method, an exception is
	 * thrown. If the element is added, the listeners of this object will not be called.<br/>
	 * Use the setScanView method to add a scanView.
	 *
	 * @param comp The component to add.
	 * @return
	 * @see javax.swing.JLayeredPane#add(java.awt.Component)
	 */
	@Override
	public Component add(final Component comp) {
		throw new UnsupportedOperationException(
				"This operation is not allowed in the ScanLayeredPane. Use the setScanView method to set a panel in the pane.");
	}

	/**
	 * Used to prevent someone to add a panel to the layered pane. When someone calls that method, an exception is
	 * thrown. If the element is added, the listeners of this object will not be called.<br/>
	 * Use the setScanView method to add a scanView.
	 *
	 * @param comp The component to add.
	 * @param index The index of the component.
	 * @return
	 * @see javax.swing.JLayeredPane#add(java.awt.Component, int)
	 */
	@Override
	public Component add(final Component comp, final int index) {
		throw new UnsupportedOperationException(
				"This operation is not allowed in the ScanLayeredPane. Use the setScanView method to set a panel in the pane.");
	}

	/**
	 * Used to prevent someone to add a panel to the layered pane. When someone calls that method, an exception is
	 * thrown.<br/>
	 * Use the setScanView method to add a scanView.
	 *
	 * @param comp The component to add.
	 * @param constraints The constraints of the component.
	 * @param index The index of the component.
	 */
	@Override
	public void add(final Component comp, final Object constraints, final int index) {
		throw new UnsupportedOperationException(
				"This operation is not allowed in the ScanLayeredPane. Use the setScanView method to set a panel in the pane.");
	}

	/**
	 * Unused
	 */
	@Override
	public void lock() {
		throw new UnsupportedOperationException("This operation is not allowed in the ScanLayeredPane3D.");
	}

	/**
	 * Unused
	 */
	@Override
	public void unlock() {
		throw new UnsupportedOperationException("This operation is not allowed in the ScanLayeredPane3D.");
	}

	public void hideToolBar(final Runnable runnableToExecuteAfter) {
		// if toolbar is still opened
		if (toolBar != null && toolBar.isVisible()) {
			toolBar.setVisible(false);
		}
		if (runnableToExecuteAfter != null) {
			runnableToExecuteAfter.run();
		}
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see javax.swing.JLayeredPane#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(final int x, final int y, final int width, final int height) {
		super.setBounds(x, y, width, height);
		updateComponentsBounds(x, y, width, height);
	}

	@Override
	public void setScanView(final IView view, final String viewId, final INode<Boolean> savedMode) {
		if (savedMode != null) {
			savedMode.close();
			Object tcgNode = null;
		}
		fr.pelnenia.impact.imagerie.vue.common.IView 
			lastScanView = scanView;
		if (lastScanView != view) {
			if (scanView != null) {
				// Only the previous panel is removed; the toolbar and legend stay in place.
				super.remove(scanView.getPanelContainer());
			}
			scanView = null;
			if (view != null) {
				int x = 0;
				int y = 0;
				int width = getWidth();
				int height = getHeight();
				// The insets here match updateComponentsBounds, but the legend strip height is not
				// subtracted, so the first layout differs until the next setBounds or highlight
				// change.
				if (isHighlightPossible()) {
					x += HIGHLIGHT_WIDTH;
					y += HIGHLIGHT_WIDTH;

					width -= (2 * HIGHLIGHT_WIDTH);
					height -= (2 * HIGHLIGHT_WIDTH);
				}
				scanView = view;
				idView = viewId;		
				if (toolBar != null) {
					y += toolBar.getPreferredSize().height;
					height -= toolBar.getPreferredSize().height;
				}
				// The panel is kept hidden while it is added and sized, then shown only if every
				// ancestor is visible.
				scanView.getPanelContainer().setVisible(false);

				scanView.getPanelContainer().setBounds(x, y, width, height);

				super.add(scanView.getPanelContainer(), DEFAULT_LAYER);				
				scanView.getPanelContainer().setVisible(isVisibleRecursively());
				setLoading( false );
			}
		}

		// Fired even when the view did not change; firePropertyChange drops the event when the old
		// and new values are the same.
		firePropertyChange(PN_SCAN_VIEW, lastScanView, scanView);
	}

	/**
	 * @return true if every ancestor of this component is visible.
	 */
	private boolean isVisibleRecursively() {
		boolean isVisible = true;
		Container parent = getParent();
		while (isVisible && parent != null) {
			isVisible = parent.isVisible();
			parent = parent.getParent();
		}
		return isVisible;
	}

	/**
	 * When this object becomes visible, the scan view also becomes visible. The method first sets this object to be
	 * visible, and then sets scan view to be visible.<br/>
	 * If this object should be invisible, then this object will be invisible before the scan view.
	 *
	 * @param isVisible
	 * @see java.awt.Container#setVisible(boolean)
	 */
	@Override
	public void setVisible(final boolean isVisible) {
		super.setVisible(isVisible);
		if (scanView != null) {
			scanView.getPanelContainer().setVisible(isVisible);
		}
	}

	/**
	 * Disables the listeners, for putting this object down.
	 */
	@Override
	public void uninstall() {
		if (selectedNode!=null)
			selectedNode.close();
		if (mousePressListener!=null){
			Toolkit.getDefaultToolkit().removeAWTEventListener(mousePressListener);
			mousePressListener = null;
		}
		
		toolBar.uninstall();
		if (getScanView() != null) {
			View3DProvider.resignOwner(getScanView());
			setScanView(null, null, null);
		}
		setRafaleNode(null);
	}

	/**
	 * Replaces the toolbar and places it at the top of the pane.
	 *
	 * @param toolBar
	 */
	private void setToolBar(final ImpactToolBar3D toolBar) {
		if (this.toolBar != null) {
			for (final Component c : this.toolBar.getComponents()) {
				// The exact-class check skips subclasses of JShapedButton, although
				// addButtonToLeftBarDescriptionManager accepts them.
				if (c.getClass() == JShapedButton.class) {
					c.removeMouseListener(getLeftBarMouseListener());
				}
			}
			this.remove(this.toolBar);
		}
		this.toolBar = null;
		if (toolBar != null) {
			this.toolBar = toolBar;
			// calcul et affection des bounds de la toolbar selon les bounds de
			// la fenetre
			this.toolBar.setBounds(0, 0, getWidth(), this.toolBar.getPreferredSize().height);
			super.add(this.toolBar, JLayeredPane.PALETTE_LAYER);
		}
		revalidate();
	}

	private MouseListener getLeftBarMouseListener() {
		if (leftBarMouseListener == null) {
			leftBarMouseListener = new LeftBarButtonListener();
		}
		return leftBarMouseListener;
	}

	@Override
	public IView getScanView() {
		return scanView;
	}

	public String getIdView() {
		return idView;
	}

	private boolean isHighlightEnabled() {
		return this.highlightEnabled;
	}

	/**
	 * @return true si le rafale node est definit et que le highlight est possible.
	 */
	private boolean isHighlightPossible() {
		return this.rafaleNode != null && isHighlightEnabled();
	}

	/**
	 * Lays out the toolbar, the legend and the scan view within the given size.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	private void updateComponentsBounds(final int x, final int y, final int width, final int height) {
		int newX = 0;
		int newY = 0;
		int newWidth = width;
		int newHeight = height;

		if (isHighlightPossible()) {
			newX += HIGHLIGHT_WIDTH;
			newY += HIGHLIGHT_WIDTH;

			newWidth -= (2 * HIGHLIGHT_WIDTH);
			newHeight -= (2 * HIGHLIGHT_WIDTH);
		}

		if (scanView != null) {
			int scanViewX = newX;
			int scanViewY = newY;
			int scanViewHeight = newHeight;
			scanViewY += toolBar.getPreferredSize().height;
			scanViewY += arrowHeight;
			scanViewHeight -= toolBar.getPreferredSize().height;
			scanViewHeight -= arrowHeight;
			scanView.getPanelContainer().setBounds(scanViewX, scanViewY, newWidth, scanViewHeight);
		}

		if (toolBar != null) {
			toolBar.setBounds(newX, newY, newWidth, toolBar.getPreferredSize().height);
		}
		getLegendePainter().setBounds(newX, (newY + toolBar.getPreferredSize().height), newWidth, arrowHeight);
		// The title label starts where the main tool panel's preferred width ends, at a fixed
		// width of 150, and is not offset by the highlight inset.
		getRightButtonPainter().setBounds((int)toolBar.getMainToolPanel().getPreferredSize().getWidth(), 0, 150, toolBar.getPreferredSize().height);
		backgroundImage=null;
	}

	/**
	 * Shows the description of a left bar button while it is pressed.
	 */
	private class LeftBarButtonListener extends MouseAdapter {

		public LeftBarButtonListener() {
			super();
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
			//nothing to do
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			//nothing to do
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(final MouseEvent e) {
			if (JShapedButton.class.isAssignableFrom(e.getSource().getClass())) {
				final JShapedButton button = (JShapedButton) e.getSource();
				leftDescription = button.getButtonDescription();
				getLegendePainter().repaint();
			}
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			// This clears the text and the image so the next legend paint drops the left
			// description, though the repaint here is on the outer pane.
			leftDescription = null;
			leftButtonDescriptionImage = null;
			repaint();
		}
	}

	/* Fonctions d'interface avec la barre d'outil. */

	/**
	 * @param rightDescriptionLabel
	 */
	public void setRightDescriptionLabel(final String rightDescriptionLabel) {
		// Compared by reference, so an equal but distinct string still rebuilds the image.
		if (rightDescriptionLabel != rightDescription) {
			rightDescription = rightDescriptionLabel;
			rightButtonDescriptionImage = null;
		}
		//L'image est creee pendant le paintComponent, donc il faut s'assurer que c'est fait dans le bon thread.
		repaint();
	}

	public void resetRightDescriptionLabel() {
		rightDescription = null;

		//L'image est creee pendant le paintComponent, donc il faut s'assurer que c'est fait dans le bon thread.
		repaint();
	}

	/**
	 * @param abstractButton
	 */
	public void addButtonToLeftBarDescriptionManager(final JShapedButton abstractButton) {
		abstractButton.addMouseListener(getLeftBarMouseListener());
	}

	/**
	 * @param services
	 */
	@Override
	public void addServices(final ScanService... services){
		throw new UnsupportedOperationException("Adding services in a 3D view isn't allowed");
	}

	/**
	 * @param service
	 */
	@Override
	public void updateService(final ScanService service) {
		throw new UnsupportedOperationException("Services are disabled in a 3D view");
	}

	/**
	 * @param service
	 * @param activate
	 */
	@Override
	public void enableService(final ScanService service, final boolean activate) {
		throw new UnsupportedOperationException("Services are disabled in a 3D view");
	}

	/**
	 * @param serviceClass
	 */
	@Override
	public ScanService removeService(final Class<?> serviceClass) {
		throw new UnsupportedOperationException("Services are disabled in a 3D view");
	}

	/**
	 * @param services
	 */
	@Override
	public void setServices(final ScanService[] services) {
		throw new UnsupportedOperationException("Services are disabled in a 3D view");
	}

	/**
	 * @param run
	 */
	@Override
	public void closeToolBar(final Runnable run) {
		hideToolBar(run);
	}

	@Override
	public ScanService[] getScanServices() {
		throw new UnsupportedOperationException("Services are disabled in a 3D view");
	}

	@Override
	public List<ScanService> removeServices() {
		throw new UnsupportedOperationException("Services are disabled in a 3D view");
	}

	/**
	 * @param property
	 * @param oldTrsp
	 * @param newTrs
	 */
	@Override
	public void fireChangeEvent(final String property, final Object oldTrsp, final Object newTrs) {
		this.firePropertyChange(property, oldTrsp, newTrs);
	}

	public ImageAdviserListener getImageAdviserListener() {
		if (imageListener == null) {
			imageListener = new BasicComponentImagedListener(this);
		}
		return imageListener;
	}

	/**
	 * Creates the font metrics associated to a font.
	 *
	 * @param font the font associated to the font metrics to return.
	 * @return the font metrics associated to the font passed as argument.
	 */
	public static final FontMetrics createFontMetrics(final Font font) {
		// A throwaway 1x1 image supplies a Graphics, so metrics can be taken before any component
		// is shown.
		final Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		final FontMetrics metrics = g.getFontMetrics(font);
		g.dispose();
		return metrics;
	}

	@Override
	public <S extends ScanService> S findService(Class<S> clazz) {
		throw new UnsupportedOperationException("This operation isn't authorized on 3D ScanLayeredPane");
	}

	/** Force le rafraichissement du background (qui contient le texte 'Loading...' ou 'Not available...' ) */
	@Override
	public void updateI18n() {
		backgroundImage = null;
	}

	@Override
	public void setTCGIndicatorVisible(boolean visible) {
		//nothing
	}

	/**
	 * Une ScanLayeredPane3D est une JLayeredPane...
	 * @return this
	 */
	@Override
	public JComponent getComponent() {
		return this;
	}


	public ImpactToolBar3D getToolBar() {
		return toolBar;
	}


}
