package fr.pelnenia.impact.core.synchro;

/**
 * A service attached to a synchro: bound when added to it, unbound when removed.
 */
public interface ISynchroService {

	void bind();

	void unbind();
}
