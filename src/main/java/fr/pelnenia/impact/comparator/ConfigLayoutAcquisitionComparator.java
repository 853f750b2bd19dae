/*
 * Treats two LayoutAcquisition values as equivalent when their layout lists hold the same elements
 * with the same multiplicities, in any order, using Layout.equals.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigLayoutAcquisitionComparator implements IValueComparator<LayoutAcquisition> {

	private static ConfigLayoutAcquisitionComparator instance = null;

	private ConfigLayoutAcquisitionComparator() {
	}

	public static ConfigLayoutAcquisitionComparator get() {
		if (instance == null) {
			instance = new ConfigLayoutAcquisitionComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(LayoutAcquisition f, LayoutAcquisition o) {
		if (f.getLayouts().size() != o.getLayouts().size()) {
			return false;
		}
		return cmp(f.getLayouts(), o.getLayouts());

	}

	// Compare les deux listes sans tenir compte de l'ordre des éléments
	private static boolean cmp(final List<Layout> f, final List<Layout> o) {

		final ArrayList<Layout> lst = new ArrayList<Layout>(f);
		Layout obj;
		for (Iterator<Layout> it = o.iterator(); it.hasNext();) {
			obj = it.next();
			// List.remove drops one matching element per call, so duplicates must match in number.
			// Example: [A, A, B] against [A, B, B] fails on the second B.
			if (!lst.remove(obj)) {
				return false;
			}
		}
		// An empty remainder means no element of f went unmatched.
		return lst.isEmpty();

	}
}
