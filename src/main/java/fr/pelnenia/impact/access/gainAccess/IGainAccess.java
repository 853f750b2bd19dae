package fr.pelnenia.impact.access.gainAccess;

import fr.m2m.capture.review.salvo.IGain;

import java.io.IOException;

/**
 * Gains a shot of a recorded frame was acquired with.
 */
public interface IGainAccess {

	/**
	 * Implementations may ignore shotIndex and answer per frame or per salvo.
	 */
	IGain getGainData(int frameId, int shotIndex) throws IOException;

}
