/*
 * Treats two parametric pieces as equivalent when their geometries have the same runtime class,
 * regardless of dimensions or any other property.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;

public class ConfigGeometrieComparator implements IValueComparator<Piece> {

	private static ConfigGeometrieComparator instance = null;

	private ConfigGeometrieComparator() {

	}

	public static ConfigGeometrieComparator get() {
		if (instance == null) {
			instance = new ConfigGeometrieComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(Piece f, Piece o) {
		// These casts throw ClassCastException for a Piece that is not a PieceParametrique, so
		// callers must pass parametric pieces only.
		final PieceParametrique fPParam = (PieceParametrique) f;
		final PieceParametrique oPParam = (PieceParametrique) o;
		
		Geometrie fGeom = fPParam.getGeometrie();
		Geometrie oGeom = oPParam.getGeometrie();
		if (fGeom.getClass() != oGeom.getClass()) {
			return false;
		}
		return true;
	}
}
