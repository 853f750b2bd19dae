package fr.pelnenia.impact.core.merge;

/**
 * Builds the merge service of each salvo of an inspection.
 */
public interface IMergedManager {

	/**
	 * Each salvo index gets its own service, which may report that the salvo is not merged.
	 */
	IMergedService build(int salvoIndex);
}
