// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the transforms of the quantities to the image axes.
package fr.pelnenia.civavisu.us.ibst.data.axis;

import fr.pelnenia.civavisu.core.data.axis.IAxisTransformNode;
import fr.pelnenia.civavisu.core.util.IAxisTransform;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Builds the transform of a quantity to an image axis whose coordinate is the number of the
 * datum along the cursor dimension (0 line, 1 salvo, 5 sample): the quantity of number i is the
 * position of the line, of the salvo of the current line, or the time of the sample, linear
 * between them.
 */
public final class AxisFactory {

	private AxisFactory() {
	}

	public static IAxisTransformNode getTransformNode(IIBSTSrcNode src, IIntegerNode[] curseurs, int cursorIndex,
			int qteIndex) {
		return new TransformNode(src, curseurs, cursorIndex);
	}

	private static class TransformNode extends AInstanceNode<IAxisTransform> implements IAxisTransformNode {

		private final IIBSTSrcNode src;
		private final IIntegerNode[] curseurs;
		private final int cursorIndex;

		TransformNode(IIBSTSrcNode src, IIntegerNode[] curseurs, int cursorIndex) {
			this.src = src;
			this.curseurs = curseurs;
			this.cursorIndex = cursorIndex;
			listenTo(src);
			if (cursorIndex == 1 && curseurs[0] != null) {
				listenTo(curseurs[0]);
			}
		}

		@Override
		public IAxisTransform newInstance() throws UnavailableInstanceException {
			IIBSTSrc s = src.getInstance();
			final double[] q;
			try {
				if (s == null) {
					q = new double[0];
				} else if (cursorIndex == 0) {
					q = new double[s.getNbLigne()];
					for (int i = 0; i < q.length; i++) {
						q[i] = s.getIncrement(i);
					}
				} else if (cursorIndex == 1) {
					Integer l = curseurs[0] == null ? null : curseurs[0].getValue();
					int ligne = l == null ? 0 : l;
					q = new double[s.getNbRafale(ligne)];
					for (int i = 0; i < q.length; i++) {
						q[i] = s.getBalayage(ligne, i);
					}
				} else {
					q = new double[s.getNbEch()];
					for (int i = 0; i < q.length; i++) {
						q[i] = s.getTps(i);
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new UnavailableInstanceException(e);
			}
			return new IAxisTransform() {
				@Override
				public double toAxis(double quantity) {
					if (q.length < 2) {
						return 0;
					}
					int i = 0;
					while (i < q.length - 2 && (q[i + 1] - quantity) * Math.signum(q[q.length - 1] - q[0]) < 0) {
						i++;
					}
					double d = q[i + 1] - q[i];
					return d == 0 ? i : i + (quantity - q[i]) / d;
				}

				@Override
				public double toQuantity(double axis) {
					if (q.length == 0) {
						return 0;
					}
					if (q.length == 1) {
						return q[0];
					}
					int i = (int) Math.max(0, Math.min(q.length - 2, Math.floor(axis)));
					return q[i] + (axis - i) * (q[i + 1] - q[i]);
				}
			};
		}
	}
}
