package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.array.IntArrayList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.access.TriggerCacheAccess;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Access to the data of one salvo and one data identifier in the recorded frames of a data file.
 * Each frame holds one acquisition, so the data are read at index 0 of the frame. The last frame
 * read is kept, so that the data of its shots are read without reading it again.
 */
public abstract class AFrameDataAccess implements IDataAccess {

	protected final IFrameAccess frameAccess;
	protected final TriggerCacheAccess triggerAccess;
	protected final HardwareInfoProperties hardwareInfoProperties;
	protected final int rafaleId;
	protected final int dataId;
	private final IFrameExtractor frameExtractor;
	private IntList frameIds;
	/**
	 * Integer.MIN_VALUE marks that no frame has been read yet. It must not be a real frame id.
	 */
	private int currentFrameId = Integer.MIN_VALUE;
	private ByteBuffer buffer;
	private ByteBuffer view;

	/**
	 * There is only one frame object. The views it hands out share the cached buffer, so they are
	 * overwritten when another frame is read. Call it only under this object's lock, because it
	 * moves the position and limit of the shared view.
	 */
	private final IFrame frame = new IFrame() {

		@Override
		public ByteBuffer getBufferView(final long frameOffset, final int size) {
			view.position((int) frameOffset);
			view.limit((int) (frameOffset + size));
			// Slicing gives big-endian order, so the order of the frame is set again on the
			// result.
			final ByteBuffer result = view.slice();
			// Clearing restores the full view, so the next offset is counted from the start of the
			// frame.
			view.clear();
			result.order(view.order());
			return result;
		}
	};

	protected AFrameDataAccess(IFrameAccess frameAccess, TriggerCacheAccess triggerAccess, HardwareInfoProperties hardwareInfoProperties,
			int rafaleId, int dataId) {
		this.frameAccess = frameAccess;
		this.triggerAccess = triggerAccess;
		this.hardwareInfoProperties = hardwareInfoProperties;
		this.rafaleId = rafaleId;
		this.dataId = dataId;
		this.frameExtractor = frameAccess.createFrameExtractor();
	}

	protected IFrameInfo getInfo() {
		return frameAccess.getFrameInfo();
	}

	protected IFrameExtractor getExtractor() {
		return frameExtractor;
	}

	/** @return the frame, read from the file unless it is the last one read */
	protected synchronized IFrame readFrame(int frameId) throws IOException {
		if (frameId != currentFrameId) {
			int size = (int) getInfo().getFrameSize(frameId);
			// The buffer only grows. A smaller frame reuses it after a clear, so that frames of
			// varying size allocate no more than the largest one.
			if (buffer == null || buffer.capacity() < size) {
				buffer = ByteBuffer.allocate(size);
				buffer.order(ByteOrder.nativeOrder());
			} else {
				buffer.clear();
			}
			frameAccess.readFrame(frameId, buffer);
			// The view is read-only so that readers cannot change the cached frame. Its order is
			// reapplied because asReadOnlyBuffer and slice reset it to big-endian.
			view = buffer.asReadOnlyBuffer().slice();
			view.order(buffer.order());
			currentFrameId = frameId;
		}
		return frame;
	}

	@Override
	public synchronized IntList getFrameIds() {
		// The ids are listed once, on first call. Frames that become available later are not
		// added.
		if (frameIds == null) {
			int count = frameAccess.getAvailableFrameCount();
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = frameAccess.getAvailableFrameId(i);
			}
			frameIds = new IntArrayList(ids);
		}
		return frameIds;
	}

	@Override
	public int getShotCount() {
		return getInfo().getShotCount(rafaleId);
	}

	private IFrameExtractor.ITrigger readTrigger(int frameId) throws IOException {
		IFrame current = readFrame(frameId);
		// The trigger is read at acquisition index 0, since each frame holds one acquisition.
		return frameExtractor.extractTrigger(current.getBufferView(getInfo().getTriggerAddress(0), getInfo().getTriggerSize(0)));
	}

	@Override
	public synchronized float getTimer(int frameId) throws IOException {
		return readTrigger(frameId).getTime();
	}

	@Override
	public synchronized IntList getCoders(int frameId) throws IOException {
		IFrameExtractor.ITrigger trigger = readTrigger(frameId);
		int[] coders = new int[trigger.getCoderCount()];
		for (int i = 0; i < coders.length; i++) {
			coders[i] = trigger.getCoderValue(i);
		}
		return new IntArrayList(coders);
	}

	/** @return the first value that is a number, NaN when none is */
	protected static float firstKnown(float... values) {
		for (float value : values) {
			if (!Float.isNaN(value)) {
				return value;
			}
		}
		return Float.NaN;
	}

}
