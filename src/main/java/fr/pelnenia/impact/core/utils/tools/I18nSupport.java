package fr.pelnenia.impact.core.utils.tools;

/**
 * A component whose texts follow the language: updateI18n sets them again.
 */
public interface I18nSupport {

	/**
	 * May be called again at each change, so it should reset the texts, not add to them.
	 */
	void updateI18n();
}
