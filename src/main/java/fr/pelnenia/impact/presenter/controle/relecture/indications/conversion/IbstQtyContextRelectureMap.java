package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

import java.util.HashMap;

/**
 * Quantity context of an imported ROI, axis by axis.
 */
public class IbstQtyContextRelectureMap extends HashMap<EIbstAxisRelecture, IbstQtyContextRelecture> {

	/**
	 * This is needed because HashMap is Serializable. Keep it fixed so that forms serialized
	 * earlier stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
