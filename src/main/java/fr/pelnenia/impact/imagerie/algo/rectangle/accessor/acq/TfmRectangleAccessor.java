/*
 * Supplies an FTP frame image as a lazily built IImageData from FTPData handed in by the caller.
 * The factory passes either the getFtpDataRaw or the getFtpData result, depending on the image id.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularImageData;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.IAreaAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.ARectangleAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.m2m.capture.review.data.tfm.IImageData;

import java.awt.image.IndexColorModel;

// Représentation d'un contour, dans une image frame relative (x,y), par un rectangle ultrasons
// data représente l'image frame
// param dynamiqueValue : visualisation de la dynamique niv d'intensité
public class TfmRectangleAccessor extends ARectangleAccessor {

    /**
     * Taken as given by the caller; no lookup happens in this class.
     */
    private final FTPData data;
    private IImageData image;

    public TfmRectangleAccessor(IAreaAccessor areaAccessor, FTPData data,
            int salvoId, double dynamiqueValue, IndexColorModel indexColorModel, float min, float max, MagFilter magFilter) {
        super(areaAccessor, dynamiqueValue, indexColorModel, min, max, magFilter);
        this.data = data;
    }

    @Override
    public IImageData getImage() {
        if (image == null) {
            // Width and height come from the base class; the step divides them by (samples - 1),
            // so 40 over 5 samples gives 10.
            final float widthMecaMicro = (float) getWidth();
            final float heightMecaMicro = (float) getHeight();
            final int widthRaw = data.getWidth();
            final int heightRaw = data.getHeight();
            image = new ARegularImageData(widthRaw, heightRaw, widthMecaMicro / (widthRaw - 1), heightMecaMicro / (heightRaw - 1)) {
                @Override
                public float getPixelValue(int x, int y) {
                    // Row-major index: with widthRaw 5, pixel (3, 2) reads 2*5+3 = 13. getGrid()
                    // is called on each read.
                    int index = y * widthRaw + x;
                    return data.getGrid()[index];
                }
            };
        }
        return image;
    }


}
