/*
 * Presents the acquisition offset settings popup. It binds the group scanning and increment offset
 * fields to the context's group reference nodes through unit converters, and shows axis names and
 * units computed from the part geometry. It also wires the cancel, validate and
 * define-as-reference buttons to the subscriber methods at the end of the class. The popup works
 * on its own AcquisitionOffsetContext, built over the motion node behind the acquisition offset
 * edition bar's context. Validate commits that context and closes the panel, while cancel undoes
 * it and closes the panel. A trigger keeps the current transducer reference's index offset in step
 * with the group index offset whenever a tee weld is defined.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.AcquisitionOffsetContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.gui.editionBars.UiAcquisitionOffsetEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAcquisitionOffsetSettingsPopup;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactConverterFactory;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiAcquisitionOffsetSettingsPopupPr extends AManageContextPresenter<UiAcquisitionOffsetSettingsPopup, AcquisitionOffsetContext>
{
   // #region Fields
   private IMultiValidatorNode validatorNode;
   /**
    * Computed display nodes, built lazily and kept for the life of the presenter; the two
    * axis-name nodes differ only in the axis argument 0 or 1, and so do the two unit nodes.
    */
   private IRONode<EnumAxisName> scanningAxisNameNode;
   private IRONode<EnumAxisName> incrementAxisNameNode;
   private IRONode<EnumUnit> scanningAxisUnitNode;
   private IRONode<EnumUnit> incrementAxisUnitNode;
   private AMultiInvalidationTrigger indexOffsetTrigger;

   // #region Fields - Triggers
   public AMultiInvalidationTrigger getIndexOffsetTrigger()
   {
      if (indexOffsetTrigger == null)
      {
         // Built once; the anonymous subclass recomputes the offset each time one of its
         // dependencies is invalidated.
         indexOffsetTrigger = new AMultiInvalidationTrigger(this) {

            @Override
            public void invalidated()
            {
               // Acts only when the part has a tee weld value; otherwise the transducer
               // reference's index offset is left untouched.
               if (getContext().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode().getValue() != null)
               {
                  // Example: a transducer positioning offset of 12.0 and a group index offset of
                  // 5.0 give a transducer reference index offset of 7.0.
                  double newIndexOffset = getContext().getCurrentTransducerNode().getTransducerPositionningNode().getOffsetNode().getValue().doubleValue() - getContext().getGroupReferenceNode().getIndexOffsetNode().getValue().doubleValue();
                  getContext().getCurrentTransducerReferenceNode().getIndexOffsetNode().setValue(newIndexOffset);
               }
            }
         };
         // The dependencies are the tee weld node and the group index offset, so a change to
         // either one re-derives the reference offset; the transducer positioning offset is read
         // but is not registered as a dependency.
         indexOffsetTrigger.addDependencies(new INodeBinding[]{getContext().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode()});
         indexOffsetTrigger.addDependencies(new INodeBinding[]{getContext().getGroupReferenceNode().getIndexOffsetNode()});
      }
      return indexOffsetTrigger;
   }

   public static IMultiValidatorNode buildValidatorNode()
   {
      // Returns a new validator on every call; getValidatorNode keeps the first one.
      return NodeFactory.getInstance().createMultiValidatorNode();
   }

   public IMultiValidatorNode getValidatorNode()
   {
      if (validatorNode == null)
      {
         validatorNode = buildValidatorNode();
      }
      return validatorNode;
   }
   // #endregion

   public UiAcquisitionOffsetSettingsPopupPr(UiAcquisitionOffsetSettingsPopup component)
   {
      super(component);
   }

   @Override
   public void install()
   {
      super.install();

      // Each topic string pairs a button with the subscriber method of the same topic below, so
      // the two must be changed together.
      addAction("Acquisition_Offset_Edition_Settings_Cancel", getComponent().getBtnAnnuler());
      addAction("Acquisition_Offset_Edition_Settings_Validate", getComponent().getBtnValider());
      addAction("Acquisition_Offset_Edition_Settings_DefineAsScanReference", getComponent().getBtnReference());

      // The scanning offset goes through the axis position converter and the increment offset
      // through MmInchConverter, both at the resolution set in the preferences.
      INumberNode<Double> axisPositionNode = getContext().getGroupReferenceNode().getScanOffsetNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), ImpactConverterFactory.get().getAxisPositionConverter());
      addSynchro(axisPositionNode.createSynchro(getComponent().getGroupScanningOffsetField(), "value"));

      INumberNode<Double> indexPositionNode = getContext().getGroupReferenceNode().getIndexOffsetNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(),MmInchConverter.get());
      addSynchro(indexPositionNode.createSynchro(getComponent().getGroupIncrementOffsetField(), "value"));

      // Labels are bound with uni synchros because the computed name and unit nodes are read-only.
      addSynchro(getIncrementAxisNameNode().createUniSynchro(getComponent().getGroupIncrementOffsetLabel(), "value"));
      addSynchro(getScanningAxisNameNode().createUniSynchro(getComponent().getGroupScanningOffsetLabel(), "value"));

      addSynchro(getIncrementAxisUnitNode().createUniSynchro(getComponent().getGroupIncrementOffsetUnitLabel(), "value"));
      addSynchro(getScanningAxisUnitNode().createUniSynchro(getComponent().getGroupScanningOffsetUnitLabel(), "value"));

      // The same decimal format node from the preferences is bound to both offset fields.
      addSynchro(getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getGroupIncrementOffsetField(), "DecimalFormat"));
      addSynchro(getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getGroupScanningOffsetField(), "DecimalFormat"));

      // The reference button's enabled state follows the codeur meca's BrasSinus node through
      // ObjectNonExistenceConverter.
      addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro(getComponent().getBtnReference(),"enabled",new ObjectNonExistenceConverter()));

      // The first call of getIndexOffsetTrigger builds the trigger here, and the trigger is then
      // added to this presenter's activity updates.
      addActivityUpdate(getIndexOffsetTrigger());
   }

   private GeometrieNode getGeometrieNode()
   {
      return getContext().getPieceParametriqueNode().getGeometrieNode();
   }

   private WeldSTSNode getWeldNode()
   {
      return getContext().getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
   }

   @Override
   public void preInitModel()
   {
   }

   private IRONode<EnumAxisName> getScanningAxisNameNode()
   {
      if (scanningAxisNameNode == null)
      {
         // The dependencies cover what the computation reads: geometry, weld, outer cylinder
         // orientation and the current transducer's inspection face; axis argument 0 gives the
         // scanning axis name.
         scanningAxisNameNode = new AComputeNode<EnumAxisName>(EnumAxisName.class, this){
            {
               addDependency(getGeometrieNode());
               addDependency(getWeldNode());
               addDependency(getGeometrieNode().getCylindreExterneNode().getOrientationNode());
               // The dependency is on the inspection face node of the transducer that is current
               // when this node is built, while computePropertyValue resolves the current
               // transducer again on each computation.
               addDependency(getCurrentTransducerPositionningNode().getEnumInspectionFaceNode());
               UiAcquisitionOffsetSettingsPopupPr.this.addActivityUpdate(this);
            }

            @Override
            public EnumAxisName computePropertyValue()
            {
               return AxisNameTools.getSpecimenAxisName((Geometrie) getGeometrieNode().getValue(), (WeldSTS) getWeldNode().getValue(), getCurrentTransducerPositionningNode().getEnumInspectionFaceNode().getValue(),0);
            }
         };
      }
      return scanningAxisNameNode;
   }

   private TransducerPositionningNode getCurrentTransducerPositionningNode() {
      // Looks up the positioning entry of whichever transducer is current in the context at the
      // time of the call.
      return getContext().getMapTransducerPositionningNode().getElementNode(getContext().getCurrentTransducerNode());
   }

   private IRONode<EnumAxisName> getIncrementAxisNameNode()
   {
      if (incrementAxisNameNode == null)
      {
         // Same dependencies as the scanning axis name; axis argument 1 selects the increment axis
         // name.
         incrementAxisNameNode = new AComputeNode<EnumAxisName>(EnumAxisName.class, this) {
            {
               addDependency(getGeometrieNode());
               addDependency(getWeldNode());
               addDependency(getGeometrieNode().getCylindreExterneNode().getOrientationNode());
               addDependency(getCurrentTransducerPositionningNode().getEnumInspectionFaceNode());
               UiAcquisitionOffsetSettingsPopupPr.this.addActivityUpdate(this);
            }

            @Override
            public EnumAxisName computePropertyValue()
            {
               return AxisNameTools.getSpecimenAxisName((Geometrie) getGeometrieNode().getValue(), (WeldSTS) getWeldNode().getValue(), getCurrentTransducerPositionningNode().getEnumInspectionFaceNode().getValue(),1);
            }
         };
      }
      return incrementAxisNameNode;
   }

   private IRONode<EnumUnit> getScanningAxisUnitNode()
   {
      if (scanningAxisUnitNode == null)
      {
         // The unit depends only on the geometry and the outer cylinder orientation; axis argument
         // 0 is the scanning axis.
         scanningAxisUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this) {
            {
               addDependency(getGeometrieNode());
               addDependency(getGeometrieNode().getCylindreExterneNode().getOrientationNode());
               UiAcquisitionOffsetSettingsPopupPr.this.addActivityUpdate(this);
            }

            @Override
            public EnumUnit computePropertyValue()
            {
               return AxisNameTools.getSpecimenAxisUnit((Geometrie) getGeometrieNode().getValue(),0);
            }
         };
      }
      return scanningAxisUnitNode;
   }

   private IRONode<EnumUnit> getIncrementAxisUnitNode()
   {
      if (incrementAxisUnitNode == null)
      {
         // Same as the scanning unit, with axis argument 1 for the increment axis.
         incrementAxisUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this) {
            {
               addDependency(getGeometrieNode());
               addDependency(getGeometrieNode().getCylindreExterneNode().getOrientationNode());
               UiAcquisitionOffsetSettingsPopupPr.this.addActivityUpdate(this);
            }

            @Override
            public EnumUnit computePropertyValue()
            {
               return AxisNameTools.getSpecimenAxisUnit((Geometrie) getGeometrieNode().getValue(),1);
            }
         };
      }
      return incrementAxisUnitNode;
   }

   // #region Getters
   private UiAcquisitionOffsetEditionBarPr getUiAcquisitionOffsetEditionBarPr()
   {
      // Finds the frame's edition bar for the AcquisitionOffsets mode and returns its presenter,
      // whose context supplies the motion node.
      UiAcquisitionOffsetEditionBar acquisitionOffsetEditionBar = (UiAcquisitionOffsetEditionBar) getFrameImpact().getEditionBar(EditionMode.AcquisitionOffsets);
      return getPresenter(acquisitionOffsetEditionBar, UiAcquisitionOffsetEditionBarPr.class);
   }
   // #endregion

   @Override
   public AcquisitionOffsetContext createContext()
   {
      AcquisitionOffsetContext acquisitionOffsetEditionBarContext = (AcquisitionOffsetContext)getUiAcquisitionOffsetEditionBarPr().getContext();
      // A new context over the same motion node the edition bar's context was created from, owned
      // by this presenter, so the popup's edits go through their own context.
      return new AcquisitionOffsetContext((MotionNode)acquisitionOffsetEditionBarContext.getOriginalNode(), this);
   }


   // #region EventTopicSubscribers
   @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Settings_Validate")
   public void onAcquisitionOffsetEditionSettingsValidate(String topic, Object evt)
   {
      // The context is validated before the panel is removed.
      getContext().validate();
      getFrameImpact().removePanel(getComponent());
   }

   @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Settings_Cancel")
   public void onAcquisitionOffsetEditionSettingsCancel(String topic, Object evt)
   {
      // Reverts the popup context's edits, then closes the panel.
      getContext().undo();
      getFrameImpact().removePanel(getComponent());
   }

   @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Settings_DefineAsScanReference")
   public void onSetAsReference(String topic, Object evt)
   {
      // Runs only the context's reference operation and leaves the popup open.
      getContext().reference();
   }
   // #endregion
}
