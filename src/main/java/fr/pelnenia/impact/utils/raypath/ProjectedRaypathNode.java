/*
 * Projects a single 3D ray path to a 2D RayPath through the projector held by another node. It
 * registers both the path node and the projector node as dependencies, and it is the single-value
 * version of the list projection node.
 */
package fr.pelnenia.impact.utils.raypath;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;

public class ProjectedRaypathNode extends AComputeNode<RayPath> {
    
    private final IRONode<RayPath3D> raypathNode ;
    private final IRONode<? extends IRaypathProjector> raypathProjectorNode ;

    public ProjectedRaypathNode(final IRONode<RayPath3D> raypathNode,
            final IRONode<? extends IRaypathProjector> raypathProjectorNode) {
        super(RayPath.class);
        this.raypathNode = raypathNode ;
        this.raypathProjectorNode = raypathProjectorNode ;
        this.addDependency(raypathNode);
        this.addDependency(raypathProjectorNode);
    }


    @Override
    public RayPath computePropertyValue() {
        // The path is not checked for null here; handling of a null path is left to the projector,
        // which must itself be non-null.
        RayPath3D rayPath3D = this.raypathNode.getValue() ;
        return this.raypathProjectorNode.getValue().project(rayPath3D) ;
    }

}
