/*
 * Runs an automatic sizing measurement for one capture indication and writes the result back into
 * that indication's region of interest. The static factory reads two inputs from the current view
 * and salvo. runOperator then listens to a 2D measure context, built on first use, and flips a
 * shared force node to start it. When the 2D result arrives, its listener rewrites the rectangle
 * ROI. It then either takes the depth straight from the 2D measure or chains a depth measure
 * context through the same force node. Apart from an interrupted coordinate conversion, which is
 * rethrown, each branch ends the same way: it detaches this operator, adds the default contributor
 * and relaunches all operators, with the sizing type set to AutoSizing on success or to Manual
 * with empty criteria on failure.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IndicationContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ACaptureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureTypeViewsHelper;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * Instances come only from buildOperator. Both measure contexts are created on first use and kept
 * until internalReleaseOperator releases them.
 */
public final class CaptureSizingOperator extends ACaptureOperator {


    // region Champs ----------------------------------------------------------------------------------------------------


    /**
     * Noeud utilisé pour forcer le calcul.
     */
    private final INode<Boolean> forceComputeNode;

    /**
     * Noeud de la mesure de dimensionnement.
     */
    private final IRONode<Sizing> sizingNode;

    /**
     * Null until getSizingMeasureContext2D first builds it, then reused by every later call.
     */
    private ICaptureSizingMeasureContext captureSizingMeasureContext2D;
    /**
     * Built on demand from the 2D context's measure node, so building it also builds the 2D
     * context.
     */
    private ICaptureSizingDepthMeasureContext captureSizingDepthMeasureContext;
    /**
     * Holds the flag computed in buildOperator: a C-scan or true C-scan view, a single-axis setup,
     * and a sectorial or compound scan. When true, the 2D listener takes the depth from the 2D
     * measure and does not run the depth context.
     */
    private final IRONode<Boolean> isSectorialNode;
    /**
     * Reciprocal of the probe's central frequency, passed to both measure contexts.
     */
    private final IRONode<Double> periodNode;

    // endregion Champs -------------------------------------------------------------------------------------------------


    //region Constructeurs


    /**
     * Construit un opérateur de mesure de dimensionnement.
     *
     * @return L'opérateur.
     */
    public static CaptureSizingOperator buildOperator(final ICaptureIndication vIndication,
                                                      final Sizing vSizing) {

        final boolean lIsCScanView =(CaptureTypeViewsHelper.isCScanView(vIndication.getIndicationCtrlGrObj().getIbstTypeView()));
        final boolean lIsTrueCScanView = (CaptureTypeViewsHelper.isTrueCScanView(vIndication.getIndicationCtrlGrObj().getIbstTypeView()));

        final boolean twoAxis = ImpactTools.isTwoAxes(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getImpactNode().getValue());
        final Rafale vRafale = CaptureIndicationTools.getRafaleNode(vIndication).getValue();
        final boolean lIsSectorial = ImpactTools.isBalayageSectoriel(vRafale);
        final boolean lIsCompound = ImpactTools.isBalayageCompound(vRafale);

        // For example, a true C-scan view on a single-axis sectorial salvo gives true, while the
        // same view with two axes gives false whatever the scan type.
        final boolean lIsCrispRoiDepth = (lIsTrueCScanView || lIsCScanView)  && !twoAxis && (lIsSectorial || lIsCompound);
        // A central frequency of 5 gives 0.2. Because this is double division, a zero frequency
        // yields infinity rather than an exception.
        final double period = 1.0/vRafale.getTransducerEmission().getSonde().getFreqCentrale();

        return new CaptureSizingOperator(vIndication, vSizing, lIsCrispRoiDepth, period);
    }


    /**
     * Opérateur privé, pour forcer les usages via la classe factory.
     */
    private CaptureSizingOperator(final ICaptureIndication vIndication,
                                  final Sizing vSizing,
                                  final boolean vIsCrisp,
                                  final double vPeriod) {
        super(vIndication);
        // Only changes of this boolean matter: runOperator and the 2D listener flip it so the
        // measure contexts compute again.
        this.forceComputeNode = NodeFactory.getInstance().createExternalNode(false);
        this.sizingNode = NodeFactory.getInstance().createExternalNode(vSizing, false);
        // The combined view-and-scan flag is stored here under the name isSectorialNode and is
        // read only once the 2D result is in.
        this.isSectorialNode = NodeFactory.getInstance().createExternalNode(vIsCrisp);
        this.periodNode = NodeFactory.getInstance().createExternalNode(vPeriod);
    }

    // endregion Constructeurs

    //region Getters
    private ICaptureSizingMeasureContext getSizingMeasureContext2D() {
        // Built once, from the indication's ROI view context and the four nodes created in the
        // constructor.
        if(captureSizingMeasureContext2D == null) {
            captureSizingMeasureContext2D = CaptureSizingMeasureContextBuilder.buildSizingMeasureContext2D(this.getCaptureIndication(), getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext(), this.forceComputeNode, this.sizingNode, this.isSectorialNode, this.periodNode);

        }
        return captureSizingMeasureContext2D;
    }

    private ICaptureSizingDepthMeasureContext getSizingDepthMeasureContext() {
        if(captureSizingDepthMeasureContext == null) {
            // Passes the 2D context's measure node, so the depth computation works from the 2D
            // result, and calling this getter first also creates the 2D context.
            captureSizingDepthMeasureContext = CaptureSizingMeasureContextBuilder.buildSizingMeasureContextDepth(this.getCaptureIndication(), getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext(), this.forceComputeNode, this.sizingNode, getSizingMeasureContext2D().getSizingMeasureSupport().getMeasureSizingNode(), this.periodNode);
        }
        return captureSizingDepthMeasureContext;
    }
    //endregion

    // region Listeners




    /**
     * Listener appelé lorsque la mesure de dimensionnement est modifiée
     */
    public final PropertyChangeListener listenerResult2D = new PropertyChangeListener() {

        // Runs when the 2D measure node's value changes. The context is released first, and the
        // last measured value is then read from its node.
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // On détruit le contexte de mesure
            getSizingMeasureContext2D().release();

            final ICaptureSizingMeasure lMeasure = getSizingMeasureContext2D().getSizingMeasureSupport().getMeasureSizingNode().getValue();
            // A null measure, a null extension or an extension flagged invalid all go to the else
            // branch, which abandons auto sizing.
            if ((lMeasure != null) && (lMeasure.getExtension() != null) && lMeasure.getExtension().valid) {

                // On débloque l'indication
                getCaptureIndication().setLocked(false);

                // On met à jour la roi de l'indication
                final CaptureSizingUtil.SizingExtension lExtension = lMeasure.getExtension();
                // The view's source converts the extension's indices into the units of the view's
                // axes.
                final IIBSTSrc lSrc = (IIBSTSrc) getCaptureIndication().getIbstViewContext().getSourceNode().getInstance();
                try {

                    final ICaptureRoiRectangleInstance lRoi;
                    // The ROI is built one of three ways, depending on the view type: a Y axis
                    // code of 6, a specimen view, or any other view.
                    if (getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView().getYAxis() == 6) {
                        // La ROI est en axe images mais ce n'est pas des mm ni des us ni des degré il faut les tansformer en ce que l'ON a en axe
                    	//  1. l'axe des x sont des mm mais fournit par le getBalayage
                    	//  2. l'axe des y sont des degrés mais fournit par un getIncrement il nous faut une méthode qui converti l'angle dans l'angle de la vue.
                        double xs = lSrc.getBalayage(0, lExtension.extXs);
                        double xe = lSrc.getBalayage(0, lExtension.extXe);


                        double ys = lSrc.getIncrement(lExtension.extYs);
                        double ye = lSrc.getIncrement(lExtension.extYe);

                        // min and max order each pair, so the rectangle is well formed even when
                        // the extension runs backwards: x ends of 12.0 and 8.0 give an x span from
                        // 8.0 to 12.0.
                        lRoi = CaptureRoiRectangleInstance.build(Math.min(xs, xe), Math.min(ys, ye), Math.max(xs, xe), Math.max(ys,ye));


                    } else if (getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {

                        final double xs = lSrc.getBalayage(0, lExtension.extXs);
                        final double xe = lSrc.getBalayage(0, lExtension.extXe);

                        // On transpose les coordonnées mm en coordonnées mm dans l'image par la matrice de passage du contrôle
                        Transformation3D transfo = Transformation3D.repereInv(Repere3D.fromArray(lSrc.getRepereControle(0,0)));

                        // Copies the first three values of each ray path trajectory, for the start
                        // and end Y indices, so the in-place transform below does not write into
                        // the source's data.
                        double[] tmpS = Arrays.copyOf(lSrc.getRayPath3D(0, 0, 0, lExtension.extYs).trajectoires, 3);
                        double[] tmpE = Arrays.copyOf(lSrc.getRayPath3D(0, 0, 0, lExtension.extYe).trajectoires, 3);
                        transfo.applyOnPoints(tmpS, 0, 1, 3);
                        transfo.applyOnPoints(tmpE, 0, 1, 3);

                        // Only the first coordinate of each transformed point becomes a Y bound of
                        // the ROI.
                        final double ys = tmpS[0];
                        final double ye = tmpE[0];

                        lRoi = CaptureRoiRectangleInstance.build(Math.min(xs, xe), Math.min(ys, ye), Math.max(xs, xe), Math.max(ys, ye));
                    } else {
                        final double xs = lSrc.getBalayage(0, lExtension.extXs);
                        final double xe = lSrc.getBalayage(0, lExtension.extXe);

                        // In this case the Y bounds are taken from the extension as they are; only
                        // X goes through the source conversion and ordering.
                        lRoi = CaptureRoiRectangleInstance.build(Math.min(xs, xe), lExtension.extYs, Math.max(xs, xe), lExtension.extYe);
                    }

                    // Writing the ROI node replaces the indication's ROI with the measured
                    // rectangle.
                    getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiInstanceNode().setValue(lRoi);

                } catch (InterruptedException vE) {
                    // An interruption during conversion is rethrown unchecked, so the lock below
                    // is never reached and the indication stays unlocked.
                    throw new RuntimeException(vE);
                }

                // On bloque l'indication
                getCaptureIndication().setLocked(true);

                // Vue sectorielle ou source sans signaux : profondeur tirée de la mesure 2D, sinon calcul par le contexte de profondeur
                if (isSectorialNode.getValue() || !lSrc.hasSignals()) {
                    // computeSimpleDepth finishes the operator at once; no second computation is
                    // started.
                    computeSimpleDepth();
                } else {
                    // The depth listener is attached before the flip below, so a depth result
                    // reported during that flip is still heard.
                    getSizingDepthMeasureContext().getSizingMeasureSupport().getMeasureSizingNode().addPropertyChangeListener("value", listenerResultDepth);
                    // Flips the same force node used for the 2D step, this time with the 2D
                    // context already released.
                    forceComputeNode.setValue(!forceComputeNode.getValue());
                }
            } else {

                // On débloque l'indication
                getCaptureIndication().setLocked(false);

                // On annule le sizing et la mesure sizing
                getCaptureIndication().setSizingType(CaptureIndicationTools.SizingType.Manual);
                // Manual type with empty criteria is the failure state written by every fallback
                // branch in this class.
                getCaptureIndication().setSizingCriteria("");

                // On supprime l'opérateur
                getCaptureIndication().getOperatorService().detachOperator(CaptureSizingOperator.class);

                // On relance les opérateurs de base
                getCaptureIndication().getIndicationManager().getOperatorsFactory().
                        buildContributor(getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView(),
                                CaptureConsignCreationROI.buildDefault(),
                                getCaptureIndication().getSalvoId())
                        .contribute(getCaptureIndication());
                // A default contributor, built from CaptureConsignCreationROI.buildDefault() for
                // the indication's view and salvo, is added before all operators are launched
                // again.
                CaptureOperatorUtil.launchAllOperators(getCaptureIndication());
            }
        }
    };

    /**
     * Sets the Soundpath interval from the depth part of the 2D measure without running the depth
     * context, then ends the operator the same way the depth listener does.
     */
    private void computeSimpleDepth() {

        // On débloque l'indication
        getCaptureIndication().setLocked(false);

        // On met à jour la roi de l'indication
        ICaptureSizingMeasure vMeasure = getSizingMeasureContext2D().getSizingMeasureSupport().getMeasureSizingNode().getValue();
        vMeasure.getManagerSizing2D().release();
        // Success here depends on the depthExtension's own valid flag, not on the 2D extension
        // flag the caller already checked.
        if(vMeasure != null && vMeasure.getExtension() != null && vMeasure.getExtension().depthExtension.valid) {


            final CaptureInterval1D lIntervalDepth = new CaptureInterval1D(vMeasure.getExtension().depthExtension.extXs, vMeasure.getExtension().depthExtension.extXe);
            // Only the Soundpath axis is set, with the raw depth bounds; no Depth axis conversion
            // is done on this path.
            getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath).getIntervalNode().setValue(lIntervalDepth);

            // On supprime l'opérateur
            getCaptureIndication().getOperatorService().detachOperator(CaptureSizingOperator.class);

            // On relance les opérateurs de base
            getCaptureIndication().getIndicationManager().getOperatorsFactory().
                    buildContributor(getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView(),
                            CaptureConsignCreationROI.buildDefault(),
                            getCaptureIndication().getSalvoId())
                    .contribute(getCaptureIndication());
            CaptureOperatorUtil.launchAllOperators(getCaptureIndication());

            // The sizing type and criteria are set only after the operator is detached and the
            // default operators are relaunched.
            getCaptureIndication().setSizingType(CaptureIndicationTools.SizingType.AutoSizing);

            // The criteria text is built from the Sizing model passed to buildOperator.
            getCaptureIndication().setSizingCriteria(IndicationContext.creatextFromModel(sizingNode.getValue()));
        } else {

            // On débloque l'indication
            getCaptureIndication().setLocked(false);

            // On annule le sizing et la mesure sizing
            getCaptureIndication().setSizingType(CaptureIndicationTools.SizingType.Manual);
            getCaptureIndication().setSizingCriteria("");

            // On supprime l'opérateur
            getCaptureIndication().getOperatorService().detachOperator(CaptureSizingOperator.class);

            // On relance les opérateurs de base
            getCaptureIndication().getIndicationManager().getOperatorsFactory().
                    buildContributor(getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView(),
                            CaptureConsignCreationROI.buildDefault(),
                            getCaptureIndication().getSalvoId())
                    .contribute(getCaptureIndication());
            CaptureOperatorUtil.launchAllOperators(getCaptureIndication());
        }

    }

    /**
     * Listener appelé lorsque la mesure de dimensionnement en profondeur est modifiée
     */
    public final PropertyChangeListener listenerResultDepth = new PropertyChangeListener() {

        // Runs when the depth measure node's value changes. As in the 2D listener, the context is
        // released first, and the last value is then read.
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // On détruit le contexte de mesure
            getSizingDepthMeasureContext().release();

            final ICaptureSizingDepthMeasure lMeasure = getSizingDepthMeasureContext().getSizingMeasureSupport().getMeasureSizingNode().getValue();
            // The same three conditions as the 2D check decide between success and fallback.
            if ((lMeasure != null) && (lMeasure.getExtension() != null) && lMeasure.getExtension().valid) {

                // On débloque l'indication
                getCaptureIndication().setLocked(false);

                // On met à jour la roi de l'indication
                final CaptureSizingUtil.SizingDepthExtension lExtension = lMeasure.getExtension();

                // Each axis context may be absent for this view, and a missing one is simply
                // skipped.
                final ICaptureAxisContext lSoundpathAxis = getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
                if (lSoundpathAxis != null) {
                    // The Soundpath axis gets the extension bounds unchanged.
                    lSoundpathAxis.getIntervalNode().setValue(new CaptureInterval1D(lExtension.extXs, lExtension.extXe));
                }

                final ICaptureAxisContext lDepthAxis = getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
                if (lDepthAxis != null) {
                    // Depth bounds go through the TRUEDEPTH unit node for index 0, and
                    // getDisplayed turns each raw bound into the value shown on the Depth axis.
                    final IImpactUnitNode lDepthNode = getCaptureIndication().getIndicationManager().getUnitNodeProvider().getDepthUnitNode(getCaptureIndication(), 0, EnumAscanUnit.TRUEDEPTH);
                    lDepthAxis.getIntervalNode().setValue(new CaptureInterval1D(lDepthNode.getValue().getDisplayed(lExtension.extXs), lDepthNode.getValue().getDisplayed(lExtension.extXe)));
                }

                // On supprime l'opérateur
                getCaptureIndication().getOperatorService().detachOperator(CaptureSizingOperator.class);

                // On relance les opérateurs de base
                getCaptureIndication().getIndicationManager().getOperatorsFactory().
                        buildContributor(getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView(),
                                CaptureConsignCreationROI.buildDefault(),
                                getCaptureIndication().getSalvoId())
                        .contribute(getCaptureIndication());
                // Relaunching happens before the AutoSizing type and criteria are written, in the
                // same order as computeSimpleDepth.
                CaptureOperatorUtil.launchAllOperators(getCaptureIndication());

                getCaptureIndication().setSizingType(CaptureIndicationTools.SizingType.AutoSizing);

                getCaptureIndication().setSizingCriteria(IndicationContext.creatextFromModel(sizingNode.getValue()));
            } else {

                // On débloque l'indication
                getCaptureIndication().setLocked(false);

                // On annule le sizing et la mesure sizing
                getCaptureIndication().setSizingType(CaptureIndicationTools.SizingType.Manual);
                getCaptureIndication().setSizingCriteria("");

                // On supprime l'opérateur
                getCaptureIndication().getOperatorService().detachOperator(CaptureSizingOperator.class);

                // On relance les opérateurs de base
                getCaptureIndication().getIndicationManager().getOperatorsFactory().
                        buildContributor(getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView(),
                                CaptureConsignCreationROI.buildDefault(),
                                getCaptureIndication().getSalvoId())
                        .contribute(getCaptureIndication());
                // Same fallback sequence as the 2D listener's failure branch.
                CaptureOperatorUtil.launchAllOperators(getCaptureIndication());
            }
        }
    };

    // No graphic contributor needed: the ROI of the indication is overwritten.
    @Override
    public void internalAddGraphicRoiContributor() {}
    @Override
    public void internalRemoveGraphicRoiContributor() {}

    // endregion Listeners


    // region ACaptureOperator implémentation ----------------------------------------------------------------------------


    @Override
    public void internalReleaseOperator() {

        // On détache les listeners
        getSizingMeasureContext2D().getSizingMeasureSupport().getMeasureSizingNode().removePropertyChangeListener("value", listenerResult2D);
        // Both listeners are removed through the getters, which create a context if it does not
        // exist yet.
        getSizingDepthMeasureContext().getSizingMeasureSupport().getMeasureSizingNode().removePropertyChangeListener("value", listenerResultDepth);
        // Each context is released only after its listener has been detached.
        if(captureSizingMeasureContext2D != null) {
            captureSizingMeasureContext2D.release();
        }
        if(captureSizingDepthMeasureContext != null) {
            captureSizingDepthMeasureContext.release();
        }
    }

    @Override
    public void runOperator() {
        // On écoute le résultat 2D puis on force le calcul
        getSizingMeasureContext2D().getSizingMeasureSupport().getMeasureSizingNode().addPropertyChangeListener("value", listenerResult2D);
        // Flipping the boolean always gives the node a new value, whatever its previous state, and
        // the listener is attached just before so a result reported during the flip is heard.
        forceComputeNode.setValue(!forceComputeNode.getValue());
    }

    // endregion ACaptureOperator implémentation -------------------------------------------------------------------------

}
