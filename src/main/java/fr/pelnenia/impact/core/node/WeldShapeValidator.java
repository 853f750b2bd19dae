/*
 * Validates a weld against the part geometry and the material, and re-runs the check when the
 * data-model dependencies built from the geometry, weld and material nodes change, or when the
 * licensed product type changes. The final check is delegated to ServicesCivaModel.verifySoudure.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.m2m.capture.license.ProductType;

public class WeldShapeValidator extends AValidatorNode<Weld>
{
	private final GeometrieNode geometrieNode;
	private final MateriauNode materiauNode;

	public WeldShapeValidator(WeldNode<Weld> refNode, GeometrieNode geometrieNode, MateriauNode materiauNode)
	{
		super(refNode);

		this.geometrieNode = geometrieNode;
		this.materiauNode = materiauNode;

		this.addDependencies(ImpactDataModelServices.getDataPieceSoudureDependencies(this.geometrieNode, refNode.getWeldSTSNode(), this.materiauNode));

		addDependency(GekkoUtil.getApplication().getLicenseManager().getProductTypeNode());
	}

	@Override
	public boolean verify(Weld weld)
	{
		// A null weld, or a viewer product type, is treated as valid without any further check.
		if (weld == null || GekkoUtil.getApplication().getLicenseManager().getProductTypeNode().getValue() == ProductType.PT_Capture_Viewer)
		{
			return true;
		}

		if (this.geometrieNode.getValue() != null)
		{
			// A tee-weld, CAO 2D5 or nozzle geometry passes without the weld check.
			if (geometrieNode.getPieceTeeWeldNode().getValue() != null || geometrieNode.getCao2D5Node().getValue() != null || geometrieNode.getNozzleNode().getValue() != null)
			{
				return true;
			}
			else
			{
				if (weld instanceof WeldSTS)
				{
					return ServicesCivaModel.verifySoudure(this.geometrieNode.getValue(), (WeldSTS) weld, materiauNode.getValue());
				}
			}
		}
		// Reached when the geometry value is null, or when the weld is not a WeldSTS.
		return false;
	}
}
