package fr.pelnenia.impact.presenter.calibration.calibamp;

public interface IDacPoint {

    double getTof();

    double getGain();

    boolean isDiscarded();

    void setGain(double gain);

    void setTof(double tof);
}
