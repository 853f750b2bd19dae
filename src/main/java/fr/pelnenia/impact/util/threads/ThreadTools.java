package fr.pelnenia.impact.util.threads;

public final class ThreadTools {

	private ThreadTools() {
	}
}
