/*
 * Groups the per-dimension axis contexts of a region of interest, with two of them marked as the
 * horizontal and vertical axes.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;

import java.util.HashMap;
import java.util.Iterator;

public class CaptureRoiAxisContext implements ICaptureRoiAxisContext {
	/**
	 * Stored as passed, not copied, so later changes to the caller's map show here; iteration
	 * follows HashMap order.
	 */
	private final HashMap<EnumDimension, ICaptureAxisContext> map;
	private final ICaptureAxisContext axisOnXContext,axisOnYContext;
	/**
	 * No check ties the X and Y contexts to the map's entries.
	 */
	public CaptureRoiAxisContext(HashMap<EnumDimension, ICaptureAxisContext> map,ICaptureAxisContext axisOnXContext,ICaptureAxisContext axisOnYContext) {
		super();
		this.map=map;
		this.axisOnXContext=axisOnXContext;
		this.axisOnYContext=axisOnYContext;
	}
	@Override
	public int getCountAxisContext() {
		return map.size();
	}

	@Override
	public Iterator<ICaptureAxisContext> iterator() {
		return map.values().iterator();
	}
	@Override
	public ICaptureAxisContext getAxisOnXContext() {
		return axisOnXContext;
	}
	@Override
	public ICaptureAxisContext getAxisOnYContext() {
		return axisOnYContext;
	}

	@Override
	public ICaptureAxisContext getAxisContext(EnumDimension type) {
		// Returns null when no context is registered for type.
		return map.get(type);
	}

}
