package fr.pelnenia.impact.core.swing.group;

import javax.swing.JComponent;

/**
 * Three components shown side by side in a form row (typically a label, a field and a unit or
 * buttons). Each is built on first use by its create method.
 */
public abstract class AGroupComponent<L extends JComponent, C extends JComponent, R extends JComponent> {

	private L leftComponent;
	private C centerComponent;
	private R rightComponent;

	public abstract L createLeftComponent();

	public abstract C createCenterComponent();

	public abstract R createRightComponent();

	/**
	 * Built on the first call and kept. A create method returning null is called again on the next
	 * get.
	 */
	public L getLeftComponent() {
		if (leftComponent == null) {
			leftComponent = createLeftComponent();
		}
		return leftComponent;
	}

	public C getCenterComponent() {
		if (centerComponent == null) {
			centerComponent = createCenterComponent();
		}
		return centerComponent;
	}

	public R getRightComponent() {
		if (rightComponent == null) {
			rightComponent = createRightComponent();
		}
		return rightComponent;
	}

	/**
	 * @return whether the central component (the value) is enabled
	 */
	public boolean isEnabled() {
		// This builds the centre component if it does not exist yet.
		return getCenterComponent().isEnabled();
	}
}
