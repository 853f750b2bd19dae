/*
 * Presents and edits the specimen material, sharing the piece presenter's SpecimenContext. The
 * name field is bound two-way to the material node. The longitudinal speed, transverse speed and
 * density fields go through converted number nodes, which convert between metric and inch units
 * with a unit-dependent resolution. Field formats and unit labels follow the distance-unit
 * preference. The load and save buttons publish event topics, handled by the two subscriber
 * methods, which open the material choice panel or the save popup. Static builders make the
 * validator and the speed conversion available to other presenters.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.MaterialChoiceContext;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.piece.UiMateriau;
import fr.pelnenia.impact.presenter.converter.unit.DensityCentimeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.DensityUnitConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Piece;

import java.text.DecimalFormat;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiMateriauPr extends AContextPresenter<UiMateriau, SpecimenContext> {

   // ...... Definition Section .......................................................................

   // ...... Attribute Section ........................................................................

   private static IMultiValidatorNode validatorNode   = null;

   /**
    * Each converted node is created on first use and kept for the presenter's lifetime.
    */
   private ConvertedNumberNode<Double, Double>          vitesseOndeLConvertedNode;
   private ConvertedNumberNode<Double, Double>          vitesseOndeTConvertedNode;
   private ConvertedNumberNode<Double, Double>          densityConvertedNode;

   // Mode en mm ou en pc
   private SwitchedRONode<EnumUnit, Double>             resolutionNode;
   /**
    * Switches between two fixed formats on the distance unit. With "0" a value shows with no
    * decimals in millimetre mode; with "0.###" it shows up to three, so 0.2331 appears as 0.233 in
    * inch mode.
    */
   private SwitchedRONode<EnumUnit, DecimalFormat>      decimalFormatNode;
   private final String formater4Mm   = "0";
   private final String formater4Inch = "0.###";

   // ...... Ctor Section .............................................................................

   public UiMateriauPr(UiMateriau uiMateriau) {
      super(uiMateriau);
   }

   // ...... APresenter Section .......................................................................

   @Override
   public void preInitModel() {
   }

   @Override
   public void install() {
      super.install();

      // ---- Acces special aux actions des boutons load/save ----
      addAction("Equipment_Specimen_MaterialTab_SaveMaterialPopup", getComponent().getBtnSaveAs());
      // These action names must match the EventTopicSubscriber topics below for the buttons to
      // reach their handlers.
      addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup", getComponent().getBtnLoad());

      addSynchro(getMateriauNode().getIdNomNode().createSynchro(getComponent().getFtfName(), "value"));
      // The fields show values in the display unit; the converted node maps them to and from the
      // stored value.
      addSynchro(getVitesseOndeLConvertedNode().createSynchro(getComponent().getFtfVitesseOndeL(), "value"));
      addSynchro(getVitesseOndeTConvertedNode().createSynchro(getComponent().getFtfVitesseOndeT(), "value"));
      addSynchro(getDensityConvertedNode().createSynchro(getComponent().getFtfDensity(), "value"));

      // Valeur de precision dynamique en fonction du mode de resolution
      addSynchro(getDecimalFormatNode(formater4Mm, formater4Inch).createUniSynchro(getComponent().getFtfVitesseOndeL(), "DecimalFormat"));
      // Both speed fields share one format node: the getter caches on the first call, so later
      // arguments are ignored.
      addSynchro(getDecimalFormatNode(formater4Mm, formater4Inch).createUniSynchro(getComponent().getFtfVitesseOndeT(), "DecimalFormat"));
      // Density uses the preferences' own format node rather than the local switched one.
      addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfDensity(), "DecimalFormat"));

      // Synchros de changements d'affichages d'unites
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblVitesseLUnit(), "value", new SpeedUnitConverter()));
      // Unit labels are derived from the distance unit through a converter, so they change
      // together with the values.
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblVitesseTUnit(), "value", new SpeedUnitConverter()));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblDensityUnit(), "value", new DensityUnitConverter()));
   }

   // ...... Specific Section .........................................................................
   public static IMultiValidatorNode getValidatorNode() {
      // Built once from the global piece node and shared by every instance, whichever presenter's
      // context is in use.
      if (validatorNode == null) {
         validatorNode = buildValidatorNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode());
      }
      return validatorNode;
   }

   public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> oPieceNode) {
      // Only the two speeds and the density are validated; the name is not.
      IMultiValidatorNode result = NodeFactory.getInstance().createMultiValidatorNode();
      MateriauNode oMateriauNode = oPieceNode.getPieceParametriqueNode().getMateriauNode();
      result.addValidatorNode(oMateriauNode.getVitesseOndeLNode().getValidatorNode());
      result.addValidatorNode(oMateriauNode.getVitesseOndeTNode().getValidatorNode());
      result.addValidatorNode(oMateriauNode.getDensityNode().getValidatorNode());
      return result;
   }

   // ...... Getter Section ...........................................................................
   private MateriauNode getMateriauNode() {
      return getContext().getPieceParametriqueNode().getMateriauNode();
   }

   // ...... Getter Properties Section ................................................................
   private IRONode<Double> getResolutionNode(double milliMeterValue, double inchValue) {
      // Cached on first call, so only the first call's arguments count. Both speed getters pass 1
      // and 0.001, giving a resolution of 1 in millimetre mode and 0.001 in inch mode.
      if (resolutionNode == null) {
         resolutionNode = new SwitchedRONode<EnumUnit, Double>(Double.class, getContext().getPreferencesNode().getDistanceUnitNode());
         resolutionNode.addRefNode(EnumUnit.MILIMETER, NodeFactory.getInstance().createExternalNode(milliMeterValue));
         resolutionNode.addRefNode(EnumUnit.INCH, NodeFactory.getInstance().createExternalNode(inchValue));
      }
      return resolutionNode;
   }

   private IRONode<DecimalFormat> getDecimalFormatNode(String milliMeterValue, String inchValue) {
      // Cached the same way: the format strings of the first call stay in force.
      if (decimalFormatNode == null) {
         decimalFormatNode = new SwitchedRONode<EnumUnit, DecimalFormat>(DecimalFormat.class, getContext().getPreferencesNode().getDistanceUnitNode());
         decimalFormatNode.addRefNode(EnumUnit.MILIMETER, NodeFactory.getInstance().createExternalNode(new DecimalFormat(milliMeterValue)));
         decimalFormatNode.addRefNode(EnumUnit.INCH, NodeFactory.getInstance().createExternalNode(new DecimalFormat(inchValue)));
      }
      return decimalFormatNode;
   }

   private ConvertedNumberNode<Double, Double> getVitesseOndeLConvertedNode() {
      if (vitesseOndeLConvertedNode == null) {
         // Its resolution node is the same cached instance used by the transverse speed node.
         vitesseOndeLConvertedNode = createVitesseOndeLConvertedNode(getMateriauNode(), getResolutionNode(1,0.001), this);
      }
      return vitesseOndeLConvertedNode;
   }

   /**
    * Static so other presenters can build the same conversion around any material node and parent
    * activity.
    */
   public static ConvertedNumberNode<Double, Double> createVitesseOndeLConvertedNode(MateriauNode materialNode, IRONode<Double> oResolutionNode, IActivity oParent) {
      return createVitesseOndeConvertedNode(materialNode.getVitesseOndeLNode(), oResolutionNode, oParent);
   }

   private ConvertedNumberNode<Double, Double> getVitesseOndeTConvertedNode() {
      if (vitesseOndeTConvertedNode == null) {
         vitesseOndeTConvertedNode = createVitesseOndeTConvertedNode(getMateriauNode(), getResolutionNode(1,0.001), this);
      }
      return vitesseOndeTConvertedNode;
   }

   public static ConvertedNumberNode<Double, Double> createVitesseOndeTConvertedNode(MateriauNode materialNode, IRONode<Double> oResolutionNode, IActivity oParent) {
      return createVitesseOndeConvertedNode(materialNode.getVitesseOndeTNode(), oResolutionNode, oParent);
   }

   public static ConvertedNumberNode<Double, Double> createVitesseOndeConvertedNode(INumberNode<Double> vitesseOndeNode, IRONode<Double> oResolutionNode, IActivity oParent) {
      // Both speeds share this builder: the stored speed, the resolution, and the speed unit
      // converter wrapped in a constant node, tied to the parent activity.
      return new ConvertedNumberNode<>(Double.class,
                                       vitesseOndeNode,
                                       oResolutionNode,
                                       NodeFactory.getInstance().createExternalNode(SpeedMeterInchConverter.get()),
                                       oParent);
   }

   private ConvertedNumberNode<Double, Double> getDensityConvertedNode() {
      if (densityConvertedNode == null) {
         // Takes its resolution from the preferences rather than from the local switched
         // resolution node.
         densityConvertedNode = new ConvertedNumberNode<>(Double.class,
                                                          getMateriauNode().getDensityNode(),
                                                          getContext().getPreferencesNode().getResolutionNode(),
                                                          NodeFactory.getInstance().createExternalNode(DensityCentimeterInchConverter.get()),
                                                          this);
      }
      return densityConvertedNode;
   }

   @EventTopicSubscriber(topic="Equipment_Specimen_MaterialTab_LoadMaterialPopup")
   public void onMateriauCharger(String topic, UiMateriauPr presenter) {
      // The choice presenter is put in INTERNAL mode before the panel is shown, so the panel opens
      // in that mode.
      MaterialChoiceContext oModel = getPresenter(getComponent().getUiChoixMateriau(), UiChoixMateriauPr.class).getContext();
      oModel.setMode(AChoiceContext.ChoiceMode.INTERNAL);
      getFrameImpact().putPanel(getComponent().getUiChoixMateriau());
   }

   @EventTopicSubscriber(topic="Equipment_Specimen_MaterialTab_SaveMaterialPopup")
   public void onMateriauSauvegarder(String topic, UiMateriauPr presenter) {
     // Saving only displays the popup; the save itself is handled by that popup.
     getFrameImpact().putPanel(getComponent().getMaterialSaveFileFolderPopup());
   }

  @Override
  public SpecimenContext createContext() {
    // The piece presenter is found by class here, so this tab edits the same specimen context.
    return this.getPresenter(UiPiecePr.class).getContext();
  }
}
