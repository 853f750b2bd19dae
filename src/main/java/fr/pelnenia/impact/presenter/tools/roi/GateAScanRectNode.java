/*
 * Builds a rectangle node that draws an A-scan gate. The horizontal span runs from start to
 * start+range. The vertical span is the threshold level times the reference amplitude, placed
 * below zero, above zero or on both sides depending on the threshold type. build computes the
 * first rectangle with computeRect and gives the RectNode a factory whose support object keeps the
 * rectangle in step: an invalidation trigger rebuilds it when the start, range, threshold-level or
 * threshold-type node changes, and two corner adapter nodes turn a dragged corner back into a
 * validated range and threshold level. The support unhooks its trigger dependencies and its close
 * listener once the rectangle node reports DataNodeClosed, and the static compute methods read
 * gate parameters back out of a rectangle.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.civa.dn.pt2d.IPoint2dValueNode;
import fr.pelnenia.civa.dn.rect.ABasicRectNodeSupport;
import fr.pelnenia.civa.dn.rect.IRectValueNode;
import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.civa.dn.rect.RectNode;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GateAScanRectNode extends RectNode {
    
    /**
     * Reads each of the five input nodes once to produce the starting rectangle, so each must
     * already hold a non-null value; e.g. start 10, range 5, level 0.5, ABSOLUTE and ampRef 100
     * give corners (10,-50) and (15,50). The support created by the factory keeps the same nodes
     * and the activity for later updates.
     */
    public static GateAScanRectNode build(INumberNode<Double> startNode, INumberNode<Double> rangeNode, INumberNode<Double> thresholdLevelNode, IRONode<EnumThresholdType> thresholdTypeNode, 
            IROValueNode<Double> ampRefNode, IActivity activity) {
        
        // Calcul du rectangle contour
        Rect rect = computeRect(startNode.getValue().doubleValue(), rangeNode.getValue().doubleValue(), thresholdLevelNode.getValue().doubleValue(), thresholdTypeNode.getValue(), ampRefNode.getValue().doubleValue());
        // Création de la trame du noeud RectNode
        RectNode.ISupportFactory factory = new RectNode.ISupportFactory() {
            @Override
            public ABasicRectNodeSupport buildSupport(IRectValueNode node) {
                return new GateAScanRectNodeSupport(node, startNode, rangeNode, thresholdLevelNode, thresholdTypeNode, ampRefNode, activity);
            }
        };
        // Construction du rectangle
        return new GateAScanRectNode(factory, rect);
    }
    
    /**
     * Private, so in the shown code instances come only from build, which pairs the rectangle with
     * its matching support factory.
     */
    private GateAScanRectNode(RectNode.ISupportFactory factory, Rect rect) {
        super(factory, rect);
    }

    /**
     * Links the rectangle node to its parameter nodes in both directions: parameter changes flow
     * into the rectangle through the trigger, and dragged corners flow back into the rectangle
     * through the two point adapters.
     */
    private static class GateAScanRectNodeSupport extends ABasicRectNodeSupport implements IReleaseResources {

        private final IRectValueNode rectNode;
        private final INumberNode<Double> startNode;
        private final INumberNode<Double> rangeNode;
        private final INumberNode<Double> thresholdLevelNode;
        private final IRONode<EnumThresholdType> thresholdTypeNode; 
        private final IROValueNode<Double> ampRefNode;
        private final AMultiInvalidationTrigger trigger;
        private final PropertyChangeListener closeListener;

        public GateAScanRectNodeSupport(IRectValueNode rectNode, final INumberNode<Double> startNode, final INumberNode<Double> rangeNode, final INumberNode<Double> thresholdLevelNode, final IRONode<EnumThresholdType> thresholdTypeNode, final IROValueNode<Double> ampRefNode, IActivity activity) {
            super(rectNode);
            this.rectNode = rectNode;
            this.startNode = startNode;
            this.rangeNode = rangeNode;
            this.thresholdTypeNode = thresholdTypeNode;
            this.thresholdLevelNode = thresholdLevelNode;
            this.ampRefNode = ampRefNode;
            
            // Programmation de la mise à jour du rectangle sur la modification des autres noeuds
            trigger = new AMultiInvalidationTrigger(activity) {
                @Override
                public void invalidated() {
                    double start = startNode.getValue().doubleValue();
                    double range = rangeNode.getValue().doubleValue();
                    double thresholdLevel = thresholdLevelNode.getValue().doubleValue();
                    EnumThresholdType thresholdType = thresholdTypeNode.getValue();
                    double ampRef = ampRefNode.getValue().doubleValue();
                    GateAScanRectNodeSupport.this.rectNode.setValue(computeRect(start, range, thresholdLevel, thresholdType, ampRef));
                }
            };
            // ampRefNode is read at each recompute but is not registered here, so a change to it
            // alone leaves the rectangle unchanged until one of these four nodes changes.
            trigger.addDependencies(new INodeBinding[] {startNode});
            trigger.addDependencies(new INodeBinding[] {rangeNode});
            trigger.addDependencies(new INodeBinding[] {thresholdLevelNode});
            trigger.addDependencies(new INodeBinding[] {thresholdTypeNode});
            
            // Ecoute de la fermeture du noeud pour libérer les ressources
            closeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    releaseResources();
                }
            };
            // Hooking DataNodeClosed lets the support detach itself when the rectangle node
            // closes, so later parameter changes no longer reach it.
            this.rectNode.addPropertyChangeListener("DataNodeClosed", closeListener);
        }

        @Override
        public IPoint2dValueNode buildPoint1Node(IRectValueNode node) {
            return new GateAScanPoint1Node(node);
        }
            
        @Override
        public IPoint2dValueNode buildPoint2Node(IRectValueNode node) {
            return new GateAScanPoint2Node(node);
        }
        
        @Override
        public void releaseResources() {
            // Mirrors the constructor's registrations one for one; a dependency added there must
            // also be removed here, or the trigger stays attached to that node.
            trigger.removeDependencies(new INodeBinding[] {startNode});
            trigger.removeDependencies(new INodeBinding[] {rangeNode});
            trigger.removeDependencies(new INodeBinding[] {thresholdLevelNode});
            trigger.removeDependencies(new INodeBinding[] {thresholdTypeNode});
            rectNode.removePropertyChangeListener("DataNodeClosed", closeListener);
        }
        
        /**
         * Adapter for point1, the corner at x = start that carries the negative-side bound of the
         * gate.
         */
        private class GateAScanPoint1Node extends ABasicRectNodeSupport.APointAdapterNode {
            public GateAScanPoint1Node(IRectValueNode node) {
                super(node);
            }
            
            @Override
            public Point2d getPoint(Rect rectValue) {
                return rectValue.getPoint1();
            }

            @Override
            public void setPoint(IRectValueNode node, Point2d point) {
                // Point2 is the anchor. The range is measured from its x, and point1's x is then
                // placed back at point2.x - range, so the stored x agrees with the formatted range
                // rather than the raw drag position.
                Point2d point2 = node.getValue().getPoint2();
                double range = point2.getX()-point.getX();
                range = rangeNode.getDefaultValidator().formatValue(range);
                EnumThresholdType type = thresholdTypeNode.getValue();
                double ampRef = ampRefNode.getValue();
                double thresholdLevel;
                // NEGATIVE and ABSOLUTE read the level from how far below zero the corner was
                // dragged; with ampRef 100, a drag to y -40 gives level 0.4. For POSITIVE this
                // corner sits on zero, so level 0 only rebuilds its y and point2 keeps the real
                // level. An ampRef of 0 makes this division give an infinite or NaN level.
                switch (type) {
                case ABSOLUTE:
                case NEGATIVE:
                    thresholdLevel = -point.getY()/ampRef;
                    break;
                case POSITIVE:
                    thresholdLevel = 0.d;
                    break;
                default:
                    // A null type fails before this with a NullPointerException from the switch;
                    // this branch covers an enum constant not handled here.
                    throw new UnsupportedOperationException();
                }
                thresholdLevel = (thresholdLevelNode.getDefaultValidator()).formatValue(thresholdLevel);
                Point2d newPoint1 = new Point2d(point2.getX()-range, -thresholdLevel*ampRef);
                Point2d newPoint2 = point2;
                // ABSOLUTE gates are symmetric about zero, so moving one vertical edge mirrors the
                // other. With point2 at (15,50), dragging point1 to (11,-40) with ampRef 100 gives
                // range 4 and level 0.4, so the corners become (11,-40) and (15,40), provided the
                // validators leave 4 and 0.4 as they are.
                if (type == EnumThresholdType.ABSOLUTE) {
                    newPoint2 = new Point2d(point2.getX(), thresholdLevel*ampRef);
                }
                // Only the rectangle node is written; this method does not set the start, range or
                // threshold nodes.
                node.setValue(new Rect(newPoint1, newPoint2));
            }
        }
        
        /**
         * Adapter for point2, the corner at x = start+range that carries the positive-side bound.
         */
        private class GateAScanPoint2Node extends ABasicRectNodeSupport.APointAdapterNode {
            public GateAScanPoint2Node(IRectValueNode node) {
                super(node);
            }
            
            @Override
            public Point2d getPoint(Rect rectValue) {
                return rectValue.getPoint2();
            }

            @Override
            public void setPoint(IRectValueNode node, Point2d point) {
                Point2d point1 = node.getValue().getPoint1();
                // Here point1 is the anchor, so the left edge stays put and the formatted range
                // moves the right edge to point1.x + range.
                double range = point.getX()-point1.getX();
                range = rangeNode.getDefaultValidator().formatValue(range);
                EnumThresholdType type = thresholdTypeNode.getValue();
                double ampRef = ampRefNode.getValue();
                double thresholdLevel;
                // POSITIVE and ABSOLUTE take the level from the dragged height above zero; for
                // NEGATIVE this corner stays on zero and point1 keeps the level.
                switch (type) {
                case ABSOLUTE:
                case POSITIVE:
                    thresholdLevel = point.getY()/ampRef;
                    break;
                case NEGATIVE:
                    thresholdLevel = 0.d;
                    break;
                default:
                    throw new UnsupportedOperationException();
                }
                thresholdLevel = (thresholdLevelNode.getDefaultValidator()).formatValue(thresholdLevel);
                Point2d newPoint2 = new Point2d(point1.getX()+range, thresholdLevel*ampRef);
                Point2d newPoint1 = point1;
                // For ABSOLUTE the lower edge is mirrored from the new level; e.g. dragging point2
                // to y 60 with ampRef 100 moves point1's y to -60.
                if (type == EnumThresholdType.ABSOLUTE) {
                    newPoint1 = new Point2d(point1.getX(), -thresholdLevel*ampRef);
                }
                node.setValue(new Rect(newPoint1, newPoint2));
            }
        }
    }
    
    public static double computeStart(Rect rectValue) {
        return rectValue.getPoint1().getX();
    }
    
    /**
     * Signed result: if point2 lies left of point1, the range comes out negative.
     */
    public static double computeRange(Rect rectValue) {
        return rectValue.getPoint2().getX()-rectValue.getPoint1().getX();
    }
    
    /**
     * Reverses the y rules of computeRect. ABSOLUTE and POSITIVE read the upper edge, and NEGATIVE
     * reads the lower edge negated; e.g. NEGATIVE with point1.y -30 and ampRef 100 gives 0.3. An
     * ampRef of 0 yields an infinite or NaN level.
     */
    public static double computeThresholdLevel(Rect rectValue, EnumThresholdType type, double ampRef) {
        double thresholdLevel;
        switch (type) {
        case ABSOLUTE:
        case POSITIVE:
            thresholdLevel = rectValue.getPoint2().getY()/ampRef;
            break;
        case NEGATIVE:
            thresholdLevel = -rectValue.getPoint1().getY()/ampRef;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return thresholdLevel;
    }
    
    /**
     * x1 is start and x2 is start+range. With a = ampRef and l = level, the y pair is (-a*l, a*l)
     * for ABSOLUTE, (-a*l, 0) for NEGATIVE and (0, a*l) for POSITIVE. For example, NEGATIVE with
     * start 10, range 5, level 0.5 and ampRef 100 gives (10,-50) to (15,0).
     */
    private static Rect computeRect(double start, double range, double thresholdLevel, EnumThresholdType type, double ampRef) {
        double x1 = start;
        double x2 = start + range;
        double y1;
        double y2;
        switch (type) {
        case ABSOLUTE:
            y1 = -ampRef*thresholdLevel;
            y2 = ampRef*thresholdLevel;
            break;
        case NEGATIVE:
            y1 = -ampRef*thresholdLevel;
            y2 = 0.d;
            break;
        case POSITIVE:
            y1 = 0.d;
            y2 = ampRef*thresholdLevel;
            break;
        default:
            throw new UnsupportedOperationException();
        }    
        return new Rect(x1, y1, x2, y2);
    }
}
