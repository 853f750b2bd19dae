/*
 * Weld panel for this profile kind, showing the inherited form unchanged.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld;

public class UiNozzleWeldSetInK extends UiNozzleWeldProfile {

	@Override
	public void initIHM() {

		super.initIHM();

	}
}
