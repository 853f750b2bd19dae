/*
 * Implements the area-average amplitude indicator. During acquisition it has no value and reports
 * NaN. In review it runs CaptureIndicatorAlgoArea over the cursor region and converts the average
 * amplitude into decibel or percent display units. It also attaches the shot and sequence where
 * the minimum amplitude was found, mapped according to how many shots and sequences the source
 * has.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorAmpAvgArea extends ACaptureIndicator {
    public CaptureIndicatorAmpAvgArea() {
        super(CaptureMeasIdentite.MEASURE_AMP_AVG_AREA, EnumDataType.AMPLITUDE_AVERAGE_AREA);
    }

    @Override
    public boolean isAvailableAcquisition() {
        return true;
    }

    @Override
    public boolean isAvailableRelecture() {
        return true;
    }

    @Override
    public List<EnumUnit> getEnumUnits() {
        // The base unit list is reordered by getOrganisedEnumUnits using the amplitude unit stored
        // in preferences.
        return getOrganisedEnumUnits(super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode().getValue());
    }

    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
        return new ACaptureAcqAlgo() {
            @Override
            public PeakIndicator run() throws InterruptedException {
                // No area exists during acquisition, so the indicator is always NaN.
                peakIndicator.setValue(Double.NaN);
                return peakIndicator;
            }
        };
    }

    @Override
    public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
        return new ACaptureRelAlgo() {
            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException {
                if (consign == null) {
                    return null;
                }
                Double value = Double.NaN;
                Integer newNumTir = null;
                Integer newnumSequence = null;
                Integer dacc_seqAmpMin = null;
                Integer dacc_shotAmpMin = null;
                // A value is computed only for non-TOFD data when the scan cursor snapshot counts
                // 3 cursors; otherwise value stays NaN, and the result carries a null value, shot
                // and sequence.
                if (!consign.isTofd) {
                    if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3) {
                        // A fresh algorithm instance is built for each run, so its cached result
                        // is never reused; the cancel hook forwards this algorithm's
                        // checkCancelled, which aborts the area loop between samples.
                        CaptureIndicatorAlgoArea.AreaResult areaResult = new CaptureIndicatorAlgoArea().getResults(consign, new CaptureIndicatorAlgoArea.ICheckCancel() {
                            @Override
                            public void checkCancel() throws InterruptedException {
                                checkCancelled();
                            }
                        });
                        value = areaResult.ampAvg;
                        dacc_shotAmpMin = areaResult.shotAmpMin;
                        dacc_seqAmpMin = areaResult.seqAmpMin;
                    }
                    // Conversion uses consign.ref as the reference for decibel or percent; any
                    // other unit keeps the raw average.
                    if (consign.unit == EnumUnit.DECIBEL) {
                        value = (new AmpDecibelUnit(consign.ref)).getDisplayed(value);
                    } else if (consign.unit == EnumUnit.PERCENT) {
                        value = (new AmpPercentUnit(consign.ref)).getDisplayed(value);
                    }
                }
                int nbTirs = consign.src.getNbTir();
                int nbSequences = consign.src.getNbSequence();
                if (!Double.isNaN(value)) {
                    // When both dimensions exist, the shot number wraps modulo nbTirs, so shot 6
                    // with 4 shots gives 2. With only shots, or only sequences, that single index
                    // becomes the shot number and the sequence is 0; with neither, both stay null.
                    if ((nbTirs > 1) && (nbSequences > 1)) {
                        newNumTir = dacc_shotAmpMin % nbTirs;
                        newnumSequence = dacc_seqAmpMin;
                    } else if (nbTirs > 1) {
                        newNumTir = dacc_shotAmpMin;
                        newnumSequence = 0;
                    } else if (nbSequences > 1) {
                        newNumTir = dacc_seqAmpMin;
                        newnumSequence = 0;
                    }
                } else {
                    value = null;
                }
                return new CaptureRelIndicatorResult(newnumSequence, value, newNumTir);
            }
        };
    }
}
