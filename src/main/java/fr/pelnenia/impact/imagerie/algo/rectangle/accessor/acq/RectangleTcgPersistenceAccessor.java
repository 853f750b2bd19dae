/*
 * Supplies the image for the persistence states by reading the S-scan grid that the provider holds
 * for a salvo and image id, wrapped lazily as IImageData. The factory uses it for RUNNING and
 * STOPPED with both FTP and ATFM models. Pixels are read sample by sample from the grid, not from
 * a flat array.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularImageData;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.IAreaAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.ARectangleAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.tfm.IImageData;

import java.awt.image.IndexColorModel;

// Représentation d'un contour, dans une image frame relative (x,y), par un rectangle ultrasons
// remnentGrid représente l'image frame
// param dynamiqueValue : visualisation de la dynamique niv d'intensité
public class RectangleTcgPersistenceAccessor extends ARectangleAccessor {
    private final IFrameGrid remnentGrid;
    /**
     * Built on the first getImage() call, with the grid size read at that moment.
     */
    private IImageData image;

    public RectangleTcgPersistenceAccessor(IAreaAccessor areaAccessor, DataAccessorProvider provider,
            int salvoId, int imageId, double dynamiqueValue, IndexColorModel indexColorModel, float min, float max, MagFilter magFilter) {
        super(areaAccessor, dynamiqueValue, indexColorModel, min, max, magFilter);
        // The provider's result is cast to IFrameGrid, so any other grid type throws
        // ClassCastException here, when the accessor is built.
        this.remnentGrid = (IFrameGrid) provider.getGrid(salvoId, imageId, EnumScanType.S_SCAN);
    }

    @Override
    public IImageData getImage() {
        if (image == null) {
            // Width and height come from the base class's getWidth() and getHeight(), unlike the
            // ATFM accessors, which ask the area accessor directly.
            final float widthMecaMicro = (float) getWidth();
            final float heightMecaMicro = (float) getHeight();
            final int widthRaw = remnentGrid.getXSize();
            final int heightRaw = remnentGrid.getYSize();
            // Step is span over (samples - 1): for example, a width of 30 over 4 columns gives 10
            // per column.
            image = new ARegularImageData(widthRaw, heightRaw, widthMecaMicro / (widthRaw - 1), heightMecaMicro / (heightRaw - 1)) {
                @Override
                public float getPixelValue(int x, int y) {
                    // Each read asks the grid for its sample. A missing sample yields NaN instead
                    // of throwing, so downstream code sees NaN for absent data.
                    ISampleData remnentSampleData = remnentGrid.getSampleAt(x, y);
                    return remnentSampleData != null ? remnentSampleData.getValue() : Float.NaN;
                }
            };
        }
        return image;
    }


}
