// Replacement for the outside library fr.pelnenia.civa (preferences): the preferences of the indication statements (profiles of indication types).
package fr.pelnenia.civa.prefs;

import java.util.List;

/**
 * Preferences of the indication statements: the profiles of indication types.
 */
public class GlobalIndicationsStatementPreferences {

	/** A profile: a list of indication types. */
	public static class IndicationTypesProfile {

		public List<IIndicationType> getIndicationTypes() {
			return DefaultIndicationTypes.getInstance().getIndicationTypes();
		}
	}

	/** The profiles of indication types. */
	public static class IndicationTypesProfilesPreferences {

		private final IndicationTypesProfile defaultProfile = new IndicationTypesProfile();

		public IndicationTypesProfile getDefaultProfile() {
			return defaultProfile;
		}
	}

	private final IndicationTypesProfilesPreferences indicationTypesProfilesPreferences = new IndicationTypesProfilesPreferences();

	public IndicationTypesProfilesPreferences getIndicationTypesProfilesPreferences() {
		return indicationTypesProfilesPreferences;
	}
}
