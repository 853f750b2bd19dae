/*
 * Decides whether two parametric pieces have equivalent geometry, starting by requiring the same
 * geometry class. PieceTeeWeld geometries and their TeeWeld welds are compared with EqualsTools,
 * and Cao2D5 geometries are compared by their DXF content. Every other geometry is reduced to two
 * radius keys plus a nozzle angle and two fillet radii, and all five values must match.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.equals.EqualsTools;

import org.divxdede.commons.Objects;

public class ConfigPieceComparator implements IValueComparator<Piece> {

	private static ConfigPieceComparator instance = null;

	private ConfigPieceComparator() {

	}

	public static ConfigPieceComparator get() {
		if (instance == null) {
			instance = new ConfigPieceComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(Piece f, Piece o) {
		final PieceParametrique fPParam = (PieceParametrique) f;
		final PieceParametrique oPParam = (PieceParametrique) o;
		
		Geometrie fGeom = fPParam.getGeometrie();
		Geometrie oGeom = oPParam.getGeometrie();
		
		// POSITIVE_INFINITY marks a missing radius. Since infinity equals infinity in Java, two
		// parallelepipeds or two ACROSS cylinders compare equal on these keys.
		double fvalue = java.lang.Double.POSITIVE_INFINITY;
		double ovalue = java.lang.Double.POSITIVE_INFINITY;
		
		if (fGeom.getClass() != oGeom.getClass()) {
			return false;
		}

		double fvalue2 = java.lang.Double.POSITIVE_INFINITY;
		double ovalue2 = java.lang.Double.POSITIVE_INFINITY;
		
		// The angle and fillet values stay 0 for non-nozzle geometries, so their checks below pass
		// when neither side is a Nozzle.
		double fvalue3 = 0;
		double fvalue4 = 0;
		double ovalue3 = 0;
		double ovalue4 = 0;
		
		double fAng=0.;
		double oAng=0.;
	
		if(fGeom instanceof PieceTeeWeld){
			
			boolean pieceEq = EqualsTools.INSTANCE.isEqual(fGeom, oGeom);
			
			// Both welds are cast to TeeWeld, and a weld of another type throws
			// ClassCastException.
			TeeWeld fTeeWeld = (TeeWeld) fPParam.getWeld();
			TeeWeld oTeeWeld = (TeeWeld) oPParam.getWeld();
			boolean weldEq = EqualsTools.INSTANCE.isEqual(fTeeWeld, oTeeWeld);
			
			return pieceEq && weldEq;
		}		
		if(fGeom instanceof Cao2D5) {
			// The class check above guarantees that oGeom is also a Cao2D5, so this cast holds.
			Cao2D5 fPlan = (Cao2D5) fGeom;
			Cao2D5 oPlan = (Cao2D5) oGeom;
			return Objects.areEquals(fPlan.getDxfContent(), oPlan.getDxfContent());			
		}else if(fGeom instanceof Parallelepipede){
			fvalue = java.lang.Double.POSITIVE_INFINITY;
			fvalue2 = java.lang.Double.POSITIVE_INFINITY;
		}else{
			if(fGeom instanceof CylindreExterne){
				// An ACROSS cylinder ignores its radius, so radii of 50 and 80 both give infinity
				// and match.
				if(((CylindreExterne) fGeom).getOrientation() == EnumOrientation.ACROSS){
					fvalue= java.lang.Double.POSITIVE_INFINITY;
				}else{
					fvalue = ((CylindreExterne) fGeom).getRayonExterne();
				}
				fvalue2 = java.lang.Double.POSITIVE_INFINITY;
			}else{
				// Any geometry outside the handled classes stops the comparison with
				// UnsupportedOperationException.
				if(!(fGeom instanceof Nozzle))throw new UnsupportedOperationException();
				// Keys are ordered by control type, so the comparison sees the same pair whatever
				// the cylinder order. Example: a MAIN nozzle with first radius 100 and second 20
				// gives (100, 20), and a non-MAIN nozzle with first 20 and second 100 also gives
				// (100, 20).
				if(((Nozzle) fGeom).getControlType()==EnumControlType.MAIN){
					fvalue = ((Nozzle) fGeom).getFirstCylinder().getRayonExterne();
					fvalue2 = ((Nozzle) fGeom).getSecondCylinder().getRayonExterne();
				}else{
					fvalue = ((Nozzle) fGeom).getSecondCylinder().getRayonExterne();
					fvalue2 = ((Nozzle) fGeom).getFirstCylinder().getRayonExterne();
				}
			}
		}
		// The second side goes through the same reduction, so both pieces produce keys in the same
		// order.
		if(oGeom instanceof Parallelepipede){
			ovalue = java.lang.Double.POSITIVE_INFINITY;
			ovalue2 = java.lang.Double.POSITIVE_INFINITY;
		}else{
			if(oGeom instanceof CylindreExterne){
				if(((CylindreExterne) oGeom).getOrientation() == EnumOrientation.ACROSS){
					ovalue= java.lang.Double.POSITIVE_INFINITY;
				}else{
					ovalue = ((CylindreExterne) oGeom).getRayonExterne();
				}
				ovalue2 = java.lang.Double.POSITIVE_INFINITY;
			}else{
				if(!(oGeom instanceof Nozzle))throw new UnsupportedOperationException();
				if(((Nozzle) oGeom).getControlType()==EnumControlType.MAIN){
					ovalue = ((Nozzle) oGeom).getFirstCylinder().getRayonExterne();
					ovalue2 = ((Nozzle) oGeom).getSecondCylinder().getRayonExterne();
				}else{
					ovalue = ((Nozzle) oGeom).getSecondCylinder().getRayonExterne();
					ovalue2 = ((Nozzle) oGeom).getFirstCylinder().getRayonExterne();
				}
			}
		}
		
		if(fvalue != ovalue || fvalue2 != ovalue2){
			return false;
		}
		if(fGeom instanceof Nozzle){
			fAng = ((Nozzle) fGeom).getNozzleAngle();
			fvalue3 = ((Nozzle) fGeom).getFillet().getInnerRadius();
			fvalue4 = ((Nozzle) fGeom).getFillet().getOuterRadius();			
		}
		if(oGeom instanceof Nozzle){
			oAng = ((Nozzle) oGeom).getNozzleAngle();
			ovalue3 = ((Nozzle) oGeom).getFillet().getInnerRadius();
			ovalue4 = ((Nozzle) oGeom).getFillet().getOuterRadius();			
		}

		if(fAng != oAng){
			return false;			
		}
		if(fvalue3 != ovalue3){
			return false;			
		}
		if(fvalue4 != ovalue4){
			return false;			
		}
		return true;
	}
}
