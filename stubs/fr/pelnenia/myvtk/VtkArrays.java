// Replacement for the outside library fr.pelnenia.myvtk (VTK helpers): copies Java arrays into VTK data arrays.
package fr.pelnenia.myvtk;

import vtk.vtkUnsignedCharArray;
import vtk.vtkUnsignedShortArray;

/**
 * Copies Java arrays into VTK data arrays, resizing them to the length of the data.
 */
public final class VtkArrays {

	private VtkArrays() {
	}

	/** Copies the bytes, read as unsigned, into the array (one component per value). */
	public static void copyUnsignedByteArray(byte[] data, vtkUnsignedCharArray array) {
		array.SetJavaArray(data);
		array.Modified();
	}

	/** Copies the shorts, read as unsigned, into the array (one component per value). */
	public static void copyUnsignedShortArray(short[] data, vtkUnsignedShortArray array) {
		array.SetJavaArray(data);
		array.Modified();
	}
}
