/*
 * Forwards every call of the data access interface to a wrapped access given at construction, so a
 * subclass overrides only the methods whose result it changes and inherits the others unchanged.
 * The wrapped access is the only state, and it is fixed once the wrapper is built. Each forwarded
 * IOException reaches the caller as the source threw it, and wrappers can be stacked, each reading
 * through the next.
 */
package fr.pelnenia.impact.access.dataAccess.base;

import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IImageData;

import java.io.IOException;

/**
 * Access that reads through another one: every method gives what the other gives, and a
 * subclass changes only what it adds.
 */
public abstract class ADataAccessWrapper implements IDataAccess {

	/**
	 * Read by every method not overridden; the constructor does not check it, so a null source
	 * fails with a NullPointerException on the first forwarded call, not at construction.
	 */
	protected final IDataAccess source;

	protected ADataAccessWrapper(IDataAccess source) {
		this.source = source;
	}

	/**
	 * Gives the wrapped access, so a caller can step down a chain of wrappers one layer at a time.
	 */
	public IDataAccess getSource() {
		return source;
	}

	@Override
	public IntList getFrameIds() {
		return source.getFrameIds();
	}

	@Override
	public int getShotCount() {
		return source.getShotCount();
	}

	@Override
	public boolean isPeakDataStored() {
		return source.isPeakDataStored();
	}

	@Override
	public boolean isSignalDataStored() {
		return source.isSignalDataStored();
	}

	@Override
	public boolean isDepthEchoDataStored() {
		return source.isDepthEchoDataStored();
	}

	@Override
	public boolean isDistanceEchoDataStored() {
		return source.isDistanceEchoDataStored();
	}

	/**
	 * Frame identifiers and shot indexes are passed on unchecked; any range check and any read
	 * failure belong to the source.
	 */
	@Override
	public ISignalData getSignalData(int frameId, int shotIndex) throws IOException {
		return source.getSignalData(frameId, shotIndex);
	}

	@Override
	public ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		return source.getPeakData(frameId, shotIndex);
	}

	@Override
	public IImageData getImageData(int frameId) throws IOException {
		return source.getImageData(frameId);
	}

	@Override
	public IEchoData getDepthEchoData(int frameId) throws IOException {
		return source.getDepthEchoData(frameId);
	}

	@Override
	public IEchoData getDistanceEchoData(int frameId) throws IOException {
		return source.getDistanceEchoData(frameId);
	}

	@Override
	public float getTimer(int frameId) throws IOException {
		return source.getTimer(frameId);
	}

	@Override
	public IntList getCoders(int frameId) throws IOException {
		return source.getCoders(frameId);
	}

	/**
	 * Scale, time and geometry values come straight from the source, so a subclass that changes
	 * the samples it returns still reports the source's ranges unless it overrides these as well.
	 */
	@Override
	public float getRefValue() {
		return source.getRefValue();
	}

	@Override
	public float getTimeStep() {
		return source.getTimeStep();
	}

	@Override
	public float getMinStartTime() {
		return source.getMinStartTime();
	}

	@Override
	public float getMaxTimeEnd() {
		return source.getMaxTimeEnd();
	}

	@Override
	public float getStartTime(int shotIndex) {
		return source.getStartTime(shotIndex);
	}

	@Override
	public float getEndTime(int shotIndex) {
		return source.getEndTime(shotIndex);
	}

	@Override
	public float getMaxValue() {
		return source.getMaxValue();
	}

	@Override
	public float getMinValue() {
		return source.getMinValue();
	}

	@Override
	public float getStartDistance() {
		return source.getStartDistance();
	}

	@Override
	public float getEndDistance() {
		return source.getEndDistance();
	}

	@Override
	public float getDistanceStep() {
		return source.getDistanceStep();
	}

	@Override
	public float getStartDepth() {
		return source.getStartDepth();
	}

	@Override
	public float getEndDepth() {
		return source.getEndDepth();
	}

	@Override
	public float getDepthStep() {
		return source.getDepthStep();
	}

	@Override
	public int getHorizontalPixelCount() {
		return source.getHorizontalPixelCount();
	}

	@Override
	public int getVerticalPixelCount() {
		return source.getVerticalPixelCount();
	}

}
