/*
 * Presenter for the analysis offset settings popup. It shares the context of the analysis offset
 * edition bar presenter and binds the group reference's scan and index offsets to text fields,
 * using unit conversion and a decimal format. Lazily built compute nodes give the axis name and
 * unit labels from the geometry, the weld and the current transducer's inspection face. A trigger
 * rewrites the current transducer reference's index offset when a tee-weld part is defined.
 * Validate removes the popup, validates the context and reinitializes the edition bar's
 * modification node, while cancel undoes before removing the popup.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.AnalysisOffsetContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisOffsetEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisOffsetSettingsPopup;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactConverterFactory;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter de la fenêtre des réglages d'offsets du Panel d'analyse.
 * @see UiAnalysisOffsetSettingsPopup
 * @see UiAnalysisOffsetEditionBar
 */
public class UiAnalysisOffsetSettingsPopupPr extends AManageContextPresenter<UiAnalysisOffsetSettingsPopup, AnalysisOffsetContext> {
   
   /**
    * Le validateur des références.
    */
   private IMultiValidatorNode validatorNode;
   /**
    * Le nom de l'axe de scan du specimen en cours.
    */
   private IRONode<EnumAxisName> scanningAxisNameNode;
   /**
    * Le nom de l'axe d'incrément du specimen en cours.
    */
   private IRONode<EnumAxisName> incrementAxisNameNode;
   /**
    * L'unité de l'axe de scan du specimen en cours.
    */
   private IRONode<EnumUnit> scanningAxisUnitNode;
   /**
    * L'unité de l'axe d'incrément du specimen en cours.
    */
   private IRONode<EnumUnit> incrementAxisUnitNode;
   /**
    * déclenche la mise à jour de l'offset d'index du capteur courant
    */
   private AMultiInvalidationTrigger indexOffsetTrigger;
   
   /**
    * The trigger is built on first call and registered in install through addActivityUpdate. It is
    * invalidated by changes to the tee-weld part node or to the group reference's index offset.
    */
   public AMultiInvalidationTrigger getIndexOffsetTrigger() {
      
      if( indexOffsetTrigger == null ) {
         
         indexOffsetTrigger = new AMultiInvalidationTrigger( this ) {
            
            @Override
            public void invalidated() {
               // Uniquement si une pièce à soudure en té est définie
               if( getContext().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode().getValue() != null ) {
                  // met à jour l'IndexOffset avec l'écart entre l'offset du capteur et celui de la référence de groupe
                  final double oIndexOffset = getContext().getCurrentTransducerNode().getTransducerPositionningNode().getOffsetNode().getValue();
                  final double rIndexOffset = getContext().getGroupReferenceNode().getIndexOffsetNode().getValue();
                  // The stored offset is relative to the group reference. Example: a transducer
                  // offset of 12.5 and a group index offset of 2.0 write 10.5 into the current
                  // transducer reference.
                  double candidateValue = oIndexOffset - rIndexOffset;
                  getContext().getCurrentTransducerReferenceNode().getIndexOffsetNode().setValue( candidateValue );
               }
            }
            
         };
         
         // dépendances
         indexOffsetTrigger.addDependencies( getContext().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode() );
         indexOffsetTrigger.addDependencies( getContext().getGroupReferenceNode().getIndexOffsetNode() );
         
      }
      return indexOffsetTrigger;
   }
   
   /**
    * @return le validateur des références.
    */
   public static IMultiValidatorNode buildValidatorNode() {
      // Returns a new multi-validator from the node factory with no validator added to it.
      return NodeFactory.getInstance().createMultiValidatorNode();
   }
   
   /**
    * @return le validateur des références.
    */
   public IMultiValidatorNode getValidatorNode() {
      // The validator is built once and then reused.
      if( this.validatorNode == null ) {
         this.validatorNode = buildValidatorNode();
      }
      return this.validatorNode;
   }

   public UiAnalysisOffsetSettingsPopupPr( UiAnalysisOffsetSettingsPopup component ) {
      super( component );
   }

   /** {@inheritDoc} */
   @Override
   public void install() {
            
      super.install();

      // Interaction
      addAction( "Analysis_Offset_Edition_Settings_Cancel", getComponent().getBtnAnnuler() );
      // Each button publishes its topic, which is handled by the matching @EventTopicSubscriber
      // method at the end of the class.
      addAction( "Analysis_Offset_Edition_Settings_Validate", getComponent().getBtnValider() );
      addAction( "Analysis_Offset_Edition_Settings_DefineAsScanReference", getComponent().getBtnReference() );
      
      // Ajout des synchros.
      addSynchro( getContext().getGroupReferenceNode().getScanOffsetNode().getConvertNode( getContext().getPreferencesNode().getResolutionNode(),
                                                                                          ImpactConverterFactory.get().getAxisPositionConverter() )
                            .createSynchro( this.getComponent().getGroupScanningOffsetField(), "value" ) );
      addSynchro( getContext().getGroupReferenceNode().getIndexOffsetNode().getConvertNode( getContext().getPreferencesNode().getResolutionNode(),
                                                                                         MmInchConverter.get() )
                            .createSynchro( this.getComponent().getGroupIncrementOffsetField(), "value" ) );
      // These four labels follow the computed name and unit nodes below, which update when the
      // geometry, weld or inspection face changes.
      addSynchro( getIncrementAxisNameNode().createUniSynchro( this.getComponent().getGroupIncrementOffsetLabel(), "value" ) );
      addSynchro( getScanningAxisNameNode().createUniSynchro( this.getComponent().getGroupScanningOffsetLabel(), "value" ) );
      addSynchro( getIncrementAxisUnitNode().createUniSynchro( this.getComponent().getGroupIncrementOffsetUnitLabel(), "value" ) );
      addSynchro( getScanningAxisUnitNode().createUniSynchro( this.getComponent().getGroupScanningOffsetUnitLabel(), "value" ) );
      // Both offset fields get their DecimalFormat from the same preferences node, created with
      // arguments (2, 3).
      addSynchro( getFacade().getPreferencesNode().getDecimalFormatNode( 2, 3 ).createSynchro( this.getComponent().getGroupIncrementOffsetField(), "DecimalFormat" ) );
      addSynchro( getFacade().getPreferencesNode().getDecimalFormatNode( 2, 3 ).createSynchro( this.getComponent().getGroupScanningOffsetField(), "DecimalFormat" ) );
      // The reference button's enabled state is bound to the encoder's BrasSinus node through
      // ObjectNonExistenceConverter.
      addSynchro( getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro( getComponent().getBtnReference(), "enabled", new ObjectNonExistenceConverter() ) );
      
      // Active la mise à jour de l'offset d'index
      addActivityUpdate(getIndexOffsetTrigger());
      
   }
   
   /**
    * @return la géométrie
    */
   private GeometrieNode getGeometrieNode() {
      // A shortcut to the part's geometry, used both as a dependency and as a computation input by
      // the label nodes.
      return getContext().getPieceParametriqueNode().getGeometrieNode();
   }

   /**
    * @return la soudure
    */
   private WeldSTSNode getWeldNode() {
      // A shortcut to the part's STS weld node, used by the axis-name nodes.
      return getContext().getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
   }

   @Override
   public void preInitModel() {
   }

   /**
    * create new scanningAxisNameNode
    * @return the scanning axis name node
    */
   private IRONode<EnumAxisName> getScanningAxisNameNode() {
      if( this.scanningAxisNameNode == null ) {
         this.scanningAxisNameNode = new AComputeNode<EnumAxisName>( EnumAxisName.class, this ) {
            {
               // The instance initializer binds dependencies when the node is built. The face
               // dependency goes to the positioning node of the transducer that is current at that
               // moment, and the node then registers itself as an activity update of the enclosing
               // presenter.
               this.addDependency( getGeometrieNode() );
               this.addDependency( getWeldNode() );
               this.addDependency( getGeometrieNode().getCylindreExterneNode().getOrientationNode() );
               this.addDependency( getCurrentTransducerPositionningNode().getEnumInspectionFaceNode() );
               UiAnalysisOffsetSettingsPopupPr.this.addActivityUpdate( this );
            }
            
            @Override
            public EnumAxisName computePropertyValue() {
               // Axis index 0 selects the scanning axis name. The current transducer is looked up
               // again at each computation.
               return AxisNameTools.getSpecimenAxisName( getGeometrieNode().getValue(),
                                                         getWeldNode().getValue(),
                                                         getCurrentTransducerPositionningNode().getEnumInspectionFaceNode().getValue(),
                                                         0 );

            }
         };
      }
      return this.scanningAxisNameNode;
   }

   /**
    * @return le noeud de positionnement du capteur courant
    */
   private TransducerPositionningNode getCurrentTransducerPositionningNode() {
      // The positioning node is looked up in the context map, keyed by the context's current
      // transducer node.
      return getContext().getMapTransducerPositionningNode().getElementNode( getContext().getCurrentTransducerNode() );
   }

   /**
    * create new incrementAxisNameNode
    * @return the increment axis name node
    */
   private IRONode<EnumAxisName> getIncrementAxisNameNode() {
      if( this.incrementAxisNameNode == null ) {
         this.incrementAxisNameNode = new AComputeNode<EnumAxisName>( EnumAxisName.class, this ) {
            {
               // Same dependency set as the scanning name node, bound when the node is first
               // built.
               this.addDependency( getGeometrieNode() );
               this.addDependency( getWeldNode() );
               this.addDependency( getGeometrieNode().getCylindreExterneNode().getOrientationNode() );
               this.addDependency( getCurrentTransducerPositionningNode().getEnumInspectionFaceNode() );
               UiAnalysisOffsetSettingsPopupPr.this.addActivityUpdate( this );
            }
            
            @Override
            public EnumAxisName computePropertyValue() {
               // Axis index 1 selects the increment axis name; the other inputs match the scanning
               // name node.
               return AxisNameTools.getSpecimenAxisName( getGeometrieNode().getValue(),
                                                         getWeldNode().getValue(),
                                                         getCurrentTransducerPositionningNode().getEnumInspectionFaceNode().getValue(),
                                                         1 );

            }
         };
      }
      return this.incrementAxisNameNode;
   }

   /**
    * create new scanningAxisUnitNode
    * @return the scanning axis unit node
    */
   private IRONode<EnumUnit> getScanningAxisUnitNode() {
      if( this.scanningAxisUnitNode == null ) {
         this.scanningAxisUnitNode = new AComputeNode<EnumUnit>( EnumUnit.class, this ) {
            {
               // Units depend only on the geometry and the outer cylinder orientation, not on the
               // weld or the transducer face.
               this.addDependency( getGeometrieNode() );
               this.addDependency( getGeometrieNode().getCylindreExterneNode().getOrientationNode() );
               UiAnalysisOffsetSettingsPopupPr.this.addActivityUpdate( this );
            }
            
            @Override
            public EnumUnit computePropertyValue() {
               // Axis index 0 gives the unit of the scanning axis.
               return AxisNameTools.getSpecimenAxisUnit( getGeometrieNode().getValue(), 0 );

            }
         };
      }
      return this.scanningAxisUnitNode;
   }

   /**
    * @return incrementAxisUnitNode
    */
   private IRONode<EnumUnit> getIncrementAxisUnitNode() {
      if( this.incrementAxisUnitNode == null ) {
         this.incrementAxisUnitNode = new AComputeNode<EnumUnit>( EnumUnit.class, this ) {
            {
               this.addDependency( getGeometrieNode() );
               this.addDependency( getGeometrieNode().getCylindreExterneNode().getOrientationNode() );
               UiAnalysisOffsetSettingsPopupPr.this.addActivityUpdate( this );
            }
            
            @Override
            public EnumUnit computePropertyValue() {
               // Axis index 1 gives the unit of the increment axis; the dependencies match the
               // scanning unit node.
               return AxisNameTools.getSpecimenAxisUnit( getGeometrieNode().getValue(), 1 );

            }
         };
      }
      return this.incrementAxisUnitNode;
   }
   
   /**
    * @return le presenter de sa barre d'édition
    */
   public UiAnalysisOffsetEditionBarPr getUiAnalysisOffsetEditionBarPr() {
      // Looks up the frame's edition bar for the AnalysisOffsets mode, then the presenter attached
      // to it.
      return getPresenter( (UiAnalysisOffsetEditionBar)getFrameImpact().getEditionBar( EditionMode.AnalysisOffsets ), UiAnalysisOffsetEditionBarPr.class );
   }
   
   /** {@inheritDoc} */
   @Override
   public AnalysisOffsetContext createContext() {
      // The popup shares the edition bar's context object, so validate, undo and reference act on
      // the same data the bar shows.
      return getUiAnalysisOffsetEditionBarPr().getContext();
   }
   
   /**
    * @param topic
    *           un topic
    * @param eventData
    *           event
    */
   @EventTopicSubscriber( topic = "Analysis_Offset_Edition_Settings_Validate" )
   public void onAnalysisOffsetEditionSettingsValidate( String topic, Object eventData ) {
      // The popup is removed first, then the context is validated, then the edition bar's
      // modification node is reinitialized.
      getFrameImpact().removePanel( getComponent() );
      getContext().validate();
      getUiAnalysisOffsetEditionBarPr().getModificationNode().init();
   }

   /**
    * @param topic
    *           un topic
    * @param eventData
    *           event
    */
   @EventTopicSubscriber( topic = "Analysis_Offset_Edition_Settings_Cancel" )
   public void onAnalysisOffsetEditionSettingsCancel( String topic, Object eventData ) {
      // Undo runs before the popup is removed, so the restored values are pushed back through the
      // still-installed synchros.
      getContext().undo();
      getFrameImpact().removePanel( getComponent() );
   }
   
   /**
    * @param topic
    *           un topic
    * @param eventData
    *           event
    */
   @EventTopicSubscriber( topic = "Analysis_Offset_Edition_Settings_DefineAsScanReference" )
   public void onSetAsReference( String topic, Object eventData ) {
      // Delegates to the context's reference operation; the popup stays open.
      getContext().reference();
   }

}
