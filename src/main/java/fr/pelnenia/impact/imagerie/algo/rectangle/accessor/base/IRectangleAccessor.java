/*
 * Supplies a rectangle algorithm with its rectangle, reference amplitude, magnification filter and
 * source image. Unlike the progressive scan accessor, it returns the reference amplitude as a
 * double.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base;

import fr.m2m.capture.review.data.tfm.IImageData;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;

public interface IRectangleAccessor extends IAccessor {

	Rectangle getRectangle();

	double getAmpRef();

	MagFilter getMagFilter();

	IImageData getImage();

}
