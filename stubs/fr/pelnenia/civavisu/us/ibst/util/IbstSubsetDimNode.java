// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the part of the data shown by a view, at the cursors.
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The part of the data of a source shown by the view of a dimension, at the cursors: the plane of
 * the ray paths of the current line and salvo, in the global coordinate system (the coordinate
 * system of the line) or in the probe's (its control frame).
 */
public class IbstSubsetDimNode extends AInstanceNode<IIbstSubset> {

	private final IIBSTSrcNode src;
	private final IIntegerNode[] curseurs;
	private final IROValueNode<EIbstCoordinateSystem> coordinateSystem;

	public IbstSubsetDimNode(IIBSTSrcNode src, IIntegerNode[] curseurs,
			IROValueNode<EIbstCoordinateSystem> coordinateSystem, int dim) {
		this.src = src;
		this.curseurs = curseurs;
		this.coordinateSystem = coordinateSystem;
		listenTo(src);
		listenTo(curseurs[0]);
		listenTo(curseurs[1]);
		listenTo(coordinateSystem);
	}

	private static int value(IIntegerNode node) {
		Integer v = node == null ? null : node.getValue();
		return v == null ? 0 : v;
	}

	@Override
	public IIbstSubset newInstance() throws UnavailableInstanceException {
		IIBSTSrc s = src.getInstance();
		if (s == null) {
			return () -> CoordSystemImm.OXYZ;
		}
		try {
			final CoordSystemImm cs;
			if (coordinateSystem.getValue() == EIbstCoordinateSystem.PROBE) {
				double[] r = s.getRepereControle(value(curseurs[0]), value(curseurs[1]));
				cs = r == null || r.length < 12 ? CoordSystemImm.OXYZ : new CoordSystemImm(r);
			} else {
				CoordSystemImm l = s.getLigneCoordSystem(s.getMaskOnde());
				cs = l == null ? CoordSystemImm.OXYZ : l;
			}
			return () -> cs;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}
}
