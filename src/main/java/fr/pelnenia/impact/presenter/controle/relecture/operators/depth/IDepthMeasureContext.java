package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

/**
 * Contexte de la mesure de profondeur : supports des côtés minimal et maximal.
 */
public interface IDepthMeasureContext {

    /**
     * In DepthMeasureContext, both supports read one shared lazy node.
     */
    IDepthMeasureSupport getDepthMinMeasureSupport();

    IDepthMeasureSupport getDepthMaxMeasureSupport();
}
