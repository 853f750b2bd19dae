/*
 * Declares what every capture indicator provides: whether it runs in acquisition and in review,
 * which data type it reads, a factory for each mode's algorithm, and the names of its gate.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.m2m.resources.ILocalizedString;

public interface ICaptureIndicator extends ICaptureMeas {

    boolean isAvailableAcquisition();

    boolean isAvailableRelecture();

    EnumDataType getEnumDataType();

    /**
     * Builds the review algorithm for one consign; running that algorithm yields the result.
     */
    ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign);

    /**
     * In the shown implementation, the acquisition algorithm fills and returns the PeakIndicator
     * passed in instead of allocating a new one.
     */
    ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator,
                                             final CaptureAcqIndicatorConsign consign);

    /**
     * Construit le nom de la gate correspondant à l'indicateur.
     *
     * @param context Le contexte de calcul de l'indicateur
     * @return Le nom de la gate
     */
    String buildGateName(final ICaptureIndicatorContext context);

    String buildTranslatedGateName(final int gate);

    ILocalizedString buildShortKeyName(final ICaptureIndicatorContext context);
}
