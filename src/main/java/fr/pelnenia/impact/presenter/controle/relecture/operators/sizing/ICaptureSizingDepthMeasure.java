/*
 * Depth sizing result: the underlying sizing measure plus its depth extension.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

/**
 * Mesure de dimensionnement en profondeur.
 */
public interface ICaptureSizingDepthMeasure {

    ICaptureSizingMeasure getCaptureSizingMeasure();

    CaptureSizingUtil.SizingDepthExtension getExtension();
}
