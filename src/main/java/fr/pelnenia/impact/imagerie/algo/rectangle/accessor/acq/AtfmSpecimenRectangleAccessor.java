/*
 * Supplies the specimen (inspection) image of an ATFM acquisition to the rectangle base class as a
 * lazily built IImageData. The constructor fetches the salvo's ATFM data through the provider.
 * getImage() then exposes the inspection grid, scaled to the area accessor's width and height.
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
public class AtfmSpecimenRectangleAccessor extends ARectangleAccessor {
    private final ATFMData data;
    /**
     * Cached after the first getImage() call, so the inspection dimensions read then stay in force
     * for later calls.
     */
    private IImageData image;

    public AtfmSpecimenRectangleAccessor(IAreaAccessor areaAccessor, DataAccessorProvider provider,
            int salvoId, double dynamiqueValue, IndexColorModel indexColorModel, float min, float max, MagFilter magFilter) {
        super(areaAccessor, dynamiqueValue, indexColorModel, min, max, magFilter);
        this.data = provider.getAtfmDataAccessor().getAtfmData(salvoId);
    }

    @Override
    public IImageData getImage() {
        if (image == null) {
            final float widthMecaMicro = (float) areaAccessor.getWidth();
            final float heightMecaMicro = (float) areaAccessor.getHeight();
            final int widthRaw = data.getWidthInspection();
            final int heightRaw = data.getHeightInspection();
            // The pixel step maps sample 0 to 0 and the last sample to the full span. For example,
            // a height of 50 over 6 rows gives 50 / 5 = 10 per row.
            image = new ARegularImageData(widthRaw, heightRaw, widthMecaMicro / (widthRaw - 1), heightMecaMicro / (heightRaw - 1)) {
                @Override
                public float getPixelValue(int x, int y) {
                    // Rows are laid out one after another: with widthRaw 3, pixel (2, 1) maps to
                    // 1*3+2 = 5. getGridInspection() is called again on each read.
                    int index = y * widthRaw + x;
                    return data.getGridInspection()[index];
                }
            };
        }
        return image;
    }


}
