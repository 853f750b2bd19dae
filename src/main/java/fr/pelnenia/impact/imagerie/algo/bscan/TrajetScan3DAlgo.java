/*
 * Builds the byte image shown by the 3D B-Scan shader. The constructor registers one listener on
 * the display-beams node and the model node, and each invalidation requests a new result.
 * preBuildAlgo computes the fragment table and the reference amplitude, buildAlgoResult allocates
 * an empty image, and build walks the table to fill each pixel. Import-law accessors get neither a
 * table nor a result.
 */
package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessor;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.m2m.capture.collection.iterator.FloatIterator;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * Algorithme du B-Scan 3D.
 */
public class TrajetScan3DAlgo extends AAlgoImpact<ITrajetScan3DAccessor, Image3DShaderResult> {
    private static final int COLOR_MIN = 1;
    private static final int COLOR_MAX = 255;
    /**
     * 254 steps above COLOR_MIN, so pixels with samples map to 1 to 255 and 0 is left for pixels
     * without samples.
     */
    private static final int COLOR_COUNT = COLOR_MAX - COLOR_MIN;

    /**
     * The listener instance is kept so that releaseResourcesInternal can remove it from both
     * nodes.
     */
    public InvalidationListener modelListener;
    public final IModelImpact model;
    /**
     * Reference amplitude, read at pre-build; it is the divisor in build.
     */
    private double dynamique;
    /**
     * Layout: x, y and a count n, then n triples (trajet number, unsigned start, exclusive
     * unsigned end), ended by a negative entry.
     */
    private short[] fragmentImage;


    /**
     * Instancie un algo de B-Scan 3D.
     *
     * @param priority     Priorité du thead de l'algorithme de calcul.
     * @param model        Modèle de l'application.
     * @param manager      Lecteur de trames de données.
     * @param factory      Création d'un accesseur de trajet 3D.
     * @param asynchronous Execution asynchrone.
     */
    public TrajetScan3DAlgo(int priority, IModelImpact model, FrameReaderManager manager, ITrajetScan3DAccessorFactory factory, boolean asynchronous) {
        super(priority, factory, asynchronous);
        this.model = model;

        this.modelListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // Only the result is rebuilt; fragmentImage and dynamique keep their pre-build
                // values.
                requestBuildAlgoResult();
            }
        };

        DefaultContext.getGlobalContext().getDisplayBeamsNode().addListener(this.modelListener);
        this.model.getImmutableModelImpactNode().addListener(this.modelListener);

        // fragmentImage and dynamique are set only by the pre-build.
        requestPreBuildAlgo();
    }

    // ------------------------------------ AAlgoImpact -------------------------------------------------------------------  

    @Override
    public void preBuildAlgo(ITrajetScan3DAccessor accessor) {
        if (accessor != null && !(accessor instanceof TrajetImportLawNoRaypath3DAccessor)) {
            this.dynamique = ((IImmutableModelImpact) this.model.getImmutableModelImpactNode().getValue()).getAmplitudeRefValue();
            // The view spans the accessor's whole X/Y range at image size, independent of any
            // on-screen drawing context.
            CoordContext coord = new CoordContext(
                    accessor.getXMin(), accessor.getYMin(), accessor.getXMax(), accessor.getYMax(),
                    accessor.getImageWidth(), accessor.getImageHeight(),
                    0, 0, 0, 0
            );
            FragmentImageAlgoSupport fragImg = new FragmentImageAlgoSupport();
            fragImg.buildFragmentImage(coord, accessor);
            this.fragmentImage = fragImg.getFragmentImage();
            return;
        }

        this.fragmentImage = new short[0];
    }

    @Override
    public Image3DShaderResult build(Image3DShaderResult imageResult, ITrajetScan3DAccessor accessor) {
        // buildAlgoResult returns null for import-law accessors.
        if (imageResult == null) {
            return null;
        }

        int ifrag = 0;
        byte[] data = imageResult.getData();
        final int bufferWidth = imageResult.getBufferWidth();


        while (this.fragmentImage[ifrag] >= 0) {
            short x = this.fragmentImage[ifrag++];
            short y = this.fragmentImage[ifrag++];
            short nbEchs = this.fragmentImage[ifrag++];
            // Row-major index: x=3, y=2 with width 512 gives 1027.
            int pixel = x + (y * bufferWidth);

            if (nbEchs == 0) {
                data[pixel] = 0;
            } else {
                float maxValue = 0;

                for (int ech_iter = 0; ech_iter < nbEchs; ++ech_iter) {
                    // Iterator sur les échantillons pour le trajet et le décimateur courant
                    int num_decim = this.fragmentImage[ifrag++];
                    final int startEch = this.fragmentImage[ifrag++] & 0xFFFF;
                    // The mask reads the stored end as unsigned (-1 becomes 65535), and minus 1
                    // makes it inclusive.
                    final int endEch = ((this.fragmentImage[ifrag++] & 0xFFFF) - 1);

                    FloatIterator iterator = accessor.getEchs(num_decim, startEch, endEch);
                    while (iterator.hasNext()) {
                        float val = Math.abs(iterator.next());
                        maxValue = val > maxValue ? val : maxValue;
                    }
                }

                // At or above the reference the pixel saturates at 255.
                if (maxValue >= dynamique) {
                    data[pixel] = (byte) COLOR_MAX;
                } else {
                    // With dynamique 100 and maxValue 50: round(1 + 0.5 × 254) = 128, stored as
                    // byte -128.
                    final int value = (int) Math.round(COLOR_MIN + ((maxValue / dynamique) * COLOR_COUNT));
                    data[pixel] = (byte) value;
                }
            }
        }

        return imageResult;
    }

    @Override
    public Image3DShaderResult buildAlgoResult(CoordContext drawingContext, ITrajetScan3DAccessor accessor) {
        Image3DShaderResult result = null;

        if (accessor != null && !(accessor instanceof TrajetImportLawNoRaypath3DAccessor)) {
            result = new Image3DShaderResult(
                    accessor.getImageWidth(),
                    accessor.getImageHeight(),
                    accessor.getBufferWidth(),
                    accessor.getBufferHeight(),
                    accessor.getRepere(),
                    accessor.getGeometry()
            );
        }

        return result;
    }

    @Override
    public Image3DShaderResult updateAlgoResult(Image3DShaderResult result, ITrajetScan3DAccessor accessor) {
        // A copy, so the following build writes into a new array and leaves the previous result
        // untouched.
        return new Image3DShaderResult(result);
    }

    @Override
    public boolean mustBuildAlgoResult(CoordContext drawingContext) {
        return true;
    }


    @Override
    public void releaseResourcesInternal() {
        DefaultContext.getGlobalContext().getDisplayBeamsNode().removeListener(this.modelListener);
        this.model.getImmutableModelImpactNode().removeListener(this.modelListener);
    }
}


/* End of File */
