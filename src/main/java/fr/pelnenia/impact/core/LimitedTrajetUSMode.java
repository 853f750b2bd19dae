/*
 * Keeps, for each position, sequence and shot, the trajectory of a delegate raypath mode after
 * passing it through NativeRaypathTools.computeRaypath with argument 2. The first getTrajet3D call
 * for an entry fills it, and later calls copy it out.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.IRaypathMode;
import fr.pelnenia.impact.util.NativeRaypathTools;

public class LimitedTrajetUSMode extends TrajetUSMode {

	public static IRaypathMode build(ANativeTrajet ant, IRaypathMode delegate) {
		int nbPos = ant.getNbPos();
		int nbSeq = ant.getNbSeq();
		int nbTir = ant.getNbTir();

		double[][][][] trajects = new double[nbPos][nbSeq][nbTir][];
		return new LimitedTrajetUSMode(delegate, trajects);
	}

	private LimitedTrajetUSMode(IRaypathMode mode, double[][][][] trajects) {
		super(mode, trajects, null);
	}

	@Override
	public double[] getTrajet3D(int pos, int sq, int tir, double[] res) {
		if (cache[pos][sq][tir] == null) {
			res = delegate.getTrajet3D(pos, sq, tir, res);
			res = NativeRaypathTools.computeRaypath(res, 2);
			// Stored as a clone so that a caller who reuses res as its buffer cannot alter the
			// cached copy.
			cache[pos][sq][tir] = res.clone();
		} else {
			int length = cache[pos][sq][tir].length;
			if (res == null || res.length != length) {
				res = new double[length];
			}
			System.arraycopy(cache[pos][sq][tir], 0, res, 0, length);
		}
		return res;
	}
}
