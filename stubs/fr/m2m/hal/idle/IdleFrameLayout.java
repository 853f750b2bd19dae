// Replacement for the outside library fr.m2m.hal (ultrasound device layer): where each part of an idle frame stands.
package fr.m2m.hal.idle;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * The layout of the frames that the settings ask for: the trigger first (time, coder count, coder
 * values), then for every salvo and gate the signal of each shot and decimation factor (one float a
 * sample) and the peak of each shot (value, sample index, flags), then the image of each total
 * focusing salvo (one float a pixel) and its echodynamics (a peak a column, then a peak a row). Every frame of an idle device is a buffer of its own: the
 * frame index that the getters take (the program hands the frame id) does not move the addresses.
 */
public class IdleFrameLayout implements IFrameInfo, Serializable {

	private static final long serialVersionUID = 1L;

	/** Bytes of a peak: value (float), sample index (int), flags (int, bit 0 set when detected), time (float). */
	public static final int PEAK_SIZE = 16;

	/** The image of a total focusing salvo has data id 0. */
	public static final int IMAGE_DATA_ID = 0;

	private final int coderCount;
	private final int triggerSize;
	private final Map<Integer, Integer> shotCounts = new LinkedHashMap<>();
	private final Map<Integer, Set<Integer>> dataIds = new LinkedHashMap<>();
	private final Map<String, Integer> sampleCounts = new LinkedHashMap<>();
	private final Map<String, Long> addresses = new LinkedHashMap<>();
	private final Map<String, SortedSet<Integer>> compressions = new LinkedHashMap<>();
	private final Set<String> peaks = new LinkedHashSet<>();
	private final Map<Integer, int[]> images = new LinkedHashMap<>();
	private final long frameSize;

	public IdleFrameLayout(IFullSettingsData settings, IPlatformTools tools, int coderCount) {
		this.coderCount = coderCount;
		this.triggerSize = 8 + 4 * coderCount;
		long offset = triggerSize;
		List<ISalvoBase> salvoes = settings instanceof IFullSettingsDataGeneric ? ((IFullSettingsDataGeneric) settings).getSalvoes() : null;
		if (salvoes != null) {
			for (int salvoId = 0; salvoId < salvoes.size(); salvoId++) {
				ISalvoBase salvoBase = salvoes.get(salvoId);
				Set<Integer> ids = new LinkedHashSet<>();
				dataIds.put(salvoId, ids);
				if (salvoBase instanceof ISalvo) {
					ISalvo salvo = (ISalvo) salvoBase;
					int shotCount = salvo.getTimeslotCount();
					shotCounts.put(salvoId, shotCount);
					double samplingFrequency = salvo.getTransducerReception() == null ? 0 : salvo.getTransducerReception().getSamplingFrequency();
					for (IGate gate : salvo.getGates()) {
						int dataId = gate.getId();
						// the file holds the data of a gate that records its signal or its peak
						if (gate.isPeakEnabled() || gate.getDecimationFactors().stream().anyMatch(gate::isSignalEnabled))
							ids.add(dataId);
						// every factor of the gate, its signal recorded only where it is enabled
						SortedSet<Integer> factors = new TreeSet<>();
						for (int factor : gate.getDecimationFactors())
							factors.add(factor);
						compressions.put(key(salvoId, dataId), factors);
						for (int factor : factors) {
							for (int shot = 0; shot < shotCount && gate.isSignalEnabled(factor); shot++) {
								int samples = shot < gate.getTimeslotCount() ? Math.max(0, tools.computeGateSampleCount(samplingFrequency, gate.getLength(shot), factor)) : 0;
								String k = key(salvoId, dataId, factor, shot);
								sampleCounts.put(k, samples);
								addresses.put(k, offset);
								offset += 4L * samples;
							}
						}
						if (gate.isPeakEnabled()) {
							peaks.add(key(salvoId, dataId));
							for (int shot = 0; shot < shotCount; shot++) {
								addresses.put(key("peak", salvoId, dataId, shot), offset);
								offset += PEAK_SIZE;
							}
						}
					}
				} else if (salvoBase instanceof ISalvoTFM) {
					ISalvoTFM salvo = (ISalvoTFM) salvoBase;
					shotCounts.put(salvoId, 1);
					ids.add(IMAGE_DATA_ID);
					int rows = Math.max(0, salvo.getPixelYCount());
					int columns = Math.max(0, salvo.getPixelXCount());
					images.put(salvoId, new int[] { rows, columns });
					addresses.put(key("image", salvoId), offset);
					offset += 4L * rows * columns;
					// its echodynamics, as the program always asks them: a peak for each column (X), then for each row (Z)
					addresses.put(key("echo", salvoId, "H"), offset);
					offset += (long) PEAK_SIZE * columns;
					addresses.put(key("echo", salvoId, "V"), offset);
					offset += (long) PEAK_SIZE * rows;
				} else {
					shotCounts.put(salvoId, 0);
				}
			}
		}
		this.frameSize = offset;
	}

	private static String key(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts)
			builder.append(part).append('/');
		return builder.toString();
	}

	private long frameOffset(int frameIndex) {
		return 0;
	}

	public int getCoderCount() {
		return coderCount;
	}

	/** The rows and columns of the image of a total focusing salvo, null for other salvoes. */
	public int[] getImageSize(int salvoId) {
		return images.get(salvoId);
	}

	/** The size of one frame. */
	public long getFrameSize() {
		return frameSize;
	}

	@Override
	public long getFrameSize(int frameId) {
		return frameSize;
	}

	@Override
	public boolean isIn(int frameIndex) {
		return true;
	}

	@Override
	public Set<Integer> getSalvoIds() {
		return Collections.unmodifiableSet(dataIds.keySet());
	}

	@Override
	public Set<Integer> getDataIds(int salvoId) {
		Set<Integer> ids = dataIds.get(salvoId);
		return ids == null ? Collections.<Integer>emptySet() : Collections.unmodifiableSet(ids);
	}

	@Override
	public int getShotCount(int salvoId) {
		Integer count = shotCounts.get(salvoId);
		return count == null ? 0 : count;
	}

	@Override
	public long getTriggerAddress(int frameIndex) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getTriggerSize(int frameIndex) {
		return triggerSize;
	}

	@Override
	public boolean hasSignalData(int salvoId, int dataId) {
		for (int factor : getSignalCompressionFactors(salvoId, dataId)) {
			if (sampleCounts.containsKey(key(salvoId, dataId, factor, 0)))
				return true;
		}
		return false;
	}

	@Override
	public SortedSet<Integer> getSignalCompressionFactors(int salvoId, int dataId) {
		SortedSet<Integer> factors = compressions.get(key(salvoId, dataId));
		return factors == null ? new TreeSet<Integer>() : Collections.unmodifiableSortedSet(factors);
	}

	@Override
	public long getSignalDataAddress(int frameIndex, int salvoId, int dataId, int compressionFactor, int shotIndex) {
		Long address = addresses.get(key(salvoId, dataId, compressionFactor, shotIndex));
		return frameOffset(frameIndex) + (address == null ? 0 : address);
	}

	@Override
	public int getSignalDataSize(int frameIndex, int salvoId, int dataId, int compressionFactor, int shotIndex) {
		Integer samples = sampleCounts.get(key(salvoId, dataId, compressionFactor, shotIndex));
		return samples == null ? 0 : 4 * samples;
	}

	@Override
	public boolean hasPeakData(int salvoId, int dataId) {
		return peaks.contains(key(salvoId, dataId));
	}

	@Override
	public long getPeakDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex) {
		Long address = addresses.get(key("peak", salvoId, dataId, shotIndex));
		return frameOffset(frameIndex) + (address == null ? 0 : address);
	}

	@Override
	public int getPeakDataSize(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return addresses.containsKey(key("peak", salvoId, dataId, shotIndex)) ? PEAK_SIZE : 0;
	}

	@Override
	public boolean hasPeakEchoData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getPeakEchoDataAddress(int frameIndex, int salvoId, int dataId) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getPeakEchoDataSize(int frameIndex, int salvoId, int dataId) {
		return 0;
	}

	@Override
	public boolean hasImageData(int salvoId, int dataId) {
		return dataId == IMAGE_DATA_ID && images.containsKey(salvoId);
	}

	@Override
	public long getImageDataAddress(int frameIndex, int salvoId, int dataId) {
		Long address = addresses.get(key("image", salvoId));
		return frameOffset(frameIndex) + (address == null ? 0 : address);
	}

	@Override
	public int getImageDataSize(int frameIndex, int salvoId, int dataId) {
		int[] size = images.get(salvoId);
		return size == null || dataId != IMAGE_DATA_ID ? 0 : 4 * size[0] * size[1];
	}

	@Override
	public boolean hasHEchoData(int salvoId, int dataId) {
		return images.containsKey(salvoId);
	}

	@Override
	public long getHEchoDataAddress(int frameIndex, int salvoId, int dataId) {
		return frameOffset(frameIndex) + addresses.getOrDefault(key("echo", salvoId, "H"), 0L);
	}

	@Override
	public int getHEchoDataSize(int frameIndex, int salvoId, int dataId) {
		int[] size = images.get(salvoId);
		return size == null ? 0 : PEAK_SIZE * size[1];
	}

	@Override
	public boolean hasVEchoData(int salvoId, int dataId) {
		return images.containsKey(salvoId);
	}

	@Override
	public long getVEchoDataAddress(int frameIndex, int salvoId, int dataId) {
		return frameOffset(frameIndex) + addresses.getOrDefault(key("echo", salvoId, "V"), 0L);
	}

	@Override
	public int getVEchoDataSize(int frameIndex, int salvoId, int dataId) {
		int[] size = images.get(salvoId);
		return size == null ? 0 : PEAK_SIZE * size[0];
	}

	@Override
	public boolean hasProfileData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getProfileDataAddress(int frameIndex, int salvoId, int dataId) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getProfileDataSize(int frameIndex, int salvoId, int dataId) {
		return 0;
	}

	@Override
	public boolean hasGain(int salvoId) {
		return false;
	}

	@Override
	public long getGainDataAddress(int frameIndex, int salvoId) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getGainDataSize(int frameIndex, int salvoId) {
		return 0;
	}

	@Override
	public boolean hasFrameStatistics() {
		return false;
	}

	@Override
	public long getFrameStatisticsDataAddress(int frameIndex) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getFrameStatisticsDataSize(int frameIndex) {
		return 0;
	}

	@Override
	public boolean hasShotStatistics(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getShotStatisticsDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getShotStatisticsDataSize(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return 0;
	}

	@Override
	public boolean hasDataStatistics(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getDataStatisticsDataAddress(int frameIndex, int salvoId, int dataId) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getDataStatisticsDataSize(int frameIndex, int salvoId, int dataId) {
		return 0;
	}

	@Override
	public boolean hasChannelSaturationData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getChannelSaturationDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getChannelSaturationDataSize(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return 0;
	}

	@Override
	public boolean hasSampleSaturationData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getSampleSaturationDataAddress(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return frameOffset(frameIndex);
	}

	@Override
	public int getSampleSaturationDataSize(int frameIndex, int salvoId, int dataId, int shotIndex) {
		return 0;
	}
}
