/*
 * Builds the V3DScanState for any IScan3DAlgoResult from four inputs: a space reference, an
 * algorithm result, a ramp colour map and an opacity threshold. The first two are dependencies, so
 * computeState sees their current values. The last two are listened to, so their values are read
 * again whenever the state is computed. computeState makes a complete state, including a colour
 * table. updateDataBuffer instead derives a new state from the current one, changing only its data
 * bytes.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.bscan.AlgoColorTable;
import fr.pelnenia.impact.util.EmptyRegisterer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DScanState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorTable;
import fr.pelnenia.xtools.dn.IROValueNode;

@SuppressWarnings("serial")
public class V3DScanStateNode extends AV3DImpactStateNode<V3DScanState> implements IV3DStateNode<V3DScanState> {	
	
	private final IV3DReferenceNode referenceNode;
	private final IRONode<? extends IScan3DAlgoResult> algoResultNode;
	private final IRampColorMapNode colorMapNode;
	private final IROValueNode<Double> opacityThresholdNode;

	public V3DScanStateNode(IActivity activity, IV3DImpactContext scanContext, IV3DReferenceNode referenceNode, 
			IRONode<? extends IScan3DAlgoResult> algoResultNode, IRampColorMapNode colorMapNode, IROValueNode<Double> opacityThresholdNode) {
		// An empty registerer is always used here; this constructor offers no way to pass another.
		super(activity, scanContext, EmptyRegisterer.get());
		
		
		this.referenceNode = referenceNode;
		this.algoResultNode = algoResultNode;
		this.colorMapNode = colorMapNode;
		this.opacityThresholdNode = opacityThresholdNode;
		
		// Changes to these two nodes feed computeState, which cannot build a state without both.
		addDependency(referenceNode);
		addDependency(algoResultNode);
		
		// Colour map and opacity threshold are listened to rather than declared as dependencies,
		// and both are read inside computeState.
		listenTo(colorMapNode);	
		
		listenTo(opacityThresholdNode);
	}

	public void updateDataBuffer(byte[] data) {
		
		// After close, new data is dropped, and no state change happens.
		if (!isClosed()) {
			V3DScanState currentState = getState();
			// Keeps the geometry, buffer size and colour table of the current state and swaps only
			// the bytes, so the data should match that buffer size.
			V3DScanState newState = currentState.createStateWithUpdatedData(data);
			this.changeCurrentState(newState);
		}
	}
	

	@Override
	public V3DScanState computeState() {

		V3DScanState result = null;
		
		Repere3D spaceReference = referenceNode.getValue();
		IScan3DAlgoResult algoResult = algoResultNode.getValue();


		// Until both a space reference and a result exist, the state stays null.
		if (spaceReference != null  && algoResult != null) {
			
			IRampColorMap rampColorMap = colorMapNode.getValue();			
			Double optThreshold = opacityThresholdNode.getValue();
			// The colour table is rebuilt on every full computation from the current colour map
			// and threshold.
			V3DColorTable colorTable = AlgoColorTable.buildColorTable(rampColorMap, optThreshold);

			result = new V3DScanState(spaceReference, algoResult.getGeometry(), algoResult.getDataBuffer(), algoResult.getBufferWidth(), algoResult.getBufferHeight(), colorTable);
		}

		return result;
	}

	
	
}
