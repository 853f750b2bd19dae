package fr.pelnenia.impact.imagerie.algo.fft;

import fr.pelnenia.impact.access.CaptureAtfmUtil;
import fr.pelnenia.impact.access.CaptureTFMUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.List;

/**
 * Calcul de la magnitude FFT et des largeurs de bande.
 */
public final class FFTUtil {

	private FFTUtil() {

	}


	private static double[] getMinMaxValue(double[] signal) {
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		double[] out = new double[2];
		for (double val : signal) {
			if (val > max) {
				max = val;
			}
			if (val < min) {
				min = val;
			}
		}
		out[0] = min;
		out[1] = max;
		return out;

	}



	/**
	 * Normalise signal, cherche le max et retourne son indice<br>
	 * S'il y a plusieurs valeurs max successives, on renvoi l'indice du centre de ce plateau.<br>
	 * signal est retourne normalise sur level.<br><br>
	 * <b>signal est utilisé en sortie</b>
	 * 
	 * @param signal fft
	 * @param level  valeur max apres normalisation
	 * @return maxIndex : index of the maximum
	 */
	private static int clipValues(double[] signal, double level) {
		if (signal == null) {
			return -1;
		}
		int maxIndex = 0;
		int maxIndex2 = 0;
		double max = Double.NEGATIVE_INFINITY;
		int size = signal.length;

		double[] minMax = getMinMaxValue(signal);

		double maxVal = minMax[1];
		double minVal = minMax[0];

		// When all values are equal, maxsignal is 0 and factor becomes infinite, so the normalised
		// values are NaN or infinite.
		double maxsignal = maxVal - minVal;

		// Maps the range [min, max] onto [0, level]; for example min 2, max 10, level 1 gives
		// factor 0.125, so 6 becomes 0.5.
		double factor = 1. / (maxsignal / level);
		for (int i = 0; i < size; i++) {
			if (signal[i] > max) {
				max = signal[i];
				maxIndex = i;
				maxIndex2 = maxIndex;
			} else if (signal[i] == max) {
				maxIndex2 = i;
			}
			//normalise
			signal[i] = (signal[i] - minVal) * factor;
		}
		// On a plateau of equal maxima this returns its middle; for example maxima at 4, 5 and 6
		// give 5. A later higher value restarts the plateau.
		return (maxIndex + maxIndex2) / 2;
	}



	public static class BandWidthResult {
		public double bandW = 0;
		public double fc = 0;
	}

	public static class FFTResult {
		public boolean valid = false;
		public double fft[] = new double[0];
		public final BandWidthResult bandW3dB = new BandWidthResult();
		public final BandWidthResult bandW6dB = new BandWidthResult();		
		public double fmax = 0.;
	}

	/**
	 * Equivalent a un Object Manager
	 *
	 */
	public static class FFTComputerIn {
		public double xre[] = new double[0];
		public double xim[] = new double[0];
		public double mag[] = new double[0];
	}


	/**
	 * FFT and return the magnitude, the bandwidths and fmax
	 *
	 * @param data       input  data
	 * @param threshold  level threshold to calculate band (0..1)
	 * @param freqOffset frequency offset offset f[0]
	 * @param freqDt     distance between 2 freq frequency frequency echantillon
	 * @param workObj    reusable work buffers
	 * @return fft result
	 */
	public static FFTResult fftMag(FloatList data, double threshold, double freqOffset, double freqDt, FFTComputerIn workObj) {
		FFTResult result = new FFTResult();


		if (data.size() < 2) {
			return result;
		}

		// make data power of two
		int size = forceNbPowerof2(data.size());
		// number of bits
		int NumBits = (int) (Math.log(size) / Math.log(2));
		// size of fft
		int fftSize = size / 2;

		if (workObj.xre.length != size) workObj.xre = new double[size];
		if (workObj.xim.length != size) workObj.xim = new double[size];
		// Buffers are only reallocated when the size changes; result.fft is this same mag array,
		// so it is overwritten by the next call that uses the same workObj.
		if (workObj.mag.length != fftSize) workObj.mag = new double[fftSize];


		double sr = 0;
		for (int bufIndex = 0; bufIndex < size; bufIndex++) {

			sr = 0;
			// add zero value if data is too small to make a power of two size buffer
			if (bufIndex < data.size()) {
				sr = (double) data.get(bufIndex);
			}

			// assign
			workObj.xre[bufIndex] = sr;
			workObj.xim[bufIndex] = 0.0;

		}


		// FFT (decimation in frequency, output in bit reversed order)
		int k = 0;
		int n2 = fftSize;
		int nu1 = NumBits - 1;
		// The loop k resets to 0 after each stage and the n2 span halves, from size/2 down to 1;
		// bitrev of the group index supplies the twiddle angle.
		for (int l = 1; l <= NumBits; l++) {
			for (; k < size; k += n2) {
				for (int i = 1; i <= n2; i++) {
					double arg = 2 * Math.PI * bitrev(k >> nu1, NumBits) / size;
					double c = Math.cos(arg);
					double s = Math.sin(arg);
					double tReal = workObj.xre[k + n2] * c + workObj.xim[k + n2] * s;
					double tImag = workObj.xim[k + n2] * c - workObj.xre[k + n2] * s;
					workObj.xre[k + n2] = workObj.xre[k] - tReal;
					workObj.xim[k + n2] = workObj.xim[k] - tImag;
					workObj.xre[k] += tReal;
					workObj.xim[k] += tImag;
					k++;
				}
			}
			k = 0;
			nu1--;
			n2 /= 2;
		}

		// bit reverse output data
		for (int bufIndex = 0; bufIndex < size; bufIndex++) {
			int r = bitrev(bufIndex, NumBits);
			if (r > bufIndex) {
				double tReal = workObj.xre[bufIndex];
				double tImag = workObj.xim[bufIndex];
				workObj.xre[bufIndex] = workObj.xre[r];
				workObj.xim[bufIndex] = workObj.xim[r];
				workObj.xre[r] = tReal;
				workObj.xim[r] = tImag;
			}
		}

		// calculate magnitude
		workObj.mag[0] = Math.sqrt(workObj.xre[0] * workObj.xre[0] + workObj.xim[0] * workObj.xim[0]) / (double) size;
		for (int bufIndex = 1; bufIndex < fftSize; bufIndex++) {
			workObj.mag[bufIndex] = 2.0
					* Math.sqrt(workObj.xre[bufIndex]
							* workObj.xre[bufIndex]
									+ workObj.xim[bufIndex] * workObj.xim[bufIndex]) / (double) size;
		}

		// clipValues normalises mag in place so that threshold is measured against a 0..level
		// scale before the band searches.
		int maxPos = clipValues(workObj.mag, threshold);

		result.fft = workObj.mag;

		// 3dB = /sqrt(2)
		computeFcBp(result, result.bandW3dB, maxPos, threshold / Math.sqrt(2), freqOffset, freqDt);

		// 6dB = /2
		computeFcBp(result, result.bandW6dB, maxPos, threshold / 2., freqOffset, freqDt);

		//fmax au bruit
		BandWidthResult fmax = new BandWidthResult();
		// With the full threshold as level, the centre frequency of the band above that threshold
		// is reported as fmax.
		computeFcBp(result, fmax, maxPos, threshold, freqOffset, freqDt);
		result.fmax = fmax.fc;

		// end of calculate mag and fc

		result.valid = true;

		return result;
	}

	/**
	 * FFT and return the magnitude, the bandwidths and fmax
	 *
	 * @param data       input  data
	 * @param threshold  level threshold to calculate band (0..1)
	 * @param freqOffset frequency offset offset f[0]
	 * @param freqDt     distance between 2 freq frequency frequency echantillon
	 * @return fft result
	 */
	public static FFTResult fftMag(List<ISampleData> data, double threshold, double freqOffset, double freqDt) {
		FFTResult result = new FFTResult();


		if (data.size() < 2) {
			return result;
		}

		// make data power of two
		int size = forceNbPowerof2(data.size());
		// number of bits
		int NumBits = (int) (Math.log(size) / Math.log(2));
		// size of fft
		int fftSize = size / 2;

		double[] xre = new double[size];
		double[] xim = new double[size];
		double[] mag = new double[fftSize];


		double sr = 0;
		for (int bufIndex = 0; bufIndex < size; bufIndex++) {

			sr = 0;
			// add zero value if data is too small to make a power of two size buffer
			if (bufIndex < data.size()) {
				sr = (double) data.get(bufIndex).getValue();
			}

			// assign
			xre[bufIndex] = sr;
			xim[bufIndex] = 0.0;

		}


		// FFT (decimation in frequency, output in bit reversed order)
		int k = 0;
		int n2 = fftSize;
		int nu1 = NumBits - 1;
		for (int l = 1; l <= NumBits; l++) {
			for (; k < size; k += n2) {
				for (int i = 1; i <= n2; i++) {
					double arg = 2 * Math.PI * bitrev(k >> nu1, NumBits) / size;
					double c = Math.cos(arg);
					double s = Math.sin(arg);
					double tReal = xre[k + n2] * c + xim[k + n2] * s;
					double tImag = xim[k + n2] * c - xre[k + n2] * s;
					xre[k + n2] = xre[k] - tReal;
					xim[k + n2] = xim[k] - tImag;
					xre[k] += tReal;
					xim[k] += tImag;
					k++;
				}
			}
			k = 0;
			nu1--;
			n2 /= 2;
		}

		// bit reverse output data
		for (int bufIndex = 0; bufIndex < size; bufIndex++) {
			int r = bitrev(bufIndex, NumBits);
			if (r > bufIndex) {
				double tReal = xre[bufIndex];
				double tImag = xim[bufIndex];
				xre[bufIndex] = xre[r];
				xim[bufIndex] = xim[r];
				xre[r] = tReal;
				xim[r] = tImag;
			}
		}

		// calculate magnitude
		mag[0] = Math.sqrt(xre[0] * xre[0] + xim[0] * xim[0]) / (double) size;
		for (int bufIndex = 1; bufIndex < fftSize; bufIndex++) {
			mag[bufIndex] = 2.0
					* Math.sqrt(xre[bufIndex]
							* xre[bufIndex]
									+ xim[bufIndex] * xim[bufIndex]) / (double) size;
		}

		int maxPos = clipValues(mag, threshold);

		result.fft = mag;

		// 3dB = /sqrt(2)
		computeFcBp(result, result.bandW3dB, maxPos, threshold / Math.sqrt(2), freqOffset, freqDt);

		// 6dB = /2
		computeFcBp(result, result.bandW6dB, maxPos, threshold / 2., freqOffset, freqDt);

		//fmax au bruit
		BandWidthResult fmax = new BandWidthResult();
		computeFcBp(result, fmax, maxPos, threshold, freqOffset, freqDt);
		result.fmax = fmax.fc;

		// end of calculate mag and fc

		result.valid = true;

		return result;
	}


	private static int bitrev(int j, int nu) {
		int j2;
		int j1 = j;
		int k = 0;
		for (int i = 1; i <= nu; i++) {
			j2 = j1 / 2;
			// Adds the low bit of j1, so the first nu bits of j come out reversed; with nu 3, 1
			// becomes 4.
			k = 2 * k + j1 - 2 * j2;
			j1 = j2;
		}
		return k;
	}



	/**
	 * Returns the smallest power of two not below size; 0 and 1 give 1, and 5 gives 8.
	 */
	public static int forceNbPowerof2(int size) {
		int nb = 0;
		while (((1 << nb) < size)) {
			nb++;
		}
		return (int) Math.pow(2, nb);
	}


	private static void computeFcBp(FFTResult result, BandWidthResult bandWidth, int maxPos,
			double level, double freqOffset, double freqDt) {
		double level1 = level;
		int indexMin = 0;
		int indexMax = 0;
		double freqMax = 0.;
		double freqMin = 0.;

		//calcul fc max
		for (int i = maxPos; i < result.fft.length; i++) {
			if (result.fft[i] < level1) {
				indexMax = i;
				freqMax = freqOffset + indexMax * freqDt;
				break;
			}
		}

		//calcul fc min
		for (int i = maxPos; i > 0; i--) {
			if (result.fft[i] < level1) {
				indexMin = i;
				freqMin = freqOffset + indexMin * freqDt;
				break;
			}
		}

		// If the peak bin itself is below level, fc is that bin's frequency instead of a midpoint.
		if (maxPos == indexMin) {
			bandWidth.fc = freqMin;
		} else {
			bandWidth.fc = (freqMax + freqMin) / 2.0;
		}
		bandWidth.bandW = Math.abs(freqMax - freqMin);
	}





	public static IRONode<Integer> computeFactorCompressionNode(RafaleNode rafale) {
		if (ImpactTools.isBalayageFTP(rafale.getValue())
				|| ImpactTools.isBalayageATFM(rafale.getValue())) {
			// FTP and ATFM sweeps always use a compression factor of 1.
			return NodeFactory.getInstance().createExternalNode(1);
		} else {
			return rafale.getRafaleParamAcqNode().getFactorCompressionNode();
		}
	}

	public static IRONode<Double> computeFechNode(RafaleNode rafale, int tof, int kindData) {
		if (ImpactTools.isBalayageFTP(rafale.getValue())) {
			double dt = CaptureTFMUtil.getDt(DefaultContext.getGlobalContext().getImpactNode().getValue(), tof);
			return NodeFactory.getInstance().createExternalNode(1. / dt);
		} else if (ImpactTools.isBalayageATFM(rafale.getValue())) {
			double dt;

			// 29 : specimen ATFM, 30 : profil ATFM
			if (kindData == 29) {
				dt = CaptureAtfmUtil.getSpecimenDt(DefaultContext.getGlobalContext().getImpactNode().getValue(), tof);
				return NodeFactory.getInstance().createExternalNode(1. / dt);
			} else if (kindData == 30) {
				dt = CaptureAtfmUtil.getProfileDt(DefaultContext.getGlobalContext().getImpactNode().getValue(), tof);
				return NodeFactory.getInstance().createExternalNode(1. / dt);
			} else {
				return rafale.getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode(); 
			}
		} else {
			return rafale.getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
		}
	}


}
