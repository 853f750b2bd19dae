/*
 * Thickness-loss dimensions: a flag array over points, the 2D sizing manager and a list of sizing
 * extensions.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import java.util.List;

/**
 * Dimensions en perte d'épaisseur.
 */
public interface ICaptureSizingWTDimensionMeasure {

    boolean[] getPositionsPoint();

    CaptureSizingUtil.IManagerSizing2D getManagerSizing2D();

    List<CaptureSizingUtil.SizingExtension> getExtensions();
}
