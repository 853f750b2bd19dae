// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the kinds of view.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * The kinds of view.
 */
public enum EIbstTypeView {
	Ascan(ESpecimenType.NOT_SPECIMEN),
	Fscan(ESpecimenType.NOT_SPECIMEN),
	AVoiesScan(ESpecimenType.NOT_SPECIMEN),
	BVoiesScan(ESpecimenType.NOT_SPECIMEN),
	FVoiesScan(ESpecimenType.NOT_SPECIMEN),
	VoiesEchoAllF(ESpecimenType.NOT_SPECIMEN),
	BalElecTpsScanAllF(ESpecimenType.NOT_SPECIMEN),
	BalElecTpsVraiScanAllF(ESpecimenType.NOT_SPECIMEN),
	BalElecTirScanAllF(ESpecimenType.NOT_SPECIMEN),
	BalElecTvAllF(ESpecimenType.NOT_SPECIMEN),
	BalElecEchoAllF(ESpecimenType.NOT_SPECIMEN),
	BalMecTpsScan(ESpecimenType.NOT_SPECIMEN),
	BalMecTpsScanAllF(ESpecimenType.NOT_SPECIMEN),
	BalMecTirScanAllF(ESpecimenType.NOT_SPECIMEN),
	BalMecBalElecScanAllF(ESpecimenType.NOT_SPECIMEN),
	BalMecTvAllF(ESpecimenType.NOT_SPECIMEN),
	BalMecEchoAllF(ESpecimenType.NOT_SPECIMEN),
	IncMecTpsScanAllF(ESpecimenType.NOT_SPECIMEN),
	IncMecTirScanAllF(ESpecimenType.NOT_SPECIMEN),
	IncMecBalMecScan(ESpecimenType.NOT_SPECIMEN),
	IncMecBalMecScanAllF(ESpecimenType.NOT_SPECIMEN),
	IncMecBalElecScanAllF(ESpecimenType.NOT_SPECIMEN),
	IncMecTvAllF(ESpecimenType.NOT_SPECIMEN),
	IncMecEchoAllF(ESpecimenType.NOT_SPECIMEN),
	TirTpsScanAllF(ESpecimenType.NOT_SPECIMEN),
	TirTpsVraiScanAllF(ESpecimenType.NOT_SPECIMEN),
	TirTvAllF(ESpecimenType.NOT_SPECIMEN),
	TirEchoAllF(ESpecimenType.NOT_SPECIMEN),
	TpsTirEchoIncMecBalMecBalElecF(ESpecimenType.NOT_SPECIMEN),
	TopView(ESpecimenType.SPECIMEN),
	SideView(ESpecimenType.SPECIMEN_SECTION),
	FrontView(ESpecimenType.SPECIMEN_SECTION),
	TopViewCyl(ESpecimenType.SPECIMEN_CYL),
	SideViewCyl(ESpecimenType.SPECIMEN_SECTION_CYL),
	FrontViewCyl(ESpecimenType.SPECIMEN_SECTION_CYL),
	View3D(ESpecimenType.SPECIMEN);

	/** How a view relates to the specimen: not placed in it, or a view of a plane or cylindrical specimen, or of its section. */
	public enum ESpecimenType {
		NOT_SPECIMEN, SPECIMEN, SPECIMEN_SECTION, SPECIMEN_CYL, SPECIMEN_SECTION_CYL
	}

	private final ESpecimenType specimenType;

	EIbstTypeView(ESpecimenType specimenType) {
		this.specimenType = specimenType;
	}

	public ESpecimenType getSpecimenType() {
		return specimenType;
	}
}
