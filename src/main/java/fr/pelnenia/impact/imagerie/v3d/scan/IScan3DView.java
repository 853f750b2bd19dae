/*
 * 3D view narrowed to scan state and standard properties; it adds resource release to the
 * inherited notification and the scene object getter.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.impact.imagerie.v3d.I3DView;
import fr.pelnenia.impact.v3d.states.V3DScanState;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;

public interface IScan3DView extends I3DView<V3DScanState, V3DStandardProperties> {

	void notifyUpdated();

	IV3DObjectVTK<V3DScanState, V3DStandardProperties> getV3DViewObject();

	void releaseResources();

}
