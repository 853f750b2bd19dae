/*
 * Contract for supplying per-shot ray paths, the transducer frame at a given time, shot counts and
 * the patchwork for a specimen. The default methods fill the missing flags with false, so the
 * short forms ask for full, non-nominal paths.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.m2m.capture.collection.list.IntList;

public interface IRaypathProvider {

	void setSpecimen(final PieceParametrique specimen);

	void resetSpecimen();

	PieceParametrique getSpecimen();

	INode<PieceParametrique> getSpecimenNode();

	double[] getRepereTransducer(final float time, final IntList ponctualAxis);

	default double[] getRaypathLocal(int shotNumber, final double[] or) {
		return this.getRaypathLocal(shotNumber, or, false, false);
	}

	default double[] getRaypathLocal(int shotNumber, final double[] or, final boolean keepDirectOnly) {
		return this.getRaypathLocal(shotNumber, or, keepDirectOnly, false);
	}

	/**
	 * Returns a flat array of path values expressed in the frame given by or, or null when no path
	 * is available.
	 */
	double[] getRaypathLocal(int shotNumber, final double[] or, final boolean keepDirectOnly, boolean isNominal);

	Patchwork getPatchwork();

	int getInputSegment();

	default int getShotCount() {
		return this.getShotCount(false);
	}

	int getShotCount(final boolean isNominal);
	
	INativeTrajet getNativeTrajetNominal();

	void update();
}
