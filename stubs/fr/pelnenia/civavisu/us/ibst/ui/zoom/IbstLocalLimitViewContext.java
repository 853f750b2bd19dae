// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): a view context limited to the data of its source.
package fr.pelnenia.civavisu.us.ibst.ui.zoom;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContextProxy;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * A view context built over another one, with the limits of the data of its source for each
 * quantity cursor index: 6 increment, 7 scan, 2 sequence, 3 shot, 10 time, 4 channel.
 */
public class IbstLocalLimitViewContext extends AIbstViewContextProxy {

	private IDoubleRangeSetNode limitSetNode;

	public IbstLocalLimitViewContext(IIbstViewContext ctx) {
		super(ctx);
	}

	/** The limits of the data, by quantity cursor index (null where there is none). */
	public IDoubleRangeSetNode getLimitSetNode() {
		if (limitSetNode == null) {
			limitSetNode = new LimitSetNode();
		}
		return limitSetNode;
	}

	private class LimitSetNode extends AInstanceNode<Interval[]> implements IDoubleRangeSetNode {

		LimitSetNode() {
			listenTo(getSourceNode());
		}

		@Override
		public Interval[] newInstance() throws UnavailableInstanceException {
			Interval[] limits = new Interval[24];
			IIBSTSrc s = getSourceNode().getInstance();
			if (s == null) {
				return limits;
			}
			try {
				limits[6] = new Interval(s.getIncrementMin(), s.getIncrementMax());
				limits[7] = new Interval(s.getBalayageMin(), s.getBalayageMax());
				limits[2] = new Interval(0, s.getNbSequence() - 1);
				limits[3] = new Interval(0, s.getNbTir() - 1);
				limits[10] = new Interval(s.getTpsMin(), s.getTpsMax());
				limits[4] = new Interval(0, Math.max(0, s.getNbVoiesMax() - 1));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new UnavailableInstanceException(e);
			}
			return limits;
		}
	}
}
