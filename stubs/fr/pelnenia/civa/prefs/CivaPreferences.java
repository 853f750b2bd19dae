// Replacement for the outside library fr.pelnenia.civa (preferences): the preferences of the library.
package fr.pelnenia.civa.prefs;

import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * The preferences of the library.
 */
public final class CivaPreferences {

	private static final IROValueNode<GlobalIndicationsStatementPreferences> INDICATIONS_STATEMENT =
			new ConstValueNode<>(new GlobalIndicationsStatementPreferences());

	private CivaPreferences() {
	}

	public static IROValueNode<GlobalIndicationsStatementPreferences> getIndicationsStatementPreferencesNode() {
		return INDICATIONS_STATEMENT;
	}
}
