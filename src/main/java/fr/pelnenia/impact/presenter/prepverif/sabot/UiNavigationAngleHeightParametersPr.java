/*
 * Supplies the parameter nodes that the base navigation presenter reads for the wedge angle and
 * height verification. Only the sampling frequency comes from live data, from the hardware
 * settings of the current transducer. Every other value is fixed: linearization false, synchro
 * start, end and length zero, and a gate count of zero. Any gate request returns the same empty
 * gate node.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.sabot.UiNavigationAngleHeightParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

public class UiNavigationAngleHeightParametersPr extends UiNavigationEquipmentParametersPr<UiNavigationAngleHeightParameters> {

   /**
    * Constructeur.
    *
    * @param context
    * @param component
    */
   public UiNavigationAngleHeightParametersPr(final IGlobalContext context, final UiNavigationAngleHeightParameters component) {
      super(context, component);
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getActivity()
    */
   @Override
   public IActivity getActivity() {
      // The activity is the presenter attached to the angle-height verification panel of the
      // prep-verif frame.
      return getUiPresenter(getApplication().getFrame().getUiPrepVerif().getUiVerifAngleHeight(), UiVerifAngleHeightPr.class);
   }

   /**
    * @return current ModelMode
    */
   @Override
   public ModelMode getCurrentMode() {
      return ModelMode.PrepVerif_VerificationSabotAngleHauteur;
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getSamplingFrequencyNode()
    */
   @Override
   public IRONode<Double> getSamplingFrequencyNode() {
      // Looked up on each call, so the node follows whichever transducer is current.
      return getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getLinearizedNode()
    */
   @Override
   public IRONode<Boolean> getLinearizedNode() {
      // A constant false node, so navigation here is never linearized.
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
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getGateCountNode()
    */
   @Override
   public IRONode<Integer> getGateCountNode() {
      // A new node holding 0 is made on each call, so this screen has no gates to navigate.
      return NodeFactory.getInstance().createExternalNode(0);
   }

   /**
    * One placeholder gate node per presenter, built with null arguments and returned for any gate
    * index and for the synchro gate.
    */
   private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getGateNode(int)
    */
   @Override
   public PorteNode getGateNode(final int gateIndex) {
      return emptyGateNode;
   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr#getSynchroGateNode()
    */
   @Override
   public PorteNode getSynchroGateNode() {
      return emptyGateNode;
   }
}
