/*
 * Acquisition variant of the advanced trajectory context that creates its own MotionContext over
 * the same motion and codeur nodes and exposes it through getMotionContext.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;

public class AdvancedTrajectoryAcqContext extends AdvancedTrajectoryBaseContext {
    private final MotionContext motionContext;
    
    public AdvancedTrajectoryAcqContext(MotionNode motionNode, CodeurNode codeurNode) {
        super(motionNode, codeurNode);
        
        this.motionContext = new MotionContext(motionNode, codeurNode);
    }
    
    @Override
    public void entry() {
        // The motion context is entered before the base context's own entry runs.
        motionContext.entry();
        
        super.entry();
    }
    
    @Override
    public void validate() {
        super.validate();
    }

    @Override
    public void undo() {
        super.undo();
    }

    @Override
    public MotionContext getMotionContext() {
        return motionContext;
    }
}
