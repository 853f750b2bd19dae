// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the parts of a view context an object can listen to.
package fr.pelnenia.v3d.base.objects;

/**
 * The parts of a view context a 3D object can listen to: the renderer (camera, size), the view
 * type, the cutting frame.
 */
public enum EContextSource {
	Renderer, ViewType, CuttingFrame
}
