// Replacement for the outside library fr.pelnenia.visudck (2D visual components): gives the unit node of an axis quantity.
package fr.pelnenia.visudck.us.ibst.ui.support;

import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.common.util.units.IUnitNode;

/**
 * Gives the unit node of an axis quantity from the nodes of a view.
 */
public final class UnitNodeAccessor {

	private UnitNodeAccessor() {
	}

	/** The unit node of the quantity; null for none. */
	public static IUnitNode getUnitNode(INodesSupport support, EIbstAxis axis) {
		if (axis == null) {
			return null;
		}
		switch (axis) {
			case BalElec:
				return support.getNumSequenceUnitNode();
			case Tir:
				return support.getNumTirUnitNode();
			case Voie:
				return support.getNumVoieUnitNode();
			case IncMec:
				return support.getIncrementUnitNode();
			case BalMec:
				return support.getBalayageUnitNode();
			case Time:
				return support.getTempsUnitNode();
			case xSpecimen:
				return support.getXUnitNode();
			case ySpecimen:
				return support.getYUnitNode();
			case zSpecimen:
				return support.getZUnitNode();
			case rSpecimen:
				return support.getRUnitNode();
			case thetaSpecimen:
				return support.getThetaUnitNode();
			default:
				return null;
		}
	}
}
