/*
 * View backed by a VTK 3D view. It exposes the camera node, a read-only computing flag and the
 * Swing panel that holds it, and it offers an active switch and resource release.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.v3d.cameranodes.V3DCameraNode;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import javax.swing.JPanel;

public interface IImpactViewVTK3D extends IView {

	void setActive( boolean isActive);

	V3DViewVTK getView3DVTK();

	V3DCameraNode getCameraNode();

	IRONode<Boolean> getComputingNode();

	JPanel getPanelContainer();

	void releaseResources();

}
