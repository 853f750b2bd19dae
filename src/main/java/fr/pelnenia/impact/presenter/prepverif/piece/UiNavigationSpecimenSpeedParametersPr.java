/*
 * Supplies navigation parameters for the specimen speed calibration. It borrows both its context
 * and its activity from the UiCalibrationTempsPr presenter, which is found through the application
 * frame. The mode is fixed to the calibration speed check. For specimens it reports fixed values:
 * not linearized, zero synchro start, end and length, zero gates, and one shared empty gate node
 * for any index.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.piece.UiNavigationSpecimenSpeedParameters;
import fr.pelnenia.impact.presenter.prepverif.cale.UiCalibrationTempsPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPrEx;
import fr.pelnenia.impact.uimodel.Porte;

public class UiNavigationSpecimenSpeedParametersPr extends UiNavigationEquipmentParametersPrEx<UiNavigationSpecimenSpeedParameters, IUiNavigationSpecimenSpeedParametersPrContext> {

   // ...... Definition Section .......................................................................

   // ...... Attribute Section ........................................................................

   // ...... Ctor Section .............................................................................
   public UiNavigationSpecimenSpeedParametersPr (UiNavigationSpecimenSpeedParameters uiNavigationSpecimenSpeedParameters) {
      // The context is fetched through a static helper because no instance method may be called
      // before super.
      super(uiNavigationSpecimenSpeedParameters, getSpecimenSpeedPr().getContext());
   }

   // ...... APresenter Section .......................................................................
   @Override
   public IActivity getActivity() {
      // The calibration presenter is reported as the activity instead of this presenter.
      return getSpecimenSpeedPr();
   }

   @Override
   public void entryRoutine() {
      super.entryRoutine();
      // Set on each entry after the base routine, using the same mode that getCurrentMode returns.
      getGainRefNode().setMode(ModelMode.PrepVerif_VerificationCaleVitesse);
   }

   // ...... Specific Section .........................................................................
   private static UiCalibrationTempsPr getSpecimenSpeedPr() {
      return APresenter.getUiPresenterEx(getApplication().getFrame().getUiPrepVerif().getUiCalibrationTemps(), UiCalibrationTempsPr.class);
   }

   @Override
   public IRONode<Double> getSamplingFrequencyNode() {
      return getContext().getSamplingFrequencyNode();
   }

   @Override
   public ModelMode getCurrentMode() {
      return ModelMode.PrepVerif_VerificationCaleVitesse;
   }

   @Override
   public IRONode<Boolean> getLinearizedNode() {
      // Pour les specimen@toujours faux
      return NodeFactory.getInstance().getFalseConstNode();
   }

   @Override
   public IRONode<Double> getSynchroStartNode() {
      // Pour les specimen@toujours zero
      return NodeFactory.getInstance().getZeroConstNode();
   }

   public IRONode<Double> getSynchroEndNode() {
      // Pour les specimen@toujours zero
      return NodeFactory.getInstance().getZeroConstNode();
   }

   @Override
   public IRONode<Double> getSynchroLengthNode() {
      // Pour les specimen@toujours zero
      return NodeFactory.getInstance().getZeroConstNode();
   }

   /**
    * A single constant node per instance, holding 0.
    */
   private final IRONode<Integer> emptyGateCountNode = NodeFactory.getInstance().createExternalNode(0);

   @Override
   public IRONode<Integer> getGateCountNode() {
      // Pour les specimen@toujours 0
      return emptyGateCountNode;
   }

   /**
    * One empty gate node serves every index, including any out-of-range one, and also serves as
    * the synchro gate.
    */
   private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);
   @Override
   public PorteNode getGateNode(int index) {
      return emptyGateNode;
   }

   @Override
   public PorteNode getSynchroGateNode() {
      return emptyGateNode ;
   }

   @Override
   public boolean isEquipment() {
      // Always reports itself as equipment.
      return true;
   }

}
