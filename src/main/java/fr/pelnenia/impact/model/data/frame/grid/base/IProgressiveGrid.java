/*
 * Read-side contract of a grid: its sizes, refresh and coverage rectangles, registered progressive
 * algorithms, and frame, shot and sample lookups per cell, per top column x and per side row y. It
 * also gives data counts and the coverage and loss rates. Its members are exactly those of
 * IFrameGrid without reset and registerFrame.
 */
package fr.pelnenia.impact.model.data.frame.grid.base;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveAlgo;
import java.awt.Rectangle;
import java.util.Collection;

public interface IProgressiveGrid {

	int getXSize();

	int getYSize();

	Rectangle getRefreshWindow();

	void clearRefreshWindow();

	Rectangle getCoverageWindow();

	void registerAlgo(IProgressiveAlgo<?, ?> algo);

	void unregisterAlgo(IProgressiveAlgo<?, ?> algo);

	Collection<IProgressiveAlgo<?, ?>> getRegisteredAlgos();

	boolean isDataRegistered(int x, int y);

	int getFrameIdAt(int x, int y);

	ISampleData getSampleAt(int x, int y);

	int getShotIdAt(int x, int y);

	int getTopFrameIdAt(int x);

	int getTopShotIdAt(int x);

	ISampleData getTopSampleAt(int x);

	int getSideFrameIdAt(int y);

	int getSideShotIdAt(int y);

	ISampleData getSideSampleAt(int y);

	int getTotalDataCount();

	int getCoverageDataCount();

	int getRegisteredDataCount();

	float getCoverageRate();

	float getDataLossRate();

}
