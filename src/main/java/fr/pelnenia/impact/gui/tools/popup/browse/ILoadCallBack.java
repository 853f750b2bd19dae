package fr.pelnenia.impact.gui.tools.popup.browse;

/**
 * Told of the file chosen in a load popup, to read it.
 */
public interface ILoadCallBack {

	/**
	 * Called with the path of the file chosen to read.
	 */
	void load(String path);
}
