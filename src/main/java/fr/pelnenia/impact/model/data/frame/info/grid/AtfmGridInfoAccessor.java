/*
 * Maps the ATFM inspection zone of the model onto an image grid and onto a row of signal shots.
 * Pixel counts come from the zone's FTP info, and each column, row or shot index is spread
 * linearly over the zone width or height around the zone offset or depth. Every value is read
 * again from the model on each call, so nothing is cached and results follow any change in the
 * model.
 */
package fr.pelnenia.impact.model.data.frame.info.grid;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.grid.base.AGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.pelnenia.impact.util.FTPTools;

/**
 * Column and row positions are centred. Index 0 maps to the zone offset (or depth) minus half the
 * width (or height), and the last index maps to plus half. With offset 10, width 20 and 5 columns,
 * columns 0, 2 and 4 give 0, 10 and 20. With one pixel the divisor is 0.0, so index 0 yields NaN.
 */
public class AtfmGridInfoAccessor extends AGridInfoAccessor implements IImageGridInfoAccessor, ISignalGridInfoAccessor {

    //==================================================================================================================
    public AtfmGridInfoAccessor(final IImmutableModelImpact model) {
        super(model);
    }

    //==================================================================================================================
    @Override
    public int getColumnCount() {
        return getModel().getATFM().getZoneInspectionFtpInfo().getCountOfPixelX();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int getRowCount() {
        return getModel().getATFM().getZoneInspectionFtpInfo().getCountOfPixelY();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double getDistance(final int columnIndex) {
        // TODO use origin
        return getModel().getATFM().getZoneInspectionXOffset() + getModel().getATFM().getZoneInspectionWidth() * (columnIndex / (double) (getModel()
                .getATFM()
                .getZoneInspectionFtpInfo()
                .getCountOfPixelX() - 1) - 0.5);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double getDepth(final int rowIndex) {
        // TODO use origin
        return getModel().getATFM().getZoneInspectionDepth() + getModel().getATFM().getZoneInspectionHeight() * (rowIndex / (double) (getModel()
                .getATFM()
                .getZoneInspectionFtpInfo()
                .getCountOfPixelY() - 1) - 0.5);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int getShotCount() {
        return FTPTools.getNbTir(getModel().getATFM().getZoneInspectionFtpInfo());
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double[] getShotOffsets(final int numTir) {
        final double xOffset = getModel().getATFM().getZoneInspectionXOffset();
        final double width = getModel().getATFM().getZoneInspectionWidth();
        final int sc = FTPTools.getNbTir(getModel().getATFM().getZoneInspectionFtpInfo());
        // Shots are spread like columns but over the shot count from FTPTools instead of the pixel
        // count, so the first and last shots sit on the two zone edges. With offset 0, width 8 and
        // 3 shots, shots 0, 1 and 2 land at -4, 0 and 4; the second coordinate is always 0.
        return new double[]{xOffset + width * (numTir / (double) (sc - 1) - 0.5), 0.};
    }
    //==================================================================================================================

}
