package fr.pelnenia.impact.imagerie.algo.saturation;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.imagerie.algo.ascan.AlgoAScan;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.xtools.geom.g2d.Vector2d;
import fr.m2m.capture.collection.list.BooleanList;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

/**
 * 
 * Algorithm which computes a saturation image bar.
 * Only the image building steps ({@link #initImageResultIntern(int, int, IAScanAccessor)} and 
 * {@link #build(ImageResult, IAScanAccessor)}) are overridden.
 * 
 *
 */
public class AlgoSaturationStatusBar extends AlgoAScan {

    /** Height of the bar (in pixels). */
    public final int SATURATION_STATUS_BAR_HEIGHT = 10;
    
    /**
     * Bar raster, one row of samples repeated over SATURATION_STATUS_BAR_HEIGHT rows; recreated on
     * every initImageResultIntern.
     */
    private BufferedImage bimgSat;
    private IndexColorModel colorModel;
    
    /**
     * Constructor.
     * @param channelId The channel id.
     * @param factory The algo accessor factory.
     * @param isValid Indicator for validity of the channel.
     */
    public AlgoSaturationStatusBar(int channelId, IAccessorFactory<IAScanAccessor> factory, boolean isValid) {
       super(channelId, factory, isValid);
    }

    @Override
    public BufferedImage initImageResultIntern(int widthUsed, int heightUsed, IAScanAccessor accessor) {
        // Initialize the image.
        if (isHorizontal()) {
            // A horizontal rendering spans the used width; otherwise the bar spans the used height
            // and is later drawn through the transforms.
            this.bimgSat = ImageFactory.createByteIndexedImage(widthUsed, SATURATION_STATUS_BAR_HEIGHT, getIndexColorModel());
        }else {
            this.bimgSat = ImageFactory.createByteIndexedImage(heightUsed, SATURATION_STATUS_BAR_HEIGHT, getIndexColorModel());
        }
        //
        return super.initImageResultIntern(widthUsed, heightUsed, accessor);
    }
    
    /**
     * Lazily built three-entry palette: index 0 unknown, 1 not saturated, 2 saturated.
     */
    private IndexColorModel getIndexColorModel() {
        if (this.colorModel == null) {
            this.colorModel = new IndexColorModel(8, 3, new byte[] {(byte)127,(byte)0,(byte)255}, new byte[] {(byte)127,(byte)255,(byte)0}, new byte[] {(byte)127,(byte)0,(byte)0});
        }
        return this.colorModel;
    }
    
    @Override
    public ImageResult build(ImageResult imageResult, IAScanAccessor accessor) {
        // Build the A-scan image first, then paint the bar over it.
        super.build(imageResult, accessor);

        // Number of pixels along the bar.
        int nbItemsX = bimgSat.getWidth();
        // Writes go straight into the raster backing array, row-major with width nbItemsX.
        byte[] pixels = ((DataBufferByte) bimgSat.getRaster().getDataBuffer()).getData();
        BooleanList saturationSampleFlags = accessor.getSaturationSampleFlags();
        // Empty flags mean no saturation information, so the whole bar shows the unknown index.
        if (saturationSampleFlags.isEmpty()) {
            Arrays.fill(pixels, (byte) 0);
        }else {

            // Converts the visible time window into fractional sample indexes, e.g. xmin 2.0,
            // start 0.5, period 0.5 gives 3.0.
            double minBit = (getCoordContext().getXmin() - accessor.getStartTime()) / accessor.getTimePeriod();
            double maxBit = (getCoordContext().getXmax() - accessor.getStartTime()) / accessor.getTimePeriod();
            
            // Cast truncates toward zero, while floor is used for the upper bound; both agree for
            // non-negative values.
            int rangeBitMin = (int)minBit;
            int rangeBitMax = (int)Math.floor(maxBit);
            
            // Inclusive count, e.g. bits 3 to 7 give 5 samples.
            int sampleCount = rangeBitMax - rangeBitMin + 1;

            // A window starting before the first sample or empty is shown wholly as unknown.
            if (rangeBitMin < 0 || rangeBitMin > rangeBitMax) {
                LogSettings.printLnCond("Saturation: Context", "[rangeBitMin="+rangeBitMin+";rangeBitMax="+rangeBitMax+"] => sampleCount="+saturationSampleFlags.size());
                // Set all pixels to the unknown status.
                Arrays.fill(pixels, (byte) 0);
            } else{
                // Clears the conditional log so the next out-of-range window is reported again.
                LogSettings.resetCond("Saturation: Context");
                
                // Set pixels to not saturated initially.
                Arrays.fill(pixels, (byte) 1);

                // Compute saturation information for each pixel.
                if (nbItemsX <= sampleCount) {
                    // At least one sample per pixel: each pixel ORs the flags of its samples;
                    // fewer samples than pixels stretch each sample over several pixels.
                    downScaling(saturationSampleFlags, rangeBitMin, sampleCount, pixels, nbItemsX);
                }else {
                    upScaling(saturationSampleFlags, rangeBitMin, sampleCount, pixels, nbItemsX);
                }
                
                // Repeat the computed line to fill the other ones.
                for (int i=1;i<bimgSat.getHeight();i++) {
                    // Copies row 0 into each following row; needs pixels length equal to width
                    // times height.
                    System.arraycopy(pixels, 0, pixels,i*nbItemsX,nbItemsX);
                }
            }
        }
        
        // Draw.
        Graphics2D g2d = imageResult.getImage().createGraphics();
        // Half-transparent drawing keeps the A-scan visible under the bar.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            // First go to pixel coordinates.
            g2d.transform(new AffineTransform(this.getCoordContext().getDevDrawWidth(),0,0,this.getCoordContext().getDevDrawHeight(),0,0));
            // Second go to used coordinates.
            g2d.transform(getCoordContext().getLocalTransform());
            // Last go to anti pixel coordinates.
            g2d.transform(new AffineTransform(1./getCoordContext().getDevDrawHeight(),0,0,1./getCoordContext().getDevDrawWidth(),0,0));
            // And add translation to correspond to position (X=0,Y=start). 
            g2d.transform(new AffineTransform(1.,0.,0.,1.,0,this.getCoordContext().getDevDrawWidth()-SATURATION_STATUS_BAR_HEIGHT));

            // Draw by image.
            g2d.drawImage(this.bimgSat,0,0,null);
        // Releases the graphics context created on the result image.
        g2d.dispose();

        return imageResult;
    }

    /**
     * Down scaling computation.
     * @param saturationSampleFlags The saturation flags.
     * @param rangeBitMin Start sample time.
     * @param sampleCount Number of samples.
     * @param pixels Pixels array to store result.
     * @param nbItemsX X items count.
     */
    private void downScaling(BooleanList saturationSampleFlags, int rangeBitMin, int sampleCount, byte[] pixels, int nbItemsX) {
        
        // Samples per pixel, at least 1 here; e.g. 25 samples over 10 pixels gives 2.5.
        double stepX = sampleCount / (double) nbItemsX;
        // The first pass uses range [rangeBitMin, rangeBitMin+step]; later passes start from the
        // update at the loop end, which moves to the next pixel's range.
        double currentMinX = rangeBitMin;
        double currentMaxX = currentMinX + stepX;
        for (int x = 0; x < nbItemsX; x++) {
            // Recupérer le flag de saturation sur le range de x à x+step.
            int indexMin = (int) currentMinX;
            // Rounding the upper bound widens the range so a sample at a fractional boundary is
            // not skipped.
            int indexMax = (int) (currentMaxX + .5); // sinon problèmes d'arrondis
            boolean bStat = false;
            // Indexes past the end of the flags are ignored, leaving those pixels not saturated.
            for (int index = indexMin; index <= indexMax && index < saturationSampleFlags.size(); index++) {
                bStat = saturationSampleFlags.get(index);
                if (bStat) {
                    break;
                }
            }
            // Pixel 0 is never marked saturated, even when its flags are set.
            if (bStat && x > 0) {
                pixels[x] = (byte) 2;
            }
            currentMinX = rangeBitMin + stepX * (x + 1);
            currentMaxX = rangeBitMin + stepX * (x + 2);
        }
    }
    
    /**
     * Up scaling computation.
     * @param saturationSampleFlags The saturation flags.
     * @param rangeBitMin Start sample time.
     * @param sampleCount Number of samples.
     * @param pixels Pixels array to store result.
     * @param nbItemsX X items count.
     */
    private void upScaling(BooleanList saturationSampleFlags, int rangeBitMin, int sampleCount, byte[] pixels, int nbItemsX) {
        
        // Pixels per sample, above 1 here; e.g. 10 pixels over 4 samples gives 2.5.
        double stepX = nbItemsX / (double) sampleCount;
        double currentMinX = 0.;
        double currentMaxX = stepX;

        // Fill the bitmap as not saturated before setting the saturation status.
        Arrays.fill(pixels, 0, nbItemsX-1, (byte) 1);
        
        // Stops at the end of the flag list when the window reaches past the recorded samples.
        for (int iBit = rangeBitMin; iBit < rangeBitMin + sampleCount && iBit < saturationSampleFlags.size(); iBit++) {
            boolean statSat = saturationSampleFlags.get(iBit);
            int indexMin = (int) currentMinX;
            // Rounding the end keeps consecutive samples touching; fill excludes indexMax.
            int indexMax = (int) (currentMaxX + .5); // sinon problèmes d'arrondis
            if (statSat) {
                Arrays.fill(pixels, indexMin, indexMax, (byte) 2);
            }
            currentMinX = currentMaxX;
            currentMaxX += stepX;
        }
    }
    
    /**
     * @return True if the rendering is horizontal
     */
    private boolean isHorizontal() {
        // The bar is horizontal when the user Y extent maps to a positive draw-space Y.
        CoordContext coordContext = getCoordContext();
        AffineTransform t = new AffineTransform();
        double extrymax = coordContext.getYmax();
        double extrymin = coordContext.getYmin();
        Vector2d v0 = new Vector2d(0, extrymax - extrymin);
        Vector2d vT = v0.getTransformed(coordContext.getUser2DrawTransform(t));
        return vT.getY() > 0;
    }
}

/* EOF */
