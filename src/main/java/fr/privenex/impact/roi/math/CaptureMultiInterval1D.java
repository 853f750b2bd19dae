/*
 * Iterable wrapper over a list of one-dimensional intervals with a bounds-checked indexed read.
 */
package fr.privenex.impact.roi.math;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CaptureMultiInterval1D implements Iterable<CaptureInterval1D> {

	/**
	 * An empty list stands for the invalid value, so size() is 0.
	 */
	public static CaptureMultiInterval1D buildInvalid() {
		return new CaptureMultiInterval1D(new ArrayList<CaptureInterval1D>());
	}

	private final List<CaptureInterval1D> list;

	/**
	 * The list is stored as given, so later changes through the caller's reference show here.
	 */
	public CaptureMultiInterval1D(final List<CaptureInterval1D> list) {
		this.list = list;
	}

	/**
	 * An out-of-range index gives null, not IndexOutOfBoundsException.
	 */
	public CaptureInterval1D getCaptureInterval1D(final int i) {
		if (i < 0 || i >= this.list.size()) return null;

		return this.list.get(i);
	}

	@Override
	public Iterator<CaptureInterval1D> iterator() {
		return this.list.iterator();
	}

	public int size() {
		return this.list.size();
	}

}
