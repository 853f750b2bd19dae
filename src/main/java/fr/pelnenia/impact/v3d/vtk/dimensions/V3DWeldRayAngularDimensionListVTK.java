/*
 * Keeps one angular dimension object per entry of the list state and thins how many are shown so
 * they don't crowd at the current zoom. After each state change the children's matrices are
 * refreshed, and after each state or renderer change all children are hidden, then an evenly
 * spaced subset in the state's index-map order is shown, always including the last mapped entry.
 */
package fr.pelnenia.impact.v3d.vtk.dimensions;

import fr.pelnenia.impact.v3d.statenodes.dimension.IV3DWeldRayAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.states.V3DWeldRayAngularDimensionListState;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.renderer.RendererModel;

import java.util.List;

public class V3DWeldRayAngularDimensionListVTK extends AV3DListOfObjectsVTK3D_2<V3DAngularDimensionState, V3DWeldRayAngularDimensionListState, V3DAngularDimensionVTK, V3DPropertiesWithColor> {

	public V3DWeldRayAngularDimensionListVTK(IV3DWeldRayAngularDimensionListStateNode node) {
		this(node, new V3DPropertiesWithColor(null));
	}
	
    public V3DWeldRayAngularDimensionListVTK(IV3DWeldRayAngularDimensionListStateNode stateNode, V3DPropertiesWithColor props) {
        super(stateNode, props);
        init();
        listenToContextSource(EContextSource.Renderer, false);
    }

	@Override
	public V3DAngularDimensionVTK createObject(IV3DStateNode<V3DAngularDimensionState> stateNode) {
		return new V3DAngularDimensionVTK(stateNode);
	}

	@Override
	public void stateChangedIntern(V3DWeldRayAngularDimensionListState ol, V3DWeldRayAngularDimensionListState nu) {
		// The base class syncs the children first; each then recomputes its matrices before the
		// visible subset is chosen again.
		super.stateChangedIntern(ol, nu);
		final int numberOfObjects = this.getNumberOfObjects();
		if (numberOfObjects == 0)
			return;
		for (int i = 0; i < this.getNumberOfObjects(); i++)
			this.getV3DObject(i).updateMatrices();
		updateNumberOfVisibleObjects();
	}

	@Override
	public void contextSourceChanged(EContextSource source) {
		updateNumberOfVisibleObjects();
	}

	private void updateNumberOfVisibleObjects() {
		final int numberOfObjects = this.getNumberOfObjects();
		// With no state, a child count that differs from the state size, or fewer than two
		// children, visibility is left as it was.
		if (
			this.getState() == null
			|| numberOfObjects != this.getState().getSize()
			|| this.getNumberOfObjects() < 2
		) {
			return;
		}

		List<Integer> indexMap = this.getState().getIndexMap();
		RendererModel renderModel = this.getContext().getRendererModelNode().getValue();
		CameraModel cameraModel = renderModel.getCamera();
		double cameraParallelScale = cameraModel.getParallelScale();
		// World units per screen pixel on the smaller viewport side.
		double scaleRatioZoom = cameraParallelScale / ( Math.min( renderModel.getWidth(), renderModel.getHeight() ) );

		// Visibility is turned off for all concerned objects
		for (int i = 0; i < numberOfObjects; i++) {
			this.getV3DObject(i).setVisible(false);
		}

		final double valueToPixelRatio = 0.011;
		final double distanceRange = this.getState().getIntersectionRangeLength();
		// Example: range 100 at zoom 0.1 gives floor(100 * 0.011 / 0.1) = 11 steps. With no step,
		// only the middle entry is shown, and only when zoomed in below 0.4.
		final int steps = (int) Math.floor(distanceRange * valueToPixelRatio / scaleRatioZoom);
		if (steps == 0) {
			if (scaleRatioZoom < 0.4)
				this.getV3DObject(indexMap.get(numberOfObjects/2)).setVisible(true);
			return;
		}
		else {
			// Example: 30 objects and 11 steps give ceil(30 / 11) - 1 = 2, so entries 0, 2, …, 26
			// are shown, then entry 29 below; the stride is never below 1.
			final int stride = Math.max(1, (int) Math.ceil((double) numberOfObjects / (double) Math.min(numberOfObjects, steps)) - 1);
    		for (int i = 0; i < numberOfObjects - stride; i += stride) {
            	this.getV3DObject(indexMap.get(i)).setVisible(true);
    		}
    		this.getV3DObject(indexMap.get(numberOfObjects - 1)).setVisible(true);	
		}
	}	
}
