/*
 * Presenter for the weld modification popup: it builds validator nodes lazily from its
 * WeldContext, ties the popup buttons to event topics, and keeps button states and panel
 * visibility in step with those validators and the context's nodes. Subscriber methods switch
 * tabs, or validate or cancel before closing the panel. The context itself is derived from the
 * piece presenter's specimen context, so install must run only once that presenter exists.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.piece.weld.UiModifyWeld;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld.NozzleWeldValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.UiProfilePr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.symmetry.UiSymmetryPr;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.Weld;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiModifyWeldPr extends AManageContextPresenter<UiModifyWeld, WeldContext>{

	/**
	 * Combines the symmetry, profile and nozzle weld validators into one node; the popup uses it
	 * to drive its Validate button and its invalid-weld label.
	 */
	public static IMultiValidatorNode buildValidatorNode(
			GeometrieNode geometrieNode,
			WeldNode<Weld> weldNode,
			MateriauNode parametric,
			IActivity owner){

		IMultiValidatorNode result = NodeFactory.getInstance()
				.createMultiValidatorNode();

		// The symmetry validator is built with no arguments, so it does not depend on the weld,
		// geometry or material nodes passed here.
		result.addValidatorNode( UiSymmetryPr
				.buildValidatorNode() );
		
		result.addValidatorNode( UiProfilePr
				.buildValidatorNode(geometrieNode, weldNode, parametric) );
		
		result.addValidatorNode( NozzleWeldValidatorNode
				.buildNozzleWeldValidatorNode(
						weldNode.getNozzleWeldNode(),
						geometrieNode.getNozzleNode(),
						parametric, 
						owner) );


		return result;
	}


	/**
	 * Each of these three nodes is created on first use by its getter and kept for the presenter's
	 * lifetime.
	 */
	private IMultiValidatorNode localValidatorNode;
	/**
	 * Separate instance from the symmetry validator inside localValidatorNode, because its getter
	 * calls the static builder again.
	 */
	private IMultiValidatorNode localSymetrieValidator;
	private IMultiValidatorNode localProfilValidatorNode;


	private IMultiValidatorNode getLocalValidatorNode(){
		if(localValidatorNode == null){
			// Reads getContext(), so it must not be reached before the context exists; install is
			// the first caller here.
			localValidatorNode = buildValidatorNode(
					getContext().getGeometrieNode(), 
					getContext().getWeldNode(), 
					getContext().getPieceParametriqueNode().getMateriauNode(),
					this);
		}
		return localValidatorNode;
	}

	private IMultiValidatorNode getLocalSymetrieValidator(){
		if(localSymetrieValidator == null){
			localSymetrieValidator = UiSymmetryPr
					.buildValidatorNode();
		}
		return localSymetrieValidator;
	}


	private IMultiValidatorNode getLocalProfilValidatorNode(){
		if(localProfilValidatorNode == null){
			localProfilValidatorNode = UiProfilePr
					.buildValidatorNode(
							getContext().getGeometrieNode(),
							getContext().getWeldNode(),
							getContext().getPieceParametriqueNode().getMateriauNode()
							);
		}
		return localProfilValidatorNode;
	}

	@Override
	public void preInitModel() {
	}


	public UiModifyWeldPr(UiModifyWeld view) { super(view); }


	@EventTopicSubscriber(topic="Equipment_Specimen_WeldTab_ModifyWeldPopup_SymmetryTab")
	public void onModifyWeldSymmetry(String topic, Object event){
		getComponent().getTpnModifyWeld()
		.setSelectedItem(UiModifyWeld.EnumTab.SYMMETRY);
	}


	@EventTopicSubscriber(topic="Equipment_Specimen_WeldTab_ModifyWeldPopup_ProfileTab")
	public void onModifyWeldProfile(String topic, Object event){
		getComponent().getTpnModifyWeld()
		.setSelectedItem(UiModifyWeld.EnumTab.PROFILE);
	}

	@Override
	public void install() {
		super.install();


		// Topic strings match the subscriber methods below; renaming one without the other breaks
		// that button.
		addAction( "Equipment_Specimen_WeldTab_ModifyWeldPopup_SymmetryTab" , getComponent().getBtnSymmetry() );
		addAction( "Equipment_Specimen_WeldTab_ModifyWeldPopup_ProfileTab" , getComponent().getBtnProfile() );
		addAction( "Equipment_WeldTab_ModifyWeldPopup_Validate" , getComponent().getBtnValider() );
		addAction( "Equipment_WeldTab_ModifyWeldPopup_Cancel" , getComponent().getBtnAnnuler() );

		// Both enabled and validMode of Validate follow the same combined node, so Validate is
		// never enabled while its validMode disagrees.
		addSynchro( getLocalValidatorNode().createUniSynchro( getComponent().getBtnValider(), "enabled" ));
		addSynchro( getLocalValidatorNode().createUniSynchro( getComponent().getBtnValider(), "validMode" ));

		// The Profile and Symmetry buttons each reflect only their own validator, not the combined
		// one.
		addSynchro( getLocalProfilValidatorNode().createUniSynchro( getComponent().getBtnProfile(), "validMode" ));
		addSynchro( getLocalSymetrieValidator().createUniSynchro( getComponent().getBtnSymmetry(), "validMode" ));

		// The nozzle weld panel and the tab pane are shown or hidden from their context nodes
		// through ObjectExistenceConverter.
		addSynchro( getContext().getNozzleWeldNode().createUniSynchro( getComponent().getUiNozzleWeld(), "visible", new ObjectExistenceConverter() ));
		addSynchro( getContext().getChamferNode().createUniSynchro( getComponent().getTpnModifyWeld(), "visible", new ObjectExistenceConverter() ));

		// The inverting converter makes this label's visibility run opposite to the combined
		// validator's result.
		addSynchro( getLocalValidatorNode().createUniSynchro( getComponent().getUiNozzleWeld().getLblInvalidWeld(), "visible", ForwardBooleanInvertionConverter.INSTANCE ));
	}

	@EventTopicSubscriber(topic="Equipment_WeldTab_ModifyWeldPopup_Validate")
	public void onModifyWeldValider(String topic, Object event){
		// The context is validated before the panel is removed, so validation still runs against
		// the open popup.
		onValidate();	
		getFrameImpact().removePanel( getComponent() );
	}

	@EventTopicSubscriber(topic="Equipment_WeldTab_ModifyWeldPopup_Cancel")
	public void onModifyWeldAnnuler(String topic, Object event){
		onCancel();
		getFrameImpact().removePanel( getComponent() );
	}

	@Override
	public WeldContext createContext() { 
		// Looks up the piece presenter's SpecimenContext; the new WeldContext wraps the same
		// parametric piece node, so weld edits work on that node.
		SpecimenContext specimenContext = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();

		return  new WeldContext( specimenContext.getPieceParametriqueNode() );
	}
}
