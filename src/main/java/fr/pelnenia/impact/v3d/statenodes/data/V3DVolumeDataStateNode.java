/*
 * Builds a volume data state from four input nodes registered as dependencies, and derives the
 * iso-surface levels from the color map type. A linear map gets evenly spaced levels between the
 * map's min and max steps, with the level count read from the application properties. A discrete
 * map supplies its own steps.
 */
package fr.pelnenia.impact.v3d.statenodes.data;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.colornodes.IV3DColorMapNode;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.data.V3DDataGrid;
import fr.pelnenia.impact.v3d.datanodes.IV3DDataGridNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.data.V3DVolumeDataState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DVolumeDataStateNode extends AV3DImpactStateNode<V3DVolumeDataState> {

	// inputs
	private final IRONode<Boolean> visibilityNode;
	private final IV3DReferenceNode referenceNode;
	private final IV3DColorMapNode colorMapNode;
	private final IV3DDataGridNode dataGridNode;

	public V3DVolumeDataStateNode(IActivity activity, IV3DImpactContext context,
			IRONode<Boolean> visibilityNode, IV3DReferenceNode referenceNode,
			IV3DColorMapNode colorMapNode, IV3DDataGridNode dataGridNode,
			Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		super(activity, context, stateNodeRegisterer);
		
		this.visibilityNode = visibilityNode;;
		this.referenceNode = referenceNode;
		this.colorMapNode = colorMapNode;
		this.dataGridNode = dataGridNode;

		addDependency(referenceNode);
		addDependency(colorMapNode);
		addDependency(dataGridNode);
		addDependency(visibilityNode);
	}

	@Override
	public V3DVolumeDataState computeState() {
		// The value is unboxed, so a null visibility value throws a NullPointerException.
		boolean chkVisible = visibilityNode.getValue();
		Repere3D reference = referenceNode.getValue();
		V3DDataGrid dataGrid = dataGridNode.getValue();

		V3DColorMap colorMap = colorMapNode.getValue();
		float min = colorMap.getMinStep();
		float max = colorMap.getMaxStep();

		float[] steps;

		// Any map type other than Lineaire or Discrete fails with UnsupportedOperationException.
		switch (colorMap.getColorMapType()) {
		case Lineaire:
			int stepCount = GekkoUtil.getApplication().getAppProperties().getCountOfIsoSurface();
			// Example: min 0, max 10 and a count of 5 give the levels 0, 2.5, 5, 7.5 and 10.
			steps = new float[stepCount];
			for (int i : MathUtil.count(steps.length)) {
				// The division is done in float so the fraction is not truncated; with a count of
				// 1 the divisor is kept at one, so the single level is min.
				steps[i] = min + (float) i / Math.max(1, steps.length - 1) * (max - min);
			}
			break;
		case Discrete:
			// The color map's own array is passed on as returned by getSteps.
			steps = colorMap.getSteps();
			break;
		default:
			throw new UnsupportedOperationException();
		}

		V3DVolumeDataState out = new V3DVolumeDataState(
				reference, 
				chkVisible ? dataGrid : null, //visible chk
				colorMap, 
				steps);
		
		return out;
	}

}
