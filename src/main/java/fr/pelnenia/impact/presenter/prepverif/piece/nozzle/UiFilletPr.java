/*
 * Presents the fillet tab of the nozzle configuration popup. install binds the inner and outer
 * fillet radius fields to the shared nozzle node, and binds their number format and unit labels to
 * the preferences node. The static buildValidatorNode produces the fillet validator, which the
 * popup presenter combines with the two cylinder validators. createContext builds nothing: it
 * takes the popup presenter's context, so this tab edits the same nozzle and weld nodes as the
 * popup.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle;

import fr.pelnenia.impact.context.NozzleContext;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.FilletNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.UiFillet;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;

/**
 * The presenter for the {@link UiFillet} tab of the nozzle configuration popup.
 *
 */
public class UiFilletPr extends AContextPresenter<UiFillet, NozzleContext> {

	/**
	 * Builds the validator for the fillet tab of the popup.
	 *
	 * @param nozzleNode the nozzle node.
	 * @param nozzleWeldNode the nozzle weld node.
	 * @return the fillet's validator.
	 */
	public static IValidatorNode<Nozzle> buildValidatorNode(final NozzleNode nozzleNode,
															final NozzleWeldNode<NozzleWeld> nozzleWeldNode)
	{
		// The fillet node and both radius nodes are read once here and captured as finals by the
		// anonymous validator below.
		final FilletNode filletNode = nozzleNode.getFilletNode();
		final DoublePropertyNode outerRadiusNode = filletNode.getOuterRadiusNode();
		final DoublePropertyNode innerRadiusNode = filletNode.getInnerRadiusNode();

		return new ExternalValidatorNode<Nozzle>(nozzleNode) {
			{
				// The fillet node, both radius nodes and the weld node are declared as
				// dependencies alongside the nozzle node given to the constructor, because verify
				// reads all of them.
				addDependencies(filletNode, outerRadiusNode, innerRadiusNode, nozzleWeldNode);
			}

			// A null nozzle passes, and so does any state with a weld or without a fillet, even if
			// the radii are invalid. For example, with no weld, a fillet set, a valid outer radius
			// and an invalid inner radius, the third clause is false and verify returns false.
			@Override
			public boolean verify(Nozzle value) {
				// the radii are only checked when there is a fillet and no weld
				return value == null
					   || (nozzleWeldNode.getValue() != null || filletNode.getValue() == null)
					   || (outerRadiusNode.getValidatorNode().getValue() && innerRadiusNode.getValidatorNode().getValue());
			}
		};
	}


	/**
	 * Creates a new popup fillet presenter.
	 *
	 * @param model the popup fillet component.
	 */
	public UiFilletPr(UiFillet model) {
		super(model);
	}


	@Override
	public void install() {
		super.install();
		// The field shows the value of a convert node built from the resolution preference and the
		// mm/inch converter, not the raw inner radius.
		addSynchro(getLocalNozzleNode().getFilletNode().getInnerRadiusNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfInnerFilletRadius(), "value"));
		addSynchro(getLocalNozzleNode().getFilletNode().getOuterRadiusNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfOuterFilletRadius(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfInnerFilletRadius(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfOuterFilletRadius(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitInnerFilletRadius(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitOuterFilletRadius(), "value"));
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
		// The popup presenter is looked up through the frame's component path, and its context is
		// returned.
		UiNozzleConfigurationPopupPr nozzlePr = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiGeometrie().getUiNozzle().getUiNozzleConfigurationPopup(), UiNozzleConfigurationPopupPr.class);
		return nozzlePr.getContext();
	}
}
