package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

/**
 * Mesure de profondeur dans une ROI : position, amplitude et profondeur de la mesure ; la mesure
 * donne aussi ses côtés minimal et maximal.
 */
public interface IDepthMeasure {

    double getAmpMaxValue();

    double getAverageAmpValue();

    double getIncrement();

    double getBalayage();

    int getNumIncrement();

    int getNumBalayage();

    int getNumSequence();

    int getNumTir();

    int getNumChannel();

    double getTps();

    double getAmpMaxX();

    double getAmpMaxY();

    double getAmpMaxZ();

    double getDepthValue();

    IDepthMeasure getDepthMinMeasure();

    IDepthMeasure getDepthMaxMeasure();
}
