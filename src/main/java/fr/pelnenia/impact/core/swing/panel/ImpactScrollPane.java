package fr.pelnenia.impact.core.swing.panel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Touch scroll pane of the screens. A priority component (the slider editor) may be given: while
 * it is shown, the pane does not scroll, the gestures being its.
 */
@SuppressWarnings("serial")
public class ImpactScrollPane extends JTouchScrollPane {

	private Component priorityComponent;
	/** false while the user's finger is known to be outside the pane */
	private boolean mouseEntered = true;

	public ImpactScrollPane() {
		this(null);
	}

	public ImpactScrollPane(Component view) {
		super(view);
		setOpaque(false);
		// Both the pane and its viewport are left non-opaque, so what lies behind shows through.
		getViewport().setOpaque(false);
		setBorder(null);
	}

	public ImpactScrollPane(Component view, Component priorityComponent) {
		this(view);
		this.priorityComponent = priorityComponent;
	}

	public void setPriorityComponent(Component priorityComponent) {
		this.priorityComponent = priorityComponent;
	}

	/**
	 * @param mouseEntered false when the user's finger has left the pane: no drag starts then
	 */
	public void setMouseEntered(boolean mouseEntered) {
		this.mouseEntered = mouseEntered;
	}

	/**
	 * @return the listener that drags the view, to which the components over the pane may pass
	 * their mouse events
	 */
	public MouseAdapter getCustomMouseListener() {
		return getDragListener();
	}

	@Override
	public boolean allowUserInteraction(MouseEvent event) {
		// Presses are ignored while the finger is known to be outside, or while the priority
		// component is on screen, so its gestures do not scroll the pane.
		return mouseEntered && (priorityComponent == null || !priorityComponent.isShowing());
	}
}
