// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing the data a view displays.
package fr.pelnenia.visudck.core.ui.serv;

/**
 * The service choosing the data a view displays.
 */
public interface IDisplayedDataService {

	/** The data a view may display: amplitude, time of flight, depth. */
	enum DisplayedData {
		AMPLITUDE, TEMPS_VOL, PROFONDEUR
	}

	void setDataType(DisplayedData dataType);
}
