/*
 * Mutable single peak made of a state, an amplitude and a time of flight. The constructors and
 * setState keep non-valid peaks at amplitude 0 and time NaN, while copy uses 0 for the time.
 * Shared constants stand for the three non-valid states. Because of the NaN time, equals holds
 * between two non-valid peaks only when they are the same object; for example NOT_DATA_PEAK does
 * not equal new Peak().
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public class Peak implements IPeak {

	public static final IPeak NOT_DATA_PEAK = new Peak(EPeakState.NoData);
	public static final IPeak NOT_DETECTED_PEAK = new Peak(EPeakState.NotDetected);
	public static final IPeak SYNCHRO_LOSS_PEAK = new Peak(EPeakState.SynchroLoss);

	public enum EPeakState {
		Valid, NoData, NotDetected, SynchroLoss
	}

	private EPeakState state;
	private double amp;
	private double tof;

	private Peak(EPeakState state) {
		super();
		this.state = state;
		this.amp = 0.;
		this.tof = Double.NaN;
	}

	public Peak() {
		this(EPeakState.NoData);
	}

	public Peak(double amp, double tof) {
		super();
		this.state = EPeakState.Valid;
		this.amp = amp;
		this.tof = tof;
	}

	@Override
	public double getAmp() {
		return this.amp;
	}

	public void setAmp(double amp) {
		this.amp = amp;
	}

	@Override
	public double getTof() {
		return this.tof;
	}

	public void setTof(double tof) {
		this.tof = tof;
	}

	@Override
	public boolean isValid() {
		return this.state == EPeakState.Valid;
	}

	@Override
	public boolean isNoData() {
		return this.state == EPeakState.NoData;
	}

	@Override
	public boolean isNotDetected() {
		return this.state == EPeakState.NotDetected;
	}

	@Override
	public boolean isSynchroLoss() {
		return this.state == EPeakState.SynchroLoss;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(EPeakState state) {
		// Setting Valid leaves the old amp and tof in place, so callers set them afterwards, as
		// AlgoPeak does.
		if (state != EPeakState.Valid) {
			this.amp = 0;
			this.tof = Double.NaN;
		}
		this.state = state;
	}

	@Override
	public IPeak clone() {
		if (this.state == EPeakState.Valid) {
			return new Peak(this.amp, this.tof);
		} else {
			// A non-valid peak is rebuilt from its state alone, which restores amplitude 0 and
			// time NaN.
			return new Peak(this.state);
		}
	}

	public void copy(IPeak newPeak) {
		if (newPeak.isValid()) {
			this.state = EPeakState.Valid;
			this.amp = newPeak.getAmp();
			this.tof = newPeak.getTof();
		} else {
			// If newPeak reports none of the states, this peak keeps its own state but still has
			// amp and tof zeroed.
			if (newPeak.isNoData()) {
				this.state = EPeakState.NoData;
			} else if (newPeak.isNotDetected()) {
				this.state = EPeakState.NotDetected;
			} else if (newPeak.isSynchroLoss()) {
				this.state = EPeakState.SynchroLoss;
			}
			this.amp = 0.;
			this.tof = 0.;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof Peak) {
			final Peak peak = (Peak) obj;
			if (this.amp != peak.amp) {
				return false;
			}
			if (this.tof != peak.tof) {
				return false;
			}
			if (this.state != peak.state) {
				return false;
			}
			return true;
		}
		return false;
	}
}
