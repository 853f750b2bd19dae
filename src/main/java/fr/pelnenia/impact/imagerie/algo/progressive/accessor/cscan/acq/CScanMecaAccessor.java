/*
 * C-scan accessor whose rows follow a mechanical second axis: getYIndex turns an absolute
 * second-axis position into a row index. The ATFM profile zone gate gets its own axis accessor,
 * rebuilt from the motion trajectory on each call, while all other gates use the model's
 * second-axis accessor. The time, depth and display values come from ACScanAccessor.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.acq;

import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.awt.image.IndexColorModel;

public class CScanMecaAccessor extends ACScanAccessor {

    /**
     * Copies of the model and gate id, kept because the parent's fields are private.
     */
    private final IImmutableModelImpact model;
    private final int gateId;

    public CScanMecaAccessor(IImmutableModelImpact impact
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
        this.gateId = gateId;
    }

    @Override
    public double getYIndex(double absoluteAxisPosition) {

        // 30: ATFM profile zone gate
        if (this.gateId == 30) {
                return this.getAtfmProfileSecondAxisPositionAccessor().getIndex(absoluteAxisPosition);
        }
        return model.getSecondAxisPositionAccessor().getIndex(absoluteAxisPosition);
    }

    private IAxisPositionAccessor getAtfmProfileSecondAxisPositionAccessor() {
        // When isCarto holds and isBrasSinus does not, the accessor is built from the trajectory,
        // the transducer reference orientation, the ATFM settings and the shot count of the
        // profile zone's FTP info. Otherwise a plain increment accessor over the trajectory is
        // used.
        if (model.isCarto() && !model.isBrasSinus()) {
            double orientation = model.getTransducerReference().getOrientation();
            int nbTir = FTPTools.getNbTir(model.getATFM().getZoneProfileFtpInfo());
            return ImpactTools.buildCartoIncrementAtfmProfilePositionAccessor(model.getMotionTrajectory(), orientation, model.getATFM(), nbTir);
        } else {
            return ImpactTools.buildIncrementPositionAccessor(model.getMotionTrajectory());
        }
    }
}
