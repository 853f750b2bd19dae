package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.Color;
import java.awt.image.IndexColorModel;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.uimodel.Patchwork;

public interface ITrajetAccessor extends IAccessor {

	int getFirstTrajetNum();

	int getNbTrajets();

	/**
	 * Takes a shot index, while the ray range is given by getFirstTrajetNum and getNbTrajets.
	 */
	RayPath3D getRayPath3D(int shotIndex);

	Patchwork getPatchWork();

	int getSkipCount();

	CoordSystemImm getCoordSystemImm();

	/**
	 * Accessors of this kind carry no colour scale: their curves are drawn in the signal colour over
	 * a transparent background, and the thresholds are 0.
	 */
	@Override
	default IndexColorModel getIndexColorModel() {
		// Two-entry palette: index 0 fully transparent (alpha 0), index 1 the signal colour, so
		// only drawn pixels show.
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
