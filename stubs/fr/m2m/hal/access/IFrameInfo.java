// Replacement for the outside library fr.m2m.hal (ultrasound device layer): where each part of a frame stands.
package fr.m2m.hal.access;

import java.util.Set;
import java.util.SortedSet;

/**
 * Where each part of a frame stands: byte address and size of the trigger, the signals, the peaks
 * and the other data of every salvo and data id (gate id). The frame index counts the frames of a
 * buffer holding several frames.
 */
public interface IFrameInfo {

	long getFrameSize(int frameId);

	boolean isIn(int frameIndex);

	Set<Integer> getSalvoIds();

	Set<Integer> getDataIds(int salvoId);

	int getShotCount(int salvoId);

	long getTriggerAddress(int frameIndex);

	int getTriggerSize(int frameIndex);

	boolean hasSignalData(int salvoId, int dataId);

	SortedSet<Integer> getSignalCompressionFactors(int salvoId, int dataId);

	long getSignalDataAddress(int frameIndex, int salvoId, int dataId, int compressionFactor, int shotIndex);

	int getSignalDataSize(int frameIndex, int salvoId, int dataId, int compressionFactor, int shotIndex);

	boolean hasPeakData(int salvoId, int dataId);

	long getPeakDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex);

	int getPeakDataSize(int frameIndex, int salvoId, int dataId, int shotIndex);

	boolean hasPeakEchoData(int salvoId, int dataId);

	long getPeakEchoDataAddress(int frameIndex, int salvoId, int dataId);

	int getPeakEchoDataSize(int frameIndex, int salvoId, int dataId);

	boolean hasImageData(int salvoId, int dataId);

	long getImageDataAddress(int frameIndex, int salvoId, int dataId);

	int getImageDataSize(int frameIndex, int salvoId, int dataId);

	boolean hasHEchoData(int salvoId, int dataId);

	long getHEchoDataAddress(int frameIndex, int salvoId, int dataId);

	int getHEchoDataSize(int frameIndex, int salvoId, int dataId);

	boolean hasVEchoData(int salvoId, int dataId);

	long getVEchoDataAddress(int frameIndex, int salvoId, int dataId);

	int getVEchoDataSize(int frameIndex, int salvoId, int dataId);

	boolean hasProfileData(int salvoId, int dataId);

	long getProfileDataAddress(int frameIndex, int salvoId, int dataId);

	int getProfileDataSize(int frameIndex, int salvoId, int dataId);

	boolean hasGain(int salvoId);

	long getGainDataAddress(int frameIndex, int salvoId);

	int getGainDataSize(int frameIndex, int salvoId);

	boolean hasFrameStatistics();

	long getFrameStatisticsDataAddress(int frameIndex);

	int getFrameStatisticsDataSize(int frameIndex);

	boolean hasShotStatistics(int salvoId, int dataId);

	long getShotStatisticsDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex);

	int getShotStatisticsDataSize(int frameIndex, int salvoId, int dataId, int shotIndex);

	boolean hasDataStatistics(int salvoId, int dataId);

	long getDataStatisticsDataAddress(int frameIndex, int salvoId, int dataId);

	int getDataStatisticsDataSize(int frameIndex, int salvoId, int dataId);

	boolean hasChannelSaturationData(int salvoId, int dataId);

	long getChannelSaturationDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex);

	int getChannelSaturationDataSize(int frameIndex, int salvoId, int dataId, int shotIndex);

	boolean hasSampleSaturationData(int salvoId, int dataId);

	long getSampleSaturationDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex);

	int getSampleSaturationDataSize(int frameIndex, int salvoId, int dataId, int shotIndex);
}
