package fr.pelnenia.impact.access.indexer;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.access.GekkoPosUtil;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.core.merge.IMergedManager;
import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.io.IOException;

/**
 * Indexer of a cartographic salvo: the shots of a frame lie side by side along the probe, so each
 * increment of the trajectory is divided into the positions of the shots (as the views and the
 * cursors of a mapping divide it), the shot of the data gives its place in the increment of the
 * frame, and each cell holds a single shot.
 */
public class CartoIbstDataIndexer extends BasicIbstDataIndexer {

	protected CartoIbstDataIndexer(Impact impact, int rafaleId, IMergedService mergedService, boolean reverse) {
		super(impact, rafaleId, mergedService, reverse);
	}

	public static CartoIbstDataIndexer buildCartoIbstDataIndexer(Impact impact, int rafaleId, IMergedManager mergedManager, boolean reverse) {
		return new CartoIbstDataIndexer(impact, rafaleId, mergedManager == null ? null : mergedManager.build(rafaleId), reverse);
	}

	/** @return the number of positions along the probe: every shot of every sequence */
	protected int computeProbePositionCount() {
		// 8 shots in 2 sequences give 16 positions. A count of 0 is raised to 1 when passed on.
		return ImpactTools.getShotCount(getRafale()) * Math.max(1, ImpactTools.getSequenceCount(getRafale()));
	}

	@Override
	public void updateOffset() {
		// The base class sets the scanning side. The increment axis is then replaced by the carto
		// one, and the sequence and shot counts become 1, since the shots turn into increment
		// positions.
		super.updateOffset();
		incrementAccessor = ImpactTools.buildCartoIncrementPositionAccessor(GekkoPosUtil.getAcquisitionTrajectory(impact),
				ImpactReferenceTools.getTransducerOrientation(impact, rafaleId), getRafale(), Math.max(1, computeProbePositionCount()));
		// Read again, since the base class took it from the accessor just replaced.
		incrementMaxCount = incrementAccessor.getPositionCount();
		sequenceMaxCount = 1;
		shotMaxCount = 1;
	}

	@Override
	public int getFrameShotGlobalIndex(IDataAccess dataAccess, int frameId, int shotIndex) throws IOException {
		float time = dataAccess.getTimer(frameId);
		IntList coders = dataAccess.getCoders(frameId);
		// Shot k lies k steps further along the increment. Base position 10, step 0.5 and shot 4
		// give 12. The step is taken as absolute, so shots always go toward higher positions.
		double position = computeIncrementPosition(time, coders, frameId) + shotIndex * Math.abs(incrementAccessor.getPositionStep());
		// Sequence and shot are 0 because each cell holds one shot; shotIndex is not split into
		// sequences here.
		return toGlobalIndex(incrementAccessor.getIndex(position), computeScanningIndex(time, coders, frameId), 0, 0);
	}

}
