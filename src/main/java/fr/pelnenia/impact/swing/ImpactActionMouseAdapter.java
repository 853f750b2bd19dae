/*
 * Mouse listener that runs an action the way a button click does. A press shows focus, and leaving
 * or re-entering while the button is held toggles it. Release runs the action only if the pointer
 * is still inside. The focus steps and the action are skipped while the focus effect is disabled
 * or not editable.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.swing.group.IFocusEffect;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ImpactActionMouseAdapter extends MouseAdapter {

	private boolean pressed = false;
	private boolean entered = false;
	private final IFocusEffect focusEffect;
	private final Runnable action;

	public ImpactActionMouseAdapter(IFocusEffect focusEffect, Runnable action) {
		this.focusEffect = focusEffect;
		this.action = action;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressed = true;
		// Set on press because the pointer must be over the component for the press to arrive
		// here.
		entered = true;
		if(focusEffect.isEnabled() && focusEffect.isEditable()) {
			focusEffect.setFocused(true);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		entered = true;
		if(pressed && focusEffect.isEnabled() && focusEffect.isEditable())
			focusEffect.setFocused(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		entered = false;
		if(pressed && focusEffect.isEnabled() && focusEffect.isEditable())
			focusEffect.setFocused(false);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A release with no matching press is ignored, and the pressed state is cleared before the
		// action runs.
		if(pressed) {
			pressed = false;
			if(entered && focusEffect.isEnabled() && focusEffect.isEditable())
				action.run();
		}
	}
}
