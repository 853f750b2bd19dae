package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;

/**
 * Mesure de profondeur dans une ROI : position, amplitude et profondeur de la mesure ; la mesure
 * donne aussi ses côtés minimal et maximal.
 */
public interface IDepthMeasure extends IAmpMaxMeasure {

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

    /**
     * Each side is itself an IDepthMeasure, with the same fields as this measure.
     */
    IDepthMeasure getDepthMinMeasure();

    IDepthMeasure getDepthMaxMeasure();
}
