package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.apiCivaUT.AVGParamsRef;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.IServicesCivaAVGSupport;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.pic.ICursorInfo;
import fr.pelnenia.impact.uimodel.Gain;

/**
 * Holds the enums and the result type shared by the AVG builders, thread and manager, plus a
 * helper that computes a calibration reference from the current view cursor.
 */
public final class AvgTools {
	
	/**
	 * AvgThread rebuilds parameters only while the last mouse event is RELEASED.
	 */
	public enum EnumMouseEvent {
		PRESSED, RELEASED
	}
	
	/**
	 * SAME tells AvgThread to publish its previous result again instead of calling the native
	 * computation.
	 */
	public enum ParameterStatus {
		VALID, INVALID, SAME
	}

	public enum AvgResultStatus {
		WAITING, VALID, INVALID, GREATER_ELEVATION
	}
	
	/**
	 * Result of one computation. The numeric values are fixed at construction, but the status can
	 * be changed later through setStatus. WAITING and INVALID are shared instances with all values
	 * set to zero.
	 */
	public static class AvgResult {
		public static AvgResult WAITING = new AvgResult(0., 0., 0., AvgResultStatus.WAITING);
		public static AvgResult INVALID = new AvgResult(0., 0., 0., AvgResultStatus.INVALID);
		private AvgResultStatus status;
		private final Double efbh;
		private final Double amp;
		private final Double elevation;
		
		public AvgResult(final Double efbh, final Double amp, final Double elevation, AvgResultStatus status) {
			super();
			this.efbh = efbh;
			this.amp = amp;
			this.elevation = elevation;
			this.status = status;
		}

		public Double getEfbh() {
			return this.efbh;
		}
		public Double getAmp() {
			return this.amp;
		}
		public Double getElevation() {
			return this.elevation;
		}
		public AvgResultStatus getStatus() {
			return status;
		}
		public void setStatus(AvgResultStatus status) {
			this.status = status;
		}
	
	}
	
	public static AVGParamsRef computeCalibREF(final IIbstViewContext viewCtx, final RafaleNode rafaleNode,
			final IServicesCivaAVGSupport civaSupport, double threshold, Gain gain, double elevation, double efbh) {

		final ICursorInfo cursorInfo = ImpactModelUtilities.getCursorInfo(viewCtx, rafaleNode);
		// Unlike the parameter builders, this total leaves out the adjustment gain. For example,
		// analog 20 and numeric sum 6 give 26 whatever the adjustment is.
		final double gainTotal = gain.getGainAnaElementaire() + gain.getGainNumSomme();
		return civaSupport.computeAVG_Ref(cursorInfo.getSeq(), cursorInfo.getShot(), efbh, elevation, 
				gainTotal, threshold);	
	}

}
