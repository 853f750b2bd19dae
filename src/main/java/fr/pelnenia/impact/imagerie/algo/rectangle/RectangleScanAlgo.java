/*
 * Renders a grid of sampled amplitudes lying on a Rectangle into an 8-bit indexed image.
 * preBuildAlgo must run before build: for each device pixel it maps the pixel's square into user
 * space, keeps it only if its center's (u,v) lies inside the rectangle, and records the clamped u
 * and v spans of its corners in a PixelGrid. build reads that grid back at the same x,y, turns
 * each span into column and row index ranges of the accessor's image data, and takes the largest
 * absolute amplitude over the covered samples. Where a span covers no sample, it interpolates
 * through the magnification filter instead, then maps the normalized amplitude to a palette index.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessor;
import fr.m2m.capture.review.data.tfm.IPixelData;
import fr.m2m.capture.review.data.tfm.IRowData;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RectangleScanAlgo extends AAlgoImageGeneric<IRectangleAccessor> {

    /**
     * Per-device-pixel projection shared between preBuildAlgo, which rebuilds it, and build, which
     * reads it; a null entry marks a pixel outside the rectangle.
     */
    private PixelGrid _pixelGrid;

    public RectangleScanAlgo(int threads, IAccessorFactory<IRectangleAccessor> accessorFactory, boolean interruptable) {
        super(threads, accessorFactory, interruptable);
    }

    @Override
    public BufferedImage initImageResultIntern(int width, int height, IRectangleAccessor accessor) {
        // The accessor's index color model gives meaning to the byte values build writes: 0
        // outside, 4 and 5 out of range, 6 to 255 graded.
        return ImageFactory.createByteIndexedImage(width, height, accessor.getIndexColorModel());
    }

    @Override
    public void preBuildAlgo(IRectangleAccessor accessor) throws InterruptedException {
        int devDrawWidth = getCoordContext().getDevDrawWidth();
        int devDrawHeight = getCoordContext().getDevDrawHeight();

        // Pre-compute the projection
        if(_pixelGrid != null) {
            _pixelGrid.clear();
        }
        _pixelGrid = new PixelGrid(devDrawWidth, devDrawHeight);

        // With no image data the grid stays all null, and build writes nothing either.
        if(accessor.getImage() != null) {
            Rectangle2D.Double devRect = new Rectangle2D.Double();
            Rectangle2D.Double userRect = new Rectangle2D.Double();

            for(int x = 0; x < devDrawWidth; ++x) {
                for(int y = 0; y < devDrawHeight; ++y) {
                    // Device pixel x spans x-0.5 to x+0.5, so the unit square is centered on the
                    // integer coordinate.
                    devRect.setRect(x - 0.5, y - 0.5, 1, 1);
                    transformRectangle(devRect, userRect, getCoordContext().getDraw2UserImageTransform());

                    // If out of the rect, do not do anything
                    double u = accessor.getRectangle().computeU(userRect.getCenterX(), userRect.getCenterY());
                    if(u < 0 || u > 1) {
                        continue;
                    }
                    double v = accessor.getRectangle().computeV(userRect.getCenterX(), userRect.getCenterY());
                    if(v < 0 || v > 1) {
                        continue;
                    }

                    // Projects all four corners of the user-space square because a rotated
                    // rectangle can place any corner at the extreme; the span may run past the
                    // rectangle, hence the clamp, e.g. 0.95..1.01 becomes 0.95..1.
                    double startU = MathUtil.min(accessor.getRectangle().computeU(userRect.getMinX(), userRect.getMinY()), accessor.getRectangle().computeU(userRect.getMaxX(), userRect.getMinY()), accessor.getRectangle().computeU(userRect.getMaxX(), userRect.getMaxY()), accessor.getRectangle().computeU(userRect.getMinX(), userRect.getMaxY()));
                    double endU = MathUtil.max(accessor.getRectangle().computeU(userRect.getMinX(), userRect.getMinY()), accessor.getRectangle().computeU(userRect.getMaxX(), userRect.getMinY()), accessor.getRectangle().computeU(userRect.getMaxX(), userRect.getMaxY()), accessor.getRectangle().computeU(userRect.getMinX(), userRect.getMaxY()));
                    startU = MathUtil.clamp(startU, 0, 1);
                    endU = MathUtil.clamp(endU, 0, 1);

                    double startV = MathUtil.min(accessor.getRectangle().computeV(userRect.getMinX(), userRect.getMinY()), accessor.getRectangle().computeV(userRect.getMaxX(), userRect.getMinY()), accessor.getRectangle().computeV(userRect.getMaxX(), userRect.getMaxY()), accessor.getRectangle().computeV(userRect.getMinX(), userRect.getMaxY()));
                    double endV = MathUtil.max(accessor.getRectangle().computeV(userRect.getMinX(), userRect.getMinY()), accessor.getRectangle().computeV(userRect.getMaxX(), userRect.getMinY()), accessor.getRectangle().computeV(userRect.getMaxX(), userRect.getMaxY()), accessor.getRectangle().computeV(userRect.getMinX(), userRect.getMaxY()));
                    startV = MathUtil.clamp(startV, 0, 1);
                    endV = MathUtil.clamp(endV, 0, 1);

                    // The center u and v are kept beside the spans because build interpolates at
                    // the center when a span contains no sample.
                    _pixelGrid.setPixel(x, y, new Pixel(startU, endU, u, startV, endV, v));
                }
            }
        }
    }

    @Override
    public ImageResult build(ImageResult image, IRectangleAccessor accessor) {
        int width = image.getImage().getWidth();
        int height = image.getImage().getHeight();

        DataBuffer dataBuffer = image.getImage().getRaster().getDataBuffer();
        // Only byte-backed rasters are written; any other buffer type throws
        // UnsupportedOperationException below.
        if(dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            DataBufferByte dataBufferByte = (DataBufferByte) dataBuffer;
            byte[] data = dataBufferByte.getData();

            if(accessor.getImage() != null) {
                for(int x = 0; x < width; ++x) {
                    for(int y = 0; y < height; ++y) {

                        Pixel pixel = _pixelGrid.getPixel(x, y);
                        if(pixel != null) {
                            float ampValue = 0;

                            int rowsSize = accessor.getImage().getRows().size();
                            int columnsSize = accessor.getImage().getColumns().size();

                            // Ceiling of the start and floor of the end keep only sample indices
                            // inside the span; with 11 columns, 0.32..0.38 gives 4..3 (empty)
                            // while 0.28..0.52 gives 3..5.
                            int startCol = (int) Math.ceil(pixel.getStartU() * (columnsSize - 1));
                            int endCol = (int) Math.floor(pixel.getEndU() * (columnsSize - 1));
                            int startRow = (int) Math.ceil(pixel.getStartV() * (rowsSize - 1));
                            int endRow = (int) Math.floor(pixel.getEndV() * (rowsSize - 1));

                            // True when the span holds no sample index, meaning the pixel is
                            // narrower than the sample spacing along that axis.
                            boolean onCol = endCol - startCol < 0;
                            boolean onRow = endRow - startRow < 0;

                            // No sample falls inside either span, so the four samples around the
                            // center are blended; for xW = 3.25, x0 = 3 and x1 = 4 with weights
                            // 0.75 and 0.25.
                            if(onCol && onRow) {
                                float xW = (float) (pixel.getU() * (columnsSize - 1));
                                int x0 = (int) Math.floor(xW);
                                int x1 = (int) Math.ceil(xW);
                                float yW = (float) (pixel.getV() * (rowsSize - 1));
                                int y0 = (int) Math.floor(yW);
                                int y1 = (int) Math.ceil(yW);

                                float wx0 = x1 - xW;
                                float wx1 = xW - x0;
                                float wy0 = y1 - yW;
                                float wy1 = yW - y0;

                                // Rows are indexed by v and each row's pixels by u; the absolute
                                // value discards the amplitude's sign.
                                float xy00 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(y0)).getPixels().get(x0)).getValue());
                                float xy01 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(y0)).getPixels().get(x1)).getValue());
                                float xy10 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(y1)).getPixels().get(x0)).getValue());
                                float xy11 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(y1)).getPixels().get(x1)).getValue());

                                ampValue = accessor.getMagFilter().filter4(wy0, wy1, wx0, wx1, xy00, xy01, xy10, xy11);
                            } else if(onCol) {
                                float xW = (float) (pixel.getU() * (columnsSize - 1));
                                int x0 = (int) Math.floor(xW);
                                int x1 = (int) Math.ceil(xW);

                                float wx0 = x1 - xW;
                                float wx1 = xW - x0;

                                for(int row = startRow; row <= endRow; ++row) {
                                    float xy0 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(row)).getPixels().get(x0)).getValue());
                                    float xy1 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(row)).getPixels().get(x1)).getValue());

                                    ampValue = Math.max(ampValue, accessor.getMagFilter().filter2(wx0, wx1, xy0, xy1));
                                }
                            } else if(onRow) {
                                float yW = (float) (pixel.getV() * (rowsSize - 1));
                                int y0 = (int) Math.floor(yW);
                                int y1 = (int) Math.ceil(yW);

                                float wy0 = y1 - yW;
                                float wy1 = yW - y0;

                                for(int col = startCol; col <= endCol; ++col) {
                                    float xy0 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(y0)).getPixels().get(col)).getValue());
                                    float xy1 = Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(y1)).getPixels().get(col)).getValue());

                                    ampValue = Math.max(ampValue, accessor.getMagFilter().filter2(wy0, wy1, xy0, xy1));
                                }
                            } else {
                                for(int row = startRow; row <= endRow; ++row) {
                                    for(int col = startCol; col <= endCol; ++col) {
                                        ampValue = Math.max(ampValue, Math.abs(((IPixelData) ((IRowData) accessor.getImage().getRows().get(row)).getPixels().get(col)).getValue()));
                                    }
                                }
                            }

                            float minThreshold = accessor.getMinColorThreshold();
                            float maxThreshold = accessor.getMaxColorThreshold();

                            // Dividing by the accessor's reference amplitude makes the thresholds
                            // relative to it.
                            float ampIntern = (float) (ampValue / accessor.getAmpRef());

                            int c;
                            if(ampIntern < minThreshold) {
                                c = 4;
                            } else if(ampIntern > maxThreshold) {
                                c = 5;
                            } else {
                                // Linear ramp from 6 at the minimum threshold to 255 at the
                                // maximum; with thresholds 0 and 1, ampIntern 0.5 gives 6 + (int)
                                // 124.5 = 130.
                                c = 6 + (int) ((ampIntern - minThreshold)
                                        / (maxThreshold - minThreshold) * 249.0f);
                            }
                            // Row-major index matching the raster; the mask and cast store indices
                            // above 127 as negative bytes that still read back as 128 to 255.
                            data[x + y * width] = (byte) (c & 0xFF);
                        } else {
                            // Pixels whose center lies outside the rectangle get palette index 0.
                            data[x + y * width] = 0x00;
                        }
                    }
                }
            }
        } else {
            throw new UnsupportedOperationException();
        }

        return image;
    }

    @Override
    public void releaseResourcesInternal() {

    }

    /**
     * Flat row-major store of one Pixel per device pixel, indexed y * width + x like the output
     * buffer; coordinates are not range-checked beyond the array's own bounds.
     */
    private static class PixelGrid {

        private final int width;
        private final int height;
        private final Pixel[] grid;

        public PixelGrid(int width, int height) {
            this.width = width;
            this.height = height;
            this.grid = new Pixel[width * height];
        }

        /**
         * Returns the stored pixel so the caller can use it directly.
         */
        public Pixel setPixel(int x, int y, Pixel pixel) {
            int idx = y * width + x;
            this.grid[idx] = pixel;
            return pixel;
        }

        public Pixel getPixel(int x, int y) {
            int idx = y * width + x;
            return this.grid[idx];
        }

        public void clear() {
            // Sets every entry to null.
            for(int i = 0; i < width * height; i++) {
                if(grid[i] != null) {
                    grid[i] = null;
                }
            }
        }
    }

    /**
     * Immutable projection of one device pixel: center u and v lie in [0,1], checked in
     * preBuildAlgo, and each start/end span is clamped to [0,1].
     */
    private static class Pixel {

        private final double startU;
        private final double endU;
        private final double u;
        private final double startV;
        private final double endV;
        private final double v;

        public Pixel(double startU, double endU, double u, double startV, double endV, double v) {
            this.startU = startU;
            this.endU = endU;
            this.u = u;
            this.startV = startV;
            this.endV = endV;
            this.v = v;
        }

        public double getStartU() {
            return startU;
        }

        public double getEndU() {
            return endU;
        }

        public double getU() {
            return u;
        }

        public double getStartV() {
            return startV;
        }

        public double getEndV() {
            return endV;
        }

        public double getV() {
            return v;
        }
    }
}
