/*
 * Renders a progressive-scan view in two steps. It first resamples the cells of an
 * IProgressiveGrid into a PixelGrid the size of the device drawing area, then writes palette
 * indices into a byte-indexed image. preBuildAlgo must run first: it registers with the current
 * grid, allocates or clears the PixelGrid, installs a max merge, drops cached transforms,
 * schedules a full rebuild and caches one ray path per shot. Each build call runs updateGrid,
 * which recomputes only the pixels covered by the grid's refresh window, or its whole coverage
 * window after a rebuild request. It returns that area so build can limit the image update region.
 * Mapping between grid and image coordinates goes through lazily built affine transforms that all
 * these steps share.
 */
package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.progressive.PixelGrid.ESpecialData;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Algorithme généric pour les vues de type "Progressive Scan"
 */
public class ProgressiveScanAlgo extends AAlgoImageGeneric<IProgressiveScanAccessor> implements IProgressiveAlgo<IProgressiveScanAccessor, ImageResult> {

    /**
     * This is the grid this instance is registered with; preBuildAlgo swaps it and updateGrid
     * reads it.
     */
    private IProgressiveGrid progressiveGrid;
    /**
     * Sized to the device draw area; build copies its row-major layout into the image pixel for
     * pixel.
     */
    private PixelGrid pixelGrid = null;
    /**
     * Holds one ray path per shot index and is filled in preBuildAlgo only when the accessor has
     * trajets; DEPTH values need it and are NaN when it is null.
     */
    private RayPath3D[] raypathTable = null;

    /**
     * requestRebuild sets this and the next updateGrid consumes it, redrawing the whole coverage
     * window instead of only the refresh window.
     */
    private boolean rebuild = false;

    // optim if transform undefined
    private AffineTransform local2gridTr = null;
    /**
     * Each of these caches is built on first use by its getter and nulled by resetTransforms. The
     * composite ones are built from the others, so all of them are reset together.
     */
    private AffineTransform local2imgTr = null;
    private AffineTransform localTr = null;
    private AffineTransform grid2imgTr = null;
    private AffineTransform img2gridTr = null;


    public ProgressiveScanAlgo(int uniqueID, IAccessorFactory<IProgressiveScanAccessor> accessorFactory, boolean algoLoggerEnabled) {
        super(uniqueID, accessorFactory, algoLoggerEnabled);
    }

    /**
     * Méthode d'initialisation d'une instance de BufferedImage vide respectant le format et les contraintes de décomosition de rendu algo de cette instance.
     *
     * @param imageWidth
     * @param imageHeight
     * @param atAccessor
     * @return
     */
    @Override
    public BufferedImage initImageResultIntern(int imageWidth, int imageHeight, IProgressiveScanAccessor atAccessor) {
        // The image uses the accessor's index color model; build writes raw palette indices into
        // it and accepts only a byte data buffer.
        BufferedImage bufferedImage = ImageFactory.createByteIndexedImage(imageWidth, imageHeight, atAccessor.getIndexColorModel());
        return bufferedImage;
    }

    @Override
    public void preBuildAlgo(IProgressiveScanAccessor atAccessor) throws InterruptedException {
        // Switching grids unregisters from the old grid before registering with the new one. A
        // null grid leaves this instance unregistered, and updateGrid then returns null.
        IProgressiveGrid newGrid = atAccessor.getProgressiveGrid();
        if (progressiveGrid != newGrid) {
            if (progressiveGrid != null) {
                progressiveGrid.unregisterAlgo(this);
            }
            progressiveGrid = newGrid;
            if (progressiveGrid != null) {
                progressiveGrid.registerAlgo(this);
            }
        }

        //Allocate ou clear buffer
        if ((pixelGrid == null) || (pixelGrid.getWidth() != getCoordContext().getDevDrawWidth()) || (pixelGrid.getHeight() != getCoordContext().getDevDrawHeight())) {
            // A new buffer is needed when none exists or the device draw size changed, since pixel
            // indices are computed as x + y*width of the draw area.
            pixelGrid = new PixelGrid(getCoordContext().getDevDrawWidth(), getCoordContext().getDevDrawHeight());
        } else {
            pixelGrid.clearAllData();
        }
        // When several grid samples land in one pixel, the pixel keeps the largest normalised
        // value. With the inverted time and depth scales in computeData, that is the earliest time
        // or the smallest depth.
        pixelGrid.setDataSelector(Math::max);

        // The cached transforms are derived from the coordinate context, so they are dropped here
        // and rebuilt on next use.
        resetTransforms();
        // Forces the next updateGrid to resample the whole coverage window into the freshly
        // cleared pixel grid.
        requestRebuild();

        // Cache les raypath
        if (atAccessor.hasTrajets()) {
            // The table is indexed by shot index, which computeData receives from getShotIdAt when
            // it computes DEPTH values.
            int shotCount = atAccessor.getShotCount();
            raypathTable = new RayPath3D[shotCount];
            for (int shotIndex : MathUtil.count(shotCount)) {
                raypathTable[shotIndex] = atAccessor.getRayPath(shotIndex);
            }
        } else {
            raypathTable = null;
        }
    }

    /**
     * Returns the inclusive pixel area that was recomputed, for example pixels 3..7 give a width
     * of 5. It returns null when there is no grid or the grid reports no window to refresh.
     */
    public Rectangle updateGrid(IProgressiveScanAccessor atAccessor) {
        if (progressiveGrid == null) {
            return null;
        }

        //Special rebuild
        Rectangle refreshWindow = null;
        if (progressiveGrid != null) {
            if (rebuild) {
                // After a rebuild request the whole covered area is resampled. The pixel grid is
                // cleared first, so values outside that area are dropped as well.
                refreshWindow = progressiveGrid.getCoverageWindow();
                pixelGrid.clearAllData();
                rebuild = false;
            } else {
                refreshWindow = progressiveGrid.getRefreshWindow();
            }
        }

        //Update uniquement si demandé
        if (refreshWindow != null) {

            //Parametres
            final int gridXMax = progressiveGrid.getXSize();
            final int gridYMax = progressiveGrid.getYSize();

            //Outil de calcul pour savoir sur quelle case d'indexage regarder
            Rectangle2D temp1 = new Rectangle2D.Double();
            Rectangle2D temp2 = new Rectangle2D.Double();

            //Calcul de la bounding box sur l'image a partir de la RefreshWindow de la grille d'indexage avec marge de +/- 1
            temp1.setRect(refreshWindow.x - 1, refreshWindow.y - 1, refreshWindow.width + 2, refreshWindow.height + 2);
            // The refresh window is widened by one grid cell on each side before it is mapped to
            // image space. This also covers pixels that interpolate between a changed cell and its
            // neighbour; for example, a window (10,5,3,2) becomes (9,4,5,4) in grid units.
            transformRectangle(temp1, temp2, getGrid2ImageTransform(atAccessor));
            // Each bound is floored or ceiled outward and clamped to the pixel grid, which gives
            // an inclusive pixel range inside it.
            final int imgXMin = (int) MathUtil.clamp(Math.floor(temp2.getMinX()), 0, pixelGrid.getWidth() - 1);
            final int imgXMax = (int) MathUtil.clamp(Math.ceil(temp2.getMaxX()), 0, pixelGrid.getWidth() - 1);
            final int imgYMin = (int) MathUtil.clamp(Math.floor(temp2.getMinY()), 0, pixelGrid.getHeight() - 1);
            final int imgYMax = (int) MathUtil.clamp(Math.ceil(temp2.getMaxY()), 0, pixelGrid.getHeight() - 1);

            //Effacer toutes les cases impactées
            pixelGrid.clearDataIn(imgXMin, imgYMin, imgXMax, imgYMax);

            //Parcours des cases impactées
            for (int pix_x = imgXMin; pix_x <= imgXMax; pix_x++) {
                // The range was just cleared, so setDataAt starts from NaN in each pixel and the
                // max merge combines only the samples from this pass.
                for (int pix_y = imgYMin; pix_y <= imgYMax; pix_y++) {

                    //Ne pas oublier que le rectangle de la grille peu etre inclus dans un pixel, auquel cas il y a defaut d'échantillonage, en approx sur le point central par exemple
                    //Recherche des raypath contenu dans le pixel par backprojection du pixel sur la grille d'indexage
                    temp1.setRect(pix_x - 0.5, pix_y - 0.5, 1.0, 1.0);
                    // Each pixel's unit square, centred on its integer coordinates, is mapped back
                    // into grid space. Ceiling the minimum and flooring the maximum keeps only the
                    // grid nodes lying within the square. For example, a span of 3.2..5.7 yields
                    // nodes 4..5, while 3.2..3.7 yields 4..3, which is empty.
                    transformRectangle(temp1, temp2, getImage2GridTransform(atAccessor));
                    final int grd_x0 = (int) MathUtil.clamp(Math.ceil(temp2.getMinX()), 0, gridXMax - 1);
                    final int grd_x1 = (int) MathUtil.clamp(Math.floor(temp2.getMaxX()), 0, gridXMax - 1);
                    final int grd_y0 = (int) MathUtil.clamp(Math.ceil(temp2.getMinY()), 0, gridYMax - 1);
                    final int grd_y1 = (int) MathUtil.clamp(Math.floor(temp2.getMaxY()), 0, gridYMax - 1);

                    //Caractérisation de la collection
                    final boolean emptyX = ((grd_x1 - grd_x0) < 0);
                    final boolean emptyY = ((grd_y1 - grd_y0) < 0);

                    float value;
                    ESpecialData special;

                    // When both axes are empty, the pixel lies inside one grid cell. It is sampled
                    // once at its centre by the accessor's magnification filter over the four
                    // surrounding nodes.
                    if ((emptyX) && (emptyY)) {
                        //Collection Nulle (on ne calcul que le point central)
                        //TODO: aide possible avec du prediction de ray grace aux voisins

                        //x et y sont independants => on connait pas la position des points (il peuvent etre hors champs)
                        float x_center = (float) temp2.getCenterX();
                        float y_center = (float) temp2.getCenterY();
                        // Floor and ceil pick the two neighbouring nodes, which are clamped so
                        // that a centre outside the grid reads the edge nodes.
                        double x0 = Math.floor(x_center);
                        double x1 = Math.ceil(x_center);
                        double y0 = Math.floor(y_center);
                        double y1 = Math.ceil(y_center);
                        int gx0 = (int) MathUtil.clamp(x0, 0, gridXMax - 1);
                        int gx1 = (int) MathUtil.clamp(x1, 0, gridXMax - 1);
                        int gy0 = (int) MathUtil.clamp(y0, 0, gridYMax - 1);
                        int gy1 = (int) MathUtil.clamp(y1, 0, gridYMax - 1);

                        //Interpolations
                        float h_x0 = (float) ((x_center - gx1) / (gx0 - gx1));
                        float h_x1 = (float) ((x_center - gx0) / (gx1 - gx0));
                        float h_y0 = (float) ((y_center - gy1) / (gy0 - gy1));
                        float h_y1 = (float) ((y_center - gy0) / (gy1 - gy0));

                        //Points (x,y)
                        ISampleData data_00 = progressiveGrid.getSampleAt(gx0, gy0);
                        int shotIndex_00 = progressiveGrid.getShotIdAt(gx0, gy0);
                        float value_00 = computeData(atAccessor, data_00, shotIndex_00);
                        ESpecialData special_00 = computeSpecialData(atAccessor, data_00, shotIndex_00);

                        ISampleData data_01 = progressiveGrid.getSampleAt(gx0, gy1);
                        int shotIndex_01 = progressiveGrid.getShotIdAt(gx0, gy1);
                        float value_01 = computeData(atAccessor, data_01, shotIndex_01);
                        ESpecialData special_01 = computeSpecialData(atAccessor, data_01, shotIndex_01);

                        ISampleData data_10 = progressiveGrid.getSampleAt(gx1, gy0);
                        int shotIndex_10 = progressiveGrid.getShotIdAt(gx1, gy0);
                        float value_10 = computeData(atAccessor, data_10, shotIndex_10);
                        ESpecialData special_10 = computeSpecialData(atAccessor, data_10, shotIndex_10);

                        ISampleData data_11 = progressiveGrid.getSampleAt(gx1, gy1);
                        int shotIndex_11 = progressiveGrid.getShotIdAt(gx1, gy1);
                        float value_11 = computeData(atAccessor, data_11, shotIndex_11);
                        ESpecialData special_11 = computeSpecialData(atAccessor, data_11, shotIndex_11);

                        // The filter receives all four weights and values. When it yields NaN, the
                        // pixel takes the highest-priority special state of the four nodes instead
                        // of a value.
                        value = atAccessor.getMagFilter().filter4(h_x0, h_x1, h_y0, h_y1, value_00, value_01, value_10, value_11);
                        if (Float.isNaN(value)) {
                            ESpecialData special1 = ESpecialData.select(special_00, special_01);
                            ESpecialData special2 = ESpecialData.select(special_10, special_11);
                            special = ESpecialData.select(special1, special2);
                            pixelGrid.setSpecialDataAt(pix_x, pix_y, special);
                        } else {
                            pixelGrid.setDataAt(pix_x, pix_y, value);
                        }
                    } else if (emptyX) {
                        //Collection restreinte aux bornes de l'ordonnée
                        //x_center est connue et " exacte" car emptyX
                        float x_center = (float) temp2.getCenterX();

                        // When only x is empty, the two nodes bracketing the centre x are
                        // interpolated for each grid row inside the pixel. Each row's result is
                        // merged into the pixel, so with the max selector the largest row value
                        // remains.
                        for (int gy = grd_y0; gy <= grd_y1; gy++) {
                            //x et y sont independants => on connait pas la position des points (il peuvent etre hors champs)
                            double x0 = Math.floor(x_center);
                            double x1 = Math.ceil(x_center);
                            int gx0 = (int) MathUtil.clamp(x0, 0, gridXMax - 1);
                            int gx1 = (int) MathUtil.clamp(x1, 0, gridXMax - 1);

                            //Interpolations
                            float h_x0 = (float) ((x_center - gx1) / (gx0 - gx1));
                            float h_x1 = (float) ((x_center - gx0) / (gx1 - gx0));

                            //Points (x,y)
                            ISampleData data_00 = progressiveGrid.getSampleAt(gx0, gy);
                            int shotIndex_00 = progressiveGrid.getShotIdAt(gx0, gy);
                            float value_00 = computeData(atAccessor, data_00, shotIndex_00);
                            ESpecialData special_00 = computeSpecialData(atAccessor, data_00, shotIndex_00);

                            ISampleData data_10 = progressiveGrid.getSampleAt(gx1, gy);
                            int shotIndex_10 = progressiveGrid.getShotIdAt(gx1, gy);
                            float value_10 = computeData(atAccessor, data_10, shotIndex_10);
                            ESpecialData special_10 = computeSpecialData(atAccessor, data_10, shotIndex_10);

                            //Interpolations
                            value = atAccessor.getMagFilter().filter2(h_x0, h_x1, value_00, value_10);
                            if (Float.isNaN(value)) {
                                special = ESpecialData.select(special_00, special_10);
                                pixelGrid.setSpecialDataAt(pix_x, pix_y, special);
                            } else {
                                pixelGrid.setDataAt(pix_x, pix_y, value);
                            }
                        }
                    } else if (emptyY) {
                        //Collection restreinte aux bornes de l'abscisse
                        //y_center est connue et " exacte" car emptyY
                        float y_center = (float) temp2.getCenterY();

                        // Mirrors the previous branch with the axes swapped: each grid column
                        // inside the pixel is interpolated in y around the centre.
                        for (int gx = grd_x0; gx <= grd_x1; gx++) {
                            //x et y sont independants => on connait pas la position des points (il peuvent etre hors champs)
                            double y0 = Math.floor(y_center);
                            double y1 = Math.ceil(y_center);
                            int gy0 = (int) MathUtil.clamp(y0, 0, gridYMax - 1);
                            int gy1 = (int) MathUtil.clamp(y1, 0, gridYMax - 1);

                            //Interpolations
                            float h_y0 = (float) ((y_center - gy1) / (gy0 - gy1));
                            float h_y1 = (float) ((y_center - gy0) / (gy1 - gy0));

                            //Points (x,y)
                            ISampleData data_00 = progressiveGrid.getSampleAt(gx, gy0);
                            int shotIndex_00 = progressiveGrid.getShotIdAt(gx, gy0);
                            float value_00 = computeData(atAccessor, data_00, shotIndex_00);
                            ESpecialData special_00 = computeSpecialData(atAccessor, data_00, shotIndex_00);

                            ISampleData data_01 = progressiveGrid.getSampleAt(gx, gy1);
                            int shotIndex_01 = progressiveGrid.getShotIdAt(gx, gy1);
                            float value_01 = computeData(atAccessor, data_01, shotIndex_01);
                            ESpecialData special_01 = computeSpecialData(atAccessor, data_01, shotIndex_01);

                            //Interpolations
                            value = atAccessor.getMagFilter().filter2(h_y0, h_y1, value_00, value_01);
                            if (Float.isNaN(value)) {
                                special = ESpecialData.select(special_00, special_01);
                                pixelGrid.setSpecialDataAt(pix_x, pix_y, special);
                            } else {
                                pixelGrid.setDataAt(pix_x, pix_y, value);
                            }
                        }
                    } else {
                        //Collection default
                        for (int gx = grd_x0; gx <= grd_x1; gx++) {
                            // When neither axis is empty, every node inside the pixel is merged
                            // into it without interpolation: values by the max selector and
                            // special states by priority. A node with a value and another yielding
                            // NaN can therefore leave both a value and a flag in the same pixel.
                            for (int gy = grd_y0; gy <= grd_y1; gy++) {
                                ISampleData data = progressiveGrid.getSampleAt(gx, gy);
                                int shotIndex = progressiveGrid.getShotIdAt(gx, gy);
                                value = computeData(atAccessor, data, shotIndex);
                                special = computeSpecialData(atAccessor, data, shotIndex);
                                if (Float.isNaN(value)) {
                                    pixelGrid.setSpecialDataAt(pix_x, pix_y, special);
                                } else {
                                    pixelGrid.setDataAt(pix_x, pix_y, value);
                                }
                            }
                        }
                    }
                }
            }

            //Construction du Rectangle résultat
            return new Rectangle(imgXMin, imgYMin, imgXMax - imgXMin + 1, imgYMax - imgYMin + 1);
        }
        // No window needs refreshing, so build leaves the update region as it was.
        return null;
    }

    /**
     * Maps a sample to a normalised value for the colour scale, or to NaN when there is nothing to
     * show; the formula depends on the accessor's data type.
     */
    private float computeData(IProgressiveScanAccessor atAccessor, ISampleData data, int shotIndex) {
        if (data == null) {
            return Float.NaN;
        }
        float value;
        switch (atAccessor.getDataType()) {

            //Amplitude
            case AMPLITUDE:
                // TOFD keeps polarity, so -ampRef maps to 0, 0 maps to 0.5 and ampRef maps to 1.
                // Otherwise the magnitude is scaled so that ampRef maps to 1.
                if (atAccessor.isTofd()) {
                    //Demi gris avec polarité + & phase -
                    value = data.getValue() / (2.0f * atAccessor.getAmpRef()) + 0.5f;
                } else {
                    //Demi gris sans polarité
                    value = Math.abs(data.getValue() / atAccessor.getAmpRef());
                }
                break;
            //Time
            case TIME_OF_FLIGHT:
                if (data.isValid()) {
                    // The time axis is inverted, with maxTime mapping to 0 and minTime to 1. For
                    // example, with minTime 10, maxTime 30 and a time of 15, the value is
                    // (15-30)/(10-30) = 0.75.
                    value = (data.getTime() - atAccessor.getMaxTime()) / (atAccessor.getMinTime() - atAccessor.getMaxTime());
                } else {
                    value = Float.NaN;
                }
                break;
            //Depth
            case DEPTH:
                // Depth needs the cached ray path of the sample's shot, so without the table or a
                // valid time the value is NaN.
                if ((raypathTable == null) || (!data.isValid())) {
                    value = Float.NaN;
                } else {
                    // The sample time is clamped to the accessor's time range before conversion,
                    // and the cylindrical formula also takes the radius. The resulting depth is
                    // scaled like time, with maxDepth giving 0 and minDepth giving 1.
                    float depth;
                    //Calcul de pronfondeur
                    if (atAccessor.isCylindreLongi()) {
                        //TODO : Si jamais nécéssaire -> il faudra travailler à recuperer l'information sur le type de shot cylindrique (alternatif/controlate/orthogonal) !
                        //Calcul pour le cylindre
                        depth = (float) UVGateAlgo.computeCylindricalDepth(raypathTable[shotIndex], // trajet
                                MathUtil.clamp(data.getTime(), atAccessor.getMinTime(), atAccessor.getMaxTime()),        // sample
                                atAccessor.getRadius());// rayon du cylindre
                    } else {
                        //Calcul pour le plan
                        depth = (float) UVGateAlgo.computeCartesianDepth(raypathTable[shotIndex], // trajet
                                MathUtil.clamp(data.getTime(), atAccessor.getMinTime(), atAccessor.getMaxTime()));             // sample
                    }

                    //A l'échelle de profondeur
                    value = (depth - atAccessor.getMaxDepth()) / (atAccessor.getMinDepth() - atAccessor.getMaxDepth());
                }
                break;
            default:
                // Any other data type is rejected here, just as in computeSpecialData.
                throw new UnsupportedOperationException();
        }
        return value;
    }

    /**
     * Gives the flag used when computeData returns NaN. A missing sample is NoData for each
     * supported type, and for time and depth an invalid sample is NoDetection; a valid sample has
     * no flag.
     */
    private ESpecialData computeSpecialData(IProgressiveScanAccessor atAccessor, ISampleData data, int shotIndex) {
        switch (atAccessor.getDataType()) {
            case AMPLITUDE:
                if (data == null) {
                    return ESpecialData.NoData;
                } else {
                    return null;
                }

            case TIME_OF_FLIGHT:
            case DEPTH:
                if (data == null) {
                    return ESpecialData.NoData;
                } else if (!data.isValid()) {
                    return ESpecialData.NoDetection;
                } else {
                    return null;
                }

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Construction de l'image à partir de la grille de pixels
     */
    @Override
    public ImageResult build(ImageResult imageResult, IProgressiveScanAccessor atAccessor) {

        // Resampling runs first so the pixel grid is current. The returned area only limits the
        // update region, since every pixel is rewritten below.
        Rectangle rasterClip = updateGrid(atAccessor);

        //Répercution des données sur l'image
        final BufferedImage bufImg = imageResult.getImage();
        final int bufImgWidth = bufImg.getWidth();
        final DataBuffer dataBuffer = bufImg.getRaster().getDataBuffer();

        //TODO: gerer les cas Short u Int
        switch (dataBuffer.getDataType()) {
            // Pixels are addressed as x + y*image width. This assumes one byte per pixel, rows
            // packed back to back, and an image at least as large as the pixel grid.
            case DataBuffer.TYPE_BYTE: {
                byte[] pixels = ((DataBufferByte) dataBuffer).getData();

                //Parcours de tous les pixels de l'image (1 donnée par pixel)
                for (int pix_x = 0; pix_x < pixelGrid.getWidth(); pix_x++) {
                    for (int pix_y = 0; pix_y < pixelGrid.getHeight(); pix_y++) {

                        //Object de données
                        final float data = pixelGrid.getDataAt(pix_x, pix_y);
                        ESpecialData special = pixelGrid.getSpecialDataAt(pix_x, pix_y);
                        int indexColor;

                        //Cas d'un flag de donnée spéciales.
                        if ((special != null) && (atAccessor.isDataLossEnable() || (Float.isNaN(data)))) {
                            // A flag overrides a stored value only when data-loss display is
                            // enabled, but it is always shown when the pixel has no value. This
                            // gives palette indices 0 to 2.
                            indexColor = special.getColorIndex();
                        } else {
                            //Cas où les données ne sont pas renseignée à ce pixel
                            if (Float.isNaN(data)) {
                                // An empty pixel without a flag gets index 0, the same index as
                                // NoData.
                                indexColor = 0;
                            } else {

                                //Extraction du nuancier
                                float vmin = atAccessor.getMinColorThreshold();
                                // In-range values map linearly onto indices 6..255. With vmin 0
                                // and vmax 1, a value of 0.5 gives (int)(0.5*249)+6 = 130, and
                                // vmax itself gives 255; values outside the range get the overflow
                                // indices below.
                                float vmax = atAccessor.getMaxColorThreshold();

                                //Plage OverFlow : 4=inferieur au min
                                if (data < vmin) {
                                    indexColor = 4;
                                }
                                //Plage OverFlow : 5=superieur au max / 6=min
                                else if (data > vmax) {
                                    indexColor = 5;
                                } else {
                                    //Transfo pour le reste de la dynamique (temps, profondeur, balayage d'amplitude)
                                    indexColor = (int) ((data - vmin) / (vmax - vmin) * 249.0f) + 6;
                                }
                            }
                        }

                        // Dans tout les cas l'index couleur fini dans l'image
                        pixels[pix_x + pix_y * bufImgWidth] = (byte) (indexColor & 0xFF);
                    }
                }
                break;
            }
            default:
                // Only byte buffers are written; a raster of any other type throws.
                throw new UnsupportedOperationException();

        }

        //Definition de l'UpdateROI pour réduire le temps d'affichage
        if (rasterClip != null) {
            // Without a refreshed area, this method leaves the update region unchanged.
            imageResult.getUpdateROI().setBounds(rasterClip);
        }

        return imageResult;
    }

    @Override
    public void requestRebuild() {
        // Takes effect on the next updateGrid call, not immediately.
        this.rebuild = true;
    }

    @Override
    public void releaseResourcesInternal() {

    }

    /**
     * Nulling every cache, including the composites built from the others, makes each getter
     * recompute from the current coordinate context.
     */
    public void resetTransforms() {
        local2gridTr = null;
        local2imgTr = null;
        localTr = null;
        grid2imgTr = null;
        img2gridTr = null;
    }

    /**
     * Maps the local unit square onto grid indices: on each axis, local 0 goes to the grid index
     * of the context minimum and local 1 to that of its maximum. For example, indices 2 and 12
     * give a scale of 10 and an offset of 2.
     */
    private AffineTransform getLocal2GridTransform(IProgressiveScanAccessor atAccessor) {
        if (local2gridTr == null) {
            double xmin = atAccessor.getXIndex(getCoordContext().getXmin());
            double xmax = atAccessor.getXIndex(getCoordContext().getXmax());
            double ymin = atAccessor.getYIndex(getCoordContext().getYmin());
            double ymax = atAccessor.getYIndex(getCoordContext().getYmax());
            local2gridTr = new AffineTransform(xmax - xmin, 0, 0, ymax - ymin, xmin, ymin);
        }
        return local2gridTr;
    }

    /**
     * Scales the unit square to the device draw size in pixels, with no offset.
     */
    private AffineTransform getLocal2ImageTransform(IProgressiveScanAccessor atAccessor) {
        if (local2imgTr == null) {
            int devWidth = getCoordContext().getDevDrawWidth();
            int devHeight = getCoordContext().getDevDrawHeight();
            local2imgTr = new AffineTransform(devWidth, 0.0f, 0.0f, devHeight, 0.0f, 0.0f);
        }
        return local2imgTr;
    }

    private AffineTransform getLocalTransform() {
        if (localTr == null) {
            localTr = getCoordContext().getLocalTransform();
        }
        return localTr;
    }

    /**
     * preConcatenate applies each step after the ones already added. An image point is therefore
     * taken to local coordinates, then through the inverse local transform, then to grid indices.
     * A non-invertible step is rethrown as an unchecked exception.
     */
    private AffineTransform getImage2GridTransform(IProgressiveScanAccessor atAccessor) {
        if (img2gridTr == null) {
            try {
                img2gridTr = new AffineTransform();
                img2gridTr.preConcatenate(getLocal2ImageTransform(atAccessor).createInverse());
                img2gridTr.preConcatenate(getLocalTransform().createInverse());
                img2gridTr.preConcatenate(getLocal2GridTransform(atAccessor));
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }
        }
        return img2gridTr;
    }

    /**
     * Runs the inverse chain of getImage2GridTransform: from grid indices to local coordinates,
     * through the local transform, then to image pixels.
     */
    private AffineTransform getGrid2ImageTransform(IProgressiveScanAccessor atAccessor) {
        if (grid2imgTr == null) {
            try {
                grid2imgTr = new AffineTransform();
                grid2imgTr.preConcatenate(getLocal2GridTransform(atAccessor).createInverse());
                grid2imgTr.preConcatenate(getLocalTransform());
                grid2imgTr.preConcatenate(getLocal2ImageTransform(atAccessor));
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }
        }
        return grid2imgTr;
    }
}
