/*
 * Enumerates the working modes of the model, grouped by name prefix, with predicates that test
 * which group a mode belongs to; Reglage_Deplacement and BartServer match none of these
 * predicates.
 */
package fr.pelnenia.impact.core;

/**
 * Mode du modèle.
 */
public enum ModelMode {
	PrepVerif_Equilibrage, PrepVerif_VerificationSabotAngleHauteur,
	PrepVerif_VerificationSabotVitesse, PrepVerif_VerificationCaleVitesse,
	PrepVerif_VerificationCodeur, PrepVerif_ZeroCalibration,
	PrepVerif_Piece, PrepVerif_Sonde,
	Calibration_AmplitudeMultiTCG, Calibration_AmplitudeMultiAVG, Calibration_AmplitudeMono, Calibration_AmplitudeManual,
	Calibration_GridVerification,
	Calibration_BeamBalancing, Calibration_PosBal, Calibration_PosBalATFM,Calibration_TofdConv, 
	Calibration_Bart_PA, Calibration_Bart_Conv, Calibration_Bart_ExRy, Calibration_Bart_IO,
	Calibration_Porte, Calibration_PorteMono, 
	Acquisition_Enregistrement,
	Reglage_Deplacement,
	Relecture,
	BartServer;
	
	private String name;
	
	/**
	 * Returns toString(), which this enum does not override, so it is the constant's declared
	 * name, for example "Relecture"; it is computed on the first call and kept in name.
	 */
	public String getName() {
		if (name == null) {
			name = toString();
		}
		return name;
	}
	
	/**
	 * Lists every Calibration_ constant except Calibration_Bart_IO, so that mode is reported by
	 * isBart alone.
	 */
	public boolean isCalibration() {
		switch (this) {
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeManual:
		case Calibration_AmplitudeMono:
		case Calibration_BeamBalancing:
		case Calibration_GridVerification:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case Calibration_Porte:
		case Calibration_PorteMono:	
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Matches exactly the eight PrepVerif_ constants.
	 */
	public boolean isPrepVerif() {
		switch (this) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_Piece:
		case PrepVerif_Sonde:
			return true;
		default:
			return false;
		}
	}
	
	public boolean isRelecture() {
		return this == Relecture;
	}
	
	public boolean isAcquisition() {
		return this == Acquisition_Enregistrement;
	}
	
	/**
	 * Includes Calibration_Bart_IO, unlike isCalibration, but not BartServer.
	 */
	public boolean isBart() {
		return this == Calibration_Bart_PA || this == Calibration_Bart_Conv || this == Calibration_Bart_ExRy || this == Calibration_Bart_IO;
	}
}
