/*
 * Supplies the parameter nodes that the base navigation presenter reads for the zero calibration
 * screen. The sampling frequency and gate 0 come from the current transducer: gate 0 is the gate
 * held by its zero-calibration node. Linearization is false, synchro start, end and length are
 * zero, and the gate count is fixed at one. Every other gate index, and the synchro gate, gets the
 * same empty placeholder node.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.sabot.UiNavigationZeroCalibrationParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

public class UiNavigationZeroCalibrationParametersPr extends UiNavigationEquipmentParametersPr<UiNavigationZeroCalibrationParameters> {

   /**
    * Constructeur.
    *
    * @param context
    * @param component
    */
   public UiNavigationZeroCalibrationParametersPr(final IGlobalContext context, final UiNavigationZeroCalibrationParameters component) {
      super(context, component);
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getActivity()
    */
   @Override
   public IActivity getActivity() {
      // The activity is the presenter attached to the zero-calibration panel of the prep-verif
      // frame.
      return getUiPresenter(getApplication().getFrame().getUiPrepVerif().getUiZeroCalibration(), UiZeroCalibrationPr.class);
   }

   /**
    * @return current ModelMode
    */
   @Override
   public ModelMode getCurrentMode() {
      return ModelMode.PrepVerif_ZeroCalibration;
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getSamplingFrequencyNode()
    */
   @Override
   public IRONode<Double> getSamplingFrequencyNode() {
      // Fetched from the current transducer's hardware settings at each call rather than cached.
      return getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getLinearizedNode()
    */
   @Override
   public IRONode<Boolean> getLinearizedNode() {
      // A constant false node, so the display is never linearized here.
      return NodeFactory.getInstance().getFalseConstNode();
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getSynchroStartNode()
    */
   @Override
   public IRONode<Double> getSynchroStartNode() {
      // The synchro start, end and length all return the shared zero constant node.
      return NodeFactory.getInstance().getZeroConstNode();
   }

   /**
    * @return IRONode
    */
   public IRONode<Double> getSynchroEndNode() {
      return NodeFactory.getInstance().getZeroConstNode();
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getSynchroLengthNode()
    */
   @Override
   public IRONode<Double> getSynchroLengthNode() {
      return NodeFactory.getInstance().getZeroConstNode();
   }

   /**
    * One node per presenter holding 1, which limits navigation to gate index 0.
    */
   private final IRONode<Integer> gateCountNode = NodeFactory.getInstance().createExternalNode(1);

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getGateCountNode()
    */
   @Override
   public IRONode<Integer> getGateCountNode() {
      return gateCountNode;
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getGateNode(int)
    */
   @Override
   public PorteNode getGateNode(final int gateIndex) {
      // Index 0 resolves at each call to the zero-calibration gate of the current transducer; any
      // other index falls through to the placeholder.
      if (gateIndex == 0) {
         return getContext().getCurrentTransducerNode().getZeroCalibrationNode().getPorteNode();
      }
      return emptyGateNode;
   }

   /**
    * Placeholder gate built with null arguments. Field initialisation at construction makes it
    * ready before `getGateNode` or `getSynchroGateNode` can return it.
    */
   private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getSynchroGateNode()
    */
   @Override
   public PorteNode getSynchroGateNode() {
      return emptyGateNode;
   }
}
