package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.Color;
import java.awt.image.IndexColorModel;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;

public interface IAreaAccessor extends IAccessor {

	/**
	 * The rectangle, with its width and height as doubles.
	 */
	Rectangle getRectangle();

	double getWidth();

	double getHeight();

	/**
	 * Accessors of this kind carry no colour scale: their curves are drawn in the signal colour over
	 * a transparent background, and the thresholds are 0.
	 */
	@Override
	default IndexColorModel getIndexColorModel() {
		// A two-entry palette: index 0 is fully transparent (alpha 0) and index 1 is the signal
		// colour.
		return PaletteUtil.getIndexColorModelFromPalette(new Color[] { new Color(0, 0, 0, 0), UiColorFactory.General.View.SIGNAL });
	}

	@Override
	default float getMinColorThreshold() {
		return 0;
	}

	@Override
	default float getMaxColorThreshold() {
		return 0;
	}

}
