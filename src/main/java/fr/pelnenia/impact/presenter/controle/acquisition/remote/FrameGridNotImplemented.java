/*
 * Implements every IFrameGrid method by throwing UnsupportedOperationException, so a subclass
 * overrides only the operations it supports and any other call fails at once instead of returning
 * a default. RemoteFrameGrid and RemoteFrameGridWithStat extend it and override registerFrame, the
 * size and rate getters, clearRefreshWindow, isDataRegistered and reset. Calls such as
 * getFrameIdAt or getRegisteredAlgos on those grids still throw.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.remote;

import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveAlgo;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.awt.Rectangle;
import java.util.Collection;

public class FrameGridNotImplemented implements IFrameGrid {

	@Override
	public int getXSize() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getYSize() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Neither remote grid overrides the window getters, so they throw there too;
	 * clearRefreshWindow, by contrast, is overridden as a no-op.
	 */
	@Override
	public Rectangle getRefreshWindow() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Rectangle getCoverageWindow() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearRefreshWindow() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The remote grids override none of the top and side lookups, which are keyed by shot id or
	 * sample.
	 */
	@Override
	public int getTopFrameIdAt(int shotId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTopShotIdAt(int shotId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ISampleData getTopSampleAt(int shotId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSideFrameIdAt(int sample) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSideShotIdAt(int sample) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ISampleData getSideSampleAt(int sample) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Algorithm registration is unsupported as well, so registering a progressive algorithm on a
	 * remote grid raises an exception.
	 */
	@Override
	public void registerAlgo(IProgressiveAlgo<?, ?> algo) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unregisterAlgo(IProgressiveAlgo<?, ?> algo) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<IProgressiveAlgo<?, ?>> getRegisteredAlgos() {
		throw new UnsupportedOperationException();
	}

	/**
	 * A subclass must override this method before it can accept frames.
	 */
	@Override
	public boolean registerFrame(int frameId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isDataRegistered(int y, int x) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFrameIdAt(int y, int x) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getShotIdAt(int y, int x) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ISampleData getSampleAt(int y, int x) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void reset() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The remote grids override only getCoverageRate and getDataLossRate, both returning 0, so the
	 * three data counts still throw on them.
	 */
	@Override
	public int getTotalDataCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getCoverageDataCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getRegisteredDataCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getCoverageRate() {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getDataLossRate() {
		throw new UnsupportedOperationException();
	}

}
