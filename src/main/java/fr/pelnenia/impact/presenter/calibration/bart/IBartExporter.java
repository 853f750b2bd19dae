package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Export des résultats des tests de la BART (entête, puis une ligne par résultat).
 */
public interface IBartExporter {

    void writeHeader();

    /**
     * Only writePAResult takes a salvo number. writeConvResult and writeExRyResult take only the
     * frame and element counts.
     */
    void writePAResult(IImmutableModelImpact currentModel, int frameNbr, int elementsNbr, int salvoNumber);

    void writeConvResult(IImmutableModelImpact currentModel, int frameNbr, int elementsNbr);

    void writeExRyResult(IImmutableModelImpact currentModel, int frameNbr, int elementsNbr);
}
