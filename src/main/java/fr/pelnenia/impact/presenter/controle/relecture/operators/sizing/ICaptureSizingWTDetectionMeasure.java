/*
 * Thickness-loss detection result: the 2D sizing manager and the list of sizing points found.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import java.util.List;

/**
 * Détection du dimensionnement en perte d'épaisseur.
 */
public interface ICaptureSizingWTDetectionMeasure {

    CaptureSizingUtil.IManagerSizing2D getManagerSizing2D();

    List<CaptureSizingUtil.SizingPoint> getSizingPoints();
}
