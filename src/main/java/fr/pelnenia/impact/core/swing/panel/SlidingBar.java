/*
 * Shows a row of components inside a light-grey bar with an arrow tip; pressing the supplied
 * button slides the bar leftward out of its resting place at the right edge, and pressing it again
 * slides it back. The outer layered pane stacks three children: the inner ElementsContainer at the
 * bottom, the button's container above it, and a ShadowDrawer on top that is visible only while
 * open or animating. ElementsContainer owns the mode, the shared drawingPoint where the bar's tip
 * is drawn, and a 500 ms Animator whose BarAnimationTarget moves drawingPoint, the button and the
 * content pane together. ShadowDrawer reads that same drawingPoint to place its shadow edges, and
 * both classes cache images that resetCache discards on resize.
 */
package fr.pelnenia.impact.core.swing.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * JComponent permettant d'afficher un contenu dans une barre et de "slider" le contenu.
 * 
 */

public class SlidingBar extends JLayeredPane {
	/**
	 * Bar state. It flips only when an animation ends, so it still reads CLOSED during the opening
	 * run and still reads OPENED during the closing run.
	 */
	protected enum SliderMode {
		CLOSED,
		OPENED
	}

	private final JButton openBarButton;
	/**
	 * Horizontal size in pixels of the triangular tip drawn at the bar's left. The shadow layer
	 * starts this far right, and the button sits this far right of drawingPoint.
	 */
	private final int arrowWidth = 22;

	/**
	 * Empty margin in pixels placed left and right of the button inside its container.
	 */
	private final int openBarButtonMargin = 3;

	private ElementsContainer elementsContainer;
	private JPanel openBarButtonContainer;
	private JComponent shadowDrawer;

	private final JComponent mainToolPanel;

	//----------------------------------------------------------------------------------------
	// Public methods
	//----------------------------------------------------------------------------------------

	public SlidingBar(JButton p_openBarButton, JComponent mainToolPanel) {
		// Only the button is checked, because ElementsContainer.init wires the toggle listener to
		// it; a null button is rejected here with UnsupportedOperationException.
		if (p_openBarButton == null) {
			throw new UnsupportedOperationException("The presenting button must be non null");
		}
		openBarButton = p_openBarButton;
		this.mainToolPanel = mainToolPanel;

		initComponents();
	}

	//----------------------------------------------------------------------------------------
	// Private methods
	//----------------------------------------------------------------------------------------

	private void initComponents() {
		// JLayeredPane paints higher layers over lower ones: the shadow (DRAG_LAYER) covers the
		// button (PALETTE_LAYER), which covers the bar content (DEFAULT_LAYER).
		add(getShadowDrawer(), DRAG_LAYER);
		add(getOpenBarButtonContainer(), PALETTE_LAYER);
		add(getElementsContainer(), DEFAULT_LAYER);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The layered pane has no layout manager, so children get explicit bounds here. The button
		// container is not sized here but inside ElementsContainer.setBounds, which the second
		// call below triggers.
		super.setBounds(x, y, width, height);

		// The shadow layer is offset by arrowWidth, so its own x coordinates run arrowWidth behind
		// drawingPoint.
		getShadowDrawer().setBounds(arrowWidth, 0, width - arrowWidth, height);
		getElementsContainer().setBounds(0, 0, width, height);
	}

	private JComponent getShadowDrawer() {
		if (shadowDrawer == null) {
			shadowDrawer = new ShadowDrawer();
			// Hidden until open() shows it; the end of the closing run hides it again.
			shadowDrawer.setVisible(false);
		}
		return shadowDrawer;
	}

	private JPanel getOpenBarButtonContainer() {
		if (openBarButtonContainer == null) {
			openBarButtonContainer = UiPanelFactoryUtils.createBasicPanel();
			openBarButtonContainer.setOpaque(false);
			openBarButtonContainer.setLayout(new BorderLayout());
			openBarButtonContainer.setBorder(new EmptyBorder(0, openBarButtonMargin, 0, openBarButtonMargin));
			openBarButtonContainer.add(openBarButton);
		}
		return openBarButtonContainer;
	}

	/**
	 * Detaches the content view from the sliding pane and removes the inner container's children.
	 */
	public void uninstall() {
		getElementsContainer().uninstall();

	}

	//--------------
	// Elements Container
	//--------------

	private ElementsContainer getElementsContainer() {
		if (elementsContainer == null) {
			elementsContainer = new ElementsContainer();
		}
		return elementsContainer;
	}

	/**
	 * Each element is preceded by a 5-pixel rigid spacer in the horizontal row.
	 */
	public void addElement(Component o_comp) {
		getElementsContainer().addElement(o_comp);
	}

	/**
	 * Removes the component directly from the inner row panel.
	 */
	public void removeElement(Component o_comp) {
		getElementsContainer().getSliderInternView().remove(o_comp);
	}

	public void removeAllElements() {
		getElementsContainer().removeAllElements();
	}

	/**
	 * Draws the bar background and hosts the sliding content pane. Its children are placed by
	 * hand, by setBounds in closed mode and by the animation otherwise.
	 */
	private class ElementsContainer extends JComponent {

		/**
		 * Backgrounds are sized to this component, built lazily in paintComponent, and dropped by
		 * resetCache whenever the size changes.
		 */
		private BufferedImage backgroundImage;
		private BufferedImage backgroundImageOpened;

		private final int spacingValue = 5;

		private SliderMode mode = SliderMode.CLOSED;
		/**
		 * x of the bar's arrow tip, shared with the animation target and ShadowDrawer. y is never
		 * assigned, so it stays 0.
		 */
		private final Point drawingPoint = new Point();

		private JSliderLayeredPane<JPanel> sliderLP;
		private JPanel sliderView;

		private Animator barAnimator;

		private JPanel sliderInternView;

		//----------------------------------------------------------------------------------------
		// Public methods
		//----------------------------------------------------------------------------------------

		public ElementsContainer() {
			init();
		}

		public void uninstall() {
			getSliderLP().setView(null);
			removeAll();
		}

		/**
		 * Also clears ShadowDrawer's images, since its horizontal shadow is as wide as that
		 * component.
		 */
		public void resetCache() {
			backgroundImage = null;
			backgroundImageOpened = null;
			((ShadowDrawer) getShadowDrawer()).resetCache();
		}

		//----------------------------------------------------------------------------------------
		// Private methods
		//----------------------------------------------------------------------------------------

		private void init() {
			setOpaque(false);

			// Runs while the size is still zero; setBounds recomputes it once a real size arrives.
			updateDrawingPoint();

			add(getSliderLP());

			// The button toggles the bar; open and close both ignore presses while an animation is
			// running.
			openBarButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (mode == SliderMode.CLOSED) {
						open();
					} else {
						close();
					}
				}
			});

			// The content pane stays hidden until the first open and is hidden again when closing
			// finishes.
			getSliderLP().setVisible(false);
		}

		private void addElement(Component o_comp) {
			getSliderInternView().add(createSpacingComponent());
			getSliderInternView().add(o_comp);
		}

		private void removeAllElements() {
			getSliderInternView().removeAll();
		}

		private JPanel getSliderInternView() {
			if (sliderInternView == null) {
				sliderInternView = UiPanelFactoryUtils.createNonOpaquePanel();
				sliderInternView.setLayout(new BoxLayout(sliderInternView, BoxLayout.X_AXIS));
			}
			return sliderInternView;
		}

		private Component createSpacingComponent() {
			// Gives 5 px of space between neighbours in the X_AXIS row.
			return Box.createRigidArea(new Dimension(spacingValue, spacingValue));
		}

		private JSliderLayeredPane<JPanel> getSliderLP() {
			if (sliderLP == null) {
				sliderLP = new JSliderLayeredPane<JPanel>(getSliderView());
			}
			return sliderLP;
		}

		private Animator getBarAnimator() {
			if (barAnimator == null) {
				// 500 ms run. Acceleration .2 and deceleration .8 speed up over the first 20% of
				// the time and slow down over the last 80%.
				barAnimator = new Animator(500, new BarAnimationTarget());
				barAnimator.setAcceleration(.2f);
				barAnimator.setDeceleration(.8f);
			}

			return barAnimator;
		}

		private void open() {
			// The animator has no direction of its own; BarAnimationTarget.begin reads mode to
			// choose the target. The pane and shadow are shown before the start so they are
			// visible while moving.
			if (!getBarAnimator().isRunning() && mode != SliderMode.OPENED) {
				getSliderLP().setVisible(true);

				getShadowDrawer().setVisible(true);

				getBarAnimator().start();
			}
		}

		private void close() {
			// Pane and shadow stay visible while sliding back; end() hides them after the run.
			if (!getBarAnimator().isRunning() && mode != SliderMode.CLOSED) {
				getBarAnimator().start();
			}
		}

		public JPanel getSliderView() {
			if (sliderView == null) {
				sliderView = UiPanelFactoryUtils.createNonOpaquePanel();
				sliderView.setLayout(new BorderLayout());
				// The row is pinned to the west edge, and the horizontal box added to the center
				// takes the leftover width.
				sliderView.add(getSliderInternView(), BorderLayout.WEST);

				sliderView.add(Box.createHorizontalBox());
			}
			return sliderView;
		}

		private void initBackgroundImage() {
			// Closed background: a triangle from (0, height/2) to the two corners at x =
			// arrowWidth, then a rectangle over the rest of the width, all in the same grey.
			backgroundImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = backgroundImage.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			Polygon p = new Polygon();
			p.addPoint(0, backgroundImage.getHeight() / 2);
			p.addPoint(arrowWidth, 0);
			p.addPoint(arrowWidth, backgroundImage.getHeight());

			g2.setColor(new Color(227, 227, 227));
			g2.fill(p);

			// Rectangle part
			g2.fillRect(arrowWidth, 0, backgroundImage.getWidth() - arrowWidth, backgroundImage.getHeight());

			g2.dispose();
		}

		private void initBackgroundImageOpened() {
			// Opened background: the same tip, then grey only as wide as the button container,
			// then a lighter grey for the area that holds the content.
			backgroundImageOpened = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = backgroundImageOpened.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			Polygon p = new Polygon();
			p.addPoint(0, backgroundImageOpened.getHeight() / 2);
			p.addPoint(arrowWidth, 0);
			p.addPoint(arrowWidth, backgroundImageOpened.getHeight());

			g2.setColor(new Color(227, 227, 227));
			g2.fill(p);

			// Rectangle part
			g2.fillRect(arrowWidth, 0, getOpenBarButtonContainer().getWidth(), backgroundImageOpened.getHeight());

			g2.setColor(new Color(245, 245, 245));
			g2.fillRect(arrowWidth + getOpenBarButtonContainer().getWidth(), 0, backgroundImageOpened.getWidth() - arrowWidth,
							backgroundImageOpened.getHeight());

			g2.dispose();
		}

		private void setMode(SliderMode p_mode) {
			// Repaints only on a real change, because paintComponent picks the background image
			// from mode.
			if (mode != p_mode) {
				mode = p_mode;
				repaint();
			}
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			// The comparison runs before super.setBounds changes getWidth and getHeight, so a move
			// that keeps the same size keeps the cached images.
			if (width != getWidth() || height != getHeight()) {
				resetCache();
			}
			super.setBounds(x, y, width, height);

			if (mode == SliderMode.CLOSED) {
				// Closed: the content pane is parked at x = width, just past the right edge, and
				// the button container is right-aligned at its preferred width. Example: width 300
				// with preferred width 40 puts the button at x 260.
				getSliderLP().setBounds(width, 0, width - arrowWidth - getOpenBarButtonContainer().getWidth(), height);
				getOpenBarButtonContainer()
								.setBounds(width - getOpenBarButtonContainer().getPreferredSize().width, 0,
												getOpenBarButtonContainer().getPreferredSize().width, height);
			} else {
				// Opened: only the button follows drawingPoint; the content pane keeps the
				// position the animation left it in.
				getOpenBarButtonContainer().setBounds(drawingPoint.x + arrowWidth, 0,
								getOpenBarButtonContainer().getPreferredSize().width, height);
			}

			updateDrawingPoint();
		}

		private void updateDrawingPoint() {
			if (mode == SliderMode.CLOSED) {
				// Resting tip position in CLOSED; in other modes the animation owns drawingPoint.
				// Example: width 300 and button preferred width 30 give 300 - 22 - 30 - 6 = 242.
				drawingPoint.x = getWidth() - arrowWidth - openBarButton.getPreferredSize().width - 6;
			}
		}

		@Override
		public void paintComponent(Graphics g) {
			// Images are rebuilt here after resetCache, using the size at paint time.
			if (backgroundImage == null) {
				initBackgroundImage();
			}

			if (backgroundImageOpened == null) {
				initBackgroundImageOpened();
			}

			// The opened image is used for the whole run in either direction, so the lighter
			// content area shows while sliding in or out.
			if (getBarAnimator().isRunning() || mode == SliderMode.OPENED) {
				g.drawImage(backgroundImageOpened, drawingPoint.x, drawingPoint.y, null);
			} else {
				g.drawImage(backgroundImage, drawingPoint.x, drawingPoint.y, null);
			}

			super.paintComponent(g);
		}

		/**
		 * Moves the bar between its closed and opened x: begin picks the target from the current
		 * mode, timingEvent interpolates, and end flips the mode.
		 */
		private class BarAnimationTarget implements TimingTarget {

			private final Point objective = new Point();
			private int xDep;

			public BarAnimationTarget() {
			}

			public void begin() {
				// The run starts from wherever the tip is now.
				xDep = drawingPoint.x;
				if (mode == SliderMode.CLOSED) {
					// The opening target leaves room for the tip, the button and the content's
					// preferred width. Example: width 300, button 40 and content 150 give 300 - 22
					// - 40 - 150 - 6 = 82; content 250 gives -18, which is clamped to 0.
					int newX =
									getWidth() - arrowWidth - getOpenBarButtonContainer().getWidth() - sliderView.getPreferredSize().width
													- 6;
					objective.x = newX < 0 ? 0 : newX;

					// When clamping cut more than 3 px, the main tool panel is hidden and this
					// container's caches are dropped and invalidated.
					if (newX < -3) {
						getMainToolPanel().setVisible(false);
						getElementsContainer().resetCache();
						getElementsContainer().invalidate();
					}
				} else {
					// The closing target is the same resting x that updateDrawingPoint computes,
					// and the main tool panel is shown again.
					objective.x = getWidth() - arrowWidth - openBarButton.getPreferredSize().width - 6;
					getMainToolPanel().setVisible(true);
				}
			}

			public void end() {
				if (mode == SliderMode.CLOSED) {
					// Snaps to the exact target, because the int cast in timingEvent can stop
					// short of it.
					drawingPoint.x = objective.x;
					setMode(SliderMode.OPENED);
				} else {
					getSliderLP().setVisible(false);

					getShadowDrawer().setVisible(false);

					getSliderLP().resetInitialPosition();
					setMode(SliderMode.CLOSED);
					// Reapplying the current bounds runs the CLOSED branch of setBounds, which
					// parks the content pane off the right edge and right-aligns the button again.
					setBounds(getX(), getY(), getWidth(), getHeight());
				}
			}

			public void timingEvent(float fraction) {
				// Linear interpolation over the eased fraction. Example: from 242 to 82 at
				// fraction 0.5 gives 162, and the content pane then sits at 162 + 22 + the
				// button's preferred width.
				int x = (int) (xDep + (objective.x - xDep) * fraction);
				getSliderLP().setBounds(x + arrowWidth + getOpenBarButtonContainer().getPreferredSize().width, 0,
								getSliderLP().getWidth(), getSliderLP().getHeight());
				drawingPoint.x = x;
				getOpenBarButtonContainer().setBounds(x + arrowWidth, 0, getOpenBarButtonContainer().getWidth(),
								getOpenBarButtonContainer().getHeight());
				repaint();
			}

			public void repeat() {
			}
		}
	}

	//--------------
	// Custom Shadows Panel
	//--------------
	
	private class ShadowDrawer extends JComponent {
		/**
		 * Shadow strips cached at this component's height and width; resetCache in
		 * ElementsContainer clears them.
		 */
		private BufferedImage foregroundDepthVerticalImage;
		private BufferedImage foregroundDepthHorizontalImage;
		private final int depthShadowWidth = 5;

		private void initForegroundDepthVerticalImage() {
			foregroundDepthVerticalImage =
							new BufferedImage(depthShadowWidth, getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = foregroundDepthVerticalImage.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

			// Vertical strip 5 px wide: black, opaque at the left, half alpha at 5% of the width,
			// transparent at the right edge.
			g2.setPaint(new LinearGradientPaint(0, 0, foregroundDepthVerticalImage.getWidth(), 0, new float[] { 0, .05f, 1f },
							new Color[] { new Color(0, 0, 0, 255), new Color(0, 0, 0, 128), new Color(0, 0, 0, 0) }));
			g2.fillRect(0, 0, foregroundDepthVerticalImage.getWidth(), foregroundDepthVerticalImage.getHeight());
			g2.dispose();
		}

		private void initForegroundDepthHorizontalImage() {
			foregroundDepthHorizontalImage =
							new BufferedImage(getWidth(), depthShadowWidth, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = foregroundDepthHorizontalImage.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

			// Horizontal strip: the gradient runs from opaque at the bottom up to transparent at
			// the top, with alpha 100 at 5%.
			g2.setPaint(new LinearGradientPaint(0, foregroundDepthHorizontalImage.getHeight(), 0, 0, new float[] { 0, .05f, 1f },
							new Color[] { new Color(0, 0, 0, 255), new Color(0, 0, 0, 100), new Color(0, 0, 0, 0) }));
			g2.fillRect(0, 0, foregroundDepthHorizontalImage.getWidth(), foregroundDepthHorizontalImage.getHeight());

			g2.dispose();
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (foregroundDepthVerticalImage == null) {
				initForegroundDepthVerticalImage();
			}

			if (foregroundDepthHorizontalImage == null) {
				initForegroundDepthHorizontalImage();
			}

			// Because this layer is offset by arrowWidth, drawing at drawingPoint.x plus the
			// button width puts both strips just right of the button. The horizontal strip sits
			// against the bottom edge.
			g.drawImage(foregroundDepthVerticalImage, getElementsContainer().drawingPoint.x
							+ getOpenBarButtonContainer().getWidth(), 0, null);
			g.drawImage(foregroundDepthHorizontalImage, getElementsContainer().drawingPoint.x
							+ getOpenBarButtonContainer().getWidth(), getHeight() - foregroundDepthHorizontalImage.getHeight(), null);
		}

		public void resetCache() {
			foregroundDepthVerticalImage = null;
			foregroundDepthHorizontalImage = null;
		}
	}

	/**
	 * This panel is hidden when the content needs more room than the bar has, and shown again when
	 * closing begins.
	 */
	public JComponent getMainToolPanel() {
		return mainToolPanel;
	}
}
