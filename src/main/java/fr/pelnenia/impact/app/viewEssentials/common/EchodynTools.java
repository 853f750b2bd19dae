/*
 * Builds an echodynamic curve, meaning the per-sample maximum across a range of channels, and
 * locates peaks on it. findPeaksFromEchodyn copies every channel column of the first FTP data. It
 * merges them through the array overload of getEchodyn and passes the result, with calibration
 * values from the model and transducer, to the peak search. The FTPData overload computes the same
 * maximum for a single sample index.
 */
package fr.pelnenia.impact.app.viewEssentials.common;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.imagerie.algo.common.TDS;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.tools.FloatListTools;

import java.util.List;

public class EchodynTools {

	public static List<IPeak> findPeaksFromEchodyn(FrameReaderManager frameReaderManager, IAcquisitionController controller,
			IGlobalContext globalContext, double tofMin, double tofMax, double threshold, int wrapAround, int numVoieMin, int numvoiesMax,
			int voiesNbr, IImmutableModelImpact modeleImpactImage)
	{
		// Channels whose column is null stay null here, and both getEchodyn and the merge loop
		// skip them.
		final float[][] ascan = new float[voiesNbr][];
		for (int i = 0; i < voiesNbr; i++) {
			FloatList channelData = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(0).getColumn(i);
			if (channelData != null) {
				final float[] listeFloat = FloatListTools.copy(channelData);
				ascan[i] = listeFloat;
			}
		}
		float[] echodyn = getEchodyn(ascan, numVoieMin, numvoiesMax);

		double deltaTof = ImpactCalibrationTools.getDeltaTof(globalContext.getCurrentTransducerNode().getValue(),
				HardwarePropertiesManager.getRatioDeltaTofAssistantGridVerif());
		double t0Ref = FTPTools.getT0(modeleImpactImage.getMateriau(), modeleImpactImage.getFTP());
		double dt = FTPTools.getDt(modeleImpactImage.getMateriau(), modeleImpactImage.getFTP());

		// The relative threshold is scaled by the model's reference amplitude, so a threshold of
		// 0.5 with a reference of 80 searches above 40.
		List<IPeak> results = AlgoAScanPeaks.findMaxPeak(echodyn, threshold * modeleImpactImage.getAmplitudeRefValue(), deltaTof, t0Ref, dt, tofMin,
				tofMax, wrapAround);
		return results;
	}

	public static double getEchodyn( FTPData data, int minIndex, int maxIndex, int index )
	{
		// Double.MIN_VALUE is the smallest positive double, not a negative one, so an empty
		// channel range returns that tiny positive value.
		double max = Double.MIN_VALUE;
		for (int i = minIndex; i < maxIndex; i++) {
			try {
				float val = TDS.redressage(data.getColumn(i).get(index));
				if (val >= max) {
					max = val;
				}
			} catch (ArrayIndexOutOfBoundsException e1) {
			}
		}
		return max;
	}

	public static float[] getEchodyn( final float[][] ascan, final int numVoieMin, final int numVoieMax )
	{
		// Only the first channel is checked, and its length sets the curve length. With null
		// there, the result is null, which the caller then passes on to the peak search.
		if (ascan[0] == null) {
			return null;
		}
		int arrayLength = ascan[0].length;
		float max = Float.MIN_VALUE;

		float[] echodyn = new float[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// on parcourt les différents ascans:
			for (int j = numVoieMin; j < numVoieMax; j++) {
				try {
					float[] data = ascan[j];
					if (data == null) {
						continue;
					}
					TDS.redressage(data);
					float val = data[i];
					if (val >= max) {
						max = val;
					}
				} catch (ArrayIndexOutOfBoundsException e1) {
				}
			}
			echodyn[i] = max;
			// The maximum is reset for each sample. A sample with no contributing channel keeps
			// Float.MIN_VALUE, the smallest positive float.
			max = Float.MIN_VALUE;
		}
		return echodyn;
	}

}
