package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IPixelData;
import fr.m2m.hal.access.IFrameAccess;
import fr.pelnenia.impact.access.dataAccess.base.ADataAccessWrapper;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.util.CaptureCacheFileLoadException;
import fr.pelnenia.impact.util.CaptureCacheFileSaveException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Peaks and echo curves of another access kept in memory, so that they are read or computed only
 * once: the cache is built by reading every shot of every frame, or loaded from the files of a
 * previous review, and saved to them. Until it is built, reads go to the other access.
 * <p>
 * Each file starts with a tag telling its kind. The peak file then holds the number of entries, then for each the frame identifier, the shot index,
 * the time and the value of the peak. Each echo file holds the number of frames, then for each
 * the frame identifier, the number of pixels and, for each pixel, its value and its horizontal and
 * vertical coordinates.
 */
public class PeakCacheDataAccess extends ADataAccessWrapper {

	/**
	 * These tags are checked on read, so changing one makes saved files unreadable.
	 */
	private static final int PEAK_FILE_TAG = 0x5045414B;
	private static final int ECHO_FILE_TAG = 0x4543484F;

	/**
	 * Null until built or loaded. While a map is null, reads of that kind go to the source; once
	 * set, a missing key gives null.
	 */
	private Map<Long, float[]> peaks;
	private Map<Integer, IEchoData> distanceEchoes;
	private Map<Integer, IEchoData> depthEchoes;

	public PeakCacheDataAccess(IDataAccess source) {
		super(source);
	}

	/**
	 * Frame in the high 32 bits, shot in the low 32. The mask stops a negative shot index from
	 * filling the high bits. Frame 2, shot 3 gives 0x0000000200000003.
	 */
	private static long key(int frameId, int shotIndex) {
		return ((long) frameId << 32) | (shotIndex & 0xFFFFFFFFL);
	}

	/** Reads every peak and echo curve of the other access. */
	public synchronized void buildCache() {
		// Filled in new maps and set only at the end, so a failure midway keeps the previous cache
		// and readers never see a half-filled one.
		Map<Long, float[]> newPeaks = new HashMap<>();
		Map<Integer, IEchoData> newDistanceEchoes = new HashMap<>();
		Map<Integer, IEchoData> newDepthEchoes = new HashMap<>();
		IntList frameIds = source.getFrameIds();
		int shotCount = source.getShotCount();
		try {
			for (int i = 0; i < frameIds.size(); i++) {
				int frameId = frameIds.get(i);
				if (source.isPeakDataStored()) {
					for (int shotIndex = 0; shotIndex < shotCount; shotIndex++) {
						ISampleData peak = source.getPeakData(frameId, shotIndex);
						// A shot without a peak gets no entry; getPeakData then returns null for
						// it.
						if (peak != null) {
							newPeaks.put(key(frameId, shotIndex), new float[] { peak.getTime(), peak.getValue() });
						}
					}
				}
				if (source.isDistanceEchoDataStored()) {
					// Pixels are copied into unmodifiable lists held by the cache.
					newDistanceEchoes.put(frameId, copy(source.getDistanceEchoData(frameId)));
				}
				if (source.isDepthEchoDataStored()) {
					newDepthEchoes.put(frameId, copy(source.getDepthEchoData(frameId)));
				}
			}
		} catch (IOException e) {
			// Wrapped because buildCache declares no checked exception; the cache is left as it
			// was.
			throw new RuntimeException(e);
		}
		peaks = newPeaks;
		distanceEchoes = newDistanceEchoes;
		depthEchoes = newDepthEchoes;
	}

	/**
	 * Loads the cache from the files.
	 *
	 * @return false when the peak file does not exist, so there is nothing to load
	 */
	public synchronized boolean loadCache(File peakFile, File distanceEchoFile, File depthEchoFile) throws CaptureCacheFileLoadException {
		// Without the peak file nothing is loaded. A missing echo file gives an empty map, so echo
		// reads then return null instead of going to the source.
		if (!peakFile.exists()) {
			return false;
		}
		try {
			peaks = readPeaks(peakFile);
			distanceEchoes = distanceEchoFile.exists() ? readEchoes(distanceEchoFile) : new HashMap<>();
			depthEchoes = depthEchoFile.exists() ? readEchoes(depthEchoFile) : new HashMap<>();
			return true;
		} catch (IOException e) {
			// Cleared so a partly loaded cache is not used and reads go back to the source.
			peaks = null;
			distanceEchoes = null;
			depthEchoes = null;
			throw new CaptureCacheFileLoadException("Cannot load the peak cache " + peakFile, e);
		}
	}

	/** Saves the cache, built first if it is not, to the files. */
	public synchronized void saveCache(File peakFile, File distanceEchoFile, File depthEchoFile) throws CaptureCacheFileSaveException {
		if (peaks == null) {
			buildCache();
		}
		try {
			writePeaks(peakFile, peaks);
			// Echo files are written only when there are echoes; loadCache takes a missing echo
			// file as empty.
			if (!distanceEchoes.isEmpty()) {
				writeEchoes(distanceEchoFile, distanceEchoes);
			}
			if (!depthEchoes.isEmpty()) {
				writeEchoes(depthEchoFile, depthEchoes);
			}
		} catch (IOException e) {
			throw new CaptureCacheFileSaveException("Cannot save the peak cache " + peakFile, e);
		}
	}

	/**
	 * Keeps in a saved cache file only the data of the frames given, for a data file from which the
	 * other frames were removed. The frames themselves are not read again.
	 */
	public static void reBuild(File cacheFile, Set<Integer> frameIds, IFrameAccess frameAccess) throws IOException {
		// Only the tag is read here to tell which kind of file this is.
		int tag;
		try (DataInputStream in = new DataInputStream(new FileInputStream(cacheFile))) {
			tag = in.readInt();
		}
		if (tag == PEAK_FILE_TAG) {
			Map<Long, float[]> saved = readPeaks(cacheFile);
			// The frame identifier is the high half of the key.
			saved.keySet().removeIf(key -> !frameIds.contains((int) (key >> 32)));
			writePeaks(cacheFile, saved);
		} else if (tag == ECHO_FILE_TAG) {
			Map<Integer, IEchoData> saved = readEchoes(cacheFile);
			saved.keySet().retainAll(frameIds);
			writeEchoes(cacheFile, saved);
		} else {
			throw new IOException("Unknown cache file " + cacheFile);
		}
	}

	@Override
	public boolean isPeakDataStored() {
		// A built or loaded cache with peaks counts as stored even when the source has none.
		return source.isPeakDataStored() || (peaks != null && !peaks.isEmpty());
	}

	@Override
	public ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		// Read once into a local, so a concurrent build or load cannot swap the map between the
		// null test and the lookup.
		Map<Long, float[]> cache = peaks;
		if (cache == null) {
			return source.getPeakData(frameId, shotIndex);
		}
		final float[] peak = cache.get(key(frameId, shotIndex));
		if (peak == null) {
			return null;
		}
		return new ISampleData() {

			@Override
			public float getTime() {
				return peak[0];
			}

			@Override
			public float getValue() {
				return peak[1];
			}
		};
	}

	@Override
	public IEchoData getDistanceEchoData(int frameId) throws IOException {
		Map<Integer, IEchoData> cache = distanceEchoes;
		return cache == null ? source.getDistanceEchoData(frameId) : cache.get(frameId);
	}

	@Override
	public IEchoData getDepthEchoData(int frameId) throws IOException {
		Map<Integer, IEchoData> cache = depthEchoes;
		return cache == null ? source.getDepthEchoData(frameId) : cache.get(frameId);
	}

	private static final class Pixel implements IPixelData {

		private final float value;
		private final float horizontalCoord;
		private final float verticalCoord;

		private Pixel(float value, float horizontalCoord, float verticalCoord) {
			this.value = value;
			this.horizontalCoord = horizontalCoord;
			this.verticalCoord = verticalCoord;
		}

		@Override
		public float getValue() {
			return value;
		}

		@Override
		public float getHorizontalCoord() {
			return horizontalCoord;
		}

		@Override
		public float getVerticalCoord() {
			return verticalCoord;
		}
	}

	private static IEchoData echo(final List<IPixelData> pixels) {
		return new IEchoData() {

			@Override
			public List<IPixelData> getPixels() {
				return pixels;
			}
		};
	}

	private static IEchoData copy(IEchoData echo) {
		if (echo == null) {
			return null;
		}
		List<IPixelData> pixels = new ArrayList<>();
		for (IPixelData pixel : echo.getPixels()) {
			pixels.add(new Pixel(pixel.getValue(), pixel.getHorizontalCoord(), pixel.getVerticalCoord()));
		}
		return echo(Collections.unmodifiableList(pixels));
	}

	private static Map<Long, float[]> readPeaks(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			if (in.readInt() != PEAK_FILE_TAG) {
				throw new IOException("Not a peak cache file " + file);
			}
			int count = in.readInt();
			// Twice the count as initial capacity keeps the map under the default load factor, so
			// it does not rehash while reading.
			Map<Long, float[]> result = new HashMap<>(count * 2);
			for (int i = 0; i < count; i++) {
				int frameId = in.readInt();
				int shotIndex = in.readInt();
				result.put(key(frameId, shotIndex), new float[] { in.readFloat(), in.readFloat() });
			}
			return result;
		}
	}

	private static void writePeaks(File file, Map<Long, float[]> peaks) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeInt(PEAK_FILE_TAG);
			out.writeInt(peaks.size());
			for (Map.Entry<Long, float[]> entry : peaks.entrySet()) {
				out.writeInt((int) (entry.getKey() >> 32));
				// The low 32 bits of the key are the shot index.
				out.writeInt((int) (long) entry.getKey());
				out.writeFloat(entry.getValue()[0]);
				out.writeFloat(entry.getValue()[1]);
			}
		}
	}

	private static Map<Integer, IEchoData> readEchoes(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			if (in.readInt() != ECHO_FILE_TAG) {
				throw new IOException("Not an echo cache file " + file);
			}
			int count = in.readInt();
			Map<Integer, IEchoData> result = new HashMap<>(count * 2);
			for (int i = 0; i < count; i++) {
				int frameId = in.readInt();
				int pixelCount = in.readInt();
				List<IPixelData> pixels = new ArrayList<>(pixelCount);
				for (int p = 0; p < pixelCount; p++) {
					pixels.add(new Pixel(in.readFloat(), in.readFloat(), in.readFloat()));
				}
				result.put(frameId, echo(Collections.unmodifiableList(pixels)));
			}
			return result;
		}
	}

	private static void writeEchoes(File file, Map<Integer, IEchoData> echoes) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeInt(ECHO_FILE_TAG);
			out.writeInt(echoes.size());
			for (Map.Entry<Integer, IEchoData> entry : echoes.entrySet()) {
				out.writeInt(entry.getKey());
				// A null echo is written with no pixels, so it loads back as an empty echo rather
				// than null.
				List<IPixelData> pixels = entry.getValue() == null ? Collections.<IPixelData>emptyList() : entry.getValue().getPixels();
				out.writeInt(pixels.size());
				for (IPixelData pixel : pixels) {
					out.writeFloat(pixel.getValue());
					out.writeFloat(pixel.getHorizontalCoord());
					out.writeFloat(pixel.getVerticalCoord());
				}
			}
		}
	}

}
