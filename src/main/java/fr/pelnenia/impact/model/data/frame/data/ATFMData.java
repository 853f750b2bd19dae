package fr.pelnenia.impact.model.data.frame.data;

import java.util.Arrays;

/**
 * Data of an ATFM salvo: the profile image (widthProfil by heightProfil) with one depth per
 * profile column, and the inspection image (widthInspection by heightInspection) with one echo
 * value per column (H arrays, length widthInspection) and per row (V arrays, length
 * heightInspection).
 */
public class ATFMData {

	private final int widthProfil;
	private final int heightProfil;
	private final int widthInspection;
	private final int heightInspection;
	private final float[] gridProfil;
	private final float[] profilDepth;
	private final float[] gridInspection;
	private final float[] echoDynHAmplitudes;
	private final int[] echoDynHSampleIndices;
	private final float[] echoDynVAmplitudes;
	private final int[] echoDynVSampleIndices;

	public ATFMData(int widthProfil, int heightProfil, int widthInspection, int heightInspection) {
		this.widthProfil = widthProfil;
		this.heightProfil = heightProfil;
		this.widthInspection = widthInspection;
		this.heightInspection = heightInspection;
		// Grids are flat arrays of width times height values; for example, 4 by 3 gives 12. A
		// product above Integer.MAX_VALUE overflows, and a negative result throws
		// NegativeArraySizeException.
		this.gridProfil = new float[widthProfil * heightProfil];
		this.profilDepth = new float[widthProfil];
		this.gridInspection = new float[widthInspection * heightInspection];
		this.echoDynHAmplitudes = new float[widthInspection];
		this.echoDynHSampleIndices = new int[widthInspection];
		this.echoDynVAmplitudes = new float[heightInspection];
		this.echoDynVSampleIndices = new int[heightInspection];
	}

	/** Sets every value back to zero, keeping the sizes. */
	public void reset() {
		// Sizes are final, so reset only clears values; new dimensions need a new ATFMData.
		Arrays.fill(gridProfil, 0f);
		Arrays.fill(profilDepth, 0f);
		Arrays.fill(gridInspection, 0f);
		Arrays.fill(echoDynHAmplitudes, 0f);
		Arrays.fill(echoDynHSampleIndices, 0);
		Arrays.fill(echoDynVAmplitudes, 0f);
		Arrays.fill(echoDynVSampleIndices, 0);
	}

	public int getWidthProfil() {
		return widthProfil;
	}

	public int getHeightProfil() {
		return heightProfil;
	}

	public int getWidthInspection() {
		return widthInspection;
	}

	public int getHeightInspection() {
		return heightInspection;
	}

	/**
	 * Getters return the arrays themselves, not copies: writes by a caller change this data, and
	 * reset clears arrays that callers already hold.
	 */
	public float[] getGridProfil() {
		return gridProfil;
	}

	/** @return the depth of the profile, one value per profile column */
	public float[] getProfilDepth() {
		return profilDepth;
	}

	public float[] getGridInspection() {
		return gridInspection;
	}

	public float[] getEchoDynHAmplitudes() {
		return echoDynHAmplitudes;
	}

	/** @return for each inspection column, the row of its echo */
	public int[] getEchoDynHSampleIndices() {
		return echoDynHSampleIndices;
	}

	public float[] getEchoDynVAmplitudes() {
		return echoDynVAmplitudes;
	}

	/** @return for each inspection row, the column of its echo */
	public int[] getEchoDynVSampleIndices() {
		return echoDynVSampleIndices;
	}

}
