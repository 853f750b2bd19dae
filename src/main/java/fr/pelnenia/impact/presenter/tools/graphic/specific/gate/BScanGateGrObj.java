package fr.pelnenia.impact.presenter.tools.graphic.specific.gate;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IAdjustableListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.OpacityColorNode;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.PolygonGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IBScanGateGrObjNodeProvider;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Défini l'objet graphique d'une gate dans un BScan.
 */
public class BScanGateGrObj extends CaptureContainerGrObj {

    /** Polygone associé à la gate */
    private IRONode<Polygon> polygonNode;

    /** Style du trait du contour. */
    private IRONode<Stroke> strokeNode;

    /** Opacité de la zone. */
    private final IRONode<Double> opacityNode;

    /** Couleur de la zone utilisée pour le remplissage. */
    private final OpacityColorNode fillColorNode;

    /**
     * Initialise l'objet graphique.
     */
    public BScanGateGrObj(final IBScanGateGrObjNodeProvider nodeProvider,
                          final IRONode<Boolean> editableNode) {

        // Per-shot start and end times of the gate, indexed by shot; they make the two edges of
        // the polygon.
        final IListRONode<Double>  shotStartTimeListNode  = nodeProvider.getShotStartTimeListNode();
        final IListRONode<Double>  shotEndTimeListNode    = nodeProvider.getShotEndTimeListNode();
        // The min and max time lists are read but their results are dropped.
        nodeProvider.getShotMinTimeListNode();
        nodeProvider.getShotMaxTimeListNode();
        final INode<Boolean>       selectedNode           = nodeProvider.getSelectedNode();
        final IRONode<Boolean>     selectableNode         = nodeProvider.getSelectableNode();
        final IRONode<Color>       colorNode              = nodeProvider.getColorNode();

        //
        // Propriété associée au polygone associé à la gate.
        //
        this.polygonNode = new PolygonNode(shotStartTimeListNode, shotEndTimeListNode);

        //
        // Propriété associée au style du trait du contour.
        //
        strokeNode = new AComputeNode<Stroke>(Stroke.class, selectedNode) {

            /**
             * {@inheritDoc}
             */
            @Override
            public Stroke computePropertyValue() {
                // A selected gate gets a thicker outline, 3 against 1.
                if(selectedNode.getValue()) {
                    return StrokeFactory.createStroke(3f);
                } else {
                    return StrokeFactory.createStroke(1f);
                }
            }
        };

        //
        // Propriété associée à l'opacité de la zone.
        //
        this.opacityNode = new AComputeNode<Double>(Double.class, selectedNode) {

            /**
             * {@inheritDoc}
             */
            @Override
            public Double computePropertyValue() {
                // The fill is transparent unless the gate is selected, then drawn with 0.2 opacity
                // over the outline colour.
                return selectedNode.getValue() ? 0.2d : 0.0d;
            }
        };

        //
        // Propriété associé à la couleur de la zone.
        //
        this.fillColorNode = new OpacityColorNode(colorNode, opacityNode);

        //
        // Objets graphiques de la gate...
        //
        final PolygonGrObj polygonGeopointRegionBObject;

        //
        // `BObject` associé à la matérialisation du polygone.
        //

        polygonGeopointRegionBObject = new PolygonGrObj(
            //
            // Polygone associé à la gate.
            //
            polygonNode,

            //
            // Couleur associée au trait du contour.
            //
            colorNode,

            //
            // Couleur de la zone.
            //
            fillColorNode,

            //
            // Style du trait du contour.
            //
            strokeNode,

            //
            // Gestion de la méthode de rendu de l'objet graphique.
            //
            NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED),

            //
            // Gestion de la possibilité (ou pas) de toucher l'âme de l'objet graphique.
            //
            editableNode);

        //
        // Gestion automatique ds la sélection par un click souris de l'objet graphique si ce dernier est sélectionnable
        //
        polygonGeopointRegionBObject.setClickHandler(new SelectionClickHandler(selectedNode, selectableNode));

        // The polygon is the only sub-object; clicking it toggles selection through the click
        // handler when the gate is selectable.
        this.addSubGrObj(polygonGeopointRegionBObject);
    }

    /**
     * Défini le noeud permettant de calculer le polygone associé à la gate.
     */
    private static class PolygonNode
        extends AComputeNode<Polygon> {

        /** Le node associée à la liste des temps de start de la gate par tir */
        private final IListRONode<Double> startListNode;

        /** Le node associée à la liste des temps de fin de la gate par tir */
        private final IListRONode<Double> endListNode;

        /**
         * Initialise le noeud.
         *
         * @param startListNode
         * @param endListNode
         */
        public PolygonNode(
            final IListRONode<Double> startListNode,
            final IListRONode<Double> endListNode) {

            // Built with no dependencies, then both lists added, so a change in either list
            // rebuilds the polygon.
            super(Polygon.class);
            this.startListNode = startListNode;
            this.endListNode = endListNode;
            addDependencies(startListNode);
            addDependencies(endListNode);
        }

        /** {@inheritDoc} */
        @Override
        public Polygon computePropertyValue() {

            final List<Double> startList = startListNode.getValue();
            final List<Double> endList = endListNode.getValue();

            final List<Point2d> startPoints = new ArrayList<Point2d>();
            final List<Point2d> endPoints = new ArrayList<Point2d>();
            // The join is made before the loops fill the lists; the points then go along the start
            // edge and back along the end edge, closing the shape, e.g. shots 0..2 give
            // (0,s0),(1,s1),(2,s2),(2,e2),(1,e1),(0,e0).
            final List<Point2d> points = CollectionUtil.join(startPoints, CollectionUtil.reverse(endPoints));

            // Lists of different sizes give an empty polygon rather than a partial one.
            if(startList.size()==endList.size()) {
                for(int i = 0; i<startList.size(); i++) {
                    final Double start = startList.get(i);
                    final Double end = endList.get(i);
                    // A shot with a missing start or end is skipped, so the polygon joins the
                    // nearest shots on either side.
                    if(start!=null&&end!=null) {
                        // X is the shot index and Y the time, the same frame as the peaks of the
                        // BScan.
                        startPoints.add(new Point2d(i, start));
                        endPoints.add(new Point2d(i, end));
                    }
                }
            }
            return new Polygon(points.toArray(new Point2d[points.size()]));
        }
    }

    /**
     * Défini la classe interne assurant la prise en compte des déplacement de la souris pour la modification de la zone
     */
    private static class PolygonGrabHandler
        implements IGrObjGrabHandler {

        private final IAdjustableListNode<Double> startListNode;

        private final IAdjustableListNode<Double> endListNode;

        private final IListRONode<Double> minTimeListNode;

        private final IListRONode<Double> maxTimeListNode;

        private final IRONode<Boolean> editableNode;

        /**
         * Integer.MIN_VALUE marks that no shot is grabbed.
         */
        private int positionIndexCapture;

        /**
         * Relative position of the grab inside the gate: 0 at the start, 1 at the end.
         */
        private double alphaCapture;

        /**
         * Gate length of the grabbed shot, kept fixed while dragging so the gate moves without
         * stretching.
         */
        private double lengthCapture;

        private boolean dragEnable;

        /**
         * Initialise le handler.
         *
         * @param minTimeListNode
         * @param maxTimeListNode
         */
        public PolygonGrabHandler(
            final IAdjustableListNode<Double> startListNode,
            final IAdjustableListNode<Double> endListNode,
            final IListRONode<Double> minTimeListNode,
            final IListRONode<Double> maxTimeListNode,
            final IRONode<Boolean> editableNode) {

            this.positionIndexCapture = Integer.MIN_VALUE;
            this.alphaCapture = Double.NaN;
            this.lengthCapture = Double.NaN;
            this.dragEnable = false;

            this.startListNode = startListNode;
            this.endListNode = endListNode;
            this.minTimeListNode = minTimeListNode;
            this.maxTimeListNode = maxTimeListNode;
            this.editableNode = editableNode;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isGrabEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return this.editableNode.getValue();
        }

        /** {@inheritDoc} */
        @Override
        public void grab(
            final Point2d originalLocalPosition,
            final AffineTransform itemInitialToGlobalAffineTransform) {

            // The grabbed shot is the nearest integer X, e.g. 3.6 grabs shot 4.
            this.positionIndexCapture = (int) Math.round(originalLocalPosition.getX());
            final int sizeValue = this.startListNode.getSizeNode().getValue();

            // A grab outside the shot range disables dragging until the next grab.
            if(this.positionIndexCapture<0||this.positionIndexCapture>=sizeValue) {
                this.dragEnable = false;
                this.positionIndexCapture = Integer.MIN_VALUE;
                return;
            }

            final Double startValue = this.startListNode.getValueAt(this.positionIndexCapture);
            final Double endValue = this.endListNode.getValueAt(this.positionIndexCapture);
            this.lengthCapture = endValue-startValue;
            // Zero length gives an infinite or NaN ratio. E.g. start 10, end 20, grab at 15 gives
            // alpha 0.5.
            this.alphaCapture = (originalLocalPosition.getY()-startValue)/this.lengthCapture;
            this.dragEnable = true;
        }

        /** {@inheritDoc} */
        @Override
        public void drag(final Point2d localPosition) {
            if(this.dragEnable==false) {
                return;
            }
            final double minTimeValue = this.minTimeListNode.getValueAt(this.positionIndexCapture);
            final double maxTimeValue = this.maxTimeListNode.getValueAt(this.positionIndexCapture);
            // Keeps the grabbed point under the cursor: with alpha 0.5 and length 10, a cursor at
            // 30 gives start 25, end 35.
            final double newStartTime = localPosition.getY()-this.alphaCapture*this.lengthCapture;
            final double newEndTime = localPosition.getY()+(1-this.alphaCapture)*this.lengthCapture;

            // Clamped at the lower bound the gate is pinned to the minimum time with its length
            // kept; the lower bound wins when both overflow.
            if(newStartTime<minTimeValue) {
                this.startListNode.adjustAt(this.positionIndexCapture, minTimeValue);
                this.endListNode.adjustAt(this.positionIndexCapture, minTimeValue+this.lengthCapture);
            }
            else if(newEndTime>maxTimeValue) {
                // Clamped at the upper bound the gate ends exactly at the maximum time with its
                // length kept.
                this.startListNode.adjustAt(this.positionIndexCapture, maxTimeValue-this.lengthCapture);
                this.endListNode.adjustAt(this.positionIndexCapture, maxTimeValue);
            }
            else {
                this.startListNode.adjustAt(this.positionIndexCapture, newStartTime);
                this.endListNode.adjustAt(this.positionIndexCapture, newEndTime);
            }
        }

        /** {@inheritDoc} */
        @Override
        public void release() {
            // Adjustments only become final here; commit is called even when no drag was enabled,
            // with the index at Integer.MIN_VALUE.
            this.startListNode.commitAdjustmentAt(this.positionIndexCapture);
            this.endListNode.commitAdjustmentAt(this.positionIndexCapture);
            this.positionIndexCapture = Integer.MIN_VALUE;
            this.alphaCapture = Double.NaN;
            this.lengthCapture = Double.NaN;
            this.dragEnable = false;
        }
    }

    //**************************************************************************

    @Override
    public void releaseResources() {
        // The stroke, opacity and fill nodes were created here and are closed with the polygon.
        super.releaseResources();
        this.polygonNode.close();
        this.strokeNode.close();
        this.fillColorNode.close();
        this.opacityNode.close();
    }
}
