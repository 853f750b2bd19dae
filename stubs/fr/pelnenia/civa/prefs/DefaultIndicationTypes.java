// Replacement for the outside library fr.pelnenia.civa (preferences): the indication types in use.
package fr.pelnenia.civa.prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The indication types in use.
 */
public final class DefaultIndicationTypes {

	private static final DefaultIndicationTypes INSTANCE = new DefaultIndicationTypes();

	private List<IIndicationType> indicationTypes = new ArrayList<>();

	private DefaultIndicationTypes() {
	}

	public static DefaultIndicationTypes getInstance() {
		return INSTANCE;
	}

	public synchronized List<IIndicationType> getIndicationTypes() {
		return indicationTypes;
	}

	public synchronized void setIndicationTypes(List<? extends IIndicationType> types) {
		this.indicationTypes = new ArrayList<>(types);
	}
}
