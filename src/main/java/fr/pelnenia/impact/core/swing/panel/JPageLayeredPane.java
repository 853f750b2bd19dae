/*
 * Lays out a row of JPanel pages left to right inside an inner panel with a FlowLayout, and shows
 * that row through a scroll pane with no scrollbars. The visible window holds nbPagesVisible
 * pages. The left and right buttons, showPage, and a global mouse listener (press and release on
 * the pane itself) all end in one timing-framework Animator. Its target slides the viewport from
 * where it is to the left edge of a chosen page, or else to the nearest page. While
 * animationRunning is set, the inner panel paints a cached snapshot instead of its children, and
 * every page or bounds change drops that snapshot. setBounds recomputes page sizes, and a
 * PageNavigationViewer holds the first active page that next, previous and button visibility read.
 */
package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.effect.ImpactAWTEventListener;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.pelnenia.impact.core.imaging.BasicComponentImagedListener;
import fr.pelnenia.impact.core.imaging.IComponentImageListener;
import fr.pelnenia.impact.core.imaging.IRedrawableComponent;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.gui.tools.UiKeyboard;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * A layered pane that offers the possibility to scroll and drag to move between panels on
 * the interface.
 * 
 */
public class JPageLayeredPane extends JLayeredPane implements IPageLayeredPane, IRedrawableComponent {

	/**
	 * 
	 * Permit to enhance the performence when animating the pane.
	 * This pane cache the intial JPanel display every time we initiate an animation.
	 * The cache is reset at the moment the image changed.
	 * 
	 */
	private class AnimationOptimizedPanel extends JPanel {

		/**
		 * On the first paint, builds the snapshot. While an animation runs, draws only that image
		 * and asks the outer pane to repaint so frames keep coming. Otherwise paints the real
		 * children.
		 */
		public void paint(Graphics g) {
			if (contentImage == null) {
				reinitContentImage();
			}

			if (animationRunning) {
				g.drawImage(contentImage, 0, 0, null);
				JPageLayeredPane.this.repaint();
			} else {
				super.paint(g);
			}
		}

		private void reinitContentImage() {
			// A BufferedImage cannot have a zero or negative size, so no snapshot is taken before
			// layout or while pages are missing. contentImage then stays null and the next paint
			// tries again.
			if (globalPanel == null || globalPanel.getWidth() <= 0 || globalPanel.getHeight() <= 0 || pages.size() < nbPagesVisible) {
				return;
			}

			// The image is reused when its size is unchanged. It is first cleared with
			// AlphaComposite.Clear, so transparent areas of the ARGB image don't keep pixels from
			// the previous snapshot.
			if (contentImage == null || contentImage.getWidth() != globalPanel.getWidth() || contentImage.getHeight() != globalPanel.getHeight()) {
				contentImage = new BufferedImage(globalPanel.getWidth(), globalPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
			} else {
				Graphics2D clearContentImageGC = contentImage.createGraphics();
				clearContentImageGC.setComposite(AlphaComposite.Clear);
				clearContentImageGC.fillRect(0, 0, contentImage.getWidth(),
						contentImage.getHeight());
				clearContentImageGC.dispose();
			}

			Graphics2D contentImageGC = contentImage.createGraphics();
			// JPanel.paint draws the live children into the image; the animation branch of this
			// override is not involved.
			super.paint(contentImageGC);
			contentImageGC.dispose();
		}

		/**
		 * Dropping the image forces a fresh snapshot on the next paint. It is called before each
		 * animation or drag starts and after any page or bounds change, so an animation never
		 * shows stale content.
		 */
		private void resetCache() {
			contentImage = null;
		}
	}

	/**
	 * 
	 * JScrollPane that can be dragged by the user.
	 * 
	 */
	private class JTouchScrollPane extends JScrollPane {

		private ComponentListener			componentListener;
		private boolean						componentListenerAdded	= false;
		private SliderListener				mouseListener;
		private int							originalXPane;
		private int							originalYPane;
		/**
		 * Created lazily. buildPages nulls it so that the next use picks up the recomputed
		 * pageAnimationDuration.
		 */
		private Animator					pageAnimator;
		private PageTimingTarget			pageTarget;
		/**
		 * Screen coordinates of the last press. Drag offsets are measured from it.
		 */
		private final Point					pressPoint				= new Point();
		/**
		 * Screen position of the previous drag event. It is null between a release and the first
		 * drag of the next gesture.
		 */
		private Point						draggedPoint			= new Point();
		/**
		 * The most recent drag distances, at most vitesseSampleNumber per axis. Release empties
		 * both lists.
		 */
		private final ArrayList<Integer>	vitesseListX;
		private final ArrayList<Integer>	vitesseListY;
		private final int					vitesseSampleNumber		= 3;

		public JTouchScrollPane(Component view) {
			// Both scrollbar policies are NEVER, so the viewport position is changed only by this
			// code: drags, the animator or showPage.
			super(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			vitesseListY = new ArrayList<Integer>();
			vitesseListX = new ArrayList<Integer>();
		}

		@Override
		public void setViewportView(Component newView) {
			// Moves the visibility listener from the old view to the new one, so the global mouse
			// listener is registered only while the current view is shown.
			manageRemovingComponentListener();
			super.setViewportView(newView);
			manageAddingComponentListener();
		}

		/**
		 * A negative page becomes 0. The snapshot is dropped so the animation paints current
		 * content.
		 */
		private void showPage(int pageToGo) {
			if (pageToGo < 0) {
				pageToGo = 0;
			}

			globalPanel.resetCache();

			// Stopping calls end() on the timing target, and end() resets pageToGo to -1. The new
			// target must therefore be set after the stop and before start.
			if (getPageAnimator().isRunning()) {
				getPageAnimator().stop();
			}
			getPageTimingTarget().setPageToGo(pageToGo);
			getPageAnimator().start();
		}

		/**
		 * While fewer than vitesseSampleNumber samples are held, the distance is appended to the X
		 * list.
		 */
		private void addVitesseX(int distance) {
			if (vitesseListX.size() < vitesseSampleNumber) {
				vitesseListX.add(distance);
			} else {
				vitesseListX.remove(0);
				addVitesseY(distance);
			}
		}

		/**
		 * Keeps a sliding window of samples. With [a,b,c] full, adding d removes a, and the
		 * recursive call then appends, giving [b,c,d].
		 */
		private void addVitesseY(int distance) {
			if (vitesseListY.size() < vitesseSampleNumber) {
				vitesseListY.add(distance);
			} else {
				vitesseListY.remove(0);
				addVitesseY(distance);
			}
		}

		/**
		 * One shared instance, so removeComponentListener removes exactly the listener that was
		 * added.
		 */
		private ComponentListener getComponentListener() {
			if (componentListener == null) {
				componentListener = new SliderComponentListener();
			}
			return componentListener;
		}

		/**
		 * The view's x in the viewport is minus the scroll offset, so -globalPanel.getBounds().x
		 * is the left edge of the visible area in panel coordinates. p is the right edge at mid
		 * height.
		 */
		private void updateLeftPanelIndex() {
			Point p = new Point(-globalPanel.getBounds().x + getWidth(), getHeight() / 2);

			Point p2 = new Point(-globalPanel.getBounds().x, getHeight() / 2);
			Component componentAt = globalPanel.getComponentAt(p);

			// The page under the right edge counts when at least half of its width lies left of
			// that edge. With 3 visible pages and page 5 there, the left index becomes 5 - 2 = 3.
			if (componentAt != null && !componentAt.equals(globalPanel) && p.x - componentAt.getBounds().x >= componentAt.getBounds().width / 2) {
				// if the panel is visible wrt the width criterion
				int index = pages.indexOf(componentAt) - (nbPagesVisible - 1);

				// A negative result, as near the start of the row, keeps the previous index.
				leftPanelIndex = (index >= 0 ? index : leftPanelIndex);
			} else {
				// otherwise take the page under the left edge of the view
				componentAt = globalPanel.getComponentAt(p2.x + fixedPageWidth / 2, p2.y);
				// No page under the left edge plus half a page width leaves leftPanelIndex
				// unchanged.
				if (componentAt == null) {
					return;
				}

				if (componentAt != null && !componentAt.equals(globalPanel)) {
					leftPanelIndex = pages.indexOf(componentAt);
					if (leftPanelIndex < 0) {
						System.err.println("Wrong analysis of the page position.");
					}
				}
			}
		}

		/**
		 * Snap target for leftPanelIndex. The page's x minus contentMargin leaves one layout gap
		 * at the left. With 300-wide pages and margin 18, page 2 sits at 18 + 2*318 = 654, so the
		 * target is 636. The first page gives 0.
		 */
		private Point getCurrentViewportLocation() {
			Point p = new Point(globalPanel.getComponent(leftPanelIndex).getLocation().x - contentMargin, 0);
			p.x = (p.x < 0 ? 0 : p.x);
			return p;
		}

		/**
		 * Duration is set from buildPages. Acceleration 0.2 and deceleration 0.8 are fractions of
		 * the duration: a short speed-up and a long ease-out.
		 */
		private Animator getPageAnimator() {
			if (pageAnimator == null) {
				pageAnimator = new Animator(pageAnimationDuration, getPageTimingTarget());
				pageAnimator.setAcceleration(0.2f);
				pageAnimator.setDeceleration(0.8f);
			}

			return pageAnimator;
		}

		private PageTimingTarget getPageTimingTarget() {
			if (pageTarget == null) {
				pageTarget = new PageTimingTarget();
			}

			return pageTarget;
		}

		/**
		 * Hit-tests half a page right of the visible left edge plus margin, at mid height. The
		 * result is the index of the leftmost visible page, or -1 when the point hits the inner
		 * panel or nothing.
		 */
		private int getRightPanel() {
			return pages.indexOf(globalPanel.getComponentAt(-globalPanel.getBounds().x + contentMargin + fixedPageWidth / 2, globalPanel.getHeight() / 2));
		}

		private AWTEventListener getSliderListener() {
			if (mouseListener == null) {
				mouseListener = new SliderListener();
			}
			return mouseListener;
		}

		/**
		 * A view that is already visible gets no shown event, so componentShown is invoked
		 * directly (its event argument is not read) before the listener is attached.
		 */
		private void manageAddingComponentListener() {
			if (getViewport().getView() != null) {
				if (getViewport().getView().isVisible()) {
					getComponentListener().componentShown(null);
				}

				getViewport().getView().addComponentListener(getComponentListener());
			}
		}

		private void manageRemovingComponentListener() {
			if (getViewport() != null && getViewport().getView() != null) {
				getViewport().getView().removeComponentListener(getComponentListener());
			}
		}

		/**
		 * Only events whose source is this scroll pane itself pass. Events whose source is a page,
		 * the viewport or a button are ignored.
		 */
		private boolean reactOnElement(Object object) {
			return (object instanceof JScrollPane && object.equals(this));
		}

		/**
		 * 
		 * The ComponentAdapter that tell this each time this pane is shown
		 * on the interface
		 * 
		 */
		private class SliderComponentListener extends ComponentAdapter {

			@Override
			public void componentResized(ComponentEvent e) {

			}

			@Override
			public void componentHidden(ComponentEvent e) {
				// The flag keeps the global listener from being registered twice, which would
				// deliver each mouse event twice.
				if (componentListenerAdded) {
					Toolkit.getDefaultToolkit().removeAWTEventListener(getSliderListener());
					componentListenerAdded = false;
				}
			}

			@Override
			public void componentShown(ComponentEvent e) {
				// Listens to every mouse and mouse-motion event in the application.
				// dispatchedEvent filters them down to this pane.
				if (!componentListenerAdded) {
					Toolkit.getDefaultToolkit().addAWTEventListener(getSliderListener(), AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
					componentListenerAdded = true;
				}
			}

		}

		/**
		 * 
		 * The slider AWTEventListener listener that manage the pane to be
		 * draggeable by the user.
		 * 
		 */
		private class SliderListener extends ImpactAWTEventListener {

			private final Point	dragTmp	= new Point();

			/**
			 * The cast holds because the registration mask only admits mouse and mouse-motion
			 * events. Nothing happens while the pane is hidden, when all pages fit, or when user
			 * interaction is off.
			 */
			public void dispatchedEvent(AWTEvent event) {
				MouseEvent mouseEvent = (MouseEvent) event;
				if (!isShowing() || pages.size() <= nbPagesVisible || !userInteractionEnabled) {
					return;
				}

				if (mouseEvent.isConsumed()) {
					return;
				}

				// getLocationOnScreen throws unless the component is showing, which the isShowing
				// check above ensures. The rectangle is in screen coordinates to match
				// MouseEvent.getLocationOnScreen.
				Rectangle sliderBounds = new Rectangle(getLocationOnScreen().x, getLocationOnScreen().y, getWidth(), getHeight());
				if (!sliderBounds.contains(mouseEvent.getLocationOnScreen()) || !reactOnElement(event.getSource())) {
					// A press that leaves the pane bounds starts the animator, which snaps the
					// view to a page. Any event outside the pane or from another source ends the
					// press.
					if (mousePressed && !sliderBounds.contains(mouseEvent.getLocationOnScreen())) {
						getPageAnimator().start();
					}
					mousePressed = false;
					return;
				}

				processMouseEvent(mouseEvent);
			}

			/**
			 * Only press and release are acted on. Motion and other IDs fall into default.
			 */
			private void processMouseEvent(MouseEvent mouseEvent) {
				switch (mouseEvent.getID()) {
					case MouseEvent.MOUSE_PRESSED:
						mousePressed(mouseEvent);
						break;
					case MouseEvent.MOUSE_RELEASED:
						mouseReleased(mouseEvent);
						break;
					default:
						break;
				}
			}

			/**
			 * Scrolls only while a press from this pane is active and there is something to
			 * scroll. It flags animationRunning so the panel paints its snapshot during the drag.
			 */
			public void mouseDragged(MouseEvent e) {
				if (!mousePressed || pages.size() <= nbPagesVisible) {
					return;
				}

				animationRunning = true;
				// Screen coordinates keep the offset stable while the viewport moves under the
				// pointer.
				dragTmp.setLocation(e.getXOnScreen(), e.getYOnScreen());

				int tx;
				int ty;
				// The first drag after a press is measured from the press point. Later drags are
				// measured from the previous drag point.
				if (draggedPoint == null) {
					ty = pressPoint.y - dragTmp.y;
					addVitesseY(ty);

					tx = pressPoint.x - dragTmp.x;
					addVitesseX(tx);
				} else {
					// the difference between the start point and the actual is used
					// to compute the future scrolling position.
					ty = draggedPoint.y - dragTmp.y;
					addVitesseY(ty);

					tx = draggedPoint.x - dragTmp.x;
					addVitesseX(tx);
				}

				// New x is the view's position at press time minus the pointer's movement, clamped
				// to [0, viewWidth - viewportWidth]. With origin 300, press at 500 and pointer at
				// 420, newX = 380.
				if (horizontalScrollBar != null) {
					// retrieve the new target position
					int newX = originalXPane - (dragTmp.x - pressPoint.x);
					newX = (newX < 0 ? 0 : newX);

					newX = (newX > getViewport().getView().getWidth() - getViewport().getWidth() ? getViewport().getView().getWidth() - getViewport().getWidth() : newX);
					getViewport().setViewPosition(new Point(newX, getViewport().getViewPosition().y));
				}

				if (verticalScrollBar != null) {
					int newY = originalYPane - (dragTmp.y - pressPoint.y);
					newY = (newY < 0 ? 0 : newY);

					newY = (newY > getViewport().getView().getHeight() - getViewport().getHeight() ? getViewport().getView().getHeight() - getViewport().getHeight() : newY);
					getViewport().setViewPosition(new Point(getViewport().getViewPosition().x, newY));
				}

				// Stored for the next event's distance. Release resets it to null.
				if (draggedPoint == null) {
					draggedPoint = new Point();
				}
				draggedPoint.setLocation(dragTmp);

				JPageLayeredPane.this.repaint();

				e.consume();
			}

			/**
			 * Drops the snapshot, records the press point and the view origin, and stops any slide
			 * in progress so a drag starts from where the view is now.
			 */
			public void mousePressed(MouseEvent e) {
				globalPanel.resetCache();

				mousePressed = true;
				pressPoint.setLocation(e.getXOnScreen(), e.getYOnScreen());

				originalXPane = getViewport().getViewPosition().x;
				originalYPane = getViewport().getViewPosition().y;

				// in the case where the user clicks while it was animating
				if (getPageAnimator().isRunning()) {
					// Stopping runs end(), which updates the viewer and buttons and notifies page
					// listeners.
					getPageAnimator().stop();
				}

				e.consume();
			}

			/**
			 * Ignores a release without a matching press.
			 */
			public void mouseReleased(MouseEvent e) {
				// Here we try to simulate a controlled sliding here.
				if (!mousePressed || pages.size() <= nbPagesVisible) {
					return;
				}

				// No target page is set before start. pageToGo is -1 after any end(), so begin
				// snaps to the page found by updateLeftPanelIndex.
				draggedPoint = null;
				mousePressed = false;
				getPageAnimator().start();

				// removeAll with the list itself as argument empties the list.
				vitesseListX.removeAll(vitesseListX);
				vitesseListY.removeAll(vitesseListY);
			}
		}

		/**
		 * 
		 * Manage the animation between the current pages and the page to go.
		 * 
		 */
		private class PageTimingTarget implements TimingTarget {

			/**
			 * originalP is the start, p the end and newPosition the reused per-frame point.
			 * pageToGo of -1 means no explicit target, only a snap.
			 */
			private Point	newPosition;
			private Point	originalP;
			private Point	p;
			private int		pageToGo	= -1;

			/**
			 * Runs when the animator starts. It recomputes leftPanelIndex from the current scroll,
			 * then picks either the explicit page (minus margin, not below 0) or the snapped
			 * position.
			 */
			public void begin() {
				if (newPosition == null) {
					newPosition = new Point();
				}

				animationRunning = true;
				updateLeftPanelIndex();

				// the animation starts from the current viewport position
				originalP = getViewport().getViewPosition();

				if (pageToGo >= 0 && globalPanel.getComponents().length > pageToGo) {
					p = new Point(globalPanel.getComponent(pageToGo).getLocation().x - contentMargin, 0);
					p.x = (p.x < 0 ? 0 : p.x);
				} else {
					p = getCurrentViewportLocation();
				}

				// When start and target already match, it stops at once. end() still runs, so the
				// viewer, buttons and listeners are updated.
				if (originalP.x == p.x && originalP.y == p.y) {
					getPageAnimator().stop();
				}
			}

			@Override
			public void end() {
				// Reports the leftmost visible page to the viewer. Clearing pageToGo keeps a later
				// release from reusing an old target. Clearing animationRunning before notifying
				// makes the panel paint live children again.
				viewer.setFirstElementActive(getRightPanel());

				pageToGo = -1;

				checkButtonVisibility();
				animationRunning = false;
				pageAnimationEnded();
			}

			@Override
			public void repeat() {
			}

			/**
			 * An index past the last page is ignored, so the target stays -1 and begin snaps
			 * instead.
			 */
			public void setPageToGo(int page) {
				if (page < pages.size()) {
					pageToGo = page;
				}
			}

			/**
			 * Linear interpolation on the fraction the animator has already shaped with
			 * acceleration and deceleration. From x 0 to 636 at fraction 0.5, the view goes to
			 * 318, with the cast truncating.
			 */
			@Override
			public void timingEvent(float fraction) {
				newPosition.x = (int) (originalP.x + (p.x - originalP.x) * fraction);
				newPosition.y = (int) (originalP.y + (p.y - originalP.y) * fraction);
				getViewport().setViewPosition(newPosition);
			}
		}
	}

	/**
	 * 
	 * A button that implements IEffectStandAlone for effects
	 * management.
	 * 
	 */
	private class ShowButton extends JComponent implements IEffectStandAlone, IComponentImageListener, IRedrawableComponent {

		/**
		 * Runs when a press is released while the pointer is still over the button.
		 */
		private final Runnable			buttonAction;
		private Image					buttonOpaqueImage			= null;
		private Image					buttonTransparentImage		= null;
		private ImageAdviserListener	imageListener;
		private Dimension				preferredSize;
		/**
		 * Chooses the opaque image. It is true only while pressed and over the button, so it also
		 * decides whether release runs the action.
		 */
		private boolean					totallyOpaque				= false;

		public ShowButton(String opaqueImageName, String transparentImageName, Runnable action) {
			buttonAction = action;

			initImages(opaqueImageName, transparentImageName);
			addMouseListener(new ShowButtonListener());
		}

		/**
		 * Lazily built around this component and passed to the image provider with each image
		 * request.
		 */
		public ImageAdviserListener getImageAdviserListener() {
			if (imageListener == null) {
				imageListener = new BasicComponentImagedListener(this);
			}
			return imageListener;
		}

		/**
		 * The size of the opaque image once initImages has run. manageComponentBounds uses it to
		 * place the buttons.
		 */
		public Dimension getPreferredSize() {
			if (preferredSize != null) {
				return preferredSize;
			}

			return super.getPreferredSize();
		}

		@Override
		public void paintComponent(Graphics g) {
			// When the buttons are hidden by hideShowButton, nothing is painted, even if the
			// component is still visible.
			if (hideShowButton) {
				return;
			}
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g.create();
			if (totallyOpaque)
				g2d.drawImage(buttonOpaqueImage, 0, 0, null);
			else
				g2d.drawImage(buttonTransparentImage, 0, 0, null);

			g2d.dispose();
		}

		private void initImages(String opaqueImage, String transparentImage) {
			buttonOpaqueImage = ImageProviderManager.getInternalImage("images/" + opaqueImage, getImageAdviserListener());
			buttonTransparentImage = ImageProviderManager.getInternalImage("images/" + transparentImage, getImageAdviserListener());

			preferredSize = new Dimension(buttonOpaqueImage.getWidth(this), buttonOpaqueImage.getHeight(this));
		}

		/**
		 * 
		 * A MouseAdapter that manages the mouse events on the button.
		 * 
		 */
		private class ShowButtonListener extends MouseAdapter {

			/**
			 * Set only by a press on this button. Enter and exit change the highlight only during
			 * such a press, so dragging out cancels the click.
			 */
			private boolean	isPressed	= false;

			@Override
			public void mouseEntered(MouseEvent e) {
				// All four handlers ignore input while a page slide runs, so a click during a
				// slide neither highlights nor navigates.
				if (pane.getPageAnimator().isRunning()) {
					return;
				}

				// getBounds is in the layered pane's coordinates because the button is a direct
				// child, so only the button's area is repainted.
				if (isPressed) {
					totallyOpaque = true;
					// repaint only this portion of the screen
					JPageLayeredPane.this.repaint(getBounds());
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (pane.getPageAnimator().isRunning()) {
					return;
				}

				if (isPressed) {
					totallyOpaque = false;
					// repaint only this portion of the screen
					JPageLayeredPane.this.repaint(getBounds());
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (pane.getPageAnimator().isRunning()) {
					return;
				}

				isPressed = true;
				totallyOpaque = true;
				// repaint only this portion of the screen
				JPageLayeredPane.this.repaint(getBounds());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (pane.getPageAnimator().isRunning()) {
					return;
				}

				// Runs the action only when the pointer is still over the button at release.
				if (totallyOpaque) {
					buttonAction.run();
				}
				isPressed = false;
				totallyOpaque = false;
				// repaint only this portion of the screen
				JPageLayeredPane.this.repaint(getBounds());
			}
		}
	}

	/**
	 * Shared by the drag handler, the timing target and the panel's paint. While true, the
	 * snapshot is painted.
	 */
	private boolean					animationRunning		= false;
	private ImpactImagePanel		backgroundPanel;
	/**
	 * Snapshot of the inner panel used during drags and slides. The inner panel creates and resets
	 * it.
	 */
	private BufferedImage			contentImage;
	/**
	 * Used as the FlowLayout gap between pages and as the offset left of a page when it is
	 * aligned.
	 */
	private int						contentMargin			= 18;
	private final short				DEFAULT_PAGE_DURATION	= 750;
	private int						fixedPageHeight;
	private int						fixedPageWidth;
	/**
	 * Width of one special page added by addPageWidth. Zero means all pages share fixedPageWidth.
	 */
	private int						fixedWidth;
	private int						iPageFixedWidth;
	private AnimationOptimizedPanel	globalPanel;

	/**
	 * Becomes true after the first build with a real size. From then on, buildPages runs even at
	 * zero size.
	 */
	private boolean					initPagesBack			= false;

	/**
	 * Index of the page at the left of the window. The timing target sets it and uses it as the
	 * snap target.
	 */
	private int						leftPanelIndex;
	private boolean					mousePressed			= false;

	private int						nbPagesVisible;

	/**
	 * Recomputed in buildPages from the page width. It keeps DEFAULT_PAGE_DURATION until then.
	 */
	private short					pageAnimationDuration	= DEFAULT_PAGE_DURATION;

	private List<JPanel>			pages;
	private JTouchScrollPane		pane;

	private JComponent				showButtonLeft;
	private final int				showButtonMargin		= 3;

	private JComponent				showButtonRight;
	private boolean					userInteractionEnabled	= true;

	private PageNavigationViewer	viewer;
	private List<IPageListener>		pageListeners;
	private final Font				frontImageFont			= new Font("Eurostile", Font.BOLD, 18);
	private final FontMetrics		frontImageFontMetrics	= ALoadThread.createFontMetrics(frontImageFont);
	private BufferedImage			frontImage;
	private boolean					displayFrontText;
	private String					frontText;

	private boolean					hideShowButton;

	public static final String		PN_PAGE				= "page";	//$NON-NLS-1$

	/**
	 * Step used by next and previous, and the multiple they align the first page to.
	 */
	private int						nbPagesScrolled			= 1;

	/**
	 * Initializes a new Instance of the class JPageLayeredPane.java
	 */
	public JPageLayeredPane() {
		// Defaults to one visible page.
		this(1);
	}

	/**
	 * Initializes a new Instance of the class JPageLayeredPane.java
	 * 
	 * @param nbPagesVisible
	 *            the nbPagesVisible to set
	 */
	public JPageLayeredPane(int nbPagesVisible) {
		// Uses margin 18, and left and right key presses are not consumed.
		this(nbPagesVisible, true, 18, false);
	}

	/**
	 * Initializes a new Instance of the class JPageLayeredPane.java
	 * 
	 * @param nbPagesVisible
	 *            the nbPagesVisible to set
	 * @param userInteractionEnabled
	 *            to drag or click on buttons.
	 */
	public JPageLayeredPane(int nbPagesVisible, boolean userInteractionEnabled) {
		this(nbPagesVisible, userInteractionEnabled, 18, false);
	}

	/**
	 * Display or not the front text.
	 * 
	 * @param d
	 *            true for the show funtionality.
	 */
	public void setDisplayBackgroundText(boolean d) {
		displayFrontText = d;
		repaint();
	}

	/**
	 * If you want to totaly hide the right and left buttons.
	 * 
	 * @param b
	 */
	public void hideShowButton(boolean b) {
		// Acts only on a change, then hides or shows the buttons to match.
		if (hideShowButton != b) {
			hideShowButton = b;
			manageShowButtonVisibility();
			repaint();
		}
	}

	/**
	 * @return the pages count.
	 */
	public int getPageCount() {
		return pages.size();
	}

	/**
	 * Dropping the cached image makes paint render the new text.
	 */
	public void setFrontText(String text) {
		frontText = text;
		frontImage = null;
		repaint();
	}

	/**
	 * Sized to the text width and its maximum ascent plus descent. The baseline sits at the
	 * maximum ascent so descenders fit. paint calls it only for non-empty text, so the image never
	 * has zero width.
	 */
	private void initFrontImage() {
		int stringWidth = frontImageFontMetrics.stringWidth(frontText);
		int stringHeight = frontImageFontMetrics.getMaxAscent() + frontImageFontMetrics.getMaxDescent();
		frontImage = new BufferedImage(stringWidth, stringHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D createGraphics = frontImage.createGraphics();
		createGraphics.setFont(frontImageFont);
		createGraphics.setColor(new Color(180, 180, 180));
		createGraphics.drawString(frontText, 0, frontImageFontMetrics.getMaxAscent());
		createGraphics.dispose();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		if (displayFrontText && frontText != null && frontText.length() > 0) {
			if (frontImage == null) {
				initFrontImage();
			}

			// Drawn after the children, so the text is centred on top of everything.
			g.drawImage(frontImage, getWidth() / 2 - frontImage.getWidth() / 2, getHeight() / 2 - frontImage.getHeight() / 2, null);
		}
	}

	/**
	 * Initializes a new Instance of the class JPageLayeredPane.java
	 * 
	 * @param nbPagesVisible
	 *            the nbPagesVisible to set
	 */
	public JPageLayeredPane(int nbPagesVisible, boolean userInteractionEnabled, int contentMargin, boolean consumeKeyboardEvent) {
		// Fields are set before initComponents because component creation reads nbPagesVisible and
		// layout reads contentMargin. buildPages returns early here while the size is still zero.
		this.userInteractionEnabled = userInteractionEnabled;
		this.contentMargin = contentMargin;
		initComponents(nbPagesVisible);

		buildPages();
		setOpaque(false);

		if (consumeKeyboardEvent) {
			// A global key listener consumes left and right arrow presses unless the on-screen
			// keyboard from UiKeyboard is showing.
			Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

				@Override
				public void eventDispatched(AWTEvent event) {
					if (!(event instanceof KeyEvent) || UiKeyboard.getSingleton().isShowing())
						return;

					KeyEvent ke = (KeyEvent) event;

					if (ke.getID() == KeyEvent.KEY_PRESSED) {
						switch (ke.getKeyCode()) {
							case KeyEvent.VK_LEFT:
							case KeyEvent.VK_RIGHT:
								ke.consume();
								break;
						}
					}
				}
			}, AWTEvent.KEY_EVENT_MASK);
		}
	}

	private List<IPageListener> getPageListeners() {
		if (pageListeners == null) {
			pageListeners = new ArrayList<IPageListener>();
		}
		return pageListeners;
	}

	public List<JPanel> getPages() {
		return pages;
	}

	/**
	 * A listener already registered is not added again.
	 */
	public void addPageListener(IPageListener listener) {
		if (!getPageListeners().contains(listener)) {
			getPageListeners().add(listener);
		}
	}

	public void removePageListener(IPageListener listener) {
		if (getPageListeners().contains(listener)) {
			getPageListeners().remove(listener);
		}
	}

	private void pageAnimationEnded() {
		for (IPageListener l : getPageListeners()) {
			l.pageAnimationEnded();
		}
	}

	/**
	 * Add the specified JPanel to the last position.
	 * 
	 * @param panel
	 *            the panel to add
	 */
	public void addPage(JPanel panel) {
		addPage(panel, false);
	}

	public void addPage(JPanel panel, int index) {
		addPage(panel, index, false);
	}

	/**
	 * Add the specified JPanel to the last position.
	 * 
	 * @param panel
	 *            the panel to add.
	 * @param smoothShow
	 *            if we want to display the pane.
	 */
	public void addPage(JPanel panel, boolean smoothShow) {
		// Appended to the list first, so the visibility check in addPanel counts the new page.
		pages.add(panel);

		addPanel(panel, smoothShow);
	}

	/**
	 * Replace the page at the specified position by the specified JPanel.
	 * 
	 * @param panel
	 *            the panel to add.
	 * @param index
	 *            the place where adding the panel.
	 * @param smoothShow
	 *            if we want to display the pane.
	 */
	public void addPage(JPanel panel, int index, boolean smoothShow) {
		// Replaces the page at index. An invalid index throws from ArrayList.remove before
		// anything changes.
		pages.remove(index);
		pages.add(index, panel);

		addPanel(panel, index, smoothShow);
	}

	/**
	 * Add the specified JPanel to the last position.
	 * 
	 * @param panel
	 *            the panel to add.
	 * @param smoothShow
	 *            if we want to display the pane.
	 */
	private void addPanel(final JPanel panel, boolean smoothShow) {
		// Uses the current computed width, which is 0 before the first real setBounds. buildPages
		// resizes every page afterwards.
		panel.setPreferredSize(new Dimension(fixedPageWidth, fixedPageHeight));

		manageShowButtonVisibility();

		globalPanel.add(panel);

		// Revalidates only after the panel has a width. Before that, the first setBounds lays out
		// through buildPages.
		if (globalPanel.getSize().width > 0) {
			globalPanel.revalidate();
		}

		// Old and new values differ, so the event always fires, telling listeners the page set
		// changed.
		firePropertyChange(PN_PAGE, false, true);

		resetPaneViewCache();

		// Deferred so the pending layout gives the new page its location before the view scrolls
		// to it.
		if (smoothShow) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					showPage(panel, true);
				}
			});
		}
	}

	/**
	 * Add the specified JPanel to the last position.
	 * 
	 * @param panel
	 *            the panel to add.
	 * @param indexOfFixedWidth
	 *            the position of the fixed width.
	 * @param fixedWidth
	 *            the fixed width.
	 * @param smoothShow
	 *            if we want to display the pane.
	 */
	public void addPageWidth(final JPanel panel, int indexOfFixedWidth, int fixedWidth, boolean smoothShow) {
		// Records the special width and which index gets it. buildPages gives that index
		// fixedWidth and splits the rest among the others.
		this.fixedWidth = fixedWidth;
		this.iPageFixedWidth = indexOfFixedWidth;

		panel.setPreferredSize(new Dimension(fixedWidth, fixedPageHeight));

		globalPanel.add(panel);
		if (globalPanel.getSize().width > 0) {
			globalPanel.revalidate();
		}

		pages.add(panel);
		manageShowButtonVisibility();
		firePropertyChange(PN_PAGE, false, true);

		resetPaneViewCache();

		if (smoothShow) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					showPage(panel, true);
				}
			});
		}
	}

	/**
	 * Replace the panel at the specified position by the specified JPanel.
	 * 
	 * @param panel
	 *            the panel to add.
	 * @param index
	 *            the index of the position where adding the panel.
	 * @param smoothShow
	 *            if we want to display the pane.
	 */
	private void addPanel(final JPanel panel, int index, boolean smoothShow) {
		panel.setPreferredSize(new Dimension(fixedPageWidth, fixedPageHeight));

		manageShowButtonVisibility();
		// Swaps the child at the same index, so the panel order matches the pages list.
		globalPanel.remove(index);
		globalPanel.add(panel, index);
		if (globalPanel.getSize().width > 0) {
			globalPanel.revalidate();
		}
		firePropertyChange(PN_PAGE, false, true);

		resetPaneViewCache();

		if (smoothShow) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					showPage(panel, true);
				}
			});
		}
	}

	/**
	 * With more pages than slots, both buttons (if interaction is enabled) and the viewer are
	 * shown; otherwise they are hidden. When hideShowButton is set, only the buttons are hidden
	 * and the viewer is left as it is.
	 */
	private void manageShowButtonVisibility() {
		if (!hideShowButton) {
			if (pages.size() > nbPagesVisible && !showButtonLeft.isVisible()) {
				if (!showButtonLeft.isVisible() && userInteractionEnabled) {
					showButtonLeft.setVisible(true);
					showButtonRight.setVisible(true);
				}

				if (!viewer.isVisible()) {
					viewer.setVisible(true);
				}
			}

			else {
				if (showButtonLeft.isVisible()) {
					showButtonLeft.setVisible(false);
					showButtonRight.setVisible(false);
				}

				if (viewer.isVisible()) {
					viewer.setVisible(false);
				}
			}
		} else if (showButtonLeft.isVisible()) {
			// Both buttons are toggled together here. checkButtonVisibility later refines each
			// side.
			showButtonLeft.setVisible(false);
			showButtonRight.setVisible(false);
		}
	}

	/**
	 * @return the viewer
	 */
	public PageNavigationViewer getPageNavigationViewer() {
		return viewer;
	}

	/**
	 * @return the pagesNumber
	 */
	public int getPagesNumber() {
		return pages.size();
	}

	/**
	 * Check if an action to the next page is possible.
	 * 
	 * @see #next()
	 */
	public boolean isNextPageActionAllowed() {
		// Allowed while at least one page lies past the current window.
		return (viewer.getFirstNavigationElementActive() + nbPagesVisible < pages.size());
	}

	/**
	 * Call the next page, if possible.
	 * 
	 * @see #isNextPageActionAllowed()
	 */
	public void next() {
		if (isNextPageActionAllowed()) {
			// Aligns the first active page down to a multiple of the step, then adds one step.
			// With first 4 and step 3, dec is 3 and goTo is 6.
			int dec = viewer.getFirstNavigationElementActive() - viewer.getFirstNavigationElementActive() % getNbPagesScrolled();
			int goTo = dec + getNbPagesScrolled();
			int p = getPages().size();
			// Clamps so goTo plus one step stays within the page count. With 8 pages, 6 + 3 > 8,
			// so goTo becomes 5.
			if (goTo + getNbPagesScrolled() > p)
				goTo = p - getNbPagesScrolled();
			pane.showPage(goTo);
		}
	}

	/**
	 * Check if an action to the previous page is possible.
	 * 
	 * @see #previous()
	 */
	public boolean isPreviousPageActionAllowed() {
		return (viewer.getFirstNavigationElementActive() - 1 >= 0);
	}

	/**
	 * Call the previous page, if possible.
	 * 
	 * @see #isPreviousPageActionAllowed()
	 */
	public void previous() {
		// Rounds the first page up to a multiple of the step, then goes back one step, not below
		// 0. With step 3, first 4 becomes 6 and the target is 3; first 3 gives 0.
		if (isPreviousPageActionAllowed()) {
			int first = viewer.getFirstNavigationElementActive();
			if (viewer.getFirstNavigationElementActive() % getNbPagesScrolled() > 0) {
				first += getNbPagesScrolled() - viewer.getFirstNavigationElementActive() % getNbPagesScrolled();
			}
			int indexElement = first - getNbPagesScrolled();
			if (indexElement < 0) {
				indexElement = 0;
			}
			pane.showPage(indexElement);
		}
	}

	/**
	 * Remove the panel at the index position.
	 * 
	 * @param panelIndex
	 *            the position to the panel to remove.
	 */
	public void removePage(int panelIndex) {
		removePage(panelIndex, true);
	}

	/**
	 * Remove the panel at the index position.
	 * 
	 * @param panelIndex
	 *            the position to the panel to remove.
	 */
	private void removePage(int panelIndex, boolean revalidate) {
		// An out-of-range index is ignored silently.
		if (panelIndex < 0 || panelIndex > pages.size() - 1) {
			return;
		}

		globalPanel.remove(pages.get(panelIndex));
		pages.remove(panelIndex);

		// Buttons are reconsidered only once the row fits the window.
		if (pages.size() <= nbPagesVisible) {
			manageShowButtonVisibility();
		}

		if (revalidate) {
			globalPanel.revalidate();
		}

		firePropertyChange(PN_PAGE, false, true);
	}

	/**
	 * Remove all the pages.
	 */
	public void removeAllPages() {
		if (pages.size() <= 0) {
			return;
		}

		// Removes without revalidating each time. removeAllPages relayouts once at the end.
		while (pages.size() > 0) {
			removePage(0, false);
		}

		manageShowButtonVisibility();
		// Clears any children still left in the inner panel.
		globalPanel.removeAll();
		globalPanel.repaint();
	}

	/**
	 * Remove the panel from the pane and relayout the pane.
	 * 
	 * @param panel
	 *            the panel to remove.
	 */
	public void removePage(JPanel panel) {
		if (!pages.contains(panel)) {
			return;
		}

		globalPanel.remove(panel);
		pages.remove(panel);

		// Only the buttons are hidden here. The viewer keeps its visibility.
		if (pages.size() <= nbPagesVisible && showButtonLeft.isVisible()) {
			showButtonLeft.setVisible(false);
			showButtonRight.setVisible(false);
		}

		globalPanel.revalidate();
		firePropertyChange(PN_PAGE, false, true);

		resetPaneViewCache();
	}

	/**
	 * Set the background image.
	 * 
	 * @param image
	 *            the background image to set.
	 */
	public void setBackgroundImage(Image image) {
		backgroundPanel.setImage(image);
		// The background panel is shown only while it has an image.
		if (image != null) {
			backgroundPanel.setVisible(true);
		} else {
			backgroundPanel.setVisible(false);
		}
	}

	/**
	 * Order matters: children are sized first, page widths are recomputed from the new width, the
	 * text image is dropped so it is re-centred, and then the tree is validated.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		manageComponentBounds(x, y, width, height);
		buildPages();

		manageViewerBounds(x, y, width, height);

		frontImage = null;

		validate();
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		// Opacity is passed on to the scroll pane and its viewport, so a transparent pane shows
		// the background layer.
		super.setOpaque(isOpaque);
		pane.setOpaque(isOpaque);

		if (pane.getViewport() != null) {
			pane.getViewport().setOpaque(isOpaque);
		}
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
		super.setPreferredSize(preferredSize);

		if (pane != null) {
			pane.setPreferredSize(preferredSize);
		}
	}

	/**
	 * Last requested page. getSelected returns it, and showPage compares against it.
	 */
	public int	pageToGo	= -1;

	public void showPage(final int page, final boolean smoothShow) {

		// While sliding, a request for a page already inside the window of the pending target is
		// ignored. With target 3 and 3 visible, pages 3 to 5 return here.
		if (isAnimationRunning() && pageToGo <= page && page < pageToGo + nbPagesVisible) {
			return;
		}
		// Recorded even when nothing scrolls afterwards.
		pageToGo = page;

		// nothing to scroll when all the pages are visible
		if (pages.size() <= nbPagesVisible) {
			return;
		}

		int pageNumber = page;

		// Out-of-range requests are clamped. A negative page goes to 0, and a page past the start
		// of the last full window goes to that window. For example, with 7 pages and 3 visible,
		// page 9 or page 5 becomes 4.
		if (page < 0 || pageNumber >= pages.size() - nbPagesVisible + 1) {
			pageNumber = (page < 0 ? 0
					: pages.size() - nbPagesVisible);
		}
		// A smooth request animates. Otherwise the viewport jumps straight to the page.
		if (smoothShow) {
			pane.showPage(pageNumber);
		} else {
			// one extra pixel of offset for the alignment of the viewport
			Point p = new Point(globalPanel.getComponent(pageNumber).getLocation().x - contentMargin + 1, 0);

			// Negative offsets are clamped so the view never starts left of the panel.
			p.x = (p.x < 0 ? 0 : p.x);

			pane.getViewport().setViewPosition(p);
		}
	}

	public void showPage(final JPanel panel, final boolean smoothShow) {
		// While a transition effect runs, the request is put back on the event queue until it
		// ends.
		if (TransitionEffectFactory.isTransitionPerforming()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					showPage(panel, smoothShow);
				}
			});
		} else {
			// An unknown panel gives index -1, which showPage clamps to page 0.
			showPage(pages.indexOf(panel), smoothShow);
		}
	}

	/**
	 * Build the pages.
	 * 
	 * @see #showPage(javax.swing.JPanel, boolean)
	 */
	private void buildPages() {
		// Skipped until the pane first has a real size.
		if (!initPagesBack && (getHeight() <= 0 || getWidth() <= 0)) {
			return;
		}
		float marge = 1f;

		FlowLayout l = new FlowLayout(FlowLayout.LEFT, contentMargin, 0);

		globalPanel.setLayout(l);

		leftPanelIndex = 0;

		if (fixedWidth == 0) {
			// Width left after the gaps, split evenly. At 1024 wide with 3 visible pages and
			// margin 18, (1024 - 4*18) / 3 = 317.33, floored to 317.
			fixedPageWidth = (int) Math.floor((getWidth() - fixedWidth - (float) (nbPagesVisible + 1) * l.getHgap()) / nbPagesVisible);
		}

		else {
			// With one special-width page, the remaining width is split among nbPagesVisible - 1
			// pages.
			fixedPageWidth = (int) Math.floor((getWidth() - fixedWidth - (float) (nbPagesVisible + 1) * l.getHgap()) / (nbPagesVisible - 1));
		}
		fixedPageHeight = (int) (getHeight() * marge);
		// Duration is 650*log10(1+w)/log10(513) + 100 ms. A 512-wide page gives 750 ms, and 317
		// gives about 700 ms.
		pageAnimationDuration = (short) (650.0 / Math.log10(513) * Math.log10(1 + fixedPageWidth) + 100);
		// Forces the animator to be rebuilt with the new duration on next use.
		pane.pageAnimator = null;

		for (int i = 0; i < pages.size(); i++) {
			JPanel p = pages.get(i);
			int fixWidth = 0;
			if (fixedWidth == 0) {
				fixWidth = fixedPageWidth;
			} else {
				fixWidth = i == iPageFixedWidth ? fixedWidth : fixedPageWidth;
			}

			// Preferred, maximum and minimum sizes are all set, so each page keeps exactly this
			// size.
			p.setPreferredSize(new Dimension(fixWidth, fixedPageHeight));
			p.setMaximumSize(new Dimension(fixWidth, fixedPageHeight));
			p.setMinimumSize(new Dimension(fixWidth, fixedPageHeight));
		}

		globalPanel.revalidate();

		// Buttons are refreshed from the viewer's first active page.
		checkButtonVisibility();

		initPagesBack = true;

		resetPaneViewCache();
	}

	/**
	 * Check the button visibility.
	 */
	private void checkButtonVisibility() {
		// The left button is shown when pages exist before the window, and only if interaction is
		// on and the buttons aren't hidden.
		if (viewer.getFirstNavigationElementActive() - 1 >= 0) {
			if (!showButtonLeft.isVisible() && userInteractionEnabled && !hideShowButton) {
				showButtonLeft.setVisible(true);
			}
		} else {
			if (showButtonLeft.isVisible()) {
				showButtonLeft.setVisible(false);
			}
		}

		// The right button uses the same test as isNextPageActionAllowed.
		if (viewer.getFirstNavigationElementActive() + nbPagesVisible < pages.size()) {
			if (!showButtonRight.isVisible() && userInteractionEnabled && !hideShowButton) {
				showButtonRight.setVisible(true);
			}
		} else {
			if (showButtonRight.isVisible()) {
				showButtonRight.setVisible(false);
			}
		}
	}

	/**
	 * @return true if an animation is running
	 */
	public boolean isAnimationRunning() {
		// Answers false without creating an animator just to query it.
		if (pane == null || pane.pageAnimator == null) {
			return false;
		}

		return pane.getPageAnimator().isRunning();
	}

	private void createComponents() {
		pages = new ArrayList<JPanel>();

		backgroundPanel = new ImpactImagePanel();
		backgroundPanel.setVisible(false);
		backgroundPanel.setOpaque(false);

		// The inner panel must exist before the scroll pane that wraps it.
		globalPanel = new AnimationOptimizedPanel();
		pane = new JTouchScrollPane(globalPanel);

		// The viewer is told how many pages fit in the window.
		viewer = new PageNavigationViewer();
		viewer.setDisplayableElements(nbPagesVisible);

		showButtonLeft = new ShowButton("LeftButton.png", "LeftButtonTransparent.png", new Runnable() {

			@Override
			public void run() {
				previous();
			}
		});

		showButtonRight = new ShowButton("RightButton.png", "RightButtonTransparent.png", new Runnable() {

			@Override
			public void run() {
				next();
			}
		});
	}

	/**
	 * Order: components are created, then hidden and configured, then added to their layers.
	 */
	private void initComponents(int nbPagesVisible) {
		this.nbPagesVisible = nbPagesVisible;

		createComponents();
		manageVisibleComponentEffect();
		organizeComponentsOnInterface();
	}

	/**
	 * True only when the page's bounds lie entirely inside the visible area, in the inner panel's
	 * coordinates.
	 */
	private boolean isPageVisible(int index) {
		Rectangle visibleRect = new Rectangle(0, 0, pane.getViewport().getWidth(), pane.getViewport().getHeight());
		visibleRect.x += pane.getViewport().getViewPosition().x;
		visibleRect.y = pane.getViewport().getViewPosition().y;

		Rectangle currentRectangleView = pages.get(index).getBounds();

		return visibleRect.contains(currentRectangleView);
	}

	/**
	 * The scroll pane and background fill the pane. Each button is vertically centred and inset by
	 * showButtonMargin from its edge.
	 */
	private void manageComponentBounds(int x, int y, int width, int height) {
		if (pane != null) {
			pane.setBounds(0, 0, width, height);
			resetPaneViewCache();
		}

		if (backgroundPanel != null) {
			backgroundPanel.setBounds(0, 0, width, height);
		}

		if (showButtonRight != null) {
			showButtonRight.setBounds(getWidth() - showButtonRight.getPreferredSize().width - showButtonMargin, height / 2 - showButtonRight.getPreferredSize().height / 2,
					showButtonRight.getPreferredSize().width, showButtonRight.getPreferredSize().height);
		}

		if (showButtonLeft != null) {
			showButtonLeft.setBounds(showButtonMargin, height / 2 - showButtonLeft.getPreferredSize().height / 2, showButtonLeft.getPreferredSize().width,
					showButtonLeft.getPreferredSize().height);
		}
	}

	private void manageViewerBounds(int x, int y, int w, int h) {
	}

	private void manageVisibleComponentEffect() {
		globalPanel.setOpaque(false);
		viewer.setVisible(false);
		showButtonLeft.setVisible(false);
		showButtonRight.setVisible(false);
		viewer.setContainerListened(globalPanel);
		viewer.setOpaque(false);

		pane.setBorder(null);
	}

	private void organizeComponentsOnInterface() {
		// add buttons.
		add(showButtonLeft, JLayeredPane.PALETTE_LAYER);
		add(showButtonRight, JLayeredPane.PALETTE_LAYER);

		// Layers from top to bottom: buttons (PALETTE_LAYER), the scroll pane (DEFAULT_LAYER + 1),
		// then the background (DEFAULT_LAYER).
		add(pane, JLayeredPane.DEFAULT_LAYER + 1);

		// add Background pane.
		add(backgroundPanel, JLayeredPane.DEFAULT_LAYER);
	}

	/**
	 * Any change to pages or size must come through here so the next animation re-snapshots.
	 */
	private void resetPaneViewCache() {
		globalPanel.resetCache();
	}

	/**
	 * Demo: seven coloured pages, three visible at a time, inside a 500 by 500 panel.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		f.setSize(1024, 768);
		JPanel p = new JPanel();
		p.setBackground(Color.BLACK);
		JPanel p2 = new JPanel();
		p2.setBackground(Color.WHITE);
		p2.setPreferredSize(new Dimension(500, 500));
		p2.setLayout(new BorderLayout());

		JPageLayeredPane sp = new JPageLayeredPane(3);
		JPanel p1 = new JPanel();
		p1.setBackground(Color.BLUE);
		sp.addPage(p1);
		JPanel p2new = new JPanel();
		p2new.setBackground(Color.PINK);
		sp.addPage(p2new);
		JPanel p3 = new JPanel();
		p3.setBackground(Color.RED);
		sp.addPage(p3);
		JPanel p4 = new JPanel();
		p4.setBackground(Color.GREEN);
		sp.addPage(p4);
		JPanel p5 = new JPanel();
		p5.setBackground(Color.CYAN);
		sp.addPage(p5);
		JPanel p6 = new JPanel();
		p6.setBackground(Color.YELLOW);
		sp.addPage(p6);
		JPanel p7 = new JPanel();
		p7.setBackground(Color.MAGENTA);
		sp.addPage(p7);

		p2.add(sp);
		f.setContentPane(p);
		p.add(p2);

		f.setVisible(true);
	}

	public JPanel getPage(int pageNumber) {
		return pages.get(pageNumber);
	}

	/**
	 * Replaces the list with nbPanel plain panels, each also added to the inner panel.
	 */
	public void initFakeListPanel(int nbPanel) {
		pages = new ArrayList<JPanel>(nbPanel);
		JPanel tmp;
		for (int i = 0; i < nbPanel; i++) {
			tmp = new JPanel();

			pages.add(tmp);
			globalPanel.add(tmp);
		}
	}

	/**
	 * @param selectedPage
	 *            the selectedPage to set
	 */
	public void setSelected(int selectedPage) {
		// Always animates.
		showPage(selectedPage, true);
	}

	/**
	 * @return the selectedPage
	 */
	public int getSelected() {
		// Returns the last requested page, not the page currently shown.
		return pageToGo;
	}

	/**
	 * @param nbPagesScrolled
	 *            the nbPagesScrolled to set
	 */
	public void setNbPagesScrolled(int nbPagesScrolled) {
		// Must be positive: next and previous take the remainder by it.
		this.nbPagesScrolled = nbPagesScrolled;
	}

	/**
	 * @return the nbPagesScrolled
	 */
	public int getNbPagesScrolled() {
		return nbPagesScrolled;
	}

	/**
	 * @return the nbPagesVisible
	 */
	public int getNbPagesVisible() {
		return nbPagesVisible;
	}

	/**
	 * @param nbPagesVisible
	 *            the nbPagesVisible to set
	 */
	public void setNbPagesVisible(int nbPagesVisible) {
		// Only stores the count. Page widths follow at the next buildPages, and the viewer's
		// displayable count is not changed here.
		this.nbPagesVisible = nbPagesVisible;
	}
}
