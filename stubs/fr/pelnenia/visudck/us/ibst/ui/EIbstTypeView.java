// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the kinds of view of inspection data, with their axes.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * The kinds of view of inspection data. Each has two axis quantities (the quantity cursor
 * indexes of its horizontal and vertical axes: 2 electronic scan, 3 shot, 4 channel, 6 mechanical
 * increment, 7 mechanical scan, 10 time, 11 frequency, 13 amplitude, 17 to 19 specimen X, Y, Z,
 * 20 radius, 21 time of flight, 22 angle), the cursor dimensions it keeps fixed, and how it
 * relates to the specimen. "Vrai" (true) views place the time along the ray path.
 */
public enum EIbstTypeView {
	Ascan(ESpecimenType.NOT_SPECIMEN, 10, 13, false),
	Fscan(ESpecimenType.NOT_SPECIMEN, 11, 13, false),
	AVoiesScan(ESpecimenType.NOT_SPECIMEN, 10, 13, false),
	BVoiesScan(ESpecimenType.NOT_SPECIMEN, 4, 10, false),
	FVoiesScan(ESpecimenType.NOT_SPECIMEN, 11, 13, false),
	VoiesEchoAllF(ESpecimenType.NOT_SPECIMEN, 4, 13, false),
	BalElecTpsScanAllF(ESpecimenType.NOT_SPECIMEN, 2, 10, false),
	BalElecTpsVraiScanAllF(ESpecimenType.NOT_SPECIMEN, 2, 10, true),
	BalElecTirScanAllF(ESpecimenType.NOT_SPECIMEN, 2, 3, false),
	BalElecTvAllF(ESpecimenType.NOT_SPECIMEN, 2, 21, false),
	BalElecEchoAllF(ESpecimenType.NOT_SPECIMEN, 2, 13, false),
	BalMecTpsScan(ESpecimenType.NOT_SPECIMEN, 7, 10, false),
	BalMecTpsScanAllF(ESpecimenType.NOT_SPECIMEN, 7, 10, false),
	BalMecTirScanAllF(ESpecimenType.NOT_SPECIMEN, 7, 3, false),
	BalMecBalElecScanAllF(ESpecimenType.NOT_SPECIMEN, 7, 2, false),
	BalMecBalElecScanIncMecF(ESpecimenType.NOT_SPECIMEN, 7, 2, false),
	BalMecTvAllF(ESpecimenType.NOT_SPECIMEN, 7, 21, false),
	BalMecEchoAllF(ESpecimenType.NOT_SPECIMEN, 7, 13, false),
	IncMecTpsScanAllF(ESpecimenType.NOT_SPECIMEN, 6, 10, false),
	IncMecTpsScan(ESpecimenType.NOT_SPECIMEN, 6, 10, false),
	IncMecTpsScanBalElecF(ESpecimenType.NOT_SPECIMEN, 6, 10, false),
	IncMecTpsScanTirF(ESpecimenType.NOT_SPECIMEN, 6, 10, false),
	IncMecTpsScanTirFBalElecF(ESpecimenType.NOT_SPECIMEN, 6, 10, false),
	IncMecTirScanAllF(ESpecimenType.NOT_SPECIMEN, 6, 3, false),
	IncMecTirScan(ESpecimenType.NOT_SPECIMEN, 6, 3, false),
	IncMecBalMecScan(ESpecimenType.NOT_SPECIMEN, 6, 7, false),
	IncMecBalMecScanAllF(ESpecimenType.NOT_SPECIMEN, 6, 7, false),
	IncMecBalMecScanBalElecF(ESpecimenType.NOT_SPECIMEN, 6, 7, false),
	IncMecBalMecScanTirF(ESpecimenType.NOT_SPECIMEN, 6, 7, false),
	IncMecBalElecScan(ESpecimenType.NOT_SPECIMEN, 6, 2, false),
	IncMecBalElecScanAllF(ESpecimenType.NOT_SPECIMEN, 6, 2, false),
	IncMecTvAllF(ESpecimenType.NOT_SPECIMEN, 6, 21, false),
	IncMecEchoAllF(ESpecimenType.NOT_SPECIMEN, 6, 13, false),
	TirTpsScanAllF(ESpecimenType.NOT_SPECIMEN, 3, 10, false),
	TirTpsVraiScanAllF(ESpecimenType.NOT_SPECIMEN, 3, 10, true),
	TirTvAllF(ESpecimenType.NOT_SPECIMEN, 3, 21, false),
	TirEchoAllF(ESpecimenType.NOT_SPECIMEN, 3, 13, false),
	TpsTirEchoIncMecBalMecBalElecF(ESpecimenType.NOT_SPECIMEN, 10, 13, false),
	TopView(ESpecimenType.SPECIMEN, 17, 18, false),
	SideView(ESpecimenType.SPECIMEN_SECTION, 18, 19, false),
	FrontView(ESpecimenType.SPECIMEN_SECTION, 17, 19, false),
	TopViewCyl(ESpecimenType.SPECIMEN_CYL, 17, 22, false),
	SideViewCyl(ESpecimenType.SPECIMEN_SECTION_CYL, 22, 20, false),
	FrontViewCyl(ESpecimenType.SPECIMEN_SECTION_CYL, 17, 20, false),
	View3D(ESpecimenType.SPECIMEN, 17, 18, false);

	/** How a view relates to the specimen: not placed in it, or a view of a plane or cylindrical specimen, or of its section. */
	public enum ESpecimenType {
		NOT_SPECIMEN, SPECIMEN, SPECIMEN_SECTION, SPECIMEN_CYL, SPECIMEN_SECTION_CYL
	}

	/** The cursor dimensions (scan line, salvo, sequence, shot) a view keeps fixed. */
	private static final int[] FIXED_DIMENSIONS = {0, 1, 2, 3};

	private final ESpecimenType specimenType;
	private final int xAxis;
	private final int yAxis;
	private final boolean trueView;

	EIbstTypeView(ESpecimenType specimenType, int xAxis, int yAxis, boolean trueView) {
		this.specimenType = specimenType;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.trueView = trueView;
	}

	public ESpecimenType getSpecimenType() {
		return specimenType;
	}

	/** {horizontal, vertical} axis quantities; a new array each call. */
	public int[] getAxisQuantities() {
		return new int[] {xAxis, yAxis};
	}

	public int[] getFixedDimensions() {
		return FIXED_DIMENSIONS.clone();
	}


	public int getYAxis() {
		return yAxis;
	}

	/** True for the views placed in the specimen. */
	public boolean isSpecimen() {
		return specimenType != ESpecimenType.NOT_SPECIMEN;
	}

	/** True for the true (ray path) views. */
	public boolean isTrue() {
		return trueView;
	}
}
