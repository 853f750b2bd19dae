package fr.pelnenia.impact.core.synchro;

/**
 * Direction of a synchro between a node and a second party.
 */
public enum SynchroStrategy {
	/** The second party follows the node only. */
	READ_ONLY,
	/** Both sides follow each other. */
	READ_WRITE
}
