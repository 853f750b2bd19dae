// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the data file of the frames an idle device recorded.
package fr.m2m.hal.idle;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

/**
 * The frames recorded by an idle device, with their layout and ids; written to, and read from, a
 * file "frames" in the data folder of an inspection.
 */
public class IdleDataFile implements IFrameAccess, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String FRAMES_FILE = "frames";

	private final IdleFrameLayout layout;
	private final List<Integer> ids = new ArrayList<>();
	private final List<byte[]> frames = new ArrayList<>();

	public IdleDataFile(IdleFrameLayout layout) {
		this.layout = layout;
	}

	public void add(int frameId, byte[] frame) {
		ids.add(frameId);
		frames.add(frame);
	}

	public boolean isEmpty() {
		return ids.isEmpty();
	}

	/** The same file with only the given frames. */
	public IdleDataFile keep(Set<Integer> frameIds) {
		IdleDataFile kept = new IdleDataFile(layout);
		for (int i = 0; i < ids.size(); i++) {
			if (frameIds.contains(ids.get(i)))
				kept.add(ids.get(i), frames.get(i));
		}
		return kept;
	}

	/** Appends the frames of the other file, numbered on from the last id here; returns the first and last id they get. */
	public int[] append(IdleDataFile other) {
		int first = ids.isEmpty() ? 0 : ids.get(ids.size() - 1) + 1;
		for (int i = 0; i < other.frames.size(); i++)
			add(first + i, other.frames.get(i));
		return new int[] { first, first + other.frames.size() - 1 };
	}

	public void write(File dataDir) throws IOException {
		Files.createDirectories(dataDir.toPath());
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(new File(dataDir, FRAMES_FILE).toPath()))) {
			out.writeObject(this);
		}
	}

	public static IdleDataFile read(File dataDir) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(new File(dataDir, FRAMES_FILE).toPath()))) {
			return (IdleDataFile) in.readObject();
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new IOException(e);
		}
	}

	@Override
	public IFrameInfo getFrameInfo() {
		return layout;
	}

	@Override
	public IFrameExtractor createFrameExtractor() {
		return new IdleFrameExtractor(layout);
	}

	@Override
	public int getAvailableFrameCount() {
		return ids.size();
	}

	@Override
	public int getAvailableFrameId(int index) {
		return ids.get(index);
	}

	@Override
	public void readFrame(int frameId, ByteBuffer buffer) throws IOException {
		int index = ids.indexOf(frameId);
		if (index < 0)
			throw new IOException("no frame " + frameId);
		// as its readers expect: the frame from the buffer's position, which stays where it is
		buffer.put(buffer.position(), frames.get(index));
	}

	@Override
	public void close() {
		// held in memory
	}
}
