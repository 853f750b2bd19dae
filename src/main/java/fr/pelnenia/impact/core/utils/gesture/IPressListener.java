package fr.pelnenia.impact.core.utils.gesture;

import java.awt.Point;

/**
 * Told of the presses on an {@link IPressSupport}.
 */
public interface IPressListener {

	/** The button went down on the source. */
	void pressed(IPressSupport source, Point point);

	/** The button went down and up again inside the source. */
	void clicked(IPressSupport source, Point point);

	/** The button went up. */
	void unpressed(IPressSupport source, Point point);
}
