/*
 * Presents a matrix multi-element cutting, with the element count, pitch and gap given separately
 * along the length and the width. The fields are bound both ways. Two property-change listeners
 * recompute the read-only overall length and width labels as count times pitch minus gap, shown in
 * the preferred unit. entryRoutine runs both computations on entry, because the listeners fire
 * only on later changes. The static builders assemble a multi-validator from eight field
 * validators, an optional matrix license check and the linear presenter's probe-type check.
 * getValidatorNode caches one such node.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.MmInchValidatedNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMultiMatriciel;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.capture.license.LICFeature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UiDecoupageMultiMatricielPr extends APresenter<UiDecoupageMultiMatriciel>
{
   /**
    * Localized formats for the dimension labels: at most two decimals for millimetres and three
    * for inches.
    */
   private final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("#.##");
   private final DecimalFormat inchFormatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("#.###");

   /**
    * Both listeners are created in install. Each is attached to the "value" property of the count,
    * pitch and gap nodes of its own axis.
    */
   private PropertyChangeListener updateLongueurPCL;
   private PropertyChangeListener updateLargeurPCL;
   
   private static IMultiValidatorNode validatorNode;
   
   public static IMultiValidatorNode getValidatorNode()
   {
      if(validatorNode == null)
         validatorNode = buildValidatorNode(-1);
      return validatorNode;
   }
   /**
    * This index-based path always includes the license check.
    */
   public static IMultiValidatorNode buildValidatorNode(int transducerIndex)
   {
      return buildValidatorNode(getTransducerNodeAt(transducerIndex), true);
   }
   
   /**
    * With checkLicense false, only the LICF_Probe_PA_Matrix feature validator is left out. The
    * eight field validators and the probe-type check are always added.
    */
   public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode, boolean checkLicense)
   {
      DecMultiMatricielNode decMultiMatricielNode = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
      
      IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      validatorNode.addValidatorNode(decMultiMatricielNode.getPitchLongueurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getPitchLargeurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getNbEltLongueurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getNbEltLargeurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getEspaceInterLargeurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getEspaceInterLongueurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getFirstChannelEmissionNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiMatricielNode.getFirstChannelReceptionNode().getValidatorNode());
      if(checkLicense)
         validatorNode.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Probe_PA_Matrix).getValidatorNode());
      validatorNode.addValidatorNode(UiDecoupageMultiLineairePr.buildProbeTypeValidatorNode(transducerNode));
      
      return validatorNode;
   }
   
   public UiDecoupageMultiMatricielPr(IGlobalContext context, UiDecoupageMultiMatriciel uiPresentedObject)
   {
      super(context, uiPresentedObject);
   }
   
   /**
    * Returns without touching the label when the current cutting is null or is not a
    * DecMultiMatriciel, so the label keeps its previous text.
    */
   private void updateLongueurValue()
   {   
      Decoupage decoupage = getDecoupageNode().getValue();
      if(decoupage == null || !(decoupage instanceof DecMultiMatriciel))
         return;
      
      DecMultiMatriciel decMultiMatriciel = (DecMultiMatriciel) decoupage;
      // Example: 16 elements with a 0.6 mm pitch and a 0.1 mm gap give 16 × 0.6 − 0.1 = 9.5. In
      // millimetre mode the label reads "(9.5 " followed by the localized unit and ")".
      double longeur = decMultiMatriciel.getNbEltLongueur() * decMultiMatriciel.getPitchLongueur() - decMultiMatriciel.getEspaceInterLongueur();
      // In inch mode the value is converted first and then formatted to three decimals. Otherwise
      // the raw millimetre value is formatted to two decimals.
      if(getContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH)
         getComponent().getLblLengthValue().setText("(" + inchFormatter.format(MmInchConverter.get().convertForward(longeur)) + " "
             + UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue() + ")");
      else
         getComponent().getLblLengthValue().setText("(" + formatter.format(longeur) + " " +
               UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue() + ")");
   }
   
   private void updateLargeurValue()
   {   
      Decoupage decoupage = getDecoupageNode().getValue();
      if(decoupage == null || !(decoupage instanceof DecMultiMatriciel))
         return;
      
      DecMultiMatriciel decMultiMatriciel = (DecMultiMatriciel) decoupage;
      // Same rule as the length: count times pitch minus the gap, all taken along the width.
      double largeur = decMultiMatriciel.getNbEltLargeur() * decMultiMatriciel.getPitchLargeur() - decMultiMatriciel.getEspaceInterLargeur();
      if(getContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH)
         getComponent().getLblWidthValue().setText("(" + inchFormatter.format(MmInchConverter.get().convertForward(largeur)) + " "
             + UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue() + ")");
      else
         getComponent().getLblWidthValue().setText("(" +  formatter.format(largeur) + " " +
               UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue() + ")");
   }
   
   @Override
   public void install()
   {
      super.install();
      
      // Each listener only refreshes its label. No model value is written here.
      updateLargeurPCL = new PresenterPropertyChangeListener(this)
      {   
         @Override
         public void propertyChangeRoutine(PropertyChangeEvent evt)
         {     
            updateLargeurValue();
         }
      };
      
      updateLongueurPCL = new PresenterPropertyChangeListener(this)
      {   
         @Override
         public void propertyChangeRoutine(PropertyChangeEvent evt)
         {     
            updateLongueurValue();
         }
      };
      
      // Each integer count is wrapped as a double for its formatted field. The "0" format with
      // HALF_UP shows it with no decimals.
      addSynchro(new ConvertedIntegerDoubleNode(getDecMultiMatricielNode().getNbEltLongueurNode(), NodeFactory.getInstance().getZeroOneConstNode(),this).
  		      createSynchro(getComponent().getFtfNbElmtsLength(), "value"));
      addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP)).
      	      createSynchro(getComponent().getFtfNbElmtsLength(), "DecimalFormat"));
  	  addSynchro(new ConvertedIntegerDoubleNode(getDecMultiMatricielNode().getNbEltLargeurNode(), NodeFactory.getInstance().getZeroOneConstNode(),this).        
  		      createSynchro(getComponent().getFtfNbElmtsWidth(), "value"));
      addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP)).
    	      createSynchro(getComponent().getFtfNbElmtsWidth(), "DecimalFormat"));
      // Pitches and gaps are bound both ways through validated mm/inch nodes.
      addSynchro(new MmInchValidatedNode(getDecMultiMatricielNode().getPitchLongueurNode(), 2, 3, this).createSynchro(getComponent().getFtfPitchLength(), "value"));
      addSynchro(new MmInchValidatedNode(getDecMultiMatricielNode().getPitchLargeurNode(), 2, 3, this).createSynchro(getComponent().getFtfPitchWidth(), "value"));
      addSynchro(new MmInchValidatedNode(getDecMultiMatricielNode().getEspaceInterLargeurNode(), 2, 6, this).createSynchro(getComponent().getFtfGapWidth(), "value"));
      addSynchro(new MmInchValidatedNode(getDecMultiMatricielNode().getEspaceInterLongueurNode(), 2, 6, this).createSynchro(getComponent().getFtfGapLength(), "value"));      
     
      // Adds the current transducer's length-pitch validator to the shared static node. That node
      // is built first if it is still null.
      getValidatorNode().addValidatorNode(getDecMultiMatricielNode().getPitchLongueurNode().getValidatorNode());
      
      // A change to the count, pitch or gap of one axis refreshes only that axis's label. The unit
      // preference has no listener here, so a unit switch reaches these labels at the next such
      // change or on entry.
      getDecMultiMatricielNode().getNbEltLargeurNode().addPropertyChangeListener("value", updateLargeurPCL);
      getDecMultiMatricielNode().getPitchLargeurNode().addPropertyChangeListener("value", updateLargeurPCL);
      getDecMultiMatricielNode().getEspaceInterLargeurNode().addPropertyChangeListener("value", updateLargeurPCL);
      
      getDecMultiMatricielNode().getNbEltLongueurNode().addPropertyChangeListener("value", updateLongueurPCL);
      getDecMultiMatricielNode().getPitchLongueurNode().addPropertyChangeListener("value", updateLongueurPCL);
      getDecMultiMatricielNode().getEspaceInterLongueurNode().addPropertyChangeListener("value", updateLongueurPCL);
      
      // The unit labels follow the distance unit preference.
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
      	      createSynchro(getComponent().getLblUnitGapWidth(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
      	      createSynchro(getComponent().getLblUnitGapLength(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
      	      createSynchro(getComponent().getLblUnitPitchWidth(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
      	      createSynchro(getComponent().getLblUnitPitchLength(), "value"));
      
      // The channel validity state flows one way onto both count fields.
      addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(getComponent().getFtfNbElmtsLength(), "enumValidityState"));
      addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(getComponent().getFtfNbElmtsWidth(), "enumValidityState"));
   }
   
   /**
    * The labels are recomputed on each entry, so they match the model even if it changed while the
    * listeners were silent.
    */
   @Override
   public void entryRoutine()
   {
      super.entryRoutine();
      updateLargeurValue();
      updateLongueurValue();
   } 

   private static DecMultiMatricielNode getDecMultiMatricielNode()
   {
      return getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
   }
   
   /**
    * Resolved from the current transducer at every call, so the listeners and label updates follow
    * transducer switches.
    */
   private static DecoupageNode<Decoupage> getDecoupageNode()
   {
      return getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode();
   }
   
   @Override
   public void preInitModel(){};

   @Override
   public void validateModel(){};
   
}
