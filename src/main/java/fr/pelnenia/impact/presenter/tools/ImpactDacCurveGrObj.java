package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeMonoNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.presenter.calibration.calibamp.AlgoDACCurve;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * Impact-NDT. Tracé des courbes DAC
 *
 */
public class ImpactDacCurveGrObj extends ACaptureGrObj
{
    /**
     * Recomputes on any change of the start, range, DAC curves or visibility nodes; the signal
     * form node is not a dependency, so changing it alone does not trigger a redraw.
     */
    private final AMultiInvalidationTrigger trigger;

    /** Couleur des courbes */
    private java.awt.Color          color        = UiColorFactory.General.View.Indicator.TCG;

    /** Type de ligne pour le tracé de la TCG */
    private java.awt.Stroke         lineStroke   = new java.awt.BasicStroke(1f);

    /** Police du label */
    private java.awt.Font           fontLabel    = new java.awt.Font("Eurostile", java.awt.Font.BOLD, 11);

    /** Contexte de vue */
    private final IIbstViewContext   viewCtx;

    private final RafaleNode                rafaleNode;
    /** Position de départ */
    private final IRONode<Double>                startNode;

    /** Longueur de la section */
    private final IRONode<Double>                rangeNode;

    /** forme du signal */
    private final IRONode<EnumSignalForm>        signalFormNode;

    /** Visibilité de la courbe DAC */
    private final IRONode<Boolean>               visibleNode;

    /** Constructeur */
    public ImpactDacCurveGrObj(IIbstViewContext viewCtx, RafaleNode rafaleNode, IRONode<Double> startNode,
                               IRONode<Double> rangeNode,
                               IRONode<EnumSignalForm> signalFormNode,
                               IRONode<Boolean> visibleNode)
    {
        this.rafaleNode = rafaleNode;
        this.startNode = startNode;
        this.rangeNode = rangeNode;
        this.viewCtx = viewCtx;
        this.signalFormNode = signalFormNode;
        this.visibleNode = visibleNode;
        // Each invalidation of a registered node only asks for a redraw through notifyUpdate;
        // points are rebuilt on the next draw.
        trigger = new AMultiInvalidationTrigger()
        {
            @Override
            public void invalidated()
            {
                ImpactDacCurveGrObj.this.notifyUpdate();
            }
        };
        trigger.addDependency(startNode);
        trigger.addDependency(rangeNode);
        // Registered before draw can run, so adding or removing DAC curves triggers a redraw; the
        // calibration chain is read once here and must already exist.
        trigger.addDependency(rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getDacNode().getCurvesNode());
        trigger.addDependency(visibleNode);
    }

    /**
     * Affectation de la couleur des courbes
     *
     * @param color
     *            couleur
     */
    public void setColor(java.awt.Color color)
    {
        this.color = color;
        notifyUpdate();

    }

    /**
     * Affectation du type de ligne pour les courbes
     *
     * @param stroke
     *            type de ligne
     */
    public void setStroke(java.awt.Stroke stroke)
    {
        lineStroke = stroke;
        notifyUpdate();

    }

    /**
     * Affectation de la police du label
     *
     * @param font
     *            police du label
     */
    public void setFontLabel(java.awt.Font font)
    {
        fontLabel = font;
        notifyUpdate();

    }


    /**
     * @return Liste de points (position, amplitude) correspondant à la courbe DAC
     */
    private List<Point2d> getPoints()
    {
        // Tableau de points pour la courbe DAC
        List<Point2d> result = new java.util.ArrayList<>();
        // The points are in user coordinates: x is time of flight between start and start plus
        // range, y is amplitude relative to the view reference.
        double localAmpRef;
        double maxAmpHeight; // Ymax
        double maxTOF; // Xmax
        double minTOF; // Xmin

        // Hauteur max a afficher
        maxAmpHeight = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue();

        // Example: start 10 and range 40 give an x span from 10 to 50.
        minTOF = startNode.getValue();
        maxTOF = startNode.getValue() + (rangeNode.getValue());

        // Returns an empty list unless calibration is on, at least one DAC curve exists and the
        // display mode is DAC; only the first curve is drawn.
        CalibrationAmplitudeMonoNode calibrationAmplitudeMonoNode = rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode();
        // si courbe DAC existantes
        if ((calibrationAmplitudeMonoNode.getOnNode().getValue()) && (calibrationAmplitudeMonoNode.getDacNode().getValue().getCurve().size() > 0)
            && (calibrationAmplitudeMonoNode.getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC))
        {
            // recuperation de la courbe
            Curve curve = rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
                                    .getDacNode().getCurvesNode().get(0);


            // The peak list is rebuilt on each call, so curveToPeaks fills a fresh list bounded by
            // the current time of flight window.
            ListPropertyNode<IPeak> pics = (ListPropertyNode)NodeFactory.getInstance().createListNode(new ObservableListCore(), IPeak.class);
            localAmpRef = viewCtx.getAmpRefNode().getValue();
            // amplitude relative (dB) correspondant a la hauteur max
            double relativeAmpDb = ImpactTools.toRelativeAmpDb(localAmpRef, localAmpRef * (maxAmpHeight / 100d));
            // generation de la courbe
            AlgoDACCurve.get().curveToPeaks(curve, pics, maxAmpHeight, localAmpRef, minTOF, maxTOF);

            // Stays 0 when curveToPeaks yields no peaks, so the closing point then lies at
            // amplitude 0.
            double lastY = 0d;
            // Définition du point de départ (fonction de la calibration)
            result.add(new Point2d(minTOF, ImpactTools.toAbsoluteAmp(localAmpRef, relativeAmpDb)));

            // The first point uses minTOF and the amplitude of the max height, and the last point
            // uses maxTOF with the last peak amplitude, so the line spans the whole window.
            for (int i = 0; i < pics.size(); i++)
            {
                // recuperation des pics
                Point2d point2d = new Point2d(pics.get(i).getTof(), pics.get(i).getAmp());
                lastY = pics.get(i).getAmp();
                result.add(point2d);
            }
            // alligne l'amplitude du dernier point avec le point suivant pour eviter les descentes abruptes
            result.add(new Point2d(maxTOF, lastY));
        }
        // Never null; empty when no DAC curve applies.
        return result;

    }

    /**
     * Draws nothing when there is no coordinate context or the curve is hidden.
     */
    @Override
    public void draw(Graphics2D g, CoordContext cc)
    {

        if (cc != null)
        {

            if (visibleNode.getValue())
            {
                // recuperation des points à tracer
                List<Point2d> tabTCGPoints = getPoints();
                // The WAVE form draws the curve below the axis with negated absolute amplitudes;
                // every other form draws it above.
                if (signalFormNode.getValue() == EnumSignalForm.WAVE)
                {
                    drawDacCurve(g, cc, tabTCGPoints, false);
                }
                else
                {
                    drawDacCurve(g, cc, tabTCGPoints, true);
                }
            }
        }
    }

    /**
     * Takes absolute amplitudes, then negates them unless showValueInPositive is set, so the curve
     * stays on one side of the axis whatever the sign of the peaks.
     */
    private void drawDacCurve(Graphics2D g, CoordContext cc, List<Point2d> tabTCGPoints, boolean showValueInPositive)
    {

        // si DAC l'affichage
        if ((rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
                        .getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC) && (tabTCGPoints != null)
            && (tabTCGPoints.size() > 0))
        {
            // Clone de l'objet graphique associé au composant
            Graphics2D g2d = (Graphics2D)g.create();

            // Définition de la couleur
            g2d.setColor(color);

            // Définition du type de ligne
            g2d.setStroke(lineStroke);

            // Définition de la police du label
            g2d.setFont(fontLabel);

            // Construction du chemin
            AffineTransform tranform = cc.getUser2DrawTransform();
            // The path is built in user units and moved to screen space in one transform after all
            // points are added.
            GeneralPath path = new GeneralPath();
            // Tracé de la première droite si elle existe
            if (showValueInPositive)
            {
                // The caller supplies at least one point, which the size check above confirms.
                path.moveTo((tabTCGPoints.get(0)).getX(), Math.abs((tabTCGPoints.get(0)).getY()));
            }
            else
            {
                path.moveTo((tabTCGPoints.get(0)).getX(), -Math.abs((tabTCGPoints.get(0)).getY()));
            }
            // Tracé des autres demi-droites si elles existent (boucle)
            for (int i = 1; i < this.getPoints().size(); i++)
            {
                // The bound comes from a second getPoints call rather than tabTCGPoints; both
                // lists must have the same size for the indexes to match.
                if (showValueInPositive)
                {
                    path.lineTo((tabTCGPoints.get(i)).getX(), Math.abs((tabTCGPoints.get(i)).getY()));
                }
                else
                {
                    path.lineTo((tabTCGPoints.get(i)).getX(), -Math.abs((tabTCGPoints.get(i)).getY()));
                }

            }
            // Transformation de la position des points
            path.transform(tranform);

            // Tracé du chemin
            g2d.draw(path);

            // Releases the copy made by create so the colour, stroke and font set here do not leak
            // into the caller's Graphics2D.
            g2d.dispose();

        }
    }
}
