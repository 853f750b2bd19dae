package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.Color;
import java.awt.image.IndexColorModel;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IEchoDistanceAccessor extends IAccessor {

	float getMinDistance();

	float getMaxDistance();

	/**
	 * Values, distances and depths are all looked up by the column ids listed here.
	 */
	IntList getColumnIds();

	float getValue(int colI);

	float getDistance(int colI);

	float getDepth(int colI);

	/**
	 * Accessors of this kind carry no colour scale: their curves are drawn in the signal colour over
	 * a transparent background, and the thresholds are 0.
	 */
	@Override
	default IndexColorModel getIndexColorModel() {
		// Two-entry palette: index 0 fully transparent (alpha 0), index 1 the signal colour.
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
