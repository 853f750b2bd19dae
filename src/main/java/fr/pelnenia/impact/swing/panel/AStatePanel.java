/*
 * Adds an observable state to APanelWithBar: it starts at INvalide, and each setState fires a
 * "state" property change with the old and new values.
 */
package fr.pelnenia.impact.swing.panel;

public abstract class AStatePanel extends APanelWithBar {
	
	public static enum EnumState
	{
		INvalide,
		valide,
		VALID,
	}

	private EnumState state = EnumState.INvalide;

	public AStatePanel(Void n) {
		super(n);
	}

	public AStatePanel() {
		super();
	}

	public EnumState getState() {
		return state;
	}

	public void setState(EnumState state) {
		EnumState oldState = getState();
		this.state = state;
		firePropertyChange("state", oldState, state);
	}

}
