// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the menu contributors of the views, by key.
package fr.pelnenia.visudck.core.util.contrib;

import java.util.ArrayList;
import java.util.List;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;

/**
 * The menu contributors to add to each view context: each entry builds one contributor for a
 * given view context.
 */
public class MenuContributorDictionary {

	/** Builds the menu contributor of an entry for a view context. */
	public interface Entry {

		AMenuContributor<?> build(IIbstViewContext viewContext);
	}

	private final Entry[] entries;

	public MenuContributorDictionary(Entry[] entries) {
		this.entries = entries == null ? new Entry[0] : entries.clone();
	}

	/** One new contributor per entry for the view context (entries giving none are skipped). */
	public List<AMenuContributor<?>> getContributors(IIbstViewContext viewContext) {
		List<AMenuContributor<?>> result = new ArrayList<AMenuContributor<?>>();
		for (Entry entry : entries) {
			AMenuContributor<?> contributor = entry.build(viewContext);
			if (contributor != null) {
				result.add(contributor);
			}
		}
		return result;
	}
}
