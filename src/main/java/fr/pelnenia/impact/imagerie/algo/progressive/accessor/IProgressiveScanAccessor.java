/*
 * Gives a progressive scan algorithm its grid and its settings: data type, time and depth ranges,
 * shot count, ray paths, cylinder geometry and magnification filter. It also converts positions
 * into grid indices along x and y. The grid getter declares InterruptedException, so a caller must
 * handle an interrupted thread while the grid is fetched.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumDataType;

public interface IProgressiveScanAccessor extends IAccessor {

	IProgressiveGrid getProgressiveGrid() throws InterruptedException;

	EnumDataType getDataType();

	boolean isDataLossEnable();

	boolean isTofd();

	boolean hasTrajets();

	RayPath3D getRayPath(int index);

	float getAmpRef();

	float getMinTime();

	float getMaxTime();

	float getMinDepth();

	float getMaxDepth();

	int getShotCount();

	double getXIndex(double absoluteAxisPisition);

	boolean isCylindreLongi();

	double getRadius();

	MagFilter getMagFilter();

	double getYIndex(double position);

}
