/*
 * Declares one operation through which an implementer lets go of whatever it holds.
 */
package fr.pelnenia.impact.imagerie;

public interface IReleaseResources {

	void releaseResources();

}
