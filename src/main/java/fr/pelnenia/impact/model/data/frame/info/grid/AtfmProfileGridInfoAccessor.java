/*
 * Provides the same centred grid and shot geometry as the inspection accessor, but reads every
 * size, offset, depth and pixel count from the ATFM profile zone. It also picks its own
 * second-axis position indexer from the model's carto and bras-sinus flags instead of the one the
 * base class takes from the model. All values are read from the model on each call, so no state is
 * held beyond the model reference.
 */
package fr.pelnenia.impact.model.data.frame.info.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.grid.base.AGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

public class AtfmProfileGridInfoAccessor extends AGridInfoAccessor implements IImageGridInfoAccessor,
        ISignalGridInfoAccessor {

    //==================================================================================================================
    public AtfmProfileGridInfoAccessor(final IImmutableModelImpact model) {
        super(model);
    }

    //==================================================================================================================
    @Override
    public IAxisPositionIndexer getSecondAxisPositionIndexer() {
        // TODO le cas cartographique devrait être géré au sein des position acors eux-mêmes
        if (getModel().isCarto() && !getModel().isBrasSinus()) {
            // The transducer reference orientation and this profile zone's shot count go to the
            // carto builder together with the motion trajectory and the ATFM data. The count comes
            // from getShotCount here, so it is the profile zone's count, not the inspection
            // zone's.
            final double angleOrientation = getModel().getTransducerReference().getOrientation();
            final int sc = getShotCount();
            return ImpactTools.buildCartoIncrementAtfmProfilePositionAccessor(getModel()
                                                                                      .getMotionTrajectory(),
                                                                              angleOrientation,
                                                                              getModel().getATFM(),
                                                                              sc);
        }
        // Every other case falls back to an increment indexer built from the motion trajectory,
        // including carto with bras sinus set and non-carto models. Neither branch returns
        // model.getSecondAxisPositionAccessor(), which the base class would use.
        return ImpactTools.buildIncrementPositionAccessor(getModel().getMotionTrajectory());
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    public int getColumnCount() {
        return getModel().getATFM().getZoneProfileFtpInfo().getCountOfPixelX();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int getRowCount() {
        return getModel().getATFM().getZoneProfileFtpInfo().getCountOfPixelY();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double getDistance(final int columnIndex) {
        // Columns are centred on the profile X offset. With offset -5, width 10 and 11 pixels,
        // column 0 gives -10, column 5 gives -5 and column 10 gives 0.
        return getModel().getATFM().getZoneProfileXOffset() + getModel().getATFM().getZoneProfileWidth() * (columnIndex / (double) (getModel()
                .getATFM()
                .getZoneProfileFtpInfo()
                .getCountOfPixelX() - 1) - 0.5);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double getDepth(final int rowIndex) {
        // Rows are centred on the profile depth. With depth 30, height 6 and 4 rows, row 0 gives
        // 27 and row 3 gives 33. A single-row zone divides by 0.0, so row 0 yields NaN.
        return getModel().getATFM().getZoneProfileDepth() + getModel().getATFM().getZoneProfileHeight() * (rowIndex / (double) (getModel()
                .getATFM()
                .getZoneProfileFtpInfo()
                .getCountOfPixelY() - 1) - 0.5);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int getShotCount() {
        return FTPTools.getNbTir(getModel().getATFM().getZoneProfileFtpInfo());
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double[] getShotOffsets(final int numTir) {
        final double xOffset = getModel().getATFM().getZoneProfileXOffset();
        final double width = getModel().getATFM().getZoneProfileWidth();
        final int sc = FTPTools.getNbTir(getModel().getATFM().getZoneProfileFtpInfo());
        // The divisor is the profile shot count, not the pixel count, so shots and columns line up
        // only when the two counts match. The second offset component is always 0.
        return new double[]{xOffset + width * (numTir / (double) (sc - 1) - 0.5), 0.};
    }

    //==================================================================================================================

}
