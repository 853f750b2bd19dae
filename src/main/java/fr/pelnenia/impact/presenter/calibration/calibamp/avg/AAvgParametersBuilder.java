/*
 * Shared base for AVG parameter builders. A subclass supplies the cursor, the total gain and a
 * spot flag. getImmutableParameters compares these with the previous snapshot and returns a new
 * AvgParameters tagged SAME, VALID or INVALID. The snapshot also carries the native reference,
 * read from the rafale node's amplitude calibration AVG subtree, and an elevation taken from the
 * probe's multi-element cutting width.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.pic.CursorInfo;
import fr.pelnenia.impact.imagerie.algo.pic.ICursorInfo;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools.ParameterStatus;

/*
 * Generalise la logique de contruction d'AvgParameters
 */
public abstract class AAvgParametersBuilder implements IAvgParameterBuilder {
	public final RafaleNode rafaleNode;
	/**
	 * Stays CursorInfo.INVALID until setCursorInfo is called. The peak builder reads this field,
	 * while the cursor builder takes its cursor from the view instead.
	 */
	public ICursorInfo cursorInfo = CursorInfo.INVALID;
	
	public AAvgParametersBuilder(final RafaleNode rafaleNode) {
		this.rafaleNode = rafaleNode;
	}

	public AvgParameters getImmutableParameters(final AvgParameters oldAvgParameters, final ICursorInfo cursorInfo,
			final double gain, final boolean isInSpotInterrupt) {

		final double elevation = rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecMultiNode().getLargeur();
		final NativeAvgParamsRef avgParamsRef = getNativeAvgParamsRef();
		ParameterStatus parameterStatus = ParameterStatus.INVALID;

		// SAME needs an equal cursor, a gain that is exactly equal as a double, and an old status
		// other than INVALID. It is checked before the spot flag, so an unchanged valid snapshot
		// stays SAME.
		if (oldAvgParameters.getCursorInfo().equals(cursorInfo) && (gain == oldAvgParameters.getGain())
				&& (oldAvgParameters.getParameterStatus() != ParameterStatus.INVALID)) {
			parameterStatus = ParameterStatus.SAME;
		} else if (isInSpotInterrupt && cursorInfo.isValid()) {
			// A changed input is VALID only if it lies in the spot and its cursor is valid.
			// Anything else becomes INVALID.
			parameterStatus = ParameterStatus.VALID;
		} else {
			parameterStatus = ParameterStatus.INVALID;
		}

		// A copy of the cursor is stored, and the next call compares against that copy in the SAME
		// test.
		final AvgParameters newAvgParameters = new AvgParameters(cursorInfo.copy(), avgParamsRef, parameterStatus,
				gain, elevation);
		return newAvgParameters;
	}
	public NativeAvgParamsRef getNativeAvgParamsRef() {
		return this.rafaleNode.getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getAvgParamsRefNode().getValue();
	}

	@Override
	public void setCursorInfo(ICursorInfo cursorInfo) {
		this.cursorInfo = cursorInfo;
	}

}
