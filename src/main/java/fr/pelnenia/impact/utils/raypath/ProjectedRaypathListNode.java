/*
 * Turns a list node of 3D ray paths into a list of 2D RayPath values, projecting each element
 * through the projector held by another node. The list reuses the source list's size node, so both
 * report the same length. The source list and the projector node are both dependencies.
 */
package fr.pelnenia.impact.utils.raypath;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;

public class ProjectedRaypathListNode extends AListRONode<RayPath> {
    
    private final IListRONode<RayPath3D> raypathListNode ;
    private final IRONode<? extends IRaypathProjector> raypathProjectorNode ; 

    public ProjectedRaypathListNode(final IListRONode<RayPath3D> raypathListNode,
            final IRONode<? extends IRaypathProjector> raypathProjectorNode) {
        super(raypathListNode.getSizeNode());
        this.raypathListNode = raypathListNode ;
        this.raypathProjectorNode = raypathProjectorNode ;
        this.addDependency(raypathListNode);
        this.addDependency(raypathProjectorNode);
    }

    @Override
    public RayPath computeValueAt(int i) {
        // Element i is projected from source element i on request. A null source element is handed
        // to the projector, and the XY, YR and YTheta projectors each return null for it.
        RayPath3D raypath3D = this.raypathListNode.getValueAt(i) ;
        return this.raypathProjectorNode.getValue().project(raypath3D) ;
    }

}
