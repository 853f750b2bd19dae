/*
 * Mutable DAC point whose tof and gain can be changed through setters, while the discarded flag is
 * fixed when the point is built.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

public class DacPoint implements IDacPoint {

  private double tof;
  private double gain;
  private final boolean discarded;

  public DacPoint(double tof, double gain) {
    // A point built with only tof and gain is never discarded.
    this(tof, gain, false);
  }

  public DacPoint(double tof, double gain, boolean discarded) {
    this.tof = tof;
    this.gain = gain;
    this.discarded = discarded;
  }

  @Override
  public double getTof() {
    return tof;
  }

  @Override
  public double getGain() {
    return gain;
  }

  @Override
  public boolean isDiscarded() {
    return discarded;
  }

  @Override
  public void setGain(double gain) {
    this.gain = gain;
  }

  @Override
  public void setTof(double tof) {
    this.tof = tof;
  }

}
