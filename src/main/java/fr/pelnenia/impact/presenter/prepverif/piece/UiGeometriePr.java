/*
 * Presents and edits the specimen geometry, working on the same SpecimenContext as the piece
 * presenter. The specimen-type combo box gets its items from a computed list of geometry types,
 * filtered by license features and the hide-unlicensed preference. The selected type is bound
 * two-way to that combo and one-way to the parameter panel. A change listener on the geometry node
 * clears the DXF list and then keeps, replaces or clears the weld to suit the new geometry. On
 * each entry, every geometry type is marked active or inactive by checking its sample specimen
 * against the transducer list.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiGeometrie;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.PresenterChangeListener;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.equals.EqualsTools;
import fr.m2m.capture.license.LICFeature;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;

import javax.swing.DefaultComboBoxModel;

public class UiGeometriePr extends AContextPresenter<UiGeometrie, SpecimenContext> {
   // ...... Definition Section .......................................................................

   // ...... Attribute Section ........................................................................
   private PresenterChangeListener<Geometrie>              geoPCL;
   /**
    * Lazily built list of the geometry types to offer, recomputed when a license feature or the
    * hide preference changes; see getGeometriePieceAvailableNode.
    */
   private AComputeNode<List<GeometrieNode.GeometryType>>  geometriePieceAvailableNode;

   // ...... Ctor Section .............................................................................
   public UiGeometriePr (UiGeometrie uiGeometrie) {
      super(uiGeometrie);
   }

   // ...... APresenter Section .......................................................................
   @Override
   public SpecimenContext createContext() {
     // No context of its own: the piece presenter's context is reused, so this tab and the piece
     // tab read and write the same piece node.
     UiPiecePr uiPiecePr = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class);
     return uiPiecePr.getContext();
   }

   @Override
   public void preInitModel() {
   }

   @Override
   public void install () {
      super.install();

      //-- Geometrie de la piece --
      addSynchro(getGeometriePieceAvailableNode().createUniSynchro(getComponent().getCBXTypePiece(), "model", new AForwardConverter<List<GeometrieNode.GeometryType>, DefaultComboBoxModel<GeometrieNode.GeometryType>>() {
                     // A new combo model is built on each recompute, in the list's order; an empty
                     // list gives an empty combo.
                     @Override public DefaultComboBoxModel<GeometrieNode.GeometryType> convertForward(List<GeometrieNode.GeometryType> oSource) {
                        DefaultComboBoxModel<GeometrieNode.GeometryType> modelCBX = new DefaultComboBoxModel<>();
                        for (GeometrieNode.GeometryType current : oSource) {
                           modelCBX.addElement(current);
                        }
                        return modelCBX;
                     }
            }));
      // Two-way: picking an item sets the geometry type, and a type set elsewhere moves the
      // selection.
      addSynchro(getGeometrieNode().getTypeNode().createSynchro(getComponent().getCBXTypePiece(), "selectedItem"));
      // One-way, so the parameter panel follows the chosen type but never writes it back.
      addSynchro(getGeometrieNode().getTypeNode().createUniSynchro(getComponent().getPanelParametre(), "selectedItem"));
      // The listener is obtained once through the lazy getter, so repeated installs reuse the same
      // instance.
      getGeometrieNode().addListener(getGeoPCL());

      // Couleur de selection
      addSynchro(UiPiecePr.buildSpecimenTypeValidatorNode(getPieceNode().getPieceParametriqueNode()).createUniColorSynchro(getComponent().getCBXTypePiece()));
   }

   // ...... Specific Section .........................................................................
   public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> oPieceNode) {
      // Same as the two-argument form with validation switched on.
      return buildValidatorNode(oPieceNode, true);
   }

   public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> oPieceNode, boolean withValidation) {
      // Only the validator registered for the current specimen type counts, and the switch follows
      // that type as it changes; the two Cao2D5 types each get their own instance from the same
      // builder.
      SwitchedValidatorNode<PieceNode.SpecimenType> result = new SwitchedValidatorNode<>(oPieceNode.getSpecimenTypeNode());
      result.addRefNode(PieceNode.SpecimenType.Plane   , UiPlaquePlanePr.buildValidatorNode(oPieceNode, withValidation));
      result.addRefNode(PieceNode.SpecimenType.Cylinder, UiCylindreExternePr.buildValidatorNode(oPieceNode, withValidation));
      result.addRefNode(PieceNode.SpecimenType.Nozzle  , UiNozzlePr.buildValidatorNode(oPieceNode, withValidation));
      result.addRefNode(PieceNode.SpecimenType.TWeld   , UiPieceTeeWeldPr.buildValidatorNode(oPieceNode, withValidation));
      result.addRefNode(PieceNode.SpecimenType.Cao2D5Plane, UiCao2D5Pr.buildValidatorNode(oPieceNode, withValidation));
      result.addRefNode(PieceNode.SpecimenType.Cao2D5Cyl, UiCao2D5Pr.buildValidatorNode(oPieceNode, withValidation));
      return result;
   }

   @Override
   public void entryRoutine() {
      super.entryRoutine();
      // Run after the base entry so each visit reflects the transducer list as it stands now.
      validConfigPiece();
   }

   private void validConfigPiece() {
      ListPropertyNode listTransduc    = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
      // For each type, flag is ANDed over every transducer. With two transducers where one does
      // not match, the type becomes inactive. With no transducers the flag stays true and every
      // type is active.
      for (GeometrieNode.GeometryType current : GeometrieNode.GeometryType.values()) {
         PieceParametrique specimenInstance = current.getFakeSpecimen();
         boolean flag = true;
         // The list node is cast raw to an Iterable of Transducer, so any other element type would
         // fail here.
         for (Transducer iterTemp : (Iterable<Transducer>) listTransduc) {
            flag &= ImpactTools.matchSpecimenWithProbe(specimenInstance, iterTemp);
         }
         // The active state is stored on the enum constant itself, so every reader of GeometryType
         // sees it.
         current.setActive(flag);
      }
   }

   private PresenterChangeListener<Geometrie> getGeoPCL() {
      if (geoPCL == null) {
         geoPCL = new PresenterChangeListener<Geometrie>(this) {
            @Override
            public void changedRoutine(ObservableValue<? extends Geometrie> observable, Geometrie oldValue, Geometrie newValue) {
               // The DXF list is cleared on every notification, before the equality test, so it is
               // reset even when old and new are equal.
               getPieceNode().getPieceParametriqueNode().getDxfListNode().clear(); // reset
               // The weld is adjusted only when the geometry really differs.
               if (!EqualsTools.INSTANCE.isEqual(oldValue, newValue)) {
                  WeldNode<Weld> oWeldNode = getPieceNode().getPieceParametriqueNode().getWeldNode();
                  Weld oWeld = oWeldNode.getValue();
                  // A tee-weld geometry always gets a new TeeWeld from the facade, replacing
                  // whatever weld was there.
                  if (newValue instanceof PieceTeeWeld) {
                     oWeldNode.setValue(APresenterEx.getFacade().createModel(TeeWeld.class));
                  } else if (newValue instanceof Nozzle) {
                     // A nozzle keeps its weld only if that weld is already a NozzleWeld and the
                     // angle is exactly 90.0. An angle of 89.9, or any other weld type, clears the
                     // weld.
                     if ((oWeld instanceof NozzleWeld) && (((Nozzle) newValue).getNozzleAngle() == 90.0)) {
                        // nothing to do
                     } else {
                        oWeldNode.setValue(null);
                     }
                  } else if (newValue instanceof Cao2D5) {
                     // CAO 2D5 geometries never keep a weld.
                     oWeldNode.setValue(null);
                  } else if ((newValue instanceof Parallelepipede) || (newValue instanceof CylindreExterne)) {
                     // Plates and external cylinders keep only a WeldSTS; any other weld is
                     // cleared.
                     if (oWeld instanceof WeldSTS) {
                        // nothing to do
                     } else {
                        oWeldNode.setValue(null);
                     }
                  } else {
                     // Reached by any other geometry class, and also by a null new value, since
                     // instanceof is false for null.
                     throw new UnsupportedOperationException();
                  }
               }
            }
         };
      }
      return geoPCL;
   }

   private AComputeNode<List<GeometrieNode.GeometryType>> getGeometriePieceAvailableNode() {
      if (geometriePieceAvailableNode == null) {
         // The license validator nodes are read once, captured by the compute node below, and also
         // registered as its dependencies.
         IValidatorNode<?> licfSpecimenPlaneNode    = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Plane   ).getValidatorNode();
         IValidatorNode<?> licfSpecimenCylinderNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Cylinder).getValidatorNode();
         IValidatorNode<?> licfSpecimenTWeldNode    = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_TWeld   ).getValidatorNode();
         IValidatorNode<?> licfSpecimenNozzleNode   = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Nozzle  ).getValidatorNode();
         IValidatorNode<?> licfSpecimenCao2D5Node   = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Advanced).getValidatorNode();

         geometriePieceAvailableNode = new AComputeNode<List<GeometrieNode.GeometryType>>(null, this) {
            @Override
            public List<GeometrieNode.GeometryType> computePropertyValue() {
               List<GeometrieNode.GeometryType> result = new ArrayList<GeometrieNode.GeometryType>();
               // The preference is read on each compute, so toggling it changes the list on the
               // next recompute.
               boolean hide = APresenterEx.getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue();
               // With hide on, only licensed types are listed, in the fixed order cylinder, plane,
               // nozzle, tee weld, CAO. If only plane and nozzle are licensed the result is
               // [PLAQUE_PLANE, NOZZLE]. With hide off, every enum value is listed in declaration
               // order.
               if (hide) {
                  if (licfSpecimenCylinderNode.getValue()) result.add(GeometrieNode.GeometryType.CYLINDRE_EXTERNE);
                  if (licfSpecimenPlaneNode.getValue())    result.add(GeometrieNode.GeometryType.PLAQUE_PLANE);
                  if (licfSpecimenNozzleNode.getValue())   result.add(GeometrieNode.GeometryType.NOZZLE);
                  if (licfSpecimenTWeldNode.getValue())    result.add(GeometrieNode.GeometryType.PIECE_TEE_WELD);
                  if (licfSpecimenCao2D5Node.getValue())   result.add(GeometrieNode.GeometryType.CAO_2D5);
               } else {
                  for (GeometrieNode.GeometryType current : GeometrieNode.GeometryType.values()) {
                     result.add(current);
                  }
               }
               return result;
            }
         };
         // These dependencies make the list recompute when a license or the preference changes;
         // without them the combo would keep a stale list.
         geometriePieceAvailableNode.addDependency(licfSpecimenPlaneNode);
         geometriePieceAvailableNode.addDependency(licfSpecimenCylinderNode);
         geometriePieceAvailableNode.addDependency(licfSpecimenTWeldNode);
         geometriePieceAvailableNode.addDependency(licfSpecimenNozzleNode);
         geometriePieceAvailableNode.addDependency(licfSpecimenCao2D5Node);
         geometriePieceAvailableNode.addDependency(getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
         addActivityUpdate(geometriePieceAvailableNode);
      }
      return geometriePieceAvailableNode;
   }

   /**
    * Resolved through the context on each call rather than cached.
    */
   private GeometrieNode getGeometrieNode() {
      return getPieceNode().getPieceParametriqueNode().getGeometrieNode();
   }

   private PieceNode<Piece> getPieceNode() {
      return getContext().getPieceNode();
   }
}
