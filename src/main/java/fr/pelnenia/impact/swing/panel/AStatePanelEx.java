/*
 * Same state handling over APanelWithBarEx: it starts at INvalide, and setState fires a "state"
 * property change, which Swing drops when the value is unchanged.
 */
package fr.pelnenia.impact.swing.panel;

public abstract class AStatePanelEx extends APanelWithBarEx {
	
	public static enum EnumState
	{
		INvalide,
		valide,
		VALID,
	}

	private EnumState state = EnumState.INvalide;

	public AStatePanelEx() {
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
