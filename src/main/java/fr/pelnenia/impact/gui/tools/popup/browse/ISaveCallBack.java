package fr.pelnenia.impact.gui.tools.popup.browse;

/**
 * Told of the file chosen in a save popup, to write it.
 */
public interface ISaveCallBack {

	/**
	 * Called with the path of the file chosen to write.
	 */
	void save(String path);
}
