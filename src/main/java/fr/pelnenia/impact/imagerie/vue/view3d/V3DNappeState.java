/*
 * Holds a frame, an IImage3DResult and a color table in final fields, with equals and hashCode
 * comparing all three so states with equal contents count as the same. The no-argument constructor
 * chains to the two-argument one, which uses the absolute frame. The getters return the stored
 * references as they are.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.imagerie.algo.bscan.IImage3DResult;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.util.V3DColorTable;

public class V3DNappeState implements IV3DState {

    // -------------------------------------------------------------------------
    // Attributs
    // -------------------------------------------------------------------------
    /** Repère */
    private final Repere3D repere;
    /** Résultat de l'algorithme */
    private final IImage3DResult algoResult;
    /** Table de couleurs */
    private final V3DColorTable colorTable;

    // -------------------------------------------------------------------------
    // Methodes
    // -------------------------------------------------------------------------

    /**
     * Constructeur vide
     */
    public V3DNappeState() {
        // Gives the absolute frame with a null result and color table, not three null fields.
        this(null, null);
    }

    /**
     * Constructeur dans le repère absolu
     * 
     * @param algoResult
     * @param colorTable
     */
    public V3DNappeState(final IImage3DResult algoResult, final V3DColorTable colorTable) {
        this(Repere3D.ABSOLU, algoResult, colorTable);
    }

    /**
     * Constructeur
     * 
     * @param repere
     * @param algoResult
     * @param colorTable
     */
    public V3DNappeState(final Repere3D repere, final IImage3DResult algoResult, final V3DColorTable colorTable) {
        super();
        this.repere = repere;
        this.algoResult = algoResult;
        this.colorTable = colorTable;
    }

    public Repere3D getRepere() {
        return repere;
    }

    public IImage3DResult getAlgoResult() {
        return algoResult;
    }

    public V3DColorTable getColorTable() {
        return colorTable;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the three hashes with prime 31, a null field counting as 0, so equal states by
        // equals get equal hashes.
        result = prime * result + ((algoResult == null) ? 0 : algoResult.hashCode());
        result = prime * result + ((colorTable == null) ? 0 : colorTable.hashCode());
        result = prime * result + ((repere == null) ? 0 : repere.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison: an instance of a subclass never equals a V3DNappeState, even
        // with the same three fields.
        if (getClass() != obj.getClass())
            return false;
        final V3DNappeState other = (V3DNappeState) obj;
        // Each field matches when both are null or equals holds; for example two states with null
        // color tables and equal results and frames are equal.
        if (algoResult == null) {
            if (other.algoResult != null)
                return false;
        } else if (!algoResult.equals(other.algoResult))
            return false;
        if (colorTable == null) {
            if (other.colorTable != null)
                return false;
        } else if (!colorTable.equals(other.colorTable))
            return false;
        if (repere == null) {
            if (other.repere != null)
                return false;
        } else if (!repere.equals(other.repere))
            return false;
        return true;
    }

}
