/*
 * Compares two parametric pieces for the cylinder case, and the geometries must share the exact
 * runtime class. When both are CylindreExterne, getOrientation, getSecteurAngulaire and
 * getRayonExterne must match, and either both or neither piece must carry a weld. Any other
 * matching geometry class is accepted without further checks.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Weld;

public class ConfigCircuCylComparator implements IValueComparator<Piece> {

	private static ConfigCircuCylComparator instance = null;

	private ConfigCircuCylComparator() {
		
	}

	public static ConfigCircuCylComparator get() {
		if (instance == null) {
			instance = new ConfigCircuCylComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(Piece f, Piece o) {
		// Both pieces must be PieceParametrique; any other Piece makes the cast throw
		// ClassCastException.
		final PieceParametrique fPParam = (PieceParametrique) f;
		final PieceParametrique oPParam = (PieceParametrique) o;
		
		final Geometrie fGeom = fPParam.getGeometrie();
		final Geometrie oGeom = oPParam.getGeometrie();

		if (fGeom.getClass() != oGeom.getClass()) {
			return false;
		}

		if (oGeom instanceof CylindreExterne) {
			final CylindreExterne oCyl = (CylindreExterne) oGeom;
			if (fGeom instanceof CylindreExterne) {
				final CylindreExterne fCyl = (CylindreExterne) fGeom;
				if (fCyl.getOrientation() != oCyl.getOrientation()) {
					return false;
				}
				if(fCyl.getSecteurAngulaire() != oCyl.getSecteurAngulaire()){
					return false;
				}
				if (fCyl.getRayonExterne() != oCyl.getRayonExterne()) {
					return false;
				}
				Weld fWeld = fPParam.getWeld();
				Weld oWeld = oPParam.getWeld();
				// Only the presence of the weld is compared; its contents are not examined.
				if ((fWeld == null && oWeld != null) || (oWeld == null && fWeld != null)) {
					return false;
				}
				
			}
		}
		return true;
	}
}
