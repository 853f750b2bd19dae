/*
 * Builds AVG parameters from the cursor stored through setCursorInfo, using the same three-part
 * gain total as the cursor builder and the cursor's own validity as the spot flag.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.Gain;

public class AvgParametersPeakBuilder extends AAvgParametersBuilder {
	
	public AvgParametersPeakBuilder(final RafaleNode rafaleNode) {
		super(rafaleNode);
	}

	@Override
	public AvgParameters getParameters(final AvgParameters params) {
		final double modifierElemGain = 0d;
		Gain gain = this.rafaleNode.getRafaleParamAcqNode().getGainNode().getValue();
		final double gainTotal = gain.getGainAnaElementaire() + gain.getGainNumSomme() + gain.getGainNumAjustement()
				- modifierElemGain;
		// Before setCursorInfo is called, the cursor is CursorInfo.INVALID, so the spot flag is
		// false.
		return getImmutableParameters(params, cursorInfo, gainTotal, cursorInfo.isValid());
	}
}
