package fr.pelnenia.impact.core.utils.tools;

public final class SwingTools {

	private SwingTools() {
	}
}
