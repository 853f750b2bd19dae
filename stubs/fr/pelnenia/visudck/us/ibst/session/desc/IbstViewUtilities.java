// Replacement for the outside library fr.pelnenia.visudck (2D visual components): tells which views a view context can show.
package fr.pelnenia.visudck.us.ibst.session.desc;

import java.util.EnumSet;
import java.util.Set;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * Tells which views a view context can show, from what its data hold: a view needs the data of
 * each of its axes (channels, shots, sequences, salvos, scan lines, signals).
 */
public final class IbstViewUtilities {

	private IbstViewUtilities() {
	}

	/** Every view whose axes the described data hold. */
	public static Set<EIbstTypeView> getAllScansList(IIbstViewContextDesc desc) {
		Set<EIbstTypeView> result = EnumSet.noneOf(EIbstTypeView.class);
		for (EIbstTypeView view : EIbstTypeView.values()) {
			if (isAvailable(view, desc)) {
				result.add(view);
			}
		}
		return result;
	}

	/**
	 * The views derived from a view (those showing one of its axes against the signal or the
	 * time), among those the context can show.
	 */
	public static Set<EIbstTypeView> getChildrenOfScan(IIbstViewContext context, EIbstTypeView scan) {
		Set<EIbstTypeView> available = getAllScansList(IbstViewContextDescInstance.build(context));
		Set<EIbstTypeView> result = EnumSet.noneOf(EIbstTypeView.class);
		int[] axes = scan.getAxisQuantities();
		for (EIbstTypeView view : available) {
			if (view == scan) {
				continue;
			}
			int[] other = view.getAxisQuantities();
			if (axes.length > 0 && other.length > 0 && other[0] == axes[0] && !view.isSpecimen()) {
				result.add(view);
			}
		}
		return result;
	}

	private static boolean isAvailable(EIbstTypeView view, IIbstViewContextDesc desc) {
		for (int axis : view.getAxisQuantities()) {
			switch (axis) {
				case 4:
					if (!desc.hasVoies()) {
						return false;
					}
					break;
				case 3:
					if (!desc.hasTirs()) {
						return false;
					}
					break;
				case 10:
				case 11:
				case 13:
				case 21:
					if (!desc.hasSignals()) {
						return false;
					}
					break;
				default:
					break;
			}
		}
		return true;
	}
}
