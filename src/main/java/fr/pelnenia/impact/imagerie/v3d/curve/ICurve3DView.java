/*
 * 3D view narrowed to curve state and line properties; it redeclares notifyUpdated and narrows the
 * type of the scene object it returns.
 */
package fr.pelnenia.impact.imagerie.v3d.curve;

import fr.pelnenia.impact.imagerie.v3d.I3DView;
import fr.pelnenia.impact.v3d.properties.V3DLineProperty;
import fr.pelnenia.impact.v3d.states.V3DCurveState;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;

public interface ICurve3DView extends I3DView<V3DCurveState, V3DLineProperty> {

	void notifyUpdated();

	IV3DObjectVTK<V3DCurveState, V3DLineProperty> getV3DViewObject();

}
