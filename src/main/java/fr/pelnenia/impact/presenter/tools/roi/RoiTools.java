/*
 * Builds the two dashed rectangles that mark a band around a gain threshold on an amplitude view.
 * computeArea80 turns seuil gain plus or minus precision gain, taken as percentages of the
 * reference amplitude, into a rectangle over the start/range gate: above zero for the up band and
 * mirrored below zero for the down band. createArea80WithGrObj wraps each band in a
 * RectangularAreaNode, a computed node fed by the gain preferences and the start and range nodes,
 * and adds one RectangleGrObj per band to the view. The reference amplitude is read from the model
 * once at creation and kept as a plain double.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.RectangleGrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.BasicStroke;

public abstract class RoiTools {
    
    /**
     * With seuil 80, precision 5 and amplitudeRef 100, the up band spans y 75 to 85 and the down
     * band -75 to -85. Only the up band is clamped to [0, amplitudeRef]: seuil 98 with precision 5
     * gives an upper edge of min(100, 103) = 100, while the down band would reach -103.
     */
    public static Rect computeArea80(IModelImpact model,
            DoublePropertyNode precisionGainNode, DoublePropertyNode seuilGainNode, double amplitudeRef,
            IRONode<Double> startNode, IRONode<Double> rangeNode,
            boolean up) {
        double precisionGain = precisionGainNode.getValue();
        double seuilGain = seuilGainNode.getValue();
        Point2d point1 = Point2d.O;
        Point2d point2 = Point2d.O;
        if (up) {
            point1 = new Point2d(startNode.getValue(), Math.max(0.d, ((seuilGain-precisionGain)/100.d)*amplitudeRef));
            point2 = new Point2d(startNode.getValue() + rangeNode.getValue(), Math.min(amplitudeRef, ((seuilGain+precisionGain)/100.d)*amplitudeRef));
        }
        else {
            // Negates the amplitude rather than the percentage, so point1's y ends above point2's
            // (e.g. -75 over -85), the reverse of the up band.
            point1 = new Point2d(startNode.getValue(), ((seuilGain-precisionGain)/100.d)*-amplitudeRef);
            point2 = new Point2d(startNode.getValue() + rangeNode.getValue(), ((seuilGain+precisionGain)/100.d)*-amplitudeRef);
        }
        return new Rect(point1, point2);
    }
    
    public static void createArea80WithGrObj(IView view, 
            IModelImpact model, IActivity activity,
            IRONode<Double> startNode, IRONode<Double> rangeNode,
            IRONode<?>... parents) {
        // Récupération des noeuds nécessaires au calcul des ROI de délimitation des -80%
        DoublePropertyNode precisionGainNode = DefaultContext.getGlobalContext().getPreferencesNode().getPrecisionGainNode();
        DoublePropertyNode seuilGainNode = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode();
        // Taken once as a value, so a later change to the model's reference amplitude does not
        // move bands that were already created.
        double amplitudeRefValue = model.getAmplitudeRefValue();
        
        // Création du noeud de la couleur de la ROI
        ANode colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.AREA_80);
        // Création du BasicStroke de la ROI
        BasicStroke stroke = new BasicStroke(2.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.f, new float[] {10.f}, 0.f);
        
        // ROI représentant le cadre supérieur
        RectangularAreaNode rectAreaNodeUp = new RectangularAreaNode(model, activity, precisionGainNode, seuilGainNode, amplitudeRefValue, startNode, rangeNode, true); 
        RectangleGrObj selectionUp = new RectangleGrObj(rectAreaNodeUp, colorNode, 
                        NodeFactory.getInstance().createExternalNode(stroke),
                        NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED), 
                      NodeFactory.getInstance().getTrueConstNode()); 
        
        // ROI représentant le cadre inférieur
        RectangularAreaNode rectAreaNodeDown = new RectangularAreaNode(model, activity, precisionGainNode, seuilGainNode, amplitudeRefValue, startNode, rangeNode, false); 
        RectangleGrObj selectionDown = new RectangleGrObj(rectAreaNodeDown, colorNode, 
                        NodeFactory.getInstance().createExternalNode(stroke),
                        NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED), 
                      NodeFactory.getInstance().getTrueConstNode());
        
        // Both graphic objects are only added to the view; this method returns nothing, so the
        // caller keeps no handle to them.
        view.addGrObj(selectionUp);
        view.addGrObj(selectionDown);
    }
    
    /**
     * Computed node whose value is one band as a RectangularArea. The two gain nodes and the start
     * and range nodes are passed to AComputeNode as its input nodes, while amplitudeRef and the up
     * flag stay fixed from construction.
     */
    private static class RectangularAreaNode extends AComputeNode<RectangularArea> {
    
        private final IModelImpact model;
        private final DoublePropertyNode precisionGainNode;
        private final DoublePropertyNode seuilGainNode;
        private final double amplitudeRef;
        private final boolean up;
        private final IRONode<Double> startNode;
        private final IRONode<Double> rangeNode;
        
        public RectangularAreaNode(IModelImpact model, IActivity activity,
                DoublePropertyNode precisionGainNode, DoublePropertyNode seuilGainNode, double amplitudeRef,
                IRONode<Double> startNode, IRONode<Double> rangeNode,
                boolean up) {
            super(RectangularArea.class, activity, precisionGainNode, seuilGainNode, startNode, rangeNode);
            this.model = model;
            this.precisionGainNode = precisionGainNode;
            this.seuilGainNode = seuilGainNode;
            this.amplitudeRef = amplitudeRef;
            this.startNode = startNode;
            this.rangeNode = rangeNode;
            this.up = up;
        }
        
        @Override
        public RectangularArea computePropertyValue() {
            // Delegates to computeArea80 so the drawn band uses the same formula as direct callers
            // of that method, then copies the Rect corners into a RectangularArea.
            Rect rect = RoiTools.computeArea80(model, 
                    precisionGainNode, seuilGainNode, amplitudeRef, 
                    startNode, rangeNode, 
                    up);
            return new RectangularArea(rect.getPoint1(), rect.getPoint2());
        }        
    }
}
