/*
 * Builds a 3D curve state from a reference frame node and a curve result node; both are registered
 * as dependencies, so computeState runs again when either changes. Each sample becomes a point on
 * the local X axis at its abscissa. The points are joined in order into a single polyline, each
 * with a +Z normal, and the sample values are carried alongside. updateValues changes only the
 * values in the current state, for when the abscissas are unchanged.
 */
package fr.pelnenia.impact.imagerie.v3d.curve;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.atfmscan.Curve3DAlgoResult;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DCurveState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

import java.util.Arrays;

public class V3DProfileCurveStateNode extends AV3DImpactStateNode<V3DCurveState> {

	private final IV3DReferenceNode referenceNode;
	private final IRONode<Curve3DAlgoResult> algoResultNode;

	public V3DProfileCurveStateNode(IActivity activity, IV3DImpactContext context, IV3DReferenceNode referenceNode,
			Registerer<IV3DStateNode<?>> r, IRONode<Curve3DAlgoResult> algoResultNode) {
		super(activity, context,r);

		this.referenceNode = referenceNode;
		this.algoResultNode = algoResultNode;

		this.addDependency(referenceNode);
		this.addDependency(algoResultNode);
	}

	/**
	 * Does nothing once the node is closed; otherwise it derives the new state from the current
	 * one, so a state must already exist.
	 */
	public void updateValues(double[] values) {
		if (!isClosed()) {
			super.changeCurrentState(super.getState().createStateWithUpdatedValues(values));
		}
	}

	/**
	 * Retourne un état à partir de la référence et du tableau de valeurs.
	 */
	@Override
	public V3DCurveState computeState() {
		Repere3D cRef = referenceNode.getValue();
		Curve3DAlgoResult algoResult = algoResultNode.getValue();

		// The state stays null until both the frame and the result are present.
		if (cRef!=null && algoResult!=null) {
			double[] abscices = algoResult.getAbscisses();
			double[] values = algoResult.getValues();

			// getSize bounds the loop, so both arrays must hold at least that many entries.
			// Example: abscissas {0,1,2} give points (0,0,0), (1,0,0), (2,0,0) and polyline
			// indices {0,1,2}.
			int dim = algoResult.getSize();

			Point3D[] points = new Point3D[dim];
			int[][] poly = new int[1][dim];

			for (int i=0; i<dim; i++) {
				points[i] = new Point3D(abscices[i], 0, 0);
				poly[0][i] = i;
			}

			Geometry3D geo = new Geometry3D(points, null, null, poly, null);

			Vecteur3D[] n = new Vecteur3D[dim];
			Arrays.fill(n, Vecteur3D.VZ);

			return new V3DCurveState(cRef, geo, n, values);
		} else {
			return null;
		}
	}

}
