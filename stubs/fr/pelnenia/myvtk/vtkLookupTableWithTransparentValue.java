// Replacement for the outside library fr.pelnenia.myvtk (VTK helpers): a VTK lookup table in which one value is drawn fully transparent.
package fr.pelnenia.myvtk;

import vtk.vtkLookupTable;

/**
 * A lookup table in which the entry of one value (the transparent value) has a zero alpha,
 * whatever colour is given to it.
 */
public class vtkLookupTableWithTransparentValue extends vtkLookupTable {

	private double transparentValue;
	private boolean transparentValueSet;

	public vtkLookupTableWithTransparentValue() {
		super();
	}

	public void SetTransparentValue(double value) {
		this.transparentValue = value;
		this.transparentValueSet = true;
		applyTransparency();
	}

	public double GetTransparentValue() {
		return transparentValue;
	}

	@Override
	public void SetTableValue(long index, double r, double g, double b, double a) {
		super.SetTableValue(index, r, g, b, a);
		if (transparentValueSet && index == transparentIndex()) {
			super.SetTableValue(index, r, g, b, 0.0);
		}
	}

	@Override
	public void SetTableRange(double min, double max) {
		super.SetTableRange(min, max);
		applyTransparency();
	}

	/** The entry the transparent value falls in, or -1 outside the table range. */
	private long transparentIndex() {
		double[] range = GetTableRange();
		long n = GetNumberOfTableValues();
		if (n <= 0 || transparentValue < range[0] || transparentValue > range[1]) {
			return -1;
		}
		if (range[1] <= range[0]) {
			return 0;
		}
		long index = (long) ((transparentValue - range[0]) / (range[1] - range[0]) * n);
		return Math.min(index, n - 1);
	}

	private void applyTransparency() {
		if (!transparentValueSet) {
			return;
		}
		long index = transparentIndex();
		if (index >= 0) {
			double[] rgba = GetTableValue(index);
			super.SetTableValue(index, rgba[0], rgba[1], rgba[2], 0.0);
		}
	}
}
