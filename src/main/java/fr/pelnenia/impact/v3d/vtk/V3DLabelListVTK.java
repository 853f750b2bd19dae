/*
 * Shows a list of labels, one V3DLabelVTK per child state node, and hides or shows the whole list
 * according to the zoom level. It listens to the renderer context source. On each change it
 * compares the camera's parallel scale with the smaller renderer dimension.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.statenodes.IV3DLabelListStateNode;
import fr.pelnenia.impact.v3d.states.V3DLabelListState;
import fr.pelnenia.impact.v3d.states.V3DLabelState;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.renderer.RendererModel;

/**
 * Class used to display a list of labels.
 * It arranges the objects in list from the list state, list of v3dState through state node
 */
public class V3DLabelListVTK extends AV3DListOfObjectsVTK3D_2<V3DLabelState, V3DLabelListState, V3DLabelVTK, V3DPropertiesWithColor> {

	/**
	 * Holds the last visibility that was applied, so showAll or hideAll runs only when the ratio
	 * crosses the threshold. It starts true.
	 */
	private boolean listVisible = true;

	public V3DLabelListVTK(IV3DLabelListStateNode stateNode, V3DPropertiesWithColor properties) {
		super(stateNode, properties);
		init();
		listenToContextSource(EContextSource.Renderer, false);
	}

	public V3DLabelListVTK(IV3DLabelListStateNode stateNode) {
		this(stateNode, new V3DPropertiesWithColor(null));
	}

	@Override
	public V3DLabelVTK createObject(IV3DStateNode<V3DLabelState> stateNode) {
		// Each label gets a fresh standard properties object rather than the list's properties
		// with color.
		return new V3DLabelVTK(stateNode, new V3DStandardProperties());
	}

	@Override
	public void contextSourceChanged(EContextSource source) {
		updateNumberOfVisibleObjects();
	}

	private void updateNumberOfVisibleObjects() {
		RendererModel rm = getContext().getRendererModelNode().getValue();
		double parallelScale = rm.getCamera().getParallelScale();
		double rendererSize = Math.min(rm.getWidth(), rm.getHeight());
		// Example: a parallel scale of 50 in an 800x600 renderer gives 50/600 ≈ 0.083, which is
		// below 0.2, so the labels are shown. A scale of 150 gives 0.25, so they are hidden.
		double ratio = parallelScale / rendererSize;
		if (ratio < 0.2) {
			if (!listVisible) {
				showAll();
				listVisible = !listVisible;
			}
		} else {
			if (listVisible) {
				hideAll();
				listVisible = !listVisible;

			}
		}
	}

	private void hideAll() {
		for (int i = 0; i < getNumberOfObjects(); i++) {
			getV3DObject(i).setVisible(false);
		}
	}

	private void showAll() {
		for (int i = 0; i < getNumberOfObjects(); i++) {
			getV3DObject(i).setVisible(true);
		}
	}
}
