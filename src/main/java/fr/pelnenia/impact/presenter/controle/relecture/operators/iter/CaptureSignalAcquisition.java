/*
 * Holds the data for one signal acquisition as public mutable fields: integer indices, an
 * identifier, incr and bal positions, two ray paths, a signal and dt. Callers read and write the
 * fields directly. cloneSignal is the only way the class builds a copy.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.m2m.capture.review.data.standard.ISignalData;

public class CaptureSignalAcquisition {

	public int i;
	public int b;
	public int s;
	public int t;
	public int c;
	public long numId;
	public double incr;
	public double bal;
	public RayPath3D rayPath3D;
	public RayPath3D rayPath3DRepereControl;
	public ISignalData signal;
	public double dt;

	public CaptureSignalAcquisition() {

	}

	/**
	 * Builds a new instance and copies every field. Primitive fields are duplicated, but the two
	 * ray paths and the signal are copied as references. The clone and the original therefore
	 * share those objects, and mutating one of them through either instance is seen by both.
	 */
	public CaptureSignalAcquisition cloneSignal() {
		final CaptureSignalAcquisition captureSignalAcquisition = new CaptureSignalAcquisition();

		captureSignalAcquisition.i                      = this.i;
		captureSignalAcquisition.b                      = this.b;
		captureSignalAcquisition.s                      = this.s;
		captureSignalAcquisition.t                      = this.t;
		captureSignalAcquisition.c                      = this.c;
		captureSignalAcquisition.numId                  = this.numId;
		captureSignalAcquisition.incr                   = this.incr;
		captureSignalAcquisition.bal                    = this.bal;
		captureSignalAcquisition.rayPath3D              = this.rayPath3D;
		captureSignalAcquisition.rayPath3DRepereControl = this.rayPath3DRepereControl;
		captureSignalAcquisition.signal                 = this.signal;
		captureSignalAcquisition.dt                     = this.dt;

		return captureSignalAcquisition;
	}

}
