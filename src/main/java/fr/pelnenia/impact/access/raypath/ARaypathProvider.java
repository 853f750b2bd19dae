/*
 * Base for raypath providers. It holds the specimen being computed in an external node that
 * NodeFactory creates once per instance. The set, reset and get methods write or read that node's
 * value, and getSpecimenNode exposes the node itself.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.PieceParametrique;

public abstract class ARaypathProvider implements IRaypathProvider {
    public final INode<PieceParametrique> computingSpecimenNode;

    public ARaypathProvider() {
        computingSpecimenNode = NodeFactory.getInstance().createExternalNode(PieceParametrique.class);
    }
    
    @Override
    public void setSpecimen(PieceParametrique pieceParam) {
    	computingSpecimenNode.setValue(pieceParam);
        
    }
    @Override
    public void resetSpecimen() {
    	// Clearing stores null, so getSpecimen returns null until the next setSpecimen.
    	computingSpecimenNode.setValue(null);
    }
    
    @Override
    public INode<PieceParametrique> getSpecimenNode() {
        return computingSpecimenNode;
    }

    @Override
    public PieceParametrique getSpecimen() {
        return computingSpecimenNode.getValue();
    }
}
