package fr.pelnenia.impact.presenter.prepverif.piece.nozzle;

import fr.pelnenia.impact.context.NozzleContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.operators.MultiplicationNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.UiSecondCylinder;
import fr.pelnenia.impact.presenter.prepverif.piece.UiCylindreExternePr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;

/**
 * The presenter for the {@link UiSecondCylinder} tab of the nozzle configuration popup.
 *
 */
public class UiSecondCylinderPr extends AContextPresenter<UiSecondCylinder, NozzleContext> {

	/**
	 * Builds the validator for the second cylinder tab of the popup.
	 *
	 * @param nozzleNode the nozzle node.
	 * @param nozzleWeldNode the nozzle weld node.
	 * @return the second cylinder's validator.
	 */
	public static IMultiValidatorNode buildValidatorNode(NozzleNode nozzleNode,
														 NozzleWeldNode<NozzleWeld> nozzleWeldNode)
	{
		// Combined validator for the tab: length, thickness and the cross-cylinder radius rule.
		IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		validatorNode.addValidatorNode(nozzleNode.getSecondCylinderNode().getLongueurNode().getValidatorNode());
		validatorNode.addValidatorNode(nozzleNode.getSecondCylinderNode().getEpaisseurNode().getValidatorNode());
		validatorNode.addValidatorNode(buildNozzleSecondCylinderRayonExterneValidatorNode(nozzleNode, nozzleWeldNode));
		return validatorNode;
	}

	/**
	 * Builds the validator for the second cylinder nozzle radius. The validation condition depends
	 * on the weld : without a weld, the nozzle second cylinder is required to have
	 * a radius strictly smaller than the main cylinder's.
	 * With a weld, the nozzle secondary cylinder is required to have a radius
	 * smaller than or equal to the main cylinder's.
	 *
	 * @param nozzleNode the nozzle node.
	 * @param nozzleWeldNode the nozzle weld node.
	 * @return the nozzle second cylinder outer radius' validator node.
	 */
	public static IValidatorNode<Nozzle> buildNozzleSecondCylinderRayonExterneValidatorNode(final NozzleNode nozzleNode,
																							final NozzleWeldNode<NozzleWeld> nozzleWeldNode)
	{
		final DoublePropertyNode rayonPrincipalNode = nozzleNode.getFirstCylinderNode().getRayonExterneNode();
		final DoublePropertyNode rayonSecondaireNode = nozzleNode.getSecondCylinderNode().getRayonExterneNode();
		// Applies the same radius comparison as the first cylinder tab, but checks the second
		// radius's own property validator.
		return new ExternalValidatorNode<Nozzle>(nozzleNode) {
			{
				// Recompute when either radius or the weld changes, since verify reads those nodes
				// directly.
				addDependencies(rayonPrincipalNode, rayonSecondaireNode, nozzleWeldNode);
			}

			@Override
			public boolean verify(Nozzle value) {
				// A null nozzle is treated as valid.
				boolean valid = true;
				if (value != null) {
					// Without a weld the first radius must exceed the second strictly; with a weld
					// equality is allowed, so 40 against 40 passes only when welded.
					if (nozzleWeldNode.getValue() == null)
						valid = value.getFirstCylinder().getRayonExterne() > value.getSecondCylinder().getRayonExterne() && rayonSecondaireNode.getValidatorNode().getValue();
					else
						valid = value.getFirstCylinder().getRayonExterne() >= value.getSecondCylinder().getRayonExterne() && rayonSecondaireNode.getValidatorNode().getValue();
				}
				return valid;
			}
		};
	}


	/**
	 * Creates a new popup second cylinder tab presenter.
	 *
	 * @param model the popup second cylinder tab component.
	 */
	public UiSecondCylinderPr(UiSecondCylinder model) {
		super(model);
	}


	@Override
	public void install() {
		super.install();
		// The angle field binds straight to the model value, with no mm/inch conversion.
		addSynchro(getLocalNozzleNode().getNozzleAngleNode().createSynchro(getComponent().getFtfNozzleAngle(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getLocalNozzleNode().getSecondCylinderNode().getLongueurNode()).createSynchro(getComponent().getFtfLength(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getLocalNozzleNode().getSecondCylinderNode().getEpaisseurNode()).createSynchro(getComponent().getFtfThickness(), "value"));
		// The model stores a radius; the field shows double it, so a radius of 10 displays a
		// diameter of 20.
		addSynchro(NodeFactory.getInstance().createMmInchNode(new MultiplicationNode(getLocalNozzleNode().getSecondCylinderNode().getRayonExterneNode(), NodeFactory.getInstance().getTwoConstNode())).createSynchro(getComponent().getFtfDiameter(), "value"));
		addSynchro(new MultiplicationNode(getLocalNozzleNode().getSecondCylinderNode().getRayonExterneNode(), NodeFactory.getInstance().getTwoConstNode()).createSynchro(getComponent().getLblDiameterInch(), "localizedString", UiCylindreExternePr.getInchConverter()));
		addSynchro(getLocalNozzleNode().getSecondCylinderNode().getEpaisseurNode().createSynchro(getComponent().getLblThicknessInch(), "localizedString", UiCylindreExternePr.getInchConverter()));

		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfLength(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfDiameter(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfThickness(), "DecimalFormat"));
		// The angle uses 2 and 2 decimal format arguments instead of the 2 and 3 used for
		// distances.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,2).createSynchro(getComponent().getFtfNozzleAngle(), "DecimalFormat"));

		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLength(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblDiameterUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitThickness(), "value"));

		// Colours the diameter field from the radius rule so an invalid pair is flagged where the
		// user edits it.
		addSynchro(buildNozzleSecondCylinderRayonExterneValidatorNode(getLocalNozzleNode(), getContext().getNozzleWeldNode()).createUniColorSynchro(getComponent().getFtfDiameter()));
		// Shows the weld-not-available label whenever the angle is not 90 degrees.
		addSynchro(getWeldNotAvailableNode().createUniSynchro(getComponent().getLblWeldNotAvailable(), "visible"));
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

	/**
	 * Created lazily on first access, because it needs the context.
	 */
	private AComputeNode<Boolean> weldNotAvailableNode;
	/** True when the nozzle angle is not 90 degrees. */
	private IRONode<Boolean> getWeldNotAvailableNode() {
		if (weldNotAvailableNode == null) {
			final NozzleWeldNode nozzleWeldNode = getContext().getNozzleWeldNode();
			final DoublePropertyNode nozzleAngleNode = getContext().getNozzleNode().getNozzleAngleNode();

			// Depends on the weld node and the angle node, so the value is recomputed when either
			// changes; the result itself reads only the angle.
			weldNotAvailableNode = new AComputeNode<Boolean>(Boolean.class, this, nozzleWeldNode, nozzleAngleNode) {
				{
					// Registered for activity updates with this presenter.
					UiSecondCylinderPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					NozzleWeld nozzleWeld = (NozzleWeld) nozzleWeldNode.getValue();
					// Exact double comparison: an angle of 89.999 counts as different from 90, so
					// the label is shown.
					return nozzleAngleNode.getValue() != 90d;
				}
			};
		}
		return weldNotAvailableNode;
	}
}
