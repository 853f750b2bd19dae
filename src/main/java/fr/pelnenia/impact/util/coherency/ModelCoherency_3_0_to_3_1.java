package fr.pelnenia.impact.util.coherency;

import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.NativeRaypathTools;

/**
 * Brings a model of version 3.0 up to 3.1: the gates of a linear scanning at 0° are given in
 * times of flight, no longer in depths.
 */
public final class ModelCoherency_3_0_to_3_1 {

	private ModelCoherency_3_0_to_3_1() {
	}

	/**
	 * @return the range in times of flight along the ray path, the range itself when it is not
	 *         in depths
	 */
	private static Range convert(Range range, double[] raypath) {
		// Ranges already in times are returned as they are, so running the conversion again
		// changes nothing.
		if (!(range instanceof DepthRange)) {
			return range;
		}
		SoundpathRange soundpath = new SoundpathRange();
		soundpath.setStart(NativeRaypathTools.computeCartesianTime(raypath, range.getStart()));
		soundpath.setEnd(NativeRaypathTools.computeCartesianTime(raypath, range.getEnd()));
		return soundpath;
	}

	/**
	 * Converts the depth gates of the salvo, and the analysis gates of the salvo in the
	 * application, into times of flight along the ray path (its central shot).
	 */
	public static void convertL0DepthGates(Rafale rafale, Integer salvoId, double[] raypath, Application application) {
		// Without a ray path, the gates stay in depths.
		if (raypath == null) {
			return;
		}
		// The ray path is converted once and used for every gate of the salvo.
		double[] path = NativeRaypathTools.convertRaypathDirect(raypath);
		if (rafale.getPortes() != null) {
			for (Porte porte : rafale.getPortes().getPorte()) {
				porte.setRange(convert(porte.getRange(), path));
			}
		}
		// Soft gates are converted only when a salvo id is given, and only those of that salvo.
		if (application != null && application.getFamilleApp() != null && application.getFamilleApp().getLayoutAcquisition() != null
				&& application.getFamilleApp().getLayoutAcquisition().getSoftGateMap() != null && salvoId != null) {
			for (SoftGate softGate : application.getFamilleApp().getLayoutAcquisition().getSoftGateMap().getSoftGate()) {
				if (softGate.getSalvoId() == salvoId) {
					softGate.setRange(convert(softGate.getRange(), path));
				}
			}
		}
	}
}
