// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the VTK panel a 3D view draws in.
package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.myvtk.vtkPanelEx;

/**
 * The VTK panel a 3D view draws in. Mouse and keys are left to the view's tools: the panel does
 * not move the camera by itself.
 */
public class V3DPanelVTK extends vtkPanelEx {

	private static final long serialVersionUID = 1L;

	public V3DPanelVTK() {
		super();
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeMouseWheelListener(this);
		removeKeyListener(this);
	}
}
