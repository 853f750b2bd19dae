package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.swing.ImpactActionMouseAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.Action;

/**
 * Number field whose touch runs a click action (opening its slider or keypad).
 */
@SuppressWarnings("serial")
public class NumberSliderTextField<N extends Number & Comparable<N>> extends NumberImpactTextField<N> {

	private MouseListener clickListener;

	public NumberSliderTextField(Class<N> type, DecimalFormat decimalFormat) {
		super(type, decimalFormat);
	}

	/**
	 * @param action run when the editable field is touched; it replaces the previous one
	 */
	public void setClickAction(final Action action) {
		// The previous listener is removed first so that only one click action is active;
		// otherwise one touch would run every action set so far.
		if (clickListener != null) {
			removeMouseListener(clickListener);
			clickListener = null;
		}
		if (action != null) {
			// The field itself is the focus effect, so its border shows the selected state while
			// its editor is open.
			clickListener = new ImpactActionMouseAdapter(this, new Runnable() {
				@Override
				public void run() {
					action.actionPerformed(new ActionEvent(NumberSliderTextField.this, ActionEvent.ACTION_PERFORMED, null));
				}
			});
			addMouseListener(clickListener);
		}
	}
}
