/*
 * Exposes the angular sweep settings of a TFM sectorial sweep to the editing view. Unlike sibling
 * contexts, the sweep getters read from getOriginalNode rather than getCloneNode, cast to
 * SectorialSweepNode. The FTP node is reached separately, from the current salvo's firing
 * calibration through the sweep calibration and sweep nodes.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.SectorialSweepNode;
import fr.pelnenia.impact.uimodel.SectorialSweep;

/**
 * View Model for ui to edit a sectorial sweep for TFM
 */
public class TFMSectorialSweepContext extends AInvertedContext<SectorialSweep> implements ISectorialSweepContext {

    /**
     * Constructor
     * @param sectorialSweepNode the edited node
     */
    public TFMSectorialSweepContext(SectorialSweepNode sectorialSweepNode) {
        super(sectorialSweepNode, SectorialSweep.class);
    }

    /**
     * @return the plugged ftp
     */
    public FTPNode getFTPNode() {
        // Each hop in this chain is dereferenced without a null check, so a current salvo with its
        // full calibration path must exist.
        return getCurrentSalvoNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    }

    public SectorialSweepNode getSectorialSweepNode() {
        return (SectorialSweepNode) getOriginalNode() ;
    }

    @Override
    public INode<Boolean> getAutoNode() {
        return getSectorialSweepNode().getAutoNode();
    }

    @Override
    public INumberNode<Double> getInitialAngleNode() {
        return getSectorialSweepNode().getInitialAngleNode();
    }

    @Override
    public INumberNode<Double> getFinalAngleNode() {
        return getSectorialSweepNode().getFinalAngleNode();
    }

    @Override
    public INumberNode<Double> getAngleStepNode() {
        return getSectorialSweepNode().getAngleStepNode();
    }

    @Override
    public IRONode<Integer> getShotCountNode() {
        // Shot count is exposed read-only, unlike the angle and auto settings.
        return getSectorialSweepNode().getShotCountNode();
    }
    
    @Override
    public ModificationNode getModificationNode() {
        return getSectorialSweepNode().getModificationNode();
    }
    
}
