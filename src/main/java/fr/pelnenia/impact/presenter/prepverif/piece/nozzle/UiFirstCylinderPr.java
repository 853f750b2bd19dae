package fr.pelnenia.impact.presenter.prepverif.piece.nozzle;

import fr.pelnenia.impact.context.NozzleContext;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.operators.MultiplicationNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.UiFirstCylinder;
import fr.pelnenia.impact.presenter.prepverif.piece.UiCylindreExternePr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;

/**
 * The presenter for the {@link UiFirstCylinder} tab of the nozzle configuration popup.
 *
 */
public class UiFirstCylinderPr extends AContextPresenter<UiFirstCylinder, NozzleContext> {

	/**
	 * Builds the validator for the first cylinder tab of the popup.
	 *
	 * @param nozzleNode the nozzle node.
	 * @param nozzleWeldNode the nozzle weld node.
	 * @return the first cylinder's validator.
	 */
	public static IMultiValidatorNode buildValidatorNode(NozzleNode nozzleNode,
														 NozzleWeldNode<NozzleWeld> nozzleWeldNode)
	{
		// Combined validator for the tab: length, thickness and the cross-cylinder radius rule
		// must all pass.
		IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		validatorNode.addValidatorNode(nozzleNode.getFirstCylinderNode().getLongueurNode().getValidatorNode());
		validatorNode.addValidatorNode(nozzleNode.getFirstCylinderNode().getEpaisseurNode().getValidatorNode());
		validatorNode.addValidatorNode(buildNozzleFirstCylinderRayonExterneValidatorNode(nozzleNode, nozzleWeldNode));
		return validatorNode;
	}

	/**
	 * Builds the validator for the first cylinder nozzle radius. The validation condition depends
	 * on the weld : without a weld, the nozzle's main cylinder is required to have a radius
	 * strictly greater than the secondary cylinder's.
	 * With a weld, the main cylinder's radius is required to be greater than or equal to the secondary cylinder's.
	 *
	 * @param nozzleNode the nozzle node.
	 * @param nozzleWeldNode the nozzle weld node.
	 * @return the nozzle first cylinder outer radius' validator node.
	 */
	public static IValidatorNode<Nozzle> buildNozzleFirstCylinderRayonExterneValidatorNode(final NozzleNode nozzleNode,
																						   final NozzleWeldNode<NozzleWeld> nozzleWeldNode)
	{
		final DoublePropertyNode rayonPrincipalNode = nozzleNode.getFirstCylinderNode().getRayonExterneNode();
		final DoublePropertyNode rayonSecondaireNode = nozzleNode.getSecondCylinderNode().getRayonExterneNode();
		// Bound to the whole nozzle node because the rule compares the first and second cylinders,
		// not a single property.
		return new ExternalValidatorNode<Nozzle>(nozzleNode) {
			{
				// Recompute when either radius or the weld changes; without this, editing the
				// second cylinder would not re-validate the first.
				addDependencies(rayonPrincipalNode, rayonSecondaireNode, nozzleWeldNode);
			}

			@Override
			public boolean verify(Nozzle value) {
				// A null nozzle is treated as valid.
				boolean valid = true;
				if (value != null) {
					// Without a weld the first radius must be strictly larger, so 50 against 50
					// fails; with a weld equal radii pass. The first radius's own property
					// validator must pass in both cases.
					if (nozzleWeldNode.getValue() == null)
						valid = value.getFirstCylinder().getRayonExterne() > value.getSecondCylinder().getRayonExterne() && rayonPrincipalNode.getValidatorNode().getValue();
					else
						valid = value.getFirstCylinder().getRayonExterne() >= value.getSecondCylinder().getRayonExterne() && rayonPrincipalNode.getValidatorNode().getValue();
				}
				return valid;
			}
		};
	}


	/**
	 * Creates a new popup first cylinder tab presenter.
	 *
	 * @param model the popup first cylinder tab component.
	 */
	public UiFirstCylinderPr(UiFirstCylinder model) {
		super(model);
	}


	@Override
	public void install() {
		super.install();
		addSynchro(NodeFactory.getInstance().createMmInchNode(getLocalNozzleNode().getFirstCylinderNode().getLongueurNode()).createSynchro(getComponent().getFtfLength(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getLocalNozzleNode().getFirstCylinderNode().getEpaisseurNode()).createSynchro(getComponent().getFtfThickness(), "value"));
		// The model stores a radius but the field shows a diameter: a radius of 25 mm displays as
		// 50 mm, or about 1.969 in.
		addSynchro(NodeFactory.getInstance().createMmInchNode(new MultiplicationNode(getLocalNozzleNode().getFirstCylinderNode().getRayonExterneNode(), NodeFactory.getInstance().getTwoConstNode())).createSynchro(getComponent().getFtfDiameter(), "value"));
		// Secondary label always shows the diameter in inches through the inch converter, whatever
		// the unit preference.
		addSynchro(new MultiplicationNode(getLocalNozzleNode().getFirstCylinderNode().getRayonExterneNode(), NodeFactory.getInstance().getTwoConstNode()).createSynchro(getComponent().getLblDiameterInch(), "localizedString", UiCylindreExternePr.getInchConverter()));
		// The thickness inch label is fed the raw thickness, with no doubling.
		addSynchro(getLocalNozzleNode().getFirstCylinderNode().getEpaisseurNode().createSynchro(getComponent().getLblThicknessInch(), "localizedString", UiCylindreExternePr.getInchConverter()));

		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLength(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblDiameterUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitThickness(), "value"));

		// The same 2 and 3 arguments are used for every distance field of the popup.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfLength(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfDiameter(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfThickness(), "DecimalFormat"));

		// Colours the diameter field from the cross-cylinder rule, so an invalid radius pair is
		// flagged on the diameter the user edits.
		addSynchro(buildNozzleFirstCylinderRayonExterneValidatorNode(getLocalNozzleNode(), getContext().getNozzleWeldNode()).createUniColorSynchro(getComponent().getFtfDiameter()));
	}


	private NozzleNode getLocalNozzleNode() {
		return getContext().getNozzleNode();
	}


	@Override
	public void preInitModel() {
		//nothing by default
	}

	@Override
	public NozzleContext createContext() {
		UiNozzleConfigurationPopupPr nozzlePr = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiGeometrie().getUiNozzle().getUiNozzleConfigurationPopup(), UiNozzleConfigurationPopupPr.class);
		return nozzlePr.getContext();
	}
}
