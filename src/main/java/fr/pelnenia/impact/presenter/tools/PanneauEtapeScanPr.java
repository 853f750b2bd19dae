/*
 * Base presenter for scan step panels. On entry it initialises modification trackers for gain and
 * for delay/depth, then shows the subclass's step navigation. Subclasses supply the gain, start
 * and range nodes; the trackers and the derived end node are built lazily from them. Gain and
 * delay/depth updates are pushed through ForEachProcedures for the current burst and mode.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.Arrays;
import java.util.Collection;

public abstract class PanneauEtapeScanPr<T extends PanneauEtapeScan<?>,SGD extends IFullSettingsData> extends AScanPresenter<T,SGD> {
   private ModificationNode modifGainNode,modifDelayDepthNode;
   private INode<Double> endNode;

   public PanneauEtapeScanPr(IGlobalContext context,T panelScan){super(context,panelScan);}

   @Override
   public void entryRoutine(){
       // Runs the parent entry first, so the subclass nodes are ready before the trackers
       // initialise against them.
       super.entryRoutine();
       // init runs on every entry, so changes are tracked from the values present when the step is
       // entered.
       getModifDelayDepthNode().init();
       getModifGainNode().init();
       //---- Mode diapo pour le panel STEP ----
       getFrameImpact().getUiImpact().getImpactNavigationPanel().show(this.getStepNavigation());
   }

   abstract public ImpactNavigationPanel.StepNavigation getStepNavigation();
   abstract public GainNode getGainNode();

   /**
    * Tracks changes to three gain parts: elementary analog gain, numeric adjustment gain and
    * numeric sum gain. Built once.
    */
   public ModificationNode getModifGainNode(){
       if (modifGainNode==null){
           modifGainNode=new ModificationNode(this);
           modifGainNode.addDependencies(this.getGainNode().getGainAnaElementaireNode());
           modifGainNode.addDependencies(this.getGainNode().getGainNumAjustementNode());
           modifGainNode.addDependencies(this.getGainNode().getGainNumSommeNode());
       }
       return modifGainNode;
   }
   abstract public INode<Double> getStartNode();
   abstract public INode<Double> getRangeNode();

   /**
    * End equals start plus range, e.g. start 5 and range 20 give 25; it recomputes when either
    * node changes.
    */
   public INode<Double> getEndNode(){
       if (endNode==null)
           endNode=new AComputeNode<Double>(Double.class, this.getStartNode(), this.getRangeNode()) {
              @Override
              public Double computePropertyValue(){return getStartNode().getValue()+getRangeNode().getValue();}
           };
       return endNode;
   }
   /**
    * Tracks changes to the start and range nodes. Built once.
    */
   public ModificationNode getModifDelayDepthNode(){
       if (modifDelayDepthNode==null){
           modifDelayDepthNode=new ModificationNode(this);
           modifDelayDepthNode.addDependencies(this.getStartNode());
           modifDelayDepthNode.addDependencies(this.getRangeNode());
       }
       return modifDelayDepthNode;
   }
   /**
    * Gain is pushed before delay/depth for the current burst and mode.
    */
   public void updateGainDelayDepth(){
      ForEachProcedures.updateGain(getCurrentRafaleNode(),getCurrentMode());
      ForEachProcedures.updateDelayDepth(getCurrentRafaleNode(),getCurrentMode());
   }

   /**
    * PRF settings are re-triggered only by the burst's PRF calculation mode node.
    */
   @Override
   public Collection<IRONode<?>> getPRFSettingsTriggerDependencies(){
       return Arrays.asList(getCurrentRafaleNode().getRafaleParamAcqNode().getPrfCalculationModeNode());
    }
}
