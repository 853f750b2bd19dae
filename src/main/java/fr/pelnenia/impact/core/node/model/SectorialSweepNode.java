package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Sectorial sweep node; the shot count, angle validity and modification nodes are created lazily
 * on first access.
 */
public class SectorialSweepNode extends APropertyNode<SectorialSweep> {
    /**
     * Node calculé du nombre de shot du balayage sectoriel
     */
    private IRONode<Integer> shotCountNode;

    /**
     * Node indiquant la validité de la plage angulaire
     */
    private INode<Boolean> angleValidNode;

    /**
     * ModificationNode
     */
    private ModificationNode modificationNode;

    public SectorialSweepNode(IRONode<?> root, IRONode<?> parentNode, Class<SectorialSweep> clazz) {
        super(root, parentNode, clazz);
    }

    /**
     * the property node that indicates if the sectorial sweep computes automatically the number of shots to be performed.
     *
     * @return the property node for "auto" property
     */
    public BooleanPropertyNode getAutoNode() {
        return this.getBooleanNode("auto");
    }

    /**
     * the property node that indicates the initial angle of the sectorial.
     *
     * @return the property node for "initialAngle" property
     */
    public DoublePropertyNode getInitialAngleNode() {
        return this.getDoubleNode("initialAngle");
    }

    /**
     * the property node that indicates the final angle of the sectorial.
     *
     * @return the property node for "finalAngle" property
     */
    public DoublePropertyNode getFinalAngleNode() {
        return this.getDoubleNode("finalAngle");
    }

    /**
     * the property node that indicates the angle step of the sectorial.
     *
     * @return the property node for "angleStep" property
     */
    public DoublePropertyNode getAngleStepNode() {
        return this.getDoubleNode("angleStep");
    }

    /**
     * The computed node depends on the initial angle, final angle and step nodes, so it is
     * recomputed when any of them changes.
     */
    public IRONode<Integer> getShotCountNode() {
        if(shotCountNode == null) {
            shotCountNode = new AComputeNode<Integer>(Integer.class, this, this.getInitialAngleNode(), this.getFinalAngleNode(), this.getAngleStepNode()) {
                @Override
                public Integer computePropertyValue() {
                    // A null user object yields a null count instead of calling the computation.
                    SectorialSweep sectorialSweep = (SectorialSweep) SectorialSweepNode.this.getValue();
                    if (sectorialSweep != null) {
                        return ImpactTools.computeNbShotEmissionSectorial(sectorialSweep);
                    } else {
                        return null;
                    }
                }
            };
        }
        return shotCountNode;
    }

    public INode<Boolean> getAngleValidNode() {
        if(angleValidNode == null){
            // Validity starts as true; the node is external and not stored in the SectorialSweep
            // user object.
            angleValidNode = NodeFactory.getInstance().createExternalNode(true);
        }
        return angleValidNode;
    }

    public ModificationNode getModificationNode() {
        if(modificationNode == null){
            // Created with an activity that is always true.
            modificationNode = new ModificationNode(TrueActivity.get());
        }
        return modificationNode;
    }
}
