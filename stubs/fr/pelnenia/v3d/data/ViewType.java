// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the kind of 3D view (standard, section, 2D editor).
package fr.pelnenia.v3d.data;

/**
 * The kind of 3D view: the standard one, a section along the cutting frame, or the 2D editor.
 */
public enum ViewType {
	Standard, Section, Cao2DEditor
}
