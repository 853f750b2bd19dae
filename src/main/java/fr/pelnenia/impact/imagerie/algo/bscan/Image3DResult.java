package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;

import java.util.Arrays;

/**
 * Image de B-Scan 3D
 */
public final class Image3DResult extends AImage3DResult {
    private final short[] data;

    /**
     * Initialise une copie d'un Image3DResult.
     *
     * @param result Object à copier.
     */
    public Image3DResult(Image3DResult result) {
        super(result);
        // Deep copy of the pixels, so edits to the copy never reach the source buffer; geometry
        // and frame stay shared.
        this.data = Arrays.copyOf(result.data, result.data.length);
    }

    /**
     * Instancie un Image3DResult vide.
     *
     * @param imageWidth   Largeur de l'image.
     * @param imageHeight  Hauteur de l'image.
     * @param bufferWidth  Largeur tableau des données.
     * @param bufferHeight Hauteur tableau des données.
     * @param repere       Repère 3D translaté pour la surface.
     * @param geometry     Géométrie de la surface.
     */
    public Image3DResult(int imageWidth, int imageHeight, int bufferWidth, int bufferHeight, Repere3D repere, Geometry3D geometry) {
        super(imageWidth, imageHeight, bufferWidth, bufferHeight, repere, geometry);
        // One short per buffer cell, zero-filled, indexed x + bufferWidth * y.
        this.data = new short[bufferWidth * bufferHeight];
    }


    /**
     * @return Tableau qui contient les données de l'image.
     */
    @Override
    public short[] getData() {
        return this.data;
    }
}


/* End of File */
