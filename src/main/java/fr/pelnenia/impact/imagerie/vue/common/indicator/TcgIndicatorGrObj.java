/*
 * Builds an indicator that labels the amplitude calibration of a RafaleNode as "DAC" or "TCG", or
 * shows nothing when that calibration is off or has no curves. setRafaleNode passes the
 * CalibrationAmplitudeNode to the private TextNode. The TextNode tracks that node, its on flag,
 * the DAC curves list and the mono display mode, and it invalidates itself on each swap so the
 * label is recomputed. releaseResources detaches the source before closing the TextNode.
 */
package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;

import java.awt.Color;

public class TcgIndicatorGrObj
    extends IndicatorGrObj {

    private final TextNode textNode;

    public TcgIndicatorGrObj() {

        // Gives the base the TCG theme color node and an external integer node holding 33.
        this(new TcgIndicatorGrObj.TextNode(),
            NodeFactory.getInstance()
                .createExternalNode(
                    UiColorFactory.General.View.Indicator.TCG),
            NodeFactory.getInstance().createExternalNode(33));

    }

    private TcgIndicatorGrObj(TcgIndicatorGrObj.TextNode pTextNode, IRONode<Color> colorNode,
            IRONode<Integer> indexNodeInt) {

        super(pTextNode, colorNode, indexNodeInt);

        textNode = pTextNode;
    }

    public void setRafaleNode(RafaleNode rafaleNode) {
        textNode.changeCalibAmpNode(rafaleNode != null ? rafaleNode.getCalibrationAmplitudeNode() : null);
    }

    @Override
    public void releaseResources() {

        super.releaseResources();

        textNode.changeCalibAmpNode(null);
        textNode.close();
    }

    private static class TextNode
        extends AComputeNode<String> {

        private CalibrationAmplitudeNode<?> calibAmpNode = null;

        public TextNode() {

            super(String.class);
        }

        /**
         * Dependencies are removed from the previous node before the field changes and are added
         * for the new one afterwards, which keeps the registrations paired; a null argument only
         * detaches.
         */
        public void changeCalibAmpNode(CalibrationAmplitudeNode<?> pCalibAmpNode) {

            if (calibAmpNode != null) {
                removeDependency(calibAmpNode);
                removeDependency(calibAmpNode.getOnNode());
                removeDependency(calibAmpNode.getDacNode().getCurvesNode());
                removeDependency(calibAmpNode.getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
            }

            calibAmpNode = pCalibAmpNode;

            if (calibAmpNode != null) {
                addDependency(calibAmpNode);
                addDependency(calibAmpNode.getOnNode());
                addDependency(calibAmpNode.getDacNode().getCurvesNode());
                addDependency(calibAmpNode.getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
            }

            invalidate();
        }

        @Override
        public String computePropertyValue() {

            String computedString = "";

            // The on flag must be exactly TRUE; null and false both give the empty label.
            if (calibAmpNode == null || calibAmpNode.getOnNode().getValue() == null || !calibAmpNode.getOnNode().getValue()) {
                return computedString;
            }

            CalibrationAmplitude calibAmp = (CalibrationAmplitude) calibAmpNode.getValue();
            ListPropertyNode curvesListNode = calibAmpNode.getDacNode().getCurvesNode();

            // An absent or empty curve list also blanks the label, even while calibration is on.
            if (calibAmp == null || (curvesListNode == null || curvesListNode.size() <= 0)) return computedString;

            // Only a mono calibration whose display mode is DAC reads "DAC"; any other mono mode
            // and every non-mono calibration read "TCG".
            if ((calibAmp instanceof CalibrationAmplitudeMono)) {

                if (((CalibrationAmplitudeMono) calibAmp).getDisplayDacMode() == EnumDisplayDac.DAC) {
                    computedString = "DAC";
                }
                else {
                    computedString = "TCG";
                }
            }
            else {
                computedString = "TCG";
            }


            return computedString;

        }
    }
}
