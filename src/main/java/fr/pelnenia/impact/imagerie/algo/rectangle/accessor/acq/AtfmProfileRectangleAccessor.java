/*
 * Supplies the profile image of an ATFM acquisition to the rectangle base class as a lazily built
 * IImageData. The constructor looks up the salvo's ATFM data once. getImage() then wraps the
 * profile grid and spreads the area's width and height over its samples.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularImageData;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.IAreaAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.ARectangleAccessor;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.m2m.capture.review.data.tfm.IImageData;

import java.awt.image.IndexColorModel;

// Représentation d'un contour, dans une image frame relative (x,y), par un rectangle ultrasons
// data représente l'image frame
// param dynamiqueValue : visualisation de la dynamique niv d'intensité
public class AtfmProfileRectangleAccessor extends ARectangleAccessor {
    private final ATFMData data;
    /**
     * Built on the first getImage() call and returned unchanged afterwards, so the grid dimensions
     * and steps are fixed at that moment.
     */
    private IImageData image;

    public AtfmProfileRectangleAccessor(IAreaAccessor areaAccessor, DataAccessorProvider provider,
            int salvoId, double dynamiqueValue, IndexColorModel indexColorModel, float min, float max, MagFilter magFilter) {
        super(areaAccessor, dynamiqueValue, indexColorModel, min, max, magFilter);
        this.data = provider.getAtfmDataAccessor().getAtfmData(salvoId);
    }

    @Override
    public IImageData getImage() {
        if (image == null) {
            final float widthMecaMicro = (float) areaAccessor.getWidth();
            final float heightMecaMicro = (float) areaAccessor.getHeight();
            final int widthRaw = data.getWidthProfil();
            final int heightRaw = data.getHeightProfil();
            // Each step is the span divided by the number of intervals, not samples. A width of
            // 100 over 11 samples gives 100 / 10 = 10, which puts the first and last samples on
            // the area edges.
            image = new ARegularImageData(widthRaw, heightRaw, widthMecaMicro / (widthRaw - 1), heightMecaMicro / (heightRaw - 1)) {
                @Override
                public float getPixelValue(int x, int y) {
                    // Row-major lookup: with widthRaw 4, pixel (1, 2) reads index 2*4+1 = 9. The
                    // grid is fetched from data on every read, not copied when the image is built.
                    int index = y * widthRaw + x;
                    return data.getGridProfil()[index];
                }
            };
        }
        return image;
    }


}
