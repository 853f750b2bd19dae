/*
 * Wraps another provider and forwards every call to it, except that paths from getRaypathLocal
 * have their times shifted so the specimen entry time becomes zero, and getPatchwork always
 * returns null. Each path point takes four values with time in the fourth, and the entry point is
 * located through the wrapped provider's getInputSegment.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.m2m.capture.collection.list.IntList;

public class SynchronizedRaypathAdapter implements IRaypathProvider {
	private final IRaypathProvider originalRaypathProvider;

	public SynchronizedRaypathAdapter(final IRaypathProvider originalRaypathProvider) {
		this.originalRaypathProvider = originalRaypathProvider;
	}

	@Override
	public void setSpecimen(PieceParametrique specimen) {
		this.originalRaypathProvider.setSpecimen(specimen);
	}

	@Override
	public void resetSpecimen() {
		this.originalRaypathProvider.resetSpecimen();
	}

	@Override
	public INode<PieceParametrique> getSpecimenNode() {
		return this.originalRaypathProvider.getSpecimenNode();
	}

	@Override
	public PieceParametrique getSpecimen() {
		return this.originalRaypathProvider.getSpecimen();
	}

	@Override
	public double[] getRepereTransducer(float time, IntList ponctualAxis) {
		return this.originalRaypathProvider.getRepereTransducer(time, ponctualAxis);
	}

	@Override
	public double[] getRaypathLocal(int shotNumber, final double[] or, final boolean keepDirectOnly, boolean isNominal) {
		// Asks for nominal or non-nominal paths as requested by isNominal.
		final double[] raypathLocal = originalRaypathProvider.getRaypathLocal(shotNumber, or, keepDirectOnly, isNominal);
		if (raypathLocal == null) {
			return null;
		}
		// times are made relative to the input into the specimen
		final int positionOfRelativeTimeOfInputToModelInAMaterialSegment = 4 * this.originalRaypathProvider.getInputSegment() + 3;
		// Read once before the loop, so zeroing that entry does not change the amount subtracted
		// from the later ones.
		double relativeTimeOfInputToModelInAMaterialSegment = raypathLocal[positionOfRelativeTimeOfInputToModelInAMaterialSegment];
		// Visits indices 3, 7, 11 and so on, and changes the returned array in place; with an
		// entry time of 12.5 at index 7, a time of 10.0 at index 3 becomes −2.5.
		for (final Integer idxTemps : MathUtil.range(3, raypathLocal.length - 1, 4)) {
			raypathLocal[idxTemps] -= relativeTimeOfInputToModelInAMaterialSegment;
		}
		return raypathLocal;
	}

	@Override
	public int getInputSegment() {
		return this.originalRaypathProvider.getInputSegment();
	}

	@Override
	public int getShotCount(boolean isNominal) {
		return this.originalRaypathProvider.getShotCount(isNominal);
	}

	@Override
	public INativeTrajet getNativeTrajetNominal() {
		return this.originalRaypathProvider.getNativeTrajetNominal();
	}

	@Override
	public Patchwork getPatchwork() {
		// don't have a Patchwork
		return null;
	}

	@Override
	public void update() {
		this.originalRaypathProvider.update();
	}
}
