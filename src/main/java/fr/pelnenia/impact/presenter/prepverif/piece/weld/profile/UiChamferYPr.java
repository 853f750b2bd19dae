package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferY;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import javax.swing.DefaultComboBoxModel;

/**
 * Presenteur associe a l'onglet d'edition d'un biseau de type Y.
 * @see AContextPresenter
 */
public class UiChamferYPr extends AContextPresenter<UiChamferY, WeldContext> 
{
	/**
	 * Built on first call to getSValidatorNode and kept for the life of this presenter, so the
	 * Talon field synchro and any other caller share one instance.
	 */
	private IValidatorNode<Double> sValidatorNode;
	//-----------------------------------------------------------------------------
	/**
	 * Permet de construire l'ensemble des validatorNode associé à l'entitiée ChamferY.
	 * 
	 * @param geoNode {@link GeometrieNode} ensemble du modèle associé à la géométrie d'un composant
	 * @param chamferY {@link ChamferYNode} ensemble des types de données servant à la définition du biseau Y.
	 * @return {@link IMultiValidatorNode}
	 * @see IMultiValidatorNode
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geoNode, ChamferYNode chamferY)
	{
		// Aggregates every rule of the Y chamfer; the chamfer is valid only if each child node is
		// valid.
		final IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();
		
		// Two checks apply to S: this one ties it to the piece thickness, while the S node's own
		// validator on a later line keeps the field-level rule.
		ret.addValidatorNode(buildSValidatorNode(geoNode, chamferY));
		ret.addValidatorNode(chamferY.getSpacingNode().getValidatorNode());
		ret.addValidatorNode(chamferY.getSNode().getValidatorNode());
		ret.addValidatorNode(chamferY.getAngleNode().getValidatorNode());
		ret.addValidatorNode(chamferY.getEnumOrientationChamferNode().getValidatorNode());
		
		return ret;
	}
	
	/**
	 * Builds a fresh validator on each call, so two calls yield two independent instances over the
	 * same thickness and S nodes.
	 */
	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geoNode, ChamferYNode chamferY)
	{
		return new ChamferSValidatorNode(geoNode.getEpaisseurNode(), chamferY.getSNode());
	}

	//-----------------------------------------------------------------------------
	public UiChamferYPr(UiChamferY panChamferY) 
	{
		super(panChamferY);
	}

	public IValidatorNode<Double> getSValidatorNode()
	{
		// Lazy creation: the context exists only after install, so building this in the
		// constructor would read getContext too early.
		if(this.sValidatorNode == null)
			this.sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferYNode());
		
		return this.sValidatorNode;
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public void install() 
	{
		// The parent install must run first so that the context and component are ready for the
		// steps below.
		super.install();
		// The combo model must be filled before initSynchro binds "selectedItem", otherwise the
		// bound value would have no matching entry.
		fillCbbOrientation();
		initSynchro();
		initListeners();
	}

	/**
	 * L'élément pièce pouvant être lié à plusieurs cordons, il est nécessaire de mettre à jour la
	 * mise à jour du talon en cas de modification de l'épaisseur via un updateTrigger propre à la pièce
	 * et à tous ses cordons
	 */
	private void initListeners()
	{
		// One trigger covers the parametric piece and its STS weld, so a thickness change
		// refreshes the heel width of every weld sharing the piece.
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), 
												getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		// Registering the trigger here ties its activity to this presenter's updates.
		addActivityUpdate(trigger);
	}
	
	//-----------------------------------------------------------------------------
	private void fillCbbOrientation()
	{
		getComponent().getCbbOrientation().setModel(new DefaultComboBoxModel<>(EnumOrientationChamfer.values()));
	}

	/**
	 * Liaison entre les champs de la vue et les données modèles.
	 */
	private void initSynchro()
	{	
		//Orientation du biseau.
		this.addSynchro(getContext().getChamferYNode().getEnumOrientationChamferNode().createSynchro(getComponent().getCbbOrientation(), "selectedItem"));
		//Ecartement du biseau.
		this.addSynchro(getContext().getChamferYNode().getSpacingNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfEcartement(), "value"));
		//Talon du biseau.
		this.addSynchro(getContext().getChamferYNode().getSNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// The ecartement and talon use the same 2/3 format so both lengths show the same precision
		// in mm or inch.
		this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));
		
		//Angle du biseau.
		this.addSynchro(getContext().getChamferYNode().getAngleNode().createSynchro(getComponent().getFtfAngle(), "value"));
		// The angle uses its own 2/2 format and no mm/inch conversion, because it is not a length.
		this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle(), "DecimalFormat"));
		//Unite du biseau.
		this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		
		/** Synchronisations pour la largeur de talon **/
		this.addSynchro(getContext().getChamferNode().getHeelWidthNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		// The heel width field is bound one-way by createUniSynchro above, so it only displays the
		// computed value; here it takes the same length format as the other fields.
		this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}
	
	@Override
	public void preInitModel()
	{
	}
	@Override
	public WeldContext createContext() 
	{
		// Shares the context of the modify-weld presenter, so this tab edits the same weld as the
		// rest of the popup.
		return this.getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}
}
