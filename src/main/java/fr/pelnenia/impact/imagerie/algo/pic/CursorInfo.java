/*
 * Mutable holder for a cursor position: time of flight, amplitude, shot, sequence and a validity
 * flag. It reports only valid or invalid; the no-data, not-detected and synchro-loss checks always
 * return false. INVALID uses negative infinity, so isValid rejects it whatever its flag holds.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public class CursorInfo implements ICursorInfo {

	public boolean valid;
	public int shot;
	public int seq;
	public double tof, amp;

	public static CursorInfo INVALID = new CursorInfo(false, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Short.MIN_VALUE, Short.MIN_VALUE);

	public CursorInfo(boolean valid, double tof, double amp, int shot, int seq) {
		super();
		this.valid = valid;
		this.tof = tof;
		this.amp = amp;
		this.seq = seq;
		this.shot = shot;
	}

	@Override
	public boolean isValid() {
		// A set flag is not enough: an infinite amp or tof makes it invalid. NaN is not infinite,
		// so it passes this check.
		return this.valid && !Double.isInfinite(this.amp) && !Double.isInfinite(this.tof);
	}

	@Override
	public boolean isNoData() {
		return false;
	}

	@Override
	public boolean isNotDetected() {
		return false;
	}

	@Override
	public boolean isSynchroLoss() {
		return false;
	}

	@Override
	public double getAmp() {
		return this.amp;
	}

	@Override
	public double getTof() {
		return this.tof;
	}

	@Override
	public int getShot() {
		return this.shot;
	}

	@Override
	public int getSeq() {
		return this.seq;
	}

	@Override
	public boolean equals(Object obj) {
		final CursorInfo other = (CursorInfo) obj;
		// The valid flag is not compared, and == means a NaN amp or tof never matches, not even on
		// the same object.
		return (this.amp == other.amp) && (this.tof == other.tof) && (this.shot == other.shot) && (this.seq == other.seq);
	}

	@Override
	public ICursorInfo copy() {
		return new CursorInfo(this.valid, this.tof, this.amp, this.shot, this.seq);
	}

}
