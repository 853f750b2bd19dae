package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.pic.ICursorInfo;
import fr.pelnenia.impact.uimodel.Gain;

/**
 * Builds AVG parameters from the cursor of an IBST view. On each call it reads the cursor for the
 * view and rafale, sums three gain components, and works out the spot flag from the sabot and the
 * ray path. It then hands everything to the base. A native reference given at construction
 * replaces the one read from the rafale node.
 */
public class AvgParametersCursorBuilder extends AAvgParametersBuilder {
	private final IIbstViewContext viewCtx;
	private final NativeAvgParamsRef nativeAvgParamsRef;
	
	public AvgParametersCursorBuilder(final IIbstViewContext viewCtx, final RafaleNode rafaleNode) {
		// A null reference makes getNativeAvgParamsRef read the rafale node's reference on every
		// build.
		this(viewCtx, rafaleNode, null);
	}
	public AvgParametersCursorBuilder(final IIbstViewContext viewCtx, final RafaleNode rafaleNode, NativeAvgParamsRef nativeAvgParamsRef) {
		super(rafaleNode);
		this.viewCtx = viewCtx;
		this.nativeAvgParamsRef = nativeAvgParamsRef;
	}
	
	@Override
	public AvgParameters getParameters(final AvgParameters params) {
		ICursorInfo cursorInfo = ImpactModelUtilities.getCursorInfo(viewCtx, rafaleNode);
		
		// The modifier is fixed at zero, so the total is just the three gains, for example 20 + 6
		// + (-2) = 24.
		final double modifierElemGain = 0d;
		Gain gain = this.rafaleNode.getRafaleParamAcqNode().getGainNode().getValue();
		final double gainTotal = gain.getGainAnaElementaire() + gain.getGainNumSomme() + gain.getGainNumAjustement()
				- modifierElemGain;
		
		// The flag stays true when the sabot node holds null. Otherwise it is true only when the
		// ray path segment at the cursor's time of flight has index 1 or more.
		boolean isInSpotInterrupt = true;
        if (rafaleNode.getTransducerEmissionNode().getSabotNode().getValue() != null) {
            isInSpotInterrupt = ((RayPath3D) viewCtx.getRayPath3DNode().getValue()).getSegNum(cursorInfo.getTof()) >= 1;
        }
		
		return getImmutableParameters(params, cursorInfo, gainTotal, isInSpotInterrupt);
	}
	@Override
	public NativeAvgParamsRef getNativeAvgParamsRef() {
		// Falls back to the rafale node's reference only when none was given at construction.
		if (this.nativeAvgParamsRef == null) {
			return super.getNativeAvgParamsRef();
		}
		return this.nativeAvgParamsRef;
	}
}
