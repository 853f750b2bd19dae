/*
 * Presents the weld profile tab. It keeps the view's card panel, title label and image in step
 * with the chamfer held in the shared weld context, and lets the Previous and Next buttons move
 * that chamfer to another prototype. install wires the buttons to event-bus topics and then binds
 * the view to the context's chamfer node. onNextChamferType and onPreviousChamferType receive
 * those topics and write a new chamfer into that node. The static buildValidatorNode needs no
 * presenter instance: it gathers the validators of every chamfer variant and nozzle weld type into
 * one multi-validator.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiProfile;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld.UiNozzleWeldSetInKPr;
import fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld.UiNozzleWeldSetInVPr;
import fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld.UiNozzleWeldSetOnVPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.TempChamferManager;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.CEAEventBusAction;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenteur associe a l'onglet de gestion des profil des cordons.
 * @see AContextPresenter
 */
public class UiProfilePr extends AContextPresenter<UiProfile, WeldContext>
{
	/**
	 * Bundle used by the title converter to turn a chamfer's bundle key into display text; each
	 * presenter fetches it once from the default resource service.
	 */
	private final IResourceBundle bundle = ResourceService.getDefault().getBundle();
	
	//----------------------------------------------------------
	/**
	 * Initialise les validators pour l'ensemble des biseaux possible
	 * @param geoNode {@link GeometrieNode} ensemble du modèle associé à la géométrie du composants
	 * @param weldNode {@link WeldNode} ensemble du modèle associé à un cordon du composant
	 * @param materialNode {@link MateriauNode} ensemble du modèle associé à un matériau du composant
	 * @return {@link IMultiValidatorNode}
	 * @see IMultiValidatorNode 
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geoNode, WeldNode<Weld> weldNode, MateriauNode materialNode)
	{
		// A new multi-validator is built on each call. It holds the validators of every chamfer
		// variant below, whichever variant the chamfer node currently holds.
		final IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();
		
		// Every chamfer sub-node below is reached from this node. Symmetric variants come through
		// getSymmetricChamferNode, split into straight and not-straight branches, and asymmetric
		// ones come through getAsymmetricChamferNode.
		ChamferNode chamferNode = weldNode.getWeldSTSNode().getChamferNode();
		
		ret.addValidatorNode(UiChamferDoubleUPr.buildValidatorNode(geoNode, chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode()));
		ret.addValidatorNode(UiChamferDoubleVPr.buildValidatorNode(geoNode, chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode()));
		
		ret.addValidatorNode(UiChamferJPr.buildValidatorNode(geoNode, chamferNode.getAsymmetricChamferNode().getChamferJNode()));
		
		ret.addValidatorNode(UiChamferKPr.buildValidatorNode(geoNode, chamferNode.getAsymmetricChamferNode().getChamferKNode()));
		// The KUU, KUV and KVU nodes hang under the K node, whose own validator was added just
		// above.
		ret.addValidatorNode(UiChamferKUUPr.buildValidatorNode(geoNode, chamferNode.getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode()));
		ret.addValidatorNode(UiChamferKUVPr.buildValidatorNode(geoNode, chamferNode.getAsymmetricChamferNode().getChamferKNode().getChamferKUVNode()));
		ret.addValidatorNode(UiChamferKVUPr.buildValidatorNode(geoNode, chamferNode.getAsymmetricChamferNode().getChamferKNode().getChamferKVUNode()));
		
		// The straight chamfer is the only chamfer builder here that takes no geometry node.
		ret.addValidatorNode(UiChamferStraightPr.buildValidatorNode(chamferNode.getSymmetricChamferNode().getChamferStraightNode()));
		
		ret.addValidatorNode(UiChamferUPr.buildValidatorNode(geoNode, chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode()));
		ret.addValidatorNode(UiChamferVPr.buildValidatorNode(geoNode, chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode()));
		
		// Two-floor X variants come straight from the X node, while three-floor ones (XUUU, XUUV,
		// XVVU, XVVV) go through getChamferThreeFloorsNode.
		ret.addValidatorNode(UiChamferXUUPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode()));
		ret.addValidatorNode(UiChamferXUUUPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode()));
		ret.addValidatorNode(UiChamferXUUVPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode()));
		
		ret.addValidatorNode(UiChamferXUVPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUVNode()));
		
		ret.addValidatorNode(UiChamferXVUPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVUNode()));
		ret.addValidatorNode(UiChamferXVVPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVVNode()));
		ret.addValidatorNode(UiChamferXVVUPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode()));
		ret.addValidatorNode(UiChamferXVVVPr.buildValidatorNode(geoNode, 
				chamferNode.getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVVNode()));
		
		// For Y, the builder adds a check on S, built from the geometry's epaisseur node and the S
		// node, plus the spacing, S, angle and orientation validators.
		ret.addValidatorNode(UiChamferYPr.buildValidatorNode(geoNode, chamferNode.getAsymmetricChamferNode().getChamferYNode()));
		
		// Nozzle weld builders take the weld's nozzle weld node first and the geometry's nozzle
		// node second, the reverse of the chamfer builders' argument order.
		final NozzleWeldNode nozzleWeldNode = weldNode.getNozzleWeldNode();
		final NozzleNode geometrieNozzle = geoNode.getNozzleNode();
		
		ret.addValidatorNode(UiNozzleWeldSetOnVPr.buildValidatorNode(nozzleWeldNode, geometrieNozzle));
		ret.addValidatorNode(UiNozzleWeldSetInVPr.buildValidatorNode(nozzleWeldNode, geometrieNozzle));
		
		ret.addValidatorNode(UiNozzleWeldSetInKPr.buildValidatorNode(nozzleWeldNode, geometrieNozzle));			
		
		return ret;
	}
		
	
	/**
	 * Only hands the view to the base presenter; listeners and synchronisations are set up later,
	 * in install.
	 */
	public UiProfilePr(UiProfile panProfile) 
	{
		super(panProfile);
	}
	
	//------------------------------------------------------------------
	@Override
	public void install() 
	{
		super.install();
		// Each button only posts a topic on the event bus. The topic strings must match the
		// @EventTopicSubscriber topics below exactly, or clicks reach no handler.
		initActions();
		initSynchro();
	}
	

	private void initSynchro()
	{
		// Synchronise le card avec l'etat de selection du UiModifyWeld
		this.addSynchro(getContext().getChamferNode().createUniSynchro(getComponent().getCardPanel(), "selectedItem", 
		new ForwardConverter<Chamfer, UiProfile.EnumCardChamfer>()
		{
			@Override
			public UiProfile.EnumCardChamfer convertForward(Chamfer value) 
			{
				// The card is picked from the chamfer's runtime class, so the chamfer node must
				// hold a non-null value whenever this converter runs.
				return UiProfile.EnumCardChamfer.getValue(value.getClass());
			}
			
		}));
		
		// Synchronise le titre du type de cordon avec l'etat de selection du UiModifyWeld
		this.addSynchro(getContext().getChamferNode().createUniSynchro(getComponent().getLblProfileTitle(), "text", 
				new AForwardConverter<Chamfer, String>()
				{
					@Override
					public String convertForward(Chamfer value)
					{
						// Title text is the bundle entry for the key LangUtils derives from the
						// current chamfer.
						return bundle.getString(LangUtils.getBundleKey(value));
					}
					
				}));

		// Synchronise l'image du cordon avec l'etat de selection du UiModifyWeld
		this.addSynchro(getContext().getChamferNode().createSynchro(getComponent().getImgProfileImage(), "image", new ProfileImageConverter()));
	}

	/**
	 * Init des actions du panel.
	 */
	private void initActions()
	{
		getComponent().getBtnPrevious().addActionListener(new CEAEventBusAction("Equipment_WeldTab_ModifyWeldPopup_ProfileTab_Previous"));
		getComponent().getBtnNext().addActionListener(new CEAEventBusAction("Equipment_WeldTab_ModifyWeldPopup_ProfileTab_Next"));
	}
	
	//-----------------------------------------------------------------
	/**
	 * Convertisseur pour définir une image en fonction de la valeur de {@link Chamfer}
	 */
	private class ProfileImageConverter extends ForwardConverter<Chamfer, Image>
	{
		@Override
		public Image convertForward(Chamfer source) 
		{
			// The image for each chamfer is looked up through TempChamferManager.
			return TempChamferManager.getChamferImage(source);
		}
	}
	
	//-----------------------------------------------------------------
	/**
	 * Controller appelant en cas de changement vers le prototype de biseau suivant
	 * @param topic {@link String} topic de l'evenement
	 * @param data {@link Object} donnees associees a cet evenement
	 */
	@EventTopicSubscriber(topic="Equipment_WeldTab_ModifyWeldPopup_ProfileTab_Next")
	public void onNextChamferType(String topic, Object data)
	{
		final Chamfer cham = getContext().getChamferNode().getValue();
		Class<? extends Chamfer> classe = null;
		// The family passed with the current chamfer is SymmetricChamfer or AsymmetricChamfer when
		// the chamfer is an instance of one, and Chamfer otherwise. For example, a symmetric
		// chamfer is passed with SymmetricChamfer.class.
		if(cham instanceof SymmetricChamfer)
			classe = SymmetricChamfer.class;
		else if(cham instanceof AsymmetricChamfer)
			classe = AsymmetricChamfer.class;
		else
			classe = Chamfer.class;
		// The new prototype reaches the view through the chamfer-node synchronisations set up in
		// initSynchro.
		getContext().getChamferNode().setValue(TempChamferManager.getAllChamferManager().getNextPrototype(cham, classe));
	}
	
	/**
	 * Controller appelant en cas de changement vers le prototype de biseau precedent
	 * @param topic {@link String} topic de l'evenement
	 * @param data {@link Object} donnees associees a cet evenement
	 */
	@EventTopicSubscriber(topic="Equipment_WeldTab_ModifyWeldPopup_ProfileTab_Previous")
	public void onPreviousChamferType(String topic, Object data)
	{
		final Chamfer cham = getContext().getChamferNode().getValue();
		Class<? extends Chamfer> classe = null;
		// Same family choice as onNextChamferType, so both directions pass the same class for a
		// given chamfer.
		if(cham instanceof SymmetricChamfer)
			classe = SymmetricChamfer.class;
		else if(cham instanceof AsymmetricChamfer)
			classe = AsymmetricChamfer.class;
		else
			classe = Chamfer.class;
		// Asks for the previous prototype instead of the next one; otherwise identical to
		// onNextChamferType.
		getContext().getChamferNode().setValue(TempChamferManager.getAllChamferManager().getPreviousPrototype(cham, classe));
	}
	
	/**
	 * Nothing is prepared here because the context is not built by this presenter; createContext
	 * borrows it.
	 */
	@Override
	public void preInitModel()
	{
	}
	@Override
	public WeldContext createContext() 
	{
		// Reuses the context of the UiModifyWeld presenter, reached through the frame's view path.
		// This tab therefore reads and writes the same weld state as the modify-weld presenter.
		return this.getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}
}
