package fr.pelnenia.impact.presenter.tools.graphic.specific.gate;

import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.MultiPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IBScanGateGrObjNodeProvider;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;

/**
 * <p>
 * Définit l'objet graphique dédié à l'affichage d'une liste de pics dans un BScan.
 * </p>
 *
 * <p>
 * L'objet graphique d'un BScan est défini dans le repère
 * de réference suivant :
 * <ul>
 * <li>l'axe X représente l'indice des tirs</li>
 * <li>l'axe Y représente le temps</li>
 * </ul>
 * </p>
 */
public class BScanPeakGrObj extends CaptureContainerGrObj {

    /** Noeud de consigne vers la liste de point du pic. */
    private final IListRONode<Point2d> pointListNode;

    /** Noeud de consigne vers la visibilité des pics. */
    private final IListRONode<Boolean> visibleListNode;

    /**
     * Initialise le BObject dédié à la gestion de l'affichage d'une
     * liste de pics dans un BScan.
     * @param nodeProvider Fournisseur de node pour l'objet graphique.
     * @param visibleNode Gestion de la visibilité de l'objet graphique
     */
    public BScanPeakGrObj(
        final IBScanGateGrObjNodeProvider nodeProvider,
        final IRONode<Boolean> visibleNode) {

        // Peaks and colour come from the gate's provider; only the visibility is given by the
        // caller.
        this(nodeProvider.getShotPeakListNode(),
            nodeProvider.getColorNode(),
            visibleNode);
    }

    /**
     * Initialise le BObject dédié à la gestion de l'affichage d'une
     * liste de pics dans un BScan.
     * @param peakListNode
     * @param eventPointerColorNode
     * @param visibleNode
     */
    public BScanPeakGrObj(
        final IListRONode<IPeak> peakListNode,
        final IRONode<Color> eventPointerColorNode,
        final IRONode<Boolean> visibleNode) {

        //
        // Propriété dédiée à la gestion des points des pics.
        //
        this.pointListNode = new PointListNode(peakListNode);

        //
        // Propriété dédiée à la gestion de la visibilité des points des pics.
        //
        this.visibleListNode = new ValidAndVisibleListNode(peakListNode, visibleNode);

        // Points and visibility are two lists of the same size, both sized on the peak list,
        // matched by index.
        this.addSubGrObj(new MultiPointGrObj(
            //
            // Noeud de consigne vers la liste de point du pic.
            //
            this.pointListNode,

            //
            // Noeud de consigne vers la visibilité des pics.
            //
            this.visibleListNode,

            //
            // Noeud de consigne vers la couleur des points du pic.
            //
            eventPointerColorNode));
    }

    //**************************************************************************

    /**
     * Défini le noeud permettant de calculer la liste de point du pic.
     */
    private static class PointListNode
        extends AListRONode<Point2d> {

        /** Noeud de consigne vers la liste des pics. */
        private final IListRONode<IPeak> peakListNode;

        /**
         * Initialise le noeud.
         * @param peakListNode
         */
        public PointListNode(final IListRONode<IPeak> peakListNode) {
            // Sized on the peak list so there is exactly one point per shot, null where the peak
            // is missing or invalid.
            super(peakListNode.getSizeNode());
            this.peakListNode = peakListNode;
            // Recomputed when any peak changes.
            addDependency(peakListNode);
        }

        /** {@inheritDoc} */
        @Override
        public Point2d computeValueAt(final int index) {

            final IPeak peak = this.peakListNode.getValueAt(index);
            if(peak==null||peak.isValid()==false) {
                return null;
            }

            // X is the shot index and Y the tof of the peak, so the point sits in the time frame
            // of the gate polygon.
            return new Point2d(index, peak.getTof());
        }
    }

    /**
     * Défini le noeud gérant la visibilité des points du pic.
     */
    private static class ValidAndVisibleListNode
        extends AListRONode<Boolean> {

        /** Noeud de consigne vers la liste des pics. */
        private final IListRONode<IPeak> peakListNode;

        /** Gestion de la visibilité de l'objet graphique. */
        private final IRONode<Boolean> visibleNode;

        /**
         * Initialise le noeud.
         * @param peakListNode
         * @param visibleNode
         */
        public ValidAndVisibleListNode(final IListRONode<IPeak> peakListNode, final IRONode<Boolean> visibleNode) {
            // Same size node as the point list, so each visibility flag matches the point at the
            // same index.
            super(peakListNode.getSizeNode());
            this.peakListNode = peakListNode;
            this.visibleNode = visibleNode;
            addDependency(peakListNode);
            // The global flag is a dependency, so toggling it refreshes every entry.
            addDependency(visibleNode);
        }

        /** {@inheritDoc} */
        @Override
        public Boolean computeValueAt(final int index) {
            final IPeak peak = this.peakListNode.getValueAt(index);
            // Unboxed on every index; a null flag throws.
            final boolean isVisible = this.visibleNode.getValue();
            // An entry is visible only if its peak exists and is valid and the global flag is
            // true.
            return peak!=null&&peak.isValid()&&isVisible;
        }
    }

    //**************************************************************************

    @Override
    public void releaseResources() {
        // Both list nodes were created by this object and are closed after the sub-objects are
        // released.
        super.releaseResources();
        this.pointListNode.close();
        this.visibleListNode.close();
    }
}
