// Replacement for the outside library fr.pelnenia.visudck (2D visual components): gives the data accessor node of a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi.common;

import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Gives the node of the accessor to the data inside a region of interest.
 */
public final class RoiIbstAccessorNodeProvider {

	private RoiIbstAccessorNodeProvider() {
	}

	/**
	 * The node of the accessor to the data of the region; the region context gives no data
	 * source, so the accessor is unavailable.
	 */
	public static <T> IInstanceNode<IIbstAccessor<T>> buildDefault(IIbstRoiContext<?> context) {
		return new AInstanceNode<IIbstAccessor<T>>() {
			@Override
			public IIbstAccessor<T> newInstance() throws UnavailableInstanceException {
				throw new UnavailableInstanceException("no data source for the region of interest");
			}
		};
	}
}
