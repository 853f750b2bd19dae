/*
 * Read-only view of one peak: its amplitudes, its time-of-flight and sound-path averages, its
 * depth, its increment, balayage, sequence, tir and channel indexes, its X, Y and Z position, and
 * its intervals on X and Y.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * Pic mesuré dans une ROI : amplitude, temps, position et index.
 */
public interface ICapturePeakMeasure {

    double getAverageSoundPathMmValue();

    CaptureTypeMeasure getTypeMeasure();

    double getAverageTofValue();

    double getAverageSoundPathTofValue();

    double getDepth();

    double getAmpMaxValue();

    double getAverageAmpValue();

    double getIncrement();

    int getNumSequence();

    int getNumTir();

    int getNumChannel();

    double getTps();

    double getAmpMaxX();

    double getAmpMaxY();

    double getAmpMaxZ();

    double getBalayage();

    int getNumIncrement();

    int getNumBalayage();

    CaptureInterval1D getInterval1dX();

    CaptureInterval1D getInterval1dY();
}
