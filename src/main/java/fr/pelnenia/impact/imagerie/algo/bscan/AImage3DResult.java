package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;

/**
 * Image de B-Scan 3D
 */
public abstract class AImage3DResult implements IImage3DResult {
    /**
     * Geometry and frame are only referenced, never copied, so a copy shares them with its source.
     */
    private final Geometry3D geometry;
    private final Repere3D repere;
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Buffer size can differ from image size; subclasses allocate bufferWidth * bufferHeight cells
     * and pixels are addressed as x + bufferWidth * y.
     */
    private final int bufferWidth;
    private final int bufferHeight;


    /**
     * Instancie un AImage3DResult vide.
     *
     * @param imageWidth   Largeur de l'image.
     * @param imageHeight  Hauteur de l'image.
     * @param bufferWidth  Largeur tableau des données.
     * @param bufferHeight Hauteur tableau des données.
     * @param repere       Repère 3D translaté pour la surface.
     * @param geometry     Géométrie de la surface.
     */
    public AImage3DResult(int imageWidth, int imageHeight, int bufferWidth, int bufferHeight, Repere3D repere, Geometry3D geometry) {
        this.geometry = geometry;
        this.repere = repere;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
    }

    /**
     * Initialise une copie d'un AImage3DResult.
     *
     * @param result Object à copier.
     */
    public AImage3DResult(AImage3DResult result) {
        // The copy constructor copies only these fields; subclasses must copy their own data
        // buffer.
        this.geometry = result.geometry;
        this.repere = result.repere;
        this.imageWidth = result.imageWidth;
        this.imageHeight = result.imageHeight;
        this.bufferWidth = result.bufferWidth;
        this.bufferHeight = result.bufferHeight;
    }


    @Override
    public Geometry3D getGeometry3D() {
        return geometry;
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public int getBufferWidth() {
        return bufferWidth;
    }

    @Override
    public int getBufferHeight() {
        return bufferHeight;
    }

    @Override
    public Repere3D getTranslatedRepere3D() {
        return repere;
    }
}
