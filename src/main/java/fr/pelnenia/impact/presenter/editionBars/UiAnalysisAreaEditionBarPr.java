/*
 * Presenter for the analysis area edition bar. It wires the OK and Cancel buttons to event topics,
 * drives the OK button's enabled and validMode properties from a lazily built reference validator,
 * and shows the first or second axis panel according to the context's axis index. The validate,
 * cancel and close handlers either validate or undo the context, then switch both the global
 * edition mode and the menu popup's mode back to Scan. Entering the bar relabels the axis selector
 * and adds trajectory dependencies to the shared offset trigger, and leaving removes dependencies
 * computed the same way.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisAreaEditionBar;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiAdvancedTrajectoryPopupBasePr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiReferencesPr;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter de la {@link UiAnalysisAreaEditionBar} Specifique analyse.
 */
public class UiAnalysisAreaEditionBarPr extends AEditionBarPr<UiAnalysisAreaEditionBar, AnalysisAreaEditionBarMotionContext> {

   /**
    * Le resource bundle.
    */
   private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

   
   /**
    * La liste des noms d'axes.
    */
   private IRONode<List<EnumAxisName>> axisNameListNode;
   
   /**
    * Le validateur des références.
    */
   private IMultiValidatorNode validatorNode;
   
   /**
    * @param component la barre d'édition
    */
   public UiAnalysisAreaEditionBarPr( UiAnalysisAreaEditionBar component ) {
      super( component );
   }

   /** {@inheritDoc} */
   @Override
   public void install() {
      
      super.install();
      
      // Interaction.
      addAction( "Analysis_Area_Edition_Settings_Validate", getComponent().getOkButton() );
      // Each button publishes the named topic, which is handled by the @EventTopicSubscriber
      // methods below, so a renamed topic must be renamed in both places.
      addAction( "Analysis_Area_Edition_Settings_Cancel", getComponent().getCancelButton() );

      // Validation.
      addSynchro( this.getValidatorNode().createUniSynchro( this.getComponent().getOkButton(), "enabled" ) );
      // Both synchros go through getValidatorNode(), which builds the validator only once, so
      // "enabled" and "validMode" on the OK button follow the same validator instance.
      addSynchro( this.getValidatorNode().createUniSynchro( this.getComponent().getOkButton(), "validMode" ) );
      
      // Visibilité des panneaux et du sélecteur d'axe.
      addSynchro( getContext().getAxisIndexNode().createSynchro( getComponent().getAxisSelector(), "selectedItem" ) );
      // Each panel is visible only for its own index: index 0 gives first panel true and second
      // false, index 1 the reverse, and any other value hides both.
      addSynchro( getContext().getAxisIndexNode().createUniSynchro( getComponent().getFirstAxisPanel(), "visible",
                                                                     new ForwardConverter<Integer, Boolean>() {
                                                                        @Override
                                                                        public Boolean convertForward( Integer v ) {
                                                                           return v==0;
                                                                        }
                                                                     } ) );
      addSynchro( getContext().getAxisIndexNode().createUniSynchro( getComponent().getSecondAxisPanel(), "visible",
                                                                     new ForwardConverter<Integer, Boolean>() {
                                                                        @Override
                                                                        public Boolean convertForward( Integer v ) {
                                                                           return v==1;
                                                                        }
                                                                     } ) );
      
      // Les champs de pas ne sont pas éditables.
      addSynchro( NodeFactory.getInstance().getFalseConstNode().createUniSynchro( getComponent().getFirstAxisPanel().getTimeStepField(), "enabled" ) );
      addSynchro( NodeFactory.getInstance().getFalseConstNode().createUniSynchro( getComponent().getFirstAxisPanel().getEncodedStepField(), "enabled" ) );
      addSynchro( NodeFactory.getInstance().getFalseConstNode().createUniSynchro( getComponent().getSecondAxisPanel().getIncrementStepField(), "enabled" ) );
      addSynchro( NodeFactory.getInstance().getFalseConstNode().createUniSynchro( getComponent().getSecondAxisPanel().getEncodedStepField(), "enabled" ) );
      
   }

   /** {@inheritDoc} La méthode est redéfinie pour enregistrer le noeud de modification du mode courant */
   @Override
   public ModificationNode getModificationNode() {
      // Each call registers the node in the global reset offset map under the model mode current
      // at call time, so calls made in different modes add entries under different keys.
      ModificationNode node = super.getModificationNode();
      DefaultContext.getGlobalContext().getResetOffsetMapNode().put( DefaultContext.getGlobalContext().getModelModeNode().getValue(), node );
      return node;
   }
   
   /**
    * Réponse au Flag Valider la barre d'édition de l'analyse surfacique.
    * 
    * @param topic
    *            un topic
    * @param eventData
    *            evenement
    */
   @EventTopicSubscriber( topic = "Analysis_Area_Edition_Settings_Validate" )
   public void onAnalysisAreaEditionSettingsValidate( String topic, Object eventData ) {
      // The context is validated before the mode switch, so the edited values are committed while
      // this bar is still the active one.
      getContext().validate();
      end();
   }

   /**
    * Réponse au Flag Annuler la barre d'édition de l'analyse surfacique.
    * 
    * @param topic
    *            un topic
    * @param eventData
    *            evenement
    */
   @EventTopicSubscriber( topic = "Analysis_Area_Edition_Settings_Cancel" )
   public void onAnalysisAreaEditionSettingsCancel( String topic, Object eventData ) {
      // Undo restores the context values before the bar leaves edition mode, mirroring the
      // validate path.
      getContext().undo();
      end();
   }
   
   /**
    * Réponse au Flag fermer la barre d'édition de l'analyse surfacique.
    * 
    * @param topic
    *            un topic
    * @param eventData
    *            evenement
    */
   @EventTopicSubscriber( topic = "Analysis_Area_Edition_Settings_Close" )
   public void onAnalysisAreaEditionSettingsClose( String topic, Object eventData ) {
      // Closing counts as a validation, not a cancel: pending edits are kept. The handler ignores
      // its arguments, so nulls are passed.
      onAnalysisAreaEditionSettingsValidate( null, null );
   }
   
   /**
    * Fin du mode Edition d'une relecture.
    */
   private void end() {
      // The global edition mode node and the menu popup's current mode node are both set to Scan
      // so that the two stay in step.
      DefaultContext.getGlobalContext().getEditionModeNode().setValue( EditionMode.Scan );
      getUiMenuModePopupPr().getCurrentModeNode().setValue( EditionMode.Scan );
   }
   
   /** {@inheritDoc} */
   @Override
   public AnalysisAreaEditionBarMotionContext createContext() {
      // The context is assembled from three branches of the global impact node: the motion
      // settings, the encoder from prep/verif, and the trajectory under the acquisition layout
      // offset.
      ImpactNode node = DefaultContext.getGlobalContext().getImpactNode();
      return new AnalysisAreaEditionBarMotionContext( node.getReglageNode().getMotionNode(),
                                                      node.getPrepVerifNode().getCodeurNode(),
                                                      node.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode() );
   }
   
   /** {@inheritDoc} */
   @Override
   public void preInitModel() {
      
      // Axe selectionné
      INode axisIndexNode = getContext().getAxisIndexNode();
      
      // Le max est le nombre d'axes de la trajecoire
      if( (Integer)axisIndexNode.getValue() >= getAxisNameListNode().getValue().size() ) {
         axisIndexNode.setValue( 0 );
      }
      
   }

   /** {@inheritDoc} */
   @Override
   public void entryRoutine() {
      super.entryRoutine();
      
      // The labels are rebuilt on every entry because the axis name list is computed from the
      // trajectory type, which may differ between entries.
      updateAxisSelectorButtons();
      
      // Dépendances au déplacement (offsets, gate, ...)
      RelectureViewProvider.getSingleton().getUtilities().getOffsetTrigger().addDependencies( DependenciesTools.getTrajectoryDependencies( getContext().getTrajectoryNode() ) );
      
   }
   
   /** {@inheritDoc} */
   @Override
   public void leaveRoutine() {
      // Enlève les dépendances au déplacement (offsets, gate, ...)
      RelectureViewProvider.getSingleton().getUtilities().getOffsetTrigger().removeDependencies( DependenciesTools.getTrajectoryDependencies( getContext().getTrajectoryNode() ) );
   }
   
   /**
    * @return le validateur des références.
    */
   private IMultiValidatorNode getValidatorNode() {
      // The validator is built on first use and then reused for the presenter's lifetime.
      if( validatorNode == null ) {
         validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         // The rafale passed to the validator is the first element (index 0) of the calibration
         // rafale list.
         RafaleNode rafaleNode = (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt( Rafale.class, 0 );
         // The reference rules come from UiReferencesPr.buildValidatorNode and are fed from this
         // bar's context nodes, with this presenter as the owner.
         validatorNode.addValidatorNode( UiReferencesPr.buildValidatorNode( getContext().getPieceParametriqueNode(),
                                                                            getContext().getTrajectoryNode(),
                                                                            getContext().getCodeurNode(),
                                                                            getContext().getMapAnalysisTransducerReferenceNode(),
                                                                            rafaleNode,
                                                                            getContext().getSpecimenReferenceNode().getOriginNode(),
                                                                            getContext().getTransducerListNode(),
                                                                            this ) );
      }
      return validatorNode;
   }
   
   /**
    * Mise à jour des labels du selecteur d'axe. Les boutons disponibles se réduisent.
    */
   private void updateAxisSelectorButtons() {
      
      // The name list sets both the labels and the number of usable buttons.
      List<EnumAxisName> nameList = getAxisNameListNode().getValue();
      
      DynamicSelectOneButton button = getComponent().getAxisSelector();
      // Each button position gets the localized name of the axis at the same index. Example: two
      // axes label buttons 0 and 1.
      for( int axeIdx : MathUtil.count( nameList.size() ) ) {
         EnumAxisName name =  nameList.get( axeIdx );
         button.setLabel( new LocalizedString( resourceBundle, LangUtils.getBundleKeyAxisName( name ) ), axeIdx );
      }

      // Buttons past the list size are hidden, so the selector offers only axes that exist;
      // preInitModel applies the same bound to the stored index.
      button.setNbVisibleButtons( nameList.size() );
   }
   
   /**
    * @return la liste des nom d'axes.
    */
   private IRONode<List<EnumAxisName>> getAxisNameListNode() {
      if( axisNameListNode == null ) {
         // Built once from the trajectory type node, with this presenter as the owner.
         axisNameListNode = UiAdvancedTrajectoryPopupBasePr.buildAxisNameListNode( this, getContext().getTrajectoryNode().getTypeTrajectoryNode() );
      }
      return axisNameListNode;
   }
   
}
