/*
 * Supplies a cursor delta box graphic to IBST views: the handler reads the view's scan context,
 * derives a label for each axis from its axis quantity and unit, decides the amplitude flag, and
 * passes these to CursorDeltaBoxBuilder.
 */
package fr.pelnenia.impact.presenter.controle.tools;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.AGraphHandler;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewParam;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.imagerie.vue.common.cursors.CursorDeltaBoxBuilder;
import fr.pelnenia.impact.imagerie.vue.common.cursors.ImpactBundleTool;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;

/**
 * Contributes the cursor delta box to IBST views.
 *
 */
public class CursorDeltaBoxIbstContributor extends Contributor {

	public CursorDeltaBoxIbstContributor() {
		super();
		this.addHandler(new Handler());
	}

	private static class Handler extends AGraphHandler<IIbstViewParam> {

		@Override
		public GrObj getView(IIbstViewParam param) {
			IScanContext scancontext = ((AScan2D) param.getThis(AScan2D.class)).getScanContext();
			// Without a scan context or either unit node, no box can be labelled, so null is
			// returned instead of a graphic.
			if (scancontext == null || scancontext.getXUnitNode() == null || scancontext.getYUnitNode() == null) {
				return null;
			}
			// Axis quantities at index 0 and 1 label the X and Y axes, so the parameter must carry
			// at least two quantities.
			String xAxisName = ImpactBundleTool.getAxisName(param.getAxisQuantities()[0],
					(IUnit) scancontext.getXUnitNode().getValue());
			String yAxisName = ImpactBundleTool.getAxisName(param.getAxisQuantities()[1],
					(IUnit) scancontext.getYUnitNode().getValue());
			boolean isAmplitude = param.getIbstTypeView().isTrue();
			// When both axes are in millimetres or inches, the amplitude flag is forced on
			// whatever the view type says; for example, X in inches with Y in millimetres sets it
			// true, but a millimetre X paired with a Y in any other unit keeps the view's own
			// flag.
			if ((EnumUnit.MILIMETER.name().equals(((IUnit) scancontext.getXUnitNode().getValue()).getName())
					|| EnumUnit.INCH.name().equals(((IUnit) scancontext.getXUnitNode().getValue()).getName()))
					&& (EnumUnit.MILIMETER.name().equals(((IUnit) scancontext.getYUnitNode().getValue()).getName())
							|| EnumUnit.INCH.name().equals(((IUnit) scancontext.getYUnitNode().getValue()).getName()))) {
				isAmplitude = true;
			}
			return CursorDeltaBoxBuilder.build(scancontext, xAxisName, yAxisName, isAmplitude);
		}
	}

}
