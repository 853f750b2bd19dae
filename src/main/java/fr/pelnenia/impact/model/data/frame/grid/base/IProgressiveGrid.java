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

	ISampleData getSampleAt(int x, int y);

	int getShotIdAt(int x, int y);

	ISampleData getSideSampleAt(int y);

	ISampleData getTopSampleAt(int x);

	float getDataLossRate();

}
