package fr.pelnenia.impact.core.swing.group;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextArea;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Form row whose left component is the label of the value.
 */
public abstract class ALabelGroupComponent<C extends JComponent, R extends JComponent> extends AGroupComponent<ImpactLabel, C, R> {

	private final ILocalizedString label;

	public ALabelGroupComponent(ILocalizedString label) {
		this.label = label;
	}

	@Override
	public ImpactLabel createLeftComponent() {
		// Called through getLeftComponent, which keeps the label made here for later calls.
		return UiLabelFactory.createLabelParametre(label);
	}

	/**
	 * @return a new text area of the touch screen, for a central text component
	 */
	protected JTextArea createTextArea() {
		// A fresh area on each call; the caller keeps it.
		return new ImpactTextArea();
	}
}
