package fr.pelnenia.impact.core.swing.panel;

import javax.swing.JPanel;

/**
 * Panel holding no value whose visible and enabled states are given by constraints of the model
 * (as a field's), through the field factory.
 */
@SuppressWarnings("serial")
public class JPanelWithConstraint extends JPanel {

	public JPanelWithConstraint() {
		super();
		// Not opaque, so only its children are painted over the parent.
		setOpaque(false);
	}
}
