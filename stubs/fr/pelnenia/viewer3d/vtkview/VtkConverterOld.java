// Replacement for the outside library fr.pelnenia.viewer3d (3D views): turns a specimen geometry into VTK poly data. Stand-in: the geometry model of that library is not part of this project, so the poly data are left empty.
package fr.pelnenia.viewer3d.vtkview;

import vtk.vtkPolyData;

/**
 * Turns a specimen geometry into VTK surface and wire poly data. Stand-in: the geometry model of
 * the outside library is not available, so both poly data are emptied.
 */
public final class VtkConverterOld {

	private VtkConverterOld() {
	}

	public static void convert(Object geometry, vtkPolyData surface, vtkPolyData wire, double precision, double tolerance) {
		surface.Initialize();
		wire.Initialize();
	}
}
