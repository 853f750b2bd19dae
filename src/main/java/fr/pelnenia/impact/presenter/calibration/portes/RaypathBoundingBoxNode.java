/*
 * Computes the bounding box of a native ray path for a given delay and depth, recomputed when the
 * path, the delay or the depth changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.INativeTrajetNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.util.INativeTrajet;

/**
 * Calcul les bornes de la boite englobante.
 */
public class RaypathBoundingBoxNode extends AComputeNode<double[]>
{
    private final INativeTrajetNode nativeTrajetNode;
    private final IRONode<Double> delayNode;
    private final IRONode<Double> depthNode;

    /**
     * Convenience constructor that takes the path node from a scan node.
     */
    public RaypathBoundingBoxNode(BalayageNode<Balayage> balayageNode, IRONode<Double> delayNode, IRONode<Double> depthNode) {
        this(balayageNode.getNativeTrajetNode(), delayNode, depthNode);
    }

    public RaypathBoundingBoxNode(INativeTrajetNode nativeTrajetNode, IRONode<Double> delayNode, IRONode<Double> depthNode) {
        super(double[].class);
        this.nativeTrajetNode = nativeTrajetNode;
        this.delayNode = delayNode;
        this.depthNode = depthNode;

        // All three inputs are dependencies, so changing any of them recomputes the box.
        addDependency(this.nativeTrajetNode);
        addDependency(this.delayNode);
        addDependency(this.depthNode);
    }

    @Override
    public double[] computePropertyValue() {
        final INativeTrajet nativeTrajet = this.nativeTrajetNode.getValue();
        // Delay and depth are unboxed to double, so both nodes must hold non-null values.
        final double tof = this.delayNode.getValue();
        final double depth = this.depthNode.getValue();

        // When there is no path, an array of six zeros is returned instead of null.
        if(nativeTrajet != null)
            return nativeTrajet.computeBoundingBox(tof, depth);
        else
            return new double[6];
    }
}
