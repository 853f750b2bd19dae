package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base;

import java.awt.image.IndexColorModel;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.uimodel.Patchwork;

public interface ITrajetAccessor extends IAccessor {

	int getFirstTrajetNum();

	int getNbTrajets();

	RayPath3D getRayPath3D(int shotIndex);

	Patchwork getPatchWork();

	int getSkipCount();

	CoordSystemImm getCoordSystemImm();

	/** Accessors of this kind carry no colour scale: no colour model, thresholds at 0. */
	@Override
	default IndexColorModel getIndexColorModel() {
		return null;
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
