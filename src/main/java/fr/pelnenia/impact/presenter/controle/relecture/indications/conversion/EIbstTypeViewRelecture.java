package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * View in which a ROI of an imported indication was drawn; the names are those of the review
 * views.
 */
public enum EIbstTypeViewRelecture {
	/**
	 * Constants are matched to review views by name, so spelling and case, such as Ascan or
	 * View3D, must stay exactly as written.
	 */
	Ascan,
	Fscan,
	AVoiesScan,
	BVoiesScan,
	FVoiesScan,
	TirTpsScanAllF,
	TirTpsVraiScanAllF,
	BalElecTpsScanAllF,
	BalElecTpsVraiScanAllF,
	BalMecTpsScan,
	BalMecTpsScanAllF,
	IncMecTpsScanAllF,
	VoiesEchoAllF,
	BalMecEchoAllF,
	TirEchoAllF,
	TirTvAllF,
	TpsTirEchoIncMecBalMecBalElecF,
	BalMecTirScanAllF,
	IncMecBalMecScan,
	IncMecBalMecScanAllF,
	BalMecBalElecScanAllF,
	TopView,
	TopViewCyl,
	SideView,
	SideViewCyl,
	FrontView,
	FrontViewCyl,
	View3D;
}
