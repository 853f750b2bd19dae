/*
 * Computes a RangeCursorConverter bounded by the smallest and largest projected X of one slice of
 * a raypath list. The constructor registers the five input nodes as internal nodes and as
 * dependencies. On recompute it takes slice skewIndex of skewCount equal slices. It moves each
 * raypath into the first scan frame, cuts it to its start and end time, projects it, and folds its
 * X values into min and max. The raypath, start-time and end-time lists are read at the same
 * indices, so they must be aligned.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.List;

public class IncrementCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final IListRONode<RayPath3D> raypathListNode;
    private final IListRONode<Repere3D> repereScanNode;
    private final IListRONode<Double> startTimeListNode;
    private final IListRONode<Double> endTimeListNode;
    private final IRONode<IRaypathProjector> raypathProjectorNode;

    /**
     * Zero-based slice to read and the number of equal slices the raypath list is cut into;
     * skewCount must not be zero, as it divides the list size.
     */
    private final int skewIndex;
    private final int skewCount;

    public IncrementCursorConverterNode(
            IListRONode<RayPath3D> raypathListNode,
            IListRONode<Repere3D> repereScanNode,
            IRONode<IRaypathProjector> raypathProjectorNode,
            IListRONode<Double> startTimeListNode,
            IListRONode<Double> endTimeListNode,
            int skewIndex, int skewCount
    ) {
        super(RangeCursorConverter.class);

        this.raypathListNode = raypathListNode;
        addToInternal(raypathListNode);

        this.repereScanNode = repereScanNode;
        addToInternal(repereScanNode);

        this.raypathProjectorNode = raypathProjectorNode;
        addToInternal(raypathProjectorNode);

        this.startTimeListNode = startTimeListNode;
        addToInternal(startTimeListNode);

        this.endTimeListNode = endTimeListNode;
        addToInternal(endTimeListNode);

        this.skewIndex = skewIndex;
        this.skewCount = skewCount;

        this.addDependencies(raypathListNode);
        this.addDependencies(repereScanNode);
        this.addDependencies(raypathProjectorNode);
        this.addDependencies(raypathProjectorNode);
        this.addDependencies(startTimeListNode);
        this.addDependencies(endTimeListNode);
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        // Calcul des variables à utiliser
        IRaypathProjector raypathProjector = raypathProjectorNode.getValue();
        List<Repere3D> reperes = repereScanNode.getValue();
        List<RayPath3D> raypaths = raypathListNode.getValue();
        List<Double> startTimeSelected = startTimeListNode.getValue();
        List<Double> endTimeSelected = endTimeListNode.getValue();

        // Calcul en fonction des valeurs de la raypath list
        int skewSize = raypaths.size() / skewCount;
        int firstSkewIndex = skewIndex * skewSize;
        int endSkewIndex = skewIndex * skewSize + skewSize;

        // Filtrage de la liste
        Repere3D usedRepere = reperes.get(0);
        List<RayPath3D> raypathsToConsider = raypaths.subList(firstSkewIndex, endSkewIndex);
        List<Double> startTimeSelectedToConsider = startTimeSelected.subList(firstSkewIndex, endSkewIndex);
        List<Double> endTimeSelectedToConsider = endTimeSelected.subList(firstSkewIndex, endSkewIndex);

        // Traitement de la liste filtré
        for (int rpId = 0; rpId < skewSize; rpId++) {
            Double startTime = startTimeSelectedToConsider.get(rpId);
            Double endTime = endTimeSelectedToConsider.get(rpId);

            // Raypaths with a missing time or with an empty or reversed interval add nothing to
            // the range.
            if(startTime == null || endTime == null || endTime <= startTime) continue;

            RayPath3D rp3D = raypathsToConsider.get(rpId);

            if (rp3D == null) continue;

            rp3D = transform(rp3D, usedRepere);
            RayPath3D limitRp = rp3D.limit(startTime, endTime);
            RayPath rp = raypathProjector.project(limitRp);

            // The start X of every segment plus the end X of the last one covers every vertex of
            // the projected path.
            for (int segment = 0; segment < rp.getNbSegments(); segment++) {
                double x = rp.startX(segment);
                if (x < min) min = x;
                if (x > max) max = x;
            }
            double x = rp.endX(rp.getNbSegments() - 1);
            if (x < min) min = x;
            if (x > max) max = x;
        }

        // If no raypath passes the filters, min stays positive infinity and max negative infinity;
        // the step is fixed at 0.01.
        return new RangeCursorConverter(min, max, 0.01);
    }

    /**
     * Works on clones of the coordinate and time arrays, so the raypath held by the input node is
     * left unchanged.
     */
    private static RayPath3D transform(RayPath3D rp, Repere3D repere) {
        // Clone des points
        double[] coord = rp.trajectoires.clone();
        double[] tps = rp.tps.clone();

        // Transformation des points clonés
        Transformation3D toRP = Transformation3D.repere(repere);
        toRP.applyOnPoints(coord, 0, 3, 3);

        // Création de l'objet final
        return new RayPath3D(coord, tps);
    }
}
