/*
 * Maps the model's FTP image onto an image grid and a row of signal shots. Pixel counts come from
 * the FTP info. Columns and shots are centred on the X offset across the width. Rows start at or
 * are centred on the depth, depending on the FTP origin. Every value is read from the model on
 * each call.
 */
package fr.pelnenia.impact.model.data.frame.info.grid;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.grid.base.AGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.pelnenia.impact.util.FTPTools;

public class TfmGridInfoAccessor extends AGridInfoAccessor implements IImageGridInfoAccessor, ISignalGridInfoAccessor {

    //==================================================================================================================
    public TfmGridInfoAccessor(final IImmutableModelImpact model) {
        super(model);
    }

    //==================================================================================================================
    @Override
    public int getColumnCount() {
        return getModel().getFTP().getFtpInfo().getCountOfPixelX();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int getRowCount() {
        return getModel().getFTP().getFtpInfo().getCountOfPixelY();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double getDistance(final int columnIndex) {
        // TODO use origin
        final int countOfPixelX = getModel().getFTP().getFtpInfo().getCountOfPixelX();
        // With offset 2, width 4 and 5 columns, columns 0, 2 and 4 give 0, 2 and 4. Unlike
        // getDepth, the origin setting is not consulted here, so columns are always centred.
        return getModel().getFTP().getOffsetX() + getModel().getFTP().getLargeur() * ((columnIndex) / (double) (countOfPixelX - 1) - 0.5);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double getDepth(final int rowIndex) {
        final int countOfPixelY = getModel().getFTP().getFtpInfo().getCountOfPixelY();
        final double depth = getModel().getFTP().getProfondeur();
        final double hauteur = getModel().getFTP().getHauteur();
        // The origin decides whether the configured depth is the top edge or the middle of the
        // image's vertical extent.
        switch(getModel().getFTP().getOrigin()) {
            case TOP:
                // With TOP, row 0 sits at the depth and the last row at depth + hauteur. For depth
                // 5, hauteur 10 and 11 rows, row 10 gives 15.
                return depth + hauteur * ((rowIndex) / (double) (countOfPixelY - 1));
            case CENTER:
                // With CENTER, the same example maps row 0 to 0, row 5 to 5 and row 10 to 10,
                // spanning depth ± hauteur/2.
                return depth + hauteur * ((rowIndex) / (double) (countOfPixelY - 1) - 0.5);
            default:
                // Any origin value other than TOP or CENTER makes depth lookup fail with
                // UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int getShotCount() {
        return FTPTools.getNbTir(getModel().getFTP().getFtpInfo());
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double[] getShotOffsets(final int numTir) {
        final double xOffset = getModel().getFTP().getOffsetX();
        final double width = getModel().getFTP().getLargeur();
        final int sc = FTPTools.getNbTir(getModel().getFTP().getFtpInfo());
        // Shots are spread over the FTP shot count rather than the pixel count. For offset 0,
        // width 6 and 4 shots, they land at -3, -1, 1 and 3, with the second coordinate always 0.
        return new double[]{xOffset + width * (numTir / (double) (sc - 1) - 0.5), 0.};
    }

    //==================================================================================================================

}
