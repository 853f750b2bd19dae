/*
 * Treats two parametric pieces as equivalent in material when getVitesseOndeL and getVitesseOndeT
 * of their Materiau objects both match. Nothing else about the material is checked.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;

public class ConfigMaterialComparator implements IValueComparator<Piece> {

	private static ConfigMaterialComparator instance = null;

	private ConfigMaterialComparator() {

	}

	public static ConfigMaterialComparator get() {
		if (instance == null) {
			instance = new ConfigMaterialComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(Piece f, Piece o) {
		// A Piece that is not a PieceParametrique makes these casts throw ClassCastException.
		final PieceParametrique fPParam = (PieceParametrique) f;
		final PieceParametrique oPParam = (PieceParametrique) o;
		
		Materiau fMat = fPParam.getMateriau();
		Materiau oMat = oPParam.getMateriau();
		if (fMat.getVitesseOndeL() != oMat.getVitesseOndeL()) {
			return false;
		}

		if (fMat.getVitesseOndeT() != oMat.getVitesseOndeT()) {
			return false;
		}
		
		return true;
	}

}
