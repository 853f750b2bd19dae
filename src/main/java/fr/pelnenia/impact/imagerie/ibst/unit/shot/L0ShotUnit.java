/*
 * Converts an element index of the electronic scan into a millimetre position on the probe face,
 * and back. Both directions rebuild the geometry from the transducer on every call: the emergence
 * offset, plus the wedge height projected with the wedge angle, then the pitch scaled by the
 * angle's cosine.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Valeurs du balayage électronique projeté sur la surface physique du transducteur
 *
 */
public class L0ShotUnit extends AImpactUnit {

	private final BalayageElectronique	balElec;
	private final Transducer			transducer;

	public L0ShotUnit(BalayageElectronique balElec, Transducer transducer) {
		super(EnumUnit.MILIMETER);
		this.balElec = balElec;
		this.transducer = transducer;
	}

	@Override
	public double getDisplayed(double quantity) {
		double[] emergenceOffsets = ImpactTools.computeOffsetsRepereEmergenceTransducer(transducer);
		// The probe's decoupage must be a DecMultiLineaire, or the cast throws ClassCastException.
		DecMultiLineaire decoupSonde = (DecMultiLineaire) transducer.getSonde().getDecoupage();
		double angleSabotRad = - Math.toRadians(ImpactTools.getWedgeAngle(transducer));

		// Correspond à L0ZPCT Z
		double geomViewOffset0 = emergenceOffsets[0] + ImpactTools.getWedgeHeight(transducer) * Math.sin(angleSabotRad);

		// The index is shifted by the first element and centred on the aperture. With 64 elements,
		// aperture 16, first element 1, pitch 0.6 and a zero angle, index 0 gives offset + 0.6 ×
		// (0 + 0 − 24) = offset − 14.4.
		return geomViewOffset0 +
				decoupSonde.getPitch() * Math.cos(angleSabotRad)
				* (quantity + (balElec.getPremierElement() - 1) - ((decoupSonde.getNbElements() - balElec.getOuverture()) / 2));
	}

	@Override
	public double getRaw(double quantity) {
		double[] emergenceOffsets = ImpactTools.computeOffsetsRepereEmergenceTransducer(transducer);
		DecMultiLineaire decoupSonde = (DecMultiLineaire) transducer.getSonde().getDecoupage();
		double angleSabotRad = - Math.toRadians(ImpactTools.getWedgeAngle(transducer));

		// Correspond à L0ZPCT Z
		double geomViewOffset0 = emergenceOffsets[0] + ImpactTools.getWedgeHeight(transducer) * Math.sin(angleSabotRad);

		// Undoes getDisplayed in reverse order: remove the offset, divide by the projected pitch,
		// then undo the centring and the first-element shift.
		return (quantity-geomViewOffset0)/(decoupSonde.getPitch() * Math.cos(angleSabotRad))
				+ ((decoupSonde.getNbElements() - balElec.getOuverture()) / 2)
				- (balElec.getPremierElement() - 1);
	}

}
