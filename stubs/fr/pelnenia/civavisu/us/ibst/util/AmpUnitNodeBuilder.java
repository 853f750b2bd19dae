// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the unit of the amplitudes of a source.
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.AmplitudeDbUnit;
import fr.pelnenia.common.util.units.AmplitudePercentUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Builds the unit node of the amplitudes of a source: percent of its reference amplitude at
 * first, or dB relative to it.
 */
public final class AmpUnitNodeBuilder {

	private static final String PERCENT = "%";
	private static final String DB = "dB";

	private AmpUnitNodeBuilder() {
	}

	public static AUnitNode build(IInstanceNode<?> src) {
		return new AmpUnitNode(src);
	}

	private static class AmpUnitNode extends AUnitNode {

		private final IInstanceNode<?> src;
		private String unitName = PERCENT;

		AmpUnitNode(IInstanceNode<?> src) {
			this.src = src;
			listenTo(src);
		}

		@Override
		public String[] getAllowedUnitNames() {
			return new String[] { PERCENT, DB };
		}

		@Override
		public void setUnit(String name) {
			if (!PERCENT.equals(name) && !DB.equals(name)) {
				throw new IllegalArgumentException("unit not allowed: " + name);
			}
			unitName = name;
			cancelInstance();
		}

		@Override
		public void postProcessTransaction() throws InterruptedException {
			Object s = src.getInstance();
			double ref = s instanceof IIBSTSrc ? ((IIBSTSrc) s).getAmpReference() : 1;
			IUnit unit = DB.equals(unitName) ? new AmplitudeDbUnit(ref) : new AmplitudePercentUnit(ref);
			changeCurrentValue(unit);
		}
	}
}
