package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.Color;
import java.awt.image.IndexColorModel;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IFFTInfoAccessor extends IAccessor {

	double[] getFFT();

	int getCountSamples();

	double getT0();

	double getDt();

	double getFMax();

	/**
	 * Centre frequency and bandwidth at the -3 dB level, then at -6 dB.
	 */
	double getFc3dB();

	double getBw3dB();

	double getFc6dB();

	double getBw6dB();

	double normalized();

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
