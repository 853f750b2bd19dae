/*
 * Decides whether two parametric pieces are equivalent by comparing only their thicknesses, read
 * according to the geometry type of each piece. Each piece gives a pair of values: its thickness
 * plus zero for a parallelepiped or outer cylinder, the two cylinder thicknesses for a nozzle, and
 * E1 and E2 for a tee weld. The pieces match when both pairs are exactly equal. A Cao2D5 geometry
 * on either side hands the whole decision to ConfigPieceComparator instead.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;

/**
 * Comparateur qui ne prend en compte que les epaisseurs des pieces
 */
public class ConfigPieceThicknessComparator implements IValueComparator<Piece> {

    private static ConfigPieceThicknessComparator instance;
    
    private ConfigPieceThicknessComparator(){}
    
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ConfigPieceThicknessComparator get(){
        if (instance == null) {
            instance = new ConfigPieceThicknessComparator();
        }
        return instance;
    }
    
    @Override
    public boolean areEquivalent(Piece piece1, Piece piece2) {
        PieceParametrique pieceParametrique1 = (PieceParametrique) piece1;
        PieceParametrique pieceParametrique2 = (PieceParametrique) piece2;
        
        Geometrie geom1 = pieceParametrique1.getGeometrie();
        Geometrie geom2 = pieceParametrique2.getGeometrie();
        
        // The second value is 0 for single-thickness geometries, so a parallelepiped of thickness
        // 5 matches an outer cylinder of thickness 5, since both give (5, 0). It does not match a
        // nozzle with thicknesses 5 and 3, which gives (5, 3).
        double e1, e1bis, e2, e2bis;
        // Recuperation des epaisseurs de la premiere piece
        if( geom1 instanceof Parallelepipede){
            e1 = ((Parallelepipede) geom1).getEpaisseur();
            e1bis = 0;
        }else if( geom1 instanceof CylindreExterne){
            e1 = ((CylindreExterne) geom1).getEpaisseur();
            e1bis = 0;
        }
        else if( geom1 instanceof Nozzle){
            e1 = ((Nozzle)geom1).getFirstCylinder().getEpaisseur();
            e1bis = ((Nozzle)geom1).getSecondCylinder().getEpaisseur();
        }
        else if( geom1 instanceof PieceTeeWeld){
            e1 = ((PieceTeeWeld)geom1).getE1();
            e1bis= ((PieceTeeWeld)geom1).getE2();
        }
        else if( geom1 instanceof Cao2D5){
            // This runs before the second geometry is read, so the geometry type of piece2 is not
            // checked on this path.
            return ConfigPieceComparator.get().areEquivalent(piece1, piece2);
        }
        else{
            // Any other geometry type is rejected, and so is a null geometry, because instanceof
            // is false for null.
            throw new UnsupportedOperationException();
        }
        // Idem pour recuperer l'epaisseur de la deuxieme piece
        if( geom2 instanceof Parallelepipede){
            e2 = ((Parallelepipede) geom2).getEpaisseur();
            e2bis = 0;
        }else if( geom2 instanceof CylindreExterne){
            e2 = ((CylindreExterne) geom2).getEpaisseur();
            e2bis = 0;
        }
        else if( geom2 instanceof Nozzle){
            e2 = ((Nozzle)geom2).getFirstCylinder().getEpaisseur();
            e2bis = ((Nozzle)geom2).getSecondCylinder().getEpaisseur();
        }
        else if( geom2 instanceof PieceTeeWeld){
            e2 = ((PieceTeeWeld)geom2).getE1();
            e2bis= ((PieceTeeWeld)geom2).getE2();
        }
        else if( geom2 instanceof Cao2D5){
            // This is reached only when the first geometry was one of the four thickness-bearing
            // types.
            return ConfigPieceComparator.get().areEquivalent(piece1, piece2); 
        }
        else{
            throw new UnsupportedOperationException();
        }
         
        // The comparison is exact on doubles, so 5.0 and 5.0000001 are not equivalent.
        if( e1==e2 && e1bis==e2bis) {
        	return true;
        }
        
        return false;
    }

}
