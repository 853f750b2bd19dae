/*
 * Decides whether two pieces are equivalent by looking only at the density of their materials, and
 * hands out a single instance that is created the first time it is asked for.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;

/**
 * Comparateur qui ne prend en compte que la densite des materiaux
 */
public class ConfigPieceDensityComparator implements IValueComparator<Piece> {

    private static ConfigPieceDensityComparator instance;
    
    private ConfigPieceDensityComparator(){}
    
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ConfigPieceDensityComparator get(){
        if (instance == null) {
            instance = new ConfigPieceDensityComparator();
        }
        return instance;
    }
    
    @Override
    public boolean areEquivalent(Piece piece1, Piece piece2) {
        // Both arguments must be PieceParametrique, or the cast throws ClassCastException; each
        // piece must also have a material for the density lookup.
        PieceParametrique pieceParametrique1 = (PieceParametrique) piece1;
        PieceParametrique pieceParametrique2 = (PieceParametrique) piece2;
        
        Materiau mat1 = pieceParametrique1.getMateriau();
        Materiau mat2 = pieceParametrique2.getMateriau();
        // Any difference that != detects makes the pieces non-equivalent, whatever their thickness
        // or weld.
        if( mat1.getDensity()!=mat2.getDensity()) {
        	return false;
        }
        return true;
    }

}
