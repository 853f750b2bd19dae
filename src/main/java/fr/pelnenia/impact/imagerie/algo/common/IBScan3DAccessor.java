package fr.pelnenia.impact.imagerie.algo.common;

public interface IBScan3DAccessor extends IAccessor {

	/** @return the row stride of the pixel buffer, at least the image width */
	int getBufferWidth();

}
