package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;

public interface IAreaAccessor extends IAccessor {

	Rectangle getRectangle();

	double getWidth();

	double getHeight();

}
