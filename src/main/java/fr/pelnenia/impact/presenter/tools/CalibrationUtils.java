/*
 * Sets the calibration flags of material, part, transducer and encoder models back to false. The
 * part and transducer resets walk down to nested objects and skip any that are null.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.VerificationSabotAngleHauteur;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.pelnenia.impact.uimodel.ZeroCalibration;

/**
 * Reset calibration data for parameters
 *
 */
public final class CalibrationUtils {
	/**
	 * m must not be null; initPieceParametrique checks this before calling.
	 */
	public static void initMateriau(Materiau m) {
		m.setVitesseOndeLCalibrated(false);
		m.setVitesseOndeTCalibrated(false);
	}
	
	public static void initPieceParametrique(PieceParametrique pp) {
		Materiau m=pp.getMateriau();
		if (m!=null) initMateriau(m);
	}
	
	public static void initPiece(Piece p) {
		// A piece of any other type, or a null piece, fails the instanceof test and is left
		// unchanged.
		if (p instanceof PieceParametrique) initPieceParametrique((PieceParametrique)p);		
	}
	
	public static void initTransducer(Transducer t) {
		Equilibrage equi = t.getEquilibrage();
		if (equi != null) { equi.setCalibrated(false); }
		
		VerificationSabotVitesse vsv = t.getVerificationSabotVitesse();
		if (vsv != null) { vsv.setCalibrated(false); }
		
		VerificationSabotAngleHauteur vsah = t.getVerificationSabotAngleHauteur();
		if (vsah != null) { vsah.setCalibrated(false); }
		
		ZeroCalibration zc = t.getZeroCalibration();
		if (zc != null) { zc.setCalibrated(false); }
		
		Sabot sb = t.getSabot();
		if (sb != null) {
			GeometrieSabot gs = sb.getGeometrieSabot();
			if (gs != null) {
				gs.setVitesseCalibrated(false);
				gs.setZeroCalibrated(false);				
			}
			
			// A null gs fails this test, so no separate null check is needed here.
			if (gs instanceof SabotIncline) {
				((SabotIncline) gs).setAngleHeightCalibrated(false);
			}
		}
	}
	
	public static void initCodeur(Codeur c) {
		// Unlike initTransducer, this does no null checks, so c and the collection returned by
		// getAxe must be non-null.
		c.getAxe().forEach(a -> a.setResolutionCalibrated(false));
	}

    private CalibrationUtils() {}
}
