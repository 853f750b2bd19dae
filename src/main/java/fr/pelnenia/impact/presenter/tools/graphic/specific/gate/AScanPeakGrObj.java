package fr.pelnenia.impact.presenter.tools.graphic.specific.gate;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.LabelGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.PointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;

/**
 * Défini l'objet graphique d'un pic dans un AScan
 */
public class AScanPeakGrObj extends CaptureContainerGrObj {

    /** Font utilisée pour l'affichage. */
    private static final Font FONT = new Font("Arial", Font.BOLD, 12);

    /** Gestion de la visibilité de l'objet graphique. */
    private final INode<Boolean> validAndVisibleNode;

    /** Point associé au maximum (amplitude + tof) du pic. */
    private final IRONode<Point2d> pointNode;

    /** Texte associé aux deux valeurs du pic (amplitude + tof). */
    private final IRONode<String[]> textNode;

    /** Gestion de l'ânchre du texte à afficher. */
    private final IRONode<Anchor> anchorNode;

    /**
     * Initialise l'objet graphique d'un pic d'Ascan.
     * @param nodeProvider Fournisseur de nodes pour l'AScanPeakGrObj
     * @param signalFormNode Forme du signal
     * @param visibleNode Gestion de l'etat d'affichage du pic
     */
    public AScanPeakGrObj(
        final IAScanGateGrObjNodeProvider nodeProvider,
        final IRONode<EnumSignalForm> signalFormNode,
        final IRONode<Boolean> visibleNode) {

        // Delegates with asScanTof false, so the point's abscissa is the raw tof of the peak, not
        // the displayed value.
        this(
            nodeProvider.getPeakNode(),
            nodeProvider.getAmpUnitFormatter(),
            nodeProvider.getTofUnitFormatter(),
            nodeProvider.getColorNode(),
            signalFormNode,
            visibleNode,
            false);
    }

    /**
     * Initialise l'objet graphique d'un pic d'Ascan.
     * @param peakNode Node du pic
     * @param ampUnitFormatter Formatter de l'amplitude
     * @param tofUnitFormatter Formatter du tof
     * @param eventPointerColorNode Gestion de la couleur de l'objet graphique
     * @param signalFormNode Forme du signal
     * @param visibleNode Gestion de l'etat d'affichage du pic
     */
    public AScanPeakGrObj(
        final IRONode<IPeak> peakNode,
        final IUnitFormatter ampUnitFormatter,
        final IUnitFormatter tofUnitFormatter,
        final IRONode<Color> eventPointerColorNode,
        final IRONode<EnumSignalForm> signalFormNode,
        final IRONode<Boolean> visibleNode) {

        // Same default as the provider constructor: the abscissa stays the raw tof and the
        // formatter is only used for the label text.
        this (peakNode, ampUnitFormatter, tofUnitFormatter, eventPointerColorNode,
            signalFormNode, visibleNode, false);
    }

    /**
     * Initialise l'objet graphique d'un pic d'Ascan.
     * @param asScanTof Si vrai, l'abscisse du point est le tof converti par le formatter du tof
     */
    public AScanPeakGrObj(
        final IRONode<IPeak> peakNode,
        final IUnitFormatter ampUnitFormatter,
        final IUnitFormatter tofUnitFormatter,
        final IRONode<Color> eventPointerColorNode,
        final IRONode<EnumSignalForm> signalFormNode,
        final IRONode<Boolean> visibleNode,
        final boolean asScanTof) {

        //
        // Gestion de la visibilité de l'objet graphique.
        //
        validAndVisibleNode = new ValidAndVisibleNode(peakNode, visibleNode);

        //
        // Propriété associée à la position et à l'affichage du point associé au
        // maximum (amplitude + tof) du pic.
        //
        pointNode = new PointNode(peakNode, signalFormNode, tofUnitFormatter, asScanTof);

        //
        // Propriété associée au texte à afficher associé au pic.
        //
        textNode = new TextNode(
            peakNode,
            NodeFactory.getInstance().createExternalNode(ampUnitFormatter),
            NodeFactory.getInstance().createExternalNode(tofUnitFormatter));

        // un fois sur deux le texte est inferieur ou superieur au point; on force la position du texte
        // en fonction du signe de l'amplitude
        anchorNode = new AnchorNode(peakNode, getScanTransformNode());

        //
        // Propriétés communes liées au style d'affichage.
        //
        final ANode fontNode = NodeFactory.getInstance().createExternalNode(FONT);

        //
        // Propriété associée à la position et à l'affichage d'un point
        // associé au maximum (amplitude + tof) du pic.
        //
        addSubGrObj(new PointGrObj(pointNode, eventPointerColorNode, validAndVisibleNode));

        //
        // Propriété associée au texte à afficher associé au pic.
        //
        addSubGrObj(new LabelGrObj(
            //
            // Point associé au maximum (amplitude + tof) du pic.
            //
            pointNode,

            //
            // Propriété associée au texte à afficher associé au pic.
            //
            textNode,

            //
            // Gestion de la couleur de l'étiquette.
            //
            eventPointerColorNode,

            //
            // Gestion du style (police de caractères) de l'étiquette.
            //
            fontNode,

            //
            // Gestion de l'ancre (point d'attache - par rapport au centre de l'étiquette
            // qui sera conservé si l'échelle change).
            //
            anchorNode,

            //
            // Gestion de la visibilité de l'objet graphique.
            //
            validAndVisibleNode,

            //
            // Gestion de la méthode de rendu de l'objet graphique.
            //
            NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),

            //
            // Gestion de la possibilité (ou pas) de toucher l'âme de l'objet graphique.
            //
            NodeFactory.getInstance().getFalseConstNode()
            ));
    }

    /**
     * Défini le noeud permettant de calculer la visibilité de l'objet.
     */
    private static class ValidAndVisibleNode
        extends AComputeNode<Boolean> {

        /** Node du pic. */
        private final IRONode<IPeak> peakNode;

        /** Gestion de la visibilité de l'objet graphique. */
        private final IRONode<Boolean> visibleNode;

        /**
         * Initialise le noeud.
         */
        public ValidAndVisibleNode(
            final IRONode<IPeak> peakNode,
            final IRONode<Boolean> visibleNode) {

            // Both nodes are dependencies, so the result is recomputed when the peak or the
            // visibility flag changes.
            super(Boolean.class, peakNode, visibleNode);
            this.peakNode = peakNode;
            this.visibleNode = visibleNode;
        }

        /** {@inheritDoc} */
        @Override
        public Boolean computePropertyValue() {
            final IPeak peak = peakNode.getValue();
            // Unboxed before the peak test, so a null visibility value throws even when the peak
            // is null.
            final boolean isVisible = visibleNode.getValue();
            // Null or invalid peaks are hidden whatever the visibility flag says; the point and
            // the label share this node.
            return peak != null && peak.isValid() && isVisible;
        }
    }

    /**
     * Défini le noeud permettant de calculer la position du point.
     */
    private static class PointNode
        extends AComputeNode<Point2d> {

        /** Node du pic. */
        private final IRONode<IPeak> peakNode;

        /** Forme du signal. */
        private final IRONode<EnumSignalForm> signalFormNode;

        /**
         * When null, no point is produced at all, even if asScanTof is false and the formatter
         * would not be used.
         */
        private final IUnitFormatter tofUnitFormatter;

        /**
         * Fixed at construction; not a node, so changing it needs a new graphic object.
         */
        private final boolean asScanTof;

        /**
         * Initialise le noeud.
         */
        public PointNode(
            final IRONode<IPeak> peakNode,
            final IRONode<EnumSignalForm> signalFormNode,
            final IUnitFormatter tofUnitFormatter,
            final boolean asScanTof) {

            // The tof formatter is not a dependency: it is held directly and never changes for
            // this node.
            super(Point2d.class, peakNode, signalFormNode);
            this.peakNode = peakNode;
            this.signalFormNode = signalFormNode;
            this.tofUnitFormatter = tofUnitFormatter;
            this.asScanTof = asScanTof;
        }

        /** {@inheritDoc} */
        @Override
        public Point2d computePropertyValue() {
            final IPeak peak = peakNode.getValue();
            // Null means no point; the label anchored on this node gets no position either.
            if (peak == null || !peak.isValid() || tofUnitFormatter == null)
                return null;
            final EnumSignalForm signalForm = signalFormNode.getValue();
            // A null signal form makes the switch throw NullPointerException; a form outside the
            // three cases throws UnsupportedOperationException.
            switch (signalForm){
                case RECTIFIED:
                case ENVELOPE:
                    // Rectified and envelope signals are drawn non-negative, so the point uses the
                    // absolute amplitude, e.g. -0.8 is placed at 0.8.
                    return new Point2d(asScanTof ? tofUnitFormatter.getDisplayed(peak.getTof()) : peak.getTof(),
                                       Math.abs(peak.getAmp()));
                case WAVE:
                    // A raw wave keeps the sign, so a negative peak is drawn below the axis.
                    return new Point2d(asScanTof ? tofUnitFormatter.getDisplayed(peak.getTof()) : peak.getTof(),
                        peak.getAmp());
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Défini le noeud permettant de calculer le texte associé au pic.
     */
    private static class TextNode
        extends AComputeNode<String[]> {

        /** Node du pic. */
        private final IRONode<IPeak> peakNode;

        /** Node du formatteur de l'amplitude du maximum. */
        private final IRONode<IUnitFormatter> ampUnitFormatterNode;

        /** Node du formatteur du tof du maximum. */
        private final IRONode<IUnitFormatter> tofUnitFormatterNode;

        /**
         * Initialise le noeud.
         */
        public TextNode(
            final IRONode<IPeak> peakNode,
            final IRONode<IUnitFormatter> ampUnitFormatterNode,
            final IRONode<IUnitFormatter> tofUnitFormatterNode) {

            // Only the peak is passed here; the two formatter nodes are added as dependencies
            // below so a formatter change also refreshes the text.
            super(String[].class, peakNode);
            this.peakNode = peakNode;
            this.ampUnitFormatterNode = ampUnitFormatterNode;
            this.tofUnitFormatterNode = tofUnitFormatterNode;
            addDependency(ampUnitFormatterNode);
            addDependency(tofUnitFormatterNode);
        }

        /** {@inheritDoc} */
        @Override
        public String[] computePropertyValue() {
            final IPeak peak = peakNode.getValue();
            // No text for a missing or invalid peak, matching the point and visibility nodes.
            if (peak == null || !peak.isValid())
                return null;

            final IUnitFormatter ampUnitFormatter = ampUnitFormatterNode.getValue();
            final IUnitFormatter tofUnitFormatter = tofUnitFormatterNode.getValue();
            // Two lines are returned: the formatted amplitude first, then the formatted tof.
            return new String[]{
                ampUnitFormatter.formatWithUnit(peak.getAmp()),
                tofUnitFormatter.formatWithUnit(peak.getTof()) };
        }
    }

    /**
     * Défini le noeud permettant de gérer l'ancre du texte à afficher.
     */
    private static class AnchorNode
        extends AComputeNode<Anchor> {

        /** Node du pic. */
        private final IRONode<IPeak> peakNode;

        /** Gestion de la transformation graphique associée au rendu. */
        private final IRONode<AffineTransform> scanTransformNode;

        /**
         * Initialise le noeud.
         */
        public AnchorNode(
            final IRONode<IPeak> peakNode,
            final IRONode<AffineTransform> scanTransformNode) {

            // Depends on the scan transform so the anchor flips when the view is mirrored or
            // rotated.
            super(Anchor.class, peakNode, scanTransformNode);
            this.peakNode = peakNode;
            this.scanTransformNode = scanTransformNode;
        }

        /** {@inheritDoc} */
        @Override
        public Anchor computePropertyValue() {

            final IPeak peak = peakNode.getValue();
            final AffineTransform transform = scanTransformNode.getValue();
            // Null anchor when there is nothing to place or no transform is known yet.
            if (peak == null || !peak.isValid() || transform == null)
                return null;

            // code inciforme mais plus facilement lisible
            if (transform.getScaleY() > .5) {
                if (peak.getAmp() >= 0.)
                    return Anchor.TOP_LEFT;
                else
                    return Anchor.BOTTOM_LEFT;
            }
            else if (transform.getScaleY() < -.5) {
                if (peak.getAmp() >= 0.)
                    return Anchor.BOTTOM_LEFT;
                else
                    return Anchor.TOP_LEFT;
            }
            else if (transform.getShearY() > .5) {
                if (peak.getAmp() >= 0.)
                    return Anchor.BOTTOM_LEFT;
                else
                    return Anchor.BOTTOM_RIGHT;
            }
            else if (transform.getShearY() < -.5) {
                if (peak.getAmp() >= 0.)
                    return Anchor.BOTTOM_RIGHT;
                else
                    return Anchor.BOTTOM_LEFT;
            }
            else
                return null;
        }
    }

    //**************************************************************************

    @Override
    public void releaseResources() {
        // The four compute nodes belong to this object and are closed once the sub-objects are
        // released.
        super.releaseResources();
        validAndVisibleNode.close();
        pointNode.close();
        textNode.close();
        anchorNode.close();
    }
}
