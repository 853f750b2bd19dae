// Replacement for the outside library fr.pelnenia.civavisu (scan data): one acquired datum with its peak, position and ray path.
package fr.pelnenia.civavisu.us.common.scan.cscan;

import fr.pelnenia.civavisu.core.util.RayPath3D;

/**
 * One acquired datum: the amplitude and time of its peak, its sample numbers, its index in the
 * source, the increment and scan positions of the probe, its ray path and its depth.
 */
public class DataAcquisition {

	/** Increment position. */
	public double incr;
	/** Scan position. */
	public double bal;
	/** Ray path of the datum. */
	public RayPath3D trajet3D;
	/** Number of the pass. */
	public int numPass;
	/** Amplitude of the peak. */
	public double ampAlongMax;

	private short ampAlongRef;
	private double tof;
	private int relativeEchNum;
	private int numEchReference;
	private long numId;
	private double[] envelop;
	private float depth;

	public DataAcquisition() {
	}

	/** A copy of da. */
	public DataAcquisition(DataAcquisition da) {
		this.incr = da.incr;
		this.bal = da.bal;
		this.trajet3D = da.trajet3D;
		this.numPass = da.numPass;
		this.ampAlongMax = da.ampAlongMax;
		this.ampAlongRef = da.ampAlongRef;
		this.tof = da.tof;
		this.relativeEchNum = da.relativeEchNum;
		this.numEchReference = da.numEchReference;
		this.numId = da.numId;
		this.envelop = da.envelop;
		this.depth = da.depth;
	}

	public double getAmpAlongMax() {
		return ampAlongMax;
	}

	public void setAmpAlongMax(double ampAlongMax) {
		this.ampAlongMax = ampAlongMax;
	}

	/** Amplitude of the peak, as a short relative to the reference. */
	public void setAmpAlongRef(short ampAlongRef) {
		this.ampAlongRef = ampAlongRef;
	}

	/** Time of flight of the peak. */
	public double getTof() {
		return tof;
	}

	public void setTof(double tof) {
		this.tof = tof;
	}

	public void setRelativeEchNum(int relativeEchNum) {
		this.relativeEchNum = relativeEchNum;
	}

	public void setNumEchReference(int numEchReference) {
		this.numEchReference = numEchReference;
	}

	/** Index of the datum in its source. */
	public long getNumId() {
		return numId;
	}

	public void setNumId(long numId) {
		this.numId = numId;
	}

	public void setEnvelop(double[] envelop) {
		this.envelop = envelop;
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}
}
