package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Comparateur qui ne prend en compte que les heelWidth des welds
 */
public class ConfigPieceWeldComparator implements IValueComparator<Piece> {

    private static ConfigPieceWeldComparator instance;
    
    private ConfigPieceWeldComparator(){}
    
    
    public static ConfigPieceWeldComparator get(){
        if (instance == null) {
            instance = new ConfigPieceWeldComparator();
        }
        return instance;
    }
    
    @Override
    public boolean areEquivalent(Piece piece1, Piece piece2) {
        PieceParametrique pieceParametrique1 = (PieceParametrique) piece1;
        PieceParametrique pieceParametrique2 = (PieceParametrique) piece2;
        
        // Gestion du weld
        Weld weld1 = pieceParametrique1.getWeld();
        Weld weld2 = pieceParametrique2.getWeld();
        // Deux pieces sans weld sont comparable
        if( weld1 == null && weld2 == null) {
            return true;
        }
        // Un weld sur une piece n'est pas comparable avec un non weld sur l'autre piece
        else if( weld1 == null || weld2 == null) {
            return false;
        } else {
            // Deux welds sont comparable si et seulement si:
            //  STS - même heelWidth
            if( (weld1 instanceof WeldSTS) != (weld2 instanceof WeldSTS)) {
                return false;
            }
            if(  weld1 instanceof  WeldSTS && weld2 instanceof WeldSTS) {
                WeldSTS w1 = (WeldSTS)weld1;
                WeldSTS w2 = (WeldSTS)weld2;
                // Heel width is derived from the piece and the weld together, so the same weld on
                // pieces of different geometry may differ.
                if( ImpactTools.getHeelWidth(pieceParametrique1, w1) != ImpactTools.getHeelWidth(pieceParametrique2, w2)) {
                    return false;
                }
            } 
            
            // TODO Les autres types de weld....
            
            return true;
        }   }

}
