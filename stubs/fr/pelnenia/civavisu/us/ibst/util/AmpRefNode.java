// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the reference amplitude of a source.
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * The reference amplitude of a source (the amplitude shown as 100 % or 0 dB).
 */
public class AmpRefNode extends AInstanceValueNode<Double> {

	private final IIBSTSrcNode src;

	public AmpRefNode(IIBSTSrcNode src) {
		this.src = src;
		listenTo(src);
	}

	@Override
	public IValuedInstance<Double> newInstance() throws UnavailableInstanceException {
		IIBSTSrc s = src.getInstance();
		try {
			return new ValuedInstance<>(s == null ? null : s.getAmpReference());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}
}
