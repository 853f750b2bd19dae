package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;

import java.util.Arrays;

/**
 * Image de B-Scan 3D
 */
public class Image3DShaderResult extends AImage3DResult {
    private final byte[] data;


    /**
     * Instancie un Image3DShaderResult vide.
     *
     * @param imageWidth   Largeur de l'image.
     * @param imageHeight  Hauteur de l'image.
     * @param bufferWidth  Largeur tableau des données.
     * @param bufferHeight Hauteur tableau des données.
     * @param repere       Repère 3D translaté pour la surface.
     * @param geometry     Géométrie de la surface.
     */
    public Image3DShaderResult(int imageWidth, int imageHeight, int bufferWidth, int bufferHeight, Repere3D repere, Geometry3D geometry) {
        super(imageWidth, imageHeight, bufferWidth, bufferHeight, repere, geometry);
        // One unsigned byte per buffer cell, zero-filled; values above 127 appear negative in
        // Java.
        this.data = new byte[bufferWidth * bufferHeight];
    }

    /**
     * Initialise une copie d'un Image3DShaderResult.
     *
     * @param result Objet à copier.
     */
    public Image3DShaderResult(Image3DShaderResult result) {
        super(result);
        // The pixel buffer is duplicated so a result being rebuilt does not change the one on
        // display.
        this.data = Arrays.copyOf(result.data, result.data.length);
    }

    /**
     * @return Tableau qui contient les données de l'image.
     */
    @Override
    public byte[] getData() {
        return this.data;
    }
}


/* End of File */
