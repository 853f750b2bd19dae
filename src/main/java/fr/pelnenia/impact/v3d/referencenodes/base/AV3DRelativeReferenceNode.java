package fr.pelnenia.impact.v3d.referencenodes.base;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

/**
 * Base for references placed relative to another reference node: the result is the parent frame
 * composed with a subclass transformation.
 */
public abstract class AV3DRelativeReferenceNode extends AV3DReferenceNode {
    private final IRONode<Repere3D> referenceNode;

    /**
     * Instantiates a new relative reference node.
     * 
     * @param activity
     *            the activity
     * @param referenceNode
     *            the reference node used to compute the transformation
     */
    public AV3DRelativeReferenceNode(IActivity activity, final IRONode<Repere3D> referenceNode) {
        super(activity);
        this.referenceNode = referenceNode;
		// Registered as a dependency so a change of the parent frame triggers recomputation of
		// this frame.
		addDependency(referenceNode);
    }

    /**
     * Apply the transformation to the reference and retrieve a new reference
     * 
     * @return a new reference
     */
    @Override
    public final Repere3D computeReference() {
        Repere3D reference = getReference();
        // Composes the parent frame's transformation with computeTransformation, in that order,
        // and applies it to the absolute frame.
        return Repere3D.ABSOLU.transformer(Transformation3D.repere(reference).mult(computeTransformation()));
    }

    /**
     * Gets the value of the reference node, or the absolute reference when there is none.
     * 
     * @return the reference
     */
    public Repere3D getReference() {
        Repere3D d = null;
        // A null reference node, or a null value from it, both fall back to the absolute frame, so
        // computeReference never starts from null.
        if (referenceNode != null) {
            d = referenceNode.getValue();
        }
        if (d == null) {
            d = Repere3D.ABSOLU;
        }
        return d;
    }

    /**
     * Computes the transformation applied to the reference
     * 
     * @return a transformation
     */
    public abstract Transformation3D computeTransformation();
}
