/*
 * Holds the state, amplitude and time of every echo peak in parallel fixed-size arrays indexed
 * from 0 to the peak count minus one. Before resetPeaks the states are null, so every state check
 * returns false. resetPeaks turns each slot into NoData with amplitude 0 and time NaN, and setPeak
 * marks one slot Valid. clone keeps only valid peaks, so NotDetected and SynchroLoss slots come
 * back as NoData.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

import java.util.Arrays;

public class EchoPeak implements IEchoPeak {

	/**
	 * Zero peaks, so the count is 0 and there is no index to read.
	 */
	public static final IEchoPeak INVALID_ECHO_PEAK = new EchoPeak(0);

	private final Peak.EPeakState[] states;
	private final double[] amps;
	private final double[] times;

	public EchoPeak(int peakCount) {
		this.states = new Peak.EPeakState[peakCount];
		this.amps = new double[peakCount];
		this.times = new double[peakCount];
	}

	public void resetPeaks() {
		Arrays.fill(this.states, Peak.EPeakState.NoData);
		Arrays.fill(this.amps, 0);
		Arrays.fill(this.times, Double.NaN);
	}

	public void setPeak(int i, double amp, double time) {
		this.states[i] = Peak.EPeakState.Valid;
		this.amps[i] = amp;
		this.times[i] = time;
	}

	@Override
	public int getPeakCount() {
		return this.states.length;
	}

	@Override
	public boolean isValid(int i) {
		return this.states[i] == Peak.EPeakState.Valid;
	}

	@Override
	public boolean isNoData(int i) {
		return this.states[i] == Peak.EPeakState.NoData;
	}

	@Override
	public boolean isNotDetected(int i) {
		return this.states[i] == Peak.EPeakState.NotDetected;
	}

	@Override
	public boolean isSynchroLoss(int i) {
		return this.states[i] == Peak.EPeakState.SynchroLoss;
	}

	@Override
	public double getAmp(int i) {
		return this.amps[i];
	}

	@Override
	public double getTime(int i) {
		return this.times[i];
	}

	@Override
	public IEchoPeak clone() {
		final EchoPeak res = new EchoPeak(this.getPeakCount());
		res.resetPeaks();
		// Resetting first gives every slot not copied here the NoData defaults.
		for (final int i : MathUtil.count(this.getPeakCount())) {
			if (this.isValid(i)) {
				res.setPeak(i, this.getAmp(i), this.getTime(i));
			}
		}
		return res;
	}
}
