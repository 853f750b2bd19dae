/*
 * Presenter base for a gate settings popup that binds the editable nodes of a GateSettingsContext
 * (range type, threshold type, detection, colour, synchronization gate) to the component's
 * widgets. It also feeds those widgets read-only compute nodes: visible gate types, radio-button
 * and combo enablement, and the list of synchronization choices. install() registers every binding
 * through addSynchro. Each compute node is built lazily by its getter on first call, from the
 * dependency nodes passed to its constructor. The synchronization combo converts between gate ids
 * and EnumSynchronization values, and its reverse conversion also writes the context's
 * synchronization type. onSave commits the popup by calling the context's entry().
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.GateSettingsContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumRecordingModeNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode.RangeType;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase.EnumSynchronization;
import fr.pelnenia.impact.presenter.calibration.portes.UiCreationPorteBasePr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.capture.license.LICFeature;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jdesktop.beansbinding.Converter;

public abstract class AGateSettingsPopupPr<C extends UiCreationPorteBase> extends AContextPresenter<C, GateSettingsContext> {
   private IRONode<Set<RangeType>> visibleGateTypesNode; 
   private IRONode<Boolean> typeTrueDepthEnabledNode;
   private IRONode<Boolean> type2DEnabledNode;
   private IRONode<Boolean> cbbPhaseEnabledNode;
   private IRONode<Boolean> cbbDetectionEnabledNode;
   /**
    * Static table from combo index to gate id, shared by every instance and refilled by each
    * constructor with the same entries: 0 maps to -1, 1 maps to SYNCHRO_GATE_ID, and index k from
    * 2 upward maps to hardware gate k-2.
    */
   private final static Map<Integer, Integer> convertedGateId = new HashMap<>();
   private IRONode<Boolean> synchronizationCbbEnabledNode;
   private IRONode<Set<EnumSynchronization>> availableSynchroListNode;
   
   public AGateSettingsPopupPr(C component) {
      super(component);
      
      convertedGateId.put(0, -1);
      convertedGateId.put(1, ModelConstants.SYNCHRO_GATE_ID);
      
      // With a hardware maximum of 4 gates, keys 2 to 5 map to gates 0 to 3, so the table holds 6
      // keys in all.
      for (int i = 0; i < HardwarePropertiesManager.getCountOfGateMax(); i++) {
         convertedGateId.put(i + 2, i);
      }
   }
   
   @Override
   public void install() {
      super.install();
      
      // Read-only compute nodes are bound with createUniSynchro, and editable context nodes are
      // bound with createSynchro.
      addSynchro(getVisibleGateTypesNode().createUniSynchro(getComponent(), "visibleGateTypes"));
      addSynchro(getTypeTrueDepthEnabledNode().createUniSynchro(getComponent().getRdbTypeTrueDepth(), "enabled"));
      addSynchro(getType2DEnabledNode().createUniSynchro(getComponent().getRdbType2D(), "enabled"));
      
      addSynchro(getContext().getRangeTypeNode().createSynchro(getComponent().getBgType(), "selectedItem"));
      
      addSynchro(getContext().getThresholdTypeNode().createSynchro(getComponent().getCbbPhase(), "selectedItem"));
      addSynchro(getContext().getDetectionNode().createSynchro(getComponent().getCbbDetection(), "selectedItem"));
      
      addSynchro(getCbbDetectionEnabledNode().createUniSynchro(getComponent().getCbbDetection(), "enabled"));
      addSynchro(getCbbPhaseEnabledNode().createUniSynchro(getComponent().getCbbPhase(), "enabled"));
      
      addSynchro(getContext().getColorNode().createSynchro(getComponent().getCbbCouleur(), "selectedItem"));
      
      // The combo shows an EnumSynchronization while the context stores the id of the gate that
      // the selected gate synchronizes on.
      addSynchro(getContext().getSelectedSynchroGateIdNode().createSynchro(getComponent().getCbbSynchronization(), "selectedItem", 
            new Converter<Integer, EnumSynchronization>() {
         
         @Override
         public EnumSynchronization convertForward(Integer gateId) {
            // A gate pointing at its own id means no synchronization; convertReverse returns the
            // selected gate id for NONE, so the two directions round-trip.
            if (gateId == getContext().getSelectedGateIdNode().getValue()) {
               return EnumSynchronization.NONE;
            }
            
            // NON maps to NONE and SYNCHRONISANTE to GSYNC; SYNCHRONISEE maps gate ids 0 to 3 onto
            // G1 to G4 and SYNCHRO_GATE_ID onto GSYNC. Any other id or type throws
            // UnsupportedOperationException.
            switch (getContext().getSynchronizationNode().getValue()) {
               case NON: return EnumSynchronization.NONE;
               case SYNCHRONISANTE: return EnumSynchronization.GSYNC;
               case SYNCHRONISEE: {
                  switch (gateId) {
                     case 0:  return EnumSynchronization.G1;
                     case 1:  return EnumSynchronization.G2;
                     case 2:  return EnumSynchronization.G3;
                     case 3:  return EnumSynchronization.G4;
                     case ModelConstants.SYNCHRO_GATE_ID: return EnumSynchronization.GSYNC;
                     default: throw new UnsupportedOperationException();
                  }
               }
               default: throw new UnsupportedOperationException();
            }
         }
         
         @Override
         public Integer convertReverse(EnumSynchronization synchronization) {
            // Besides returning the gate id, NONE and GSYNC rewrite the context's synchronization
            // type (NON and SYNCHRONISEE); G1 to G4 return ids 0 to 3 and leave the type as it is.
            switch (synchronization) {
               case NONE:  {
                  getContext().getSynchronizationNode().setValue(EnumTypeSynchronisation.NON);
                  return getContext().getSelectedGateIdNode().getValue();
               }
               case GSYNC: {
                  getContext().getSynchronizationNode().setValue(EnumTypeSynchronisation.SYNCHRONISEE);
                  return ModelConstants.SYNCHRO_GATE_ID;
               }
               case G1:    return 0;
               case G2:    return 1;
               case G3:    return 2;
               case G4:    return 3;
               default: throw new UnsupportedOperationException();
            }
         }
      }));
      
      // The same combo also gets its offered values and its enabled state from compute nodes.
      addSynchro(getAvailableSynchroListNode().createUniSynchro(getComponent().getCbbSynchronization(), "availableValues"));
      addSynchro(getSynchronizationCbbEnabledNode().createUniSynchro(getComponent().getCbbSynchronization(), "enabled"));
   }
   
   @Override
   public void preInitModel() {}
   
   public IRONode<Set<RangeType>> getVisibleGateTypesNode() {
      if (visibleGateTypesNode == null) {
         final RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
         final PieceParametriqueNode pieceNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
         final IRONode<Integer> axisCountNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getAxisCountNode(); 
         
         // The value class is passed as null here. The dependencies are the burst's TFM, mono and
         // L0-scan flags, the external cylinder's orientation and the trajectory axis count.
         visibleGateTypesNode = new AComputeNode<Set<RangeType>>(null, rafaleNode.getIsTfmNode(), rafaleNode.getIsMonoNode(), rafaleNode.getIsBalayageL0Node(), pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode(), axisCountNode) {
            @Override
            public Set<RangeType> computePropertyValue() {
               // Mono or L0-scan bursts hide every gate type. A TFM burst offers Depth and
               // DistanceAndDepth, unless the cylinder is oriented ALONG or there is more than one
               // axis, in which case nothing is offered. Any other burst offers Soundpath and
               // Depth.
               if (!rafaleNode.getIsMonoNode().getValue() && !rafaleNode.getIsBalayageL0Node().getValue()) {
                  if (rafaleNode.getIsTfmNode().getValue()) {
                     if (pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG || axisCountNode.getValue() > 1) {
                        return EnumSet.noneOf(RangeType.class);
                     }
                     return EnumSet.of(RangeType.Depth, RangeType.DistanceAndDepth);
                  }
                  return EnumSet.of(RangeType.Soundpath, RangeType.Depth);
               }
               
               return EnumSet.noneOf(RangeType.class);
            }
         };
      }
      return visibleGateTypesNode;
   }
   
   private IRONode<Boolean> getTypeTrueDepthEnabledNode() {
      if (typeTrueDepthEnabledNode == null) {
         final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
         final EnumOrientationNode orientationNode = geometrieNode.getCylindreExterneNode().getOrientationNode();
         final IRONode<EnumTypeSynchronisation> synchroTypeNode = getContext().getSynchronizationNode();
         final EnumRecordingModeNode recordingModeNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getRecordingModeNode();
         final DecoupageNode decoupageNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode();
         final RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
         
         typeTrueDepthEnabledNode = new AComputeNode<Boolean>(Boolean.class, geometrieNode, orientationNode, synchroTypeNode, recordingModeNode, decoupageNode, rafaleNode) {
            @Override
            public Boolean computePropertyValue() {  
               // True depth type is not available for a mono-element cutting or imported CIVA laws
               if (ImpactTools.isDecoupageMonoElem(decoupageNode.getValue()) || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                  return false;
               }   
               // Otherwise, enabled only if there is no synchronization and the recording mode is
               // not GATE_PEAKS. The scan must also be FTP or ATFM, or the geometry must be
               // something other than an external cylinder oriented ALONG. For example, an ALONG
               // external cylinder with a non-FTP, non-ATFM scan gives false.
               return synchroTypeNode.getValue() == EnumTypeSynchronisation.NON
                  && recordingModeNode.getValue() != EnumRecordingMode.GATE_PEAKS
                  && (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue()) || (!(geometrieNode.getValue() instanceof CylindreExterne) || orientationNode.getValue() != EnumOrientation.ALONG));
            }
         };
      }
      return typeTrueDepthEnabledNode;
   }
   
   private IRONode<Boolean> getType2DEnabledNode() {
      if (type2DEnabledNode == null) {
         // The 2D gate type is enabled exactly when the license grants LICF_Analyze_TFM_Gate_2D.
         final IRONode<Boolean> licenseFeatureNode = getLicenseFeatureNode(LICFeature.LICF_Analyze_TFM_Gate_2D);
         
         type2DEnabledNode = new AComputeNode<Boolean>(Boolean.class, licenseFeatureNode) {
            @Override
            public Boolean computePropertyValue() {
               return licenseFeatureNode.getValue();
            }
         };
      }
      return type2DEnabledNode;
   }
   
   private IRONode<Boolean> getCbbPhaseEnabledNode() {
      if (cbbPhaseEnabledNode == null) {
         // This node depends on the selected gate id, but its value is constantly true.
         cbbPhaseEnabledNode = new AComputeNode<Boolean>(Boolean.class, getContext().getSelectedGateIdNode()) {
            @Override
            public Boolean computePropertyValue() {
               return true;
            }
         };
      }
      
      return cbbPhaseEnabledNode;
   }
   
   private IRONode<Boolean> getCbbDetectionEnabledNode() {
      if (cbbDetectionEnabledNode == null) {
         // This node depends on the selected gate id, but its value is constantly true.
         cbbDetectionEnabledNode = new AComputeNode<Boolean>(Boolean.class, getContext().getSelectedGateIdNode()) {
            @Override
            public Boolean computePropertyValue() {
               return true;
            }
         };
      }
      
      return cbbDetectionEnabledNode;
   }
   
   public IRONode<Boolean> getSynchronizationCbbEnabledNode() {
      if (synchronizationCbbEnabledNode == null) {
         // This node depends on the presenter itself and on the selected gate id, and is
         // registered with addActivityUpdate; its computed value is always false.
         synchronizationCbbEnabledNode = new AComputeNode<Boolean>(Boolean.class, AGateSettingsPopupPr.this, getContext().getSelectedGateIdNode()) {
            {
               addActivityUpdate(this);
            }
            
            @Override
            public Boolean computePropertyValue() {
               return false;
            }
         };
      }
      return synchronizationCbbEnabledNode;
   }
   
   private IRONode<Set<EnumSynchronization>> getAvailableSynchroListNode() {
      if (availableSynchroListNode == null) {
         // The class argument is null, and the selected gate id is added as a dependency in the
         // initializer.
         availableSynchroListNode = new AComputeNode<Set<EnumSynchronization>>(null, AGateSettingsPopupPr.this) {
            {
               addDependencies(getContext().getSelectedGateIdNode());
               addActivityUpdate(this);
            }
            
            @Override
            public Set<EnumSynchronization> computePropertyValue() {
               // With no selected gate, or with the synchronizing gate itself selected, the only
               // choice is NONE.
               if (getContext().getSelectedGateIdNode().getValue() != null && getContext().getSelectedGateIdNode().getValue() != ModelConstants.SYNCHRO_GATE_ID) {
                  final Set<EnumSynchronization> synchros = new HashSet<EnumSynchronization>();
                  final int portesCount = getContext().getRafaleNode().getPortesNode().getListPorteNode().getSizeNode().getValue();
                  final Integer selectedGateId = getContext().getSelectedGateIdNode().getValue();
                  int i = 0;
                  
                  // S'il existe une porte synchronisante, elle n'est pas proposée
                  if (getContext().getRafaleNode().getPortesNode().getPorteSynchroNode().getValue() != null) {
                     i = 1;
                     
                     if (selectedGateId == 0 && portesCount == 2) {
                        synchros.add(EnumSynchronization.NONE);
                     }
                  }
                  
                  // Each combo index is turned into a gate id through the table, and the choice
                  // added is the EnumSynchronization constant whose ordinal equals that index. For
                  // example, with 4 gates, a synchronizing gate present and gate 0 selected,
                  // indexes 1 to 3 give ids SYNCHRO_GATE_ID, 0 and 1. Index 2 is skipped as the
                  // gate itself, so ordinals 1 and 3 are added unless checkCyclic rejects them.
                  for (int gateIndex = i; gateIndex < portesCount; gateIndex++) {
                     final int trueGateId = getTrueGateId(gateIndex);
                     
                     // Vérification pour ne pas mettre une synchro sur la porte elle-même
                     if (selectedGateId != trueGateId) {
                        // Vérification pour ne pas créer de synchronisation cyclique
                        if (!UiCreationPorteBasePr.checkCyclic(selectedGateId, trueGateId, getContext().getRafaleNode().getPortesNode().getListPorteNode())) {
                           synchros.add(EnumSynchronization.values()[gateIndex]);
                        }
                     }
                  }
                  
                  return synchros;
               } else {
                  return Collections.singleton(EnumSynchronization.NONE);
               }
            }
         };
      }
      return availableSynchroListNode;
   }
   
   @Override
   public void onSave() {
      // Saving commits by calling the context's entry().
      getContext().entry();
   }
   
   private int getTrueGateId(int i) {
      // An index absent from the table yields null, and unboxing it to int throws
      // NullPointerException.
      return convertedGateId.get(i);
   }
}
