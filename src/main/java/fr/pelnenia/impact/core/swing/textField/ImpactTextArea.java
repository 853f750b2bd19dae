/*
 * Wraps text at word boundaries and can carry one click action, handed to the area as a mouse
 * listener. setClickAction keeps at most one such listener: the ImpactActionMouseAdapter it builds
 * gets an IFocusEffect for this area and a Runnable that sends the action an ACTION_PERFORMED
 * event whose source is the area.
 */
package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.core.swing.group.IFocusEffect;
import fr.pelnenia.impact.swing.ImpactActionMouseAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JTextArea;

/**
 * Text area of the touch screen: touching it runs its click action (opening the keyboard).
 */
@SuppressWarnings("serial")
public class ImpactTextArea extends JTextArea implements IUIName {

	private String uiName;
	private MouseListener clickListener;

	public ImpactTextArea() {
		super();
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	@Override
	public String getUiName() {
		return uiName;
	}

	@Override
	public void setUiName(String uiName) {
		this.uiName = uiName;
	}

	/**
	 * @param action run when the editable area is touched; it replaces the previous one
	 */
	public void setClickAction(final Action action) {
		// Dropping the old listener first stops repeated calls from stacking actions; a null
		// action leaves the area with none.
		if (clickListener != null) {
			removeMouseListener(clickListener);
			clickListener = null;
		}
		if (action != null) {
			// Unless a subclass implements IFocusEffect, an anonymous one is built that forwards
			// enabled and editable to this area and ignores focus changes.
			IFocusEffect focusEffect = this instanceof IFocusEffect ? (IFocusEffect) this : new IFocusEffect() {
				@Override
				public void setFocused(boolean focused) {
				}

				@Override
				public boolean isEnabled() {
					return ImpactTextArea.this.isEnabled();
				}

				@Override
				public boolean isEditable() {
					return ImpactTextArea.this.isEditable();
				}
			};
			clickListener = new ImpactActionMouseAdapter(focusEffect, new Runnable() {
				@Override
				public void run() {
					action.actionPerformed(new ActionEvent(ImpactTextArea.this, ActionEvent.ACTION_PERFORMED, null));
				}
			});
			addMouseListener(clickListener);
		}
	}
}
