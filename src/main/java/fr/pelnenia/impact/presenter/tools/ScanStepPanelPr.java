/*
 * Base presenter for a scan-step panel. It lazily builds two ModificationNode objects from nodes
 * that subclasses supply: one tied to the three gain sub-nodes and one tied to the start and range
 * nodes. On entry it shows the subclass's step in the navigation panel.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.context.AImpactContext;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.gui.tools.ScanStepPanel;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

public abstract class ScanStepPanelPr<T extends ScanStepPanel<?>, K extends AImpactContext<? extends Pojo> , SGD extends IFullSettingsData, ID> extends AScanPresenterEx<T,K,SGD,ID> {

    private ModificationNode modifGainNode;
    private ModificationNode modifDelayDepthNode;


    public ScanStepPanelPr(T valueObject)
    {
        super(valueObject);
    }

    @Override
    public void install() {
        super.install();
    }

    public abstract GainNode getGainNode();

    /**
     * Built on the first call and then cached, so every later call returns the same node.
     * getGainNode() must return a non-null node at that moment. Its three sub-nodes are registered
     * only once.
     */
    public ModificationNode getModifGainNode() {
        if(modifGainNode==null)
        {
            modifGainNode = new ModificationNode(this);
            modifGainNode.addDependencies(getGainNode().getGainAnaElementaireNode());
            modifGainNode.addDependencies(getGainNode().getGainNumAjustementNode());
            modifGainNode.addDependencies(getGainNode().getGainNumSommeNode());
        }
        return modifGainNode;
    }

    public abstract INumberNode<Double> getStartNode();

    public abstract INumberNode<Double> getRangeNode();

    /**
     * Same lazy, cached pattern as the gain node. getStartNode() and getRangeNode() are read only
     * on the first call and must not be null then.
     */
    public ModificationNode getModifDelayDepthNode() {
        if(modifDelayDepthNode==null)
        {
            modifDelayDepthNode = new ModificationNode(this);
            modifDelayDepthNode.addDependencies(getStartNode());
            modifDelayDepthNode.addDependencies(getRangeNode());
        }
        return modifDelayDepthNode;
    }

    @Override
    public void entryRoutine() {

        super.entryRoutine();

        // Runs after the superclass entry routine, so the navigation panel switches to this step
        // once the base entry work is done.
        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());

    }

    public abstract ImpactNavigationPanel.StepNavigation getStepNavigation();

}
