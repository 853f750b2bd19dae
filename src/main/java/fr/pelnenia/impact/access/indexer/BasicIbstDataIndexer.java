package fr.pelnenia.impact.access.indexer;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.access.GekkoPosUtil;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.core.merge.IMergedManager;
import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Indexer of a salvo scanned along the trajectory: the scanning index comes from the time or the
 * scanning axis, the increment index from the second axis, both read on each frame (through the
 * merge service when the inspection is a merge), and every shot of a frame goes to its own shot
 * index. The global index is ((increment * scanning count + scanning) * sequence count +
 * sequence) * shot count + shot. A frame outside the axes goes to no cell: its global index is
 * the grid size.
 */
public class BasicIbstDataIndexer implements IIbstDataIndexer {

	protected final Impact impact;
	protected final int rafaleId;
	protected final boolean reverse;
	private final IMergedService mergedService;

	protected IAxisPositionAccessor scanningAccessor;
	protected IAxisPositionAccessor incrementAccessor;
	protected IPositionExtractor scanningExtractor;
	protected IPositionExtractor incrementExtractor;
	protected int incrementMaxCount;
	protected int scanningMaxCount;
	protected int sequenceMaxCount;
	protected int shotMaxCount;

	/**
	 * updateOffset is overridden by subclasses and runs here, before any field of the subclass is
	 * set. An override must rely only on the fields set above.
	 */
	protected BasicIbstDataIndexer(Impact impact, int rafaleId, IMergedService mergedService, boolean reverse) {
		this.impact = impact;
		this.rafaleId = rafaleId;
		this.mergedService = mergedService;
		this.reverse = reverse;
		updateOffset();
	}

	public static BasicIbstDataIndexer build(Impact impact, int rafaleId, IMergedManager mergedManager, boolean reverse) {
		// A null manager means no merge: positions come from the extractors.
		return new BasicIbstDataIndexer(impact, rafaleId, mergedManager == null ? null : mergedManager.build(rafaleId), reverse);
	}

	protected Rafale getRafale() {
		return impact.getCalibration().getRafales().getRafale().get(rafaleId);
	}

	/** @return the number of shots of a sequence of the salvo */
	protected int computeShotCount() {
		return ImpactTools.getShotCount(getRafale());
	}

	/** @return the number of sequences (electronic salvoes) of the salvo */
	protected int computeSequenceCount() {
		return ImpactTools.getSequenceCount(getRafale());
	}

	@Override
	public void updateOffset() {
		// In time mode the scanning index comes from the frame timer, with no scan offset or
		// reversal.
		if (GekkoPosUtil.getTrajectoryMode(impact) == GekkoPosUtil.ETrajectoryMode.Time) {
			scanningAccessor = GekkoPosUtil.getTimePositionAccessor(impact);
			scanningExtractor = new TimePositionExtractor();
		} else {
			scanningAccessor = GekkoPosUtil.getScanningPositionAccessor(impact);
			scanningExtractor = GekkoPosUtil.getScanningPositionExtractor(impact,
					ImpactReferenceTools.computeAnalysisScanOffset(impact, rafaleId), reverse);
		}
		if (GekkoPosUtil.isIncrementEnabled(impact)) {
			incrementAccessor = GekkoPosUtil.getIncrementPositionAccessor(impact);
			incrementExtractor = GekkoPosUtil.getIncrementPositionExtractor(impact,
					ImpactReferenceTools.computeAnalysisIndexOffset(impact, rafaleId), reverse);
		} else {
			incrementAccessor = new FixedPositionAccessor(0);
			incrementExtractor = new FixedPositionExtractor(0);
		}
		// The counts are taken only here. After a change of trajectory or offsets, updateOffset
		// must run again, and grids filled before it no longer match.
		incrementMaxCount = incrementAccessor.getPositionCount();
		scanningMaxCount = scanningAccessor.getPositionCount();
		// Sequence and shot counts are at least 1, so the divisions and modulos below never divide
		// by zero on these two.
		sequenceMaxCount = Math.max(1, computeSequenceCount());
		shotMaxCount = Math.max(1, computeShotCount());
	}

	@Override
	public int getIncrementMaxCount() {
		return incrementMaxCount;
	}

	@Override
	public int getScanningMaxCount() {
		return scanningMaxCount;
	}

	@Override
	public int getSequenceMaxCount() {
		return sequenceMaxCount;
	}

	@Override
	public int getShotMaxCount() {
		return shotMaxCount;
	}

	@Override
	public int getGlobalIndexMaxCount() {
		return incrementMaxCount * scanningMaxCount * sequenceMaxCount * shotMaxCount;
	}

	@Override
	public int getGlobalIndex(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) {
		// Shot varies fastest, then sequence, scanning and increment. With 4 scannings, 2
		// sequences and 5 shots, (1, 2, 1, 3) gives ((1*4+2)*2+1)*5+3 = 68.
		return ((incrementIndex * scanningMaxCount + scanningIndex) * sequenceMaxCount + sequenceIndex) * shotMaxCount + shotIndex;
	}

	@Override
	public int getIncrementIndex(int globalIndex) {
		// Not wrapped, so the grid size itself gives increment incrementMaxCount, one past the
		// last. With the counts above, 68 gives 68 / 40 = 1.
		return globalIndex / (scanningMaxCount * sequenceMaxCount * shotMaxCount);
	}

	@Override
	public int getScanningIndex(int globalIndex) {
		// With the counts above, 68 gives (68 / 10) % 4 = 2.
		return (globalIndex / (sequenceMaxCount * shotMaxCount)) % scanningMaxCount;
	}

	@Override
	public int getSequenceIndex(int globalIndex) {
		return (globalIndex / shotMaxCount) % sequenceMaxCount;
	}

	@Override
	public int getShotIndex(int globalIndex) {
		return globalIndex % shotMaxCount;
	}

	/**
	 * Reversed or empty bounds count as 0, so the count is then 0 and the iterator gives nothing.
	 */
	private static int span(int start, int end) {
		return Math.max(0, end - start);
	}

	@Override
	public int getGlobalIndexCount(int startIncrement, int endIncrement, int startScanning, int endScanning, int startSequence,
			int endSequence, int startShot, int endShot) {
		// Start bounds are included, end bounds excluded.
		return span(startIncrement, endIncrement) * span(startScanning, endScanning) * span(startSequence, endSequence)
				* span(startShot, endShot);
	}

	@Override
	public Iterator<Integer> buildGlobalIndexIterator(final int startIncrement, final int endIncrement, final int startScanning,
			final int endScanning, final int startSequence, final int endSequence, final int startShot, final int endShot) {
		final int count = getGlobalIndexCount(startIncrement, endIncrement, startScanning, endScanning, startSequence, endSequence,
				startShot, endShot);
		return new Iterator<Integer>() {
			private int rank = 0;

			@Override
			public boolean hasNext() {
				return rank < count;
			}

			@Override
			public Integer next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				// Splits the rank in the same order as getGlobalIndex, so indices come in
				// increasing order. count > 0 means every span is nonzero. With shots [0, 2),
				// sequences [0, 1), scannings [3, 5) and increments [1, 2), rank 3 gives shot 1,
				// scanning 4, increment 1.
				int shots = span(startShot, endShot);
				int sequences = span(startSequence, endSequence);
				int scannings = span(startScanning, endScanning);
				int r = rank++;
				int shot = startShot + r % shots;
				r /= shots;
				int sequence = startSequence + r % sequences;
				r /= sequences;
				int scanning = startScanning + r % scannings;
				int increment = startIncrement + r / scannings;
				return getGlobalIndex(increment, scanning, sequence, shot);
			}
		};
	}

	/** @return the scanning index of the frame, -1 when it is outside the axis */
	protected int computeScanningIndex(float time, IntList coders, int frameId) {
		// When the merge service is on, it replaces the extractor and gets the axis to place the
		// frame on.
		double position = (mergedService != null && mergedService.isServiceEnabled())
				? mergedService.positionScanMerged(time, coders, frameId, scanningAccessor)
				: scanningExtractor.getPosition(time, coders, frameId);
		return scanningAccessor.getIndex(position);
	}

	/** @return the increment index of the frame, -1 when it is outside the axis */
	protected int computeIncrementIndex(float time, IntList coders, int frameId) {
		return incrementAccessor.getIndex(computeIncrementPosition(time, coders, frameId));
	}

	/** @return the position of the frame on the increment axis */
	protected double computeIncrementPosition(float time, IntList coders, int frameId) {
		return (mergedService != null && mergedService.isServiceEnabled())
				? mergedService.positionIncrementMerged(time, coders, frameId, incrementAccessor)
				: incrementExtractor.getPosition(time, coders, frameId);
	}

	/**
	 * @return the global index of the shot of the frame: the shot index of the data is split into
	 *         the sequence and the shot of the sequence
	 */
	@Override
	public int getFrameShotGlobalIndex(IDataAccess dataAccess, int frameId, int shotIndex) throws IOException {
		float time = dataAccess.getTimer(frameId);
		IntList coders = dataAccess.getCoders(frameId);
		// shotIndex counts over all sequences. With 5 shots per sequence, data shot 7 is sequence
		// 1, shot 2. The timer and coders are read again for every shot of the frame.
		return toGlobalIndex(computeIncrementIndex(time, coders, frameId), computeScanningIndex(time, coders, frameId),
				shotIndex / shotMaxCount, shotIndex % shotMaxCount);
	}

	/** @return the global index, or the grid size when a component is outside its dimension */
	protected int toGlobalIndex(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) {
		// Each component is checked alone, because one out of range can still give an index inside
		// the grid. For example, scanning index scanningMaxCount lands on the next increment.
		if (incrementIndex < 0 || incrementIndex >= incrementMaxCount || scanningIndex < 0 || scanningIndex >= scanningMaxCount
				|| sequenceIndex < 0 || sequenceIndex >= sequenceMaxCount || shotIndex < 0 || shotIndex >= shotMaxCount) {
			// One past the last cell, so a simple bound check on the arrays drops it.
			return getGlobalIndexMaxCount();
		}
		return getGlobalIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
	}

	@Override
	public void fillGlobalIndexGrids(IDataAccess dataAccess, int[] frameIdMap, int[] shotIndexMap) throws IOException {
		IntList frameIds = dataAccess.getFrameIds();
		int shotCount = dataAccess.getShotCount();
		for (int i = 0; i < frameIds.size(); i++) {
			int frameId = frameIds.get(i);
			for (int shotIndex = 0; shotIndex < shotCount; shotIndex++) {
				int globalIndex = getFrameShotGlobalIndex(dataAccess, frameId, shotIndex);
				// Drops frames outside the axes, whose index is the grid size, and any index
				// beyond the arrays.
				if (globalIndex >= 0 && globalIndex < frameIdMap.length) {
					frameIdMap[globalIndex] = frameId;
					shotIndexMap[globalIndex] = shotIndex;
				}
			}
		}
	}

}
