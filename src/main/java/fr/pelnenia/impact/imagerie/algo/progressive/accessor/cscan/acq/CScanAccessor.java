/*
 * C-scan accessor that places the rows of one shot sequence, chosen by numSeq, among all the
 * model's shots; the time, depth and display values come from ACScanAccessor.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.acq;

import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.uimodel.EnumDataType;

import java.awt.image.IndexColorModel;

public class CScanAccessor extends ACScanAccessor {

    /**
     * Kept here as well because the parent's model field is private.
     */
    private final IImmutableModelImpact model;
    private final int numSeq;


    public CScanAccessor(IImmutableModelImpact impact
            , int numSeq
            , DataAccessorProvider dataAccessorProvider
            , int rafaleId
            , int gateId
            , ViewType viewType
            , EnumDataType dataType
            , boolean dataLossEnabled
            , IndexColorModel indexColorModel
            , float minColorThreshold
            , float maxColorThreshold
            , MagFilter magFilter) {
        super(impact, dataAccessorProvider, rafaleId, gateId, viewType, dataType, dataLossEnabled, indexColorModel, minColorThreshold, maxColorThreshold, magFilter);
        this.model = impact;
        this.numSeq = numSeq;
    }


    @Override
    public double getYIndex(double absoluteAxisPisition) {
        // Shots per sequence uses integer division: 100 shots in 4 groups give 25, so numSeq 2 and
        // position 3 map to row 53; 10 shots in 3 groups give 3.
        int nbTirBySeq = model.getNbTirs() / model.getNbGroupesTirs();
        return numSeq * nbTirBySeq + absoluteAxisPisition;
    }


}
