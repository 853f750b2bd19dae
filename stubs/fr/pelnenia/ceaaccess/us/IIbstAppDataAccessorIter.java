// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): iterates on the shots of an acquisition.
package fr.pelnenia.ceaaccess.us;

import java.util.NoSuchElementException;

/**
 * Iterates on the shots of an acquisition; reading may wait, hence may be interrupted.
 */
public interface IIbstAppDataAccessorIter {

	boolean hasNext() throws InterruptedException;

	IIbstAppDataAccessor next() throws InterruptedException, NoSuchElementException;
}
