// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): display properties of an object the user can manipulate.
package fr.pelnenia.v3d.base.properties;

/**
 * Display properties of a manipulable object; interactive from the start. It may be selected,
 * which fires "V3d_selected_changed".
 */
public class V3DBasicManipProperties extends AV3DProperties {

	private boolean selected;

	public V3DBasicManipProperties() {
		super();
		setInteractive(true);
	}

	public V3DBasicManipProperties(double opacity) {
		super(opacity);
		setInteractive(true);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		if (selected != this.selected) {
			this.selected = selected;
			firePropertyChange("V3d_selected_changed", !selected, selected);
		}
	}
}
