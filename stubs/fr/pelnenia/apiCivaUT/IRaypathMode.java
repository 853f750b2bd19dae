// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the ray paths of one wave mode.
package fr.pelnenia.apiCivaUT;

import java.io.File;
import java.io.IOException;

/**
 * The ray paths of one wave mode, by sequence, shot and point.
 */
public interface IRaypathMode {

	double[] getTrajet3D(int seq, int tir, int pnt, double[] buffer);

	void writeHeader(File file) throws IOException;

	void writeData(File file) throws IOException;
}
