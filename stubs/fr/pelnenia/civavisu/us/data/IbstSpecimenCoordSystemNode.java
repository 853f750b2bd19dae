// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): the coordinate system of a plane of the specimen.
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * The coordinate system of the plane (XY, XZ or YZ) of a view of the specimen, in the global
 * coordinate system or in the probe's (its control frame at the current line and salvo): its u
 * and w axes span the plane, v is normal to it.
 */
public class IbstSpecimenCoordSystemNode extends AInstanceValueNode<CoordSystemImm> implements ICoordSystemNode {

	private final IInstanceNode<?> src;
	private final IROValueNode<Integer> ligne;
	private final IROValueNode<Integer> rafale;
	private final IROValueNode<EPlan> plan;
	private final IROValueNode<EIbstCoordinateSystem> coordinateSystem;

	public IbstSpecimenCoordSystemNode(IInstanceNode<?> src, IROValueNode<Integer> ligne, IROValueNode<Integer> rafale,
			IROValueNode<EPlan> plan, IROValueNode<EIbstCoordinateSystem> coordinateSystem, int index) {
		this.src = src;
		this.ligne = ligne;
		this.rafale = rafale;
		this.plan = plan;
		this.coordinateSystem = coordinateSystem;
		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
		listenTo(plan);
		listenTo(coordinateSystem);
	}

	private static int value(IROValueNode<Integer> node) {
		Integer v = node == null ? null : node.getValue();
		return v == null ? 0 : v;
	}

	@Override
	public IValuedInstance<CoordSystemImm> newInstance() throws UnavailableInstanceException {
		double[] frame = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		Object s = src.getInstance();
		if (s instanceof IIBSTSrc && coordinateSystem.getValue() == EIbstCoordinateSystem.PROBE) {
			try {
				double[] r = ((IIBSTSrc) s).getRepereControle(value(ligne), value(rafale));
				if (r != null && r.length >= 12) {
					frame = r;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new UnavailableInstanceException(e);
			}
		}
		double[] o = { frame[0], frame[1], frame[2] };
		double[] x = { frame[3], frame[4], frame[5] };
		double[] y = { frame[6], frame[7], frame[8] };
		double[] z = { frame[9], frame[10], frame[11] };
		EPlan p = plan.getValue();
		double[] u;
		double[] w;
		if (p == EPlan.XY) {
			u = x;
			w = y;
		} else if (p == EPlan.YZ) {
			u = y;
			w = z;
		} else {
			u = x;
			w = z;
		}
		double[] v = { w[1] * u[2] - w[2] * u[1], w[2] * u[0] - w[0] * u[2], w[0] * u[1] - w[1] * u[0] };
		return new ValuedInstance<>(new CoordSystemImm(o[0], o[1], o[2], u[0], u[1], u[2], v[0], v[1], v[2], w[0], w[1],
				w[2]));
	}
}
