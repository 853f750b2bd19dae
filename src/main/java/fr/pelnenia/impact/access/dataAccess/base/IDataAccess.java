package fr.pelnenia.impact.access.dataAccess.base;

import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IImageData;

import java.io.IOException;

/**
 * Read access to the frames recorded for one salvo: identifiers of the stored frames, their
 * signals, peaks, images and echo curves, and the time and space steps that go with them.
 */
public interface IDataAccess {

	/** @return the identifiers of the frames stored, in recording order */
	IntList getFrameIds();

	/**
	 * Number of shots in each frame; the indexers use this one count for every frame, with shot
	 * indices from 0 to it excluded.
	 */
	int getShotCount();

	boolean isPeakDataStored();

	boolean isSignalDataStored();

	boolean isDepthEchoDataStored();

	boolean isDistanceEchoDataStored();

	ISignalData getSignalData(int frameId, int shotIndex) throws IOException;

	ISampleData getPeakData(int frameId, int shotIndex) throws IOException;

	IImageData getImageData(int frameId) throws IOException;

	IEchoData getDepthEchoData(int frameId) throws IOException;

	IEchoData getDistanceEchoData(int frameId) throws IOException;

	/**
	 * Time of the frame; on a time trajectory the indexers place the frame with it.
	 */
	float getTimer(int frameId) throws IOException;

	/**
	 * Coder values of the frame, from which the indexers take its positions on the axes.
	 */
	IntList getCoders(int frameId) throws IOException;

	/** @return the amplitude that stands for 100% */
	float getRefValue();

	float getTimeStep();

	float getMinStartTime();

	float getMaxTimeEnd();

	float getStartTime(int shotIndex);

	float getEndTime(int shotIndex);

	float getMaxValue();

	float getMinValue();

	float getStartDistance();

	float getEndDistance();

	float getDistanceStep();

	float getStartDepth();

	float getEndDepth();

	float getDepthStep();

	int getHorizontalPixelCount();

	int getVerticalPixelCount();

}
