/*
 * Renders the outcome of the first grid-verification measure as a short HTML status block.
 * listen() registers the tolerance node, the first measure's row list and its size, the amplitude
 * list of each row up to the application's configured peak count, and the SDH count node. At
 * rendering time, createInfoParameters classifies the measure against the tolerance through
 * GridVerificationTools. It then writes a bold completed or not-completed heading and a line for
 * that result: the SDH count and maximum variation on success, or a red reason on failure.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.GridVerificationMeasureNode;
import fr.pelnenia.impact.core.node.model.GridVerificationMeasureRowNode;
import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.GridVerification;
import fr.pelnenia.impact.uimodel.GridVerificationMeasure;
import fr.pelnenia.impact.uimodel.GridVerificationMeasureRow;
import fr.pelnenia.impact.util.GridVerificationTools;
import fr.m2m.resources.IResourceBundle;

import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoGridVerificationMeasure extends AInfoTool<GridVerificationNode, GridVerification> {

    /**
     * Up to two fraction digits with no trailing zeros: 1.234 prints as "1.23" and 2.0 as "2".
     */
    private final DecimalFormat format = new DecimalFormat("#.##");

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    public InfoGridVerificationMeasure(IActivity activity, GridVerificationNode gridVerificationNode, JComponent component) {
        super(activity, gridVerificationNode, component);
    }

    @Override
    public void listen() {
        GridVerificationNode gridVerificationNode = getModel();
        super.add(gridVerificationNode.getToleranceNode());

        // Only measure 0 is watched, which is the one measure the rendering reads; it must already
        // exist, and the cast requires it to be a GridVerificationMeasureNode.
        GridVerificationMeasureNode gridVerificationMeasureNode =
                (GridVerificationMeasureNode) gridVerificationNode.getGridVerificationMeasureListNode()
                        .getNodeAt(GridVerificationMeasure.class, 0);
        super.add(gridVerificationMeasureNode.getRowsListNode());
        super.add(gridVerificationMeasureNode.getRowsListNode().getSizeNode());
        // Rows 0 to count-1 must already exist when listen() runs, because each row is fetched by
        // index and cast.
        for (int index = 0; index < GekkoUtil.getApplication().getAppProperties()
                .getCountOfPeakMaxEchodyn(); index++) {
            final GridVerificationMeasureRowNode gridVerificationMeasureRowNode =
                    (GridVerificationMeasureRowNode) gridVerificationMeasureNode.getRowsListNode().getNodeAt(GridVerificationMeasureRow.class, index);
            super.add(gridVerificationMeasureRowNode.getAmplitudeListNode());
        }
        super.add(gridVerificationMeasureNode.getNbSDHNode());
    }

    private void createInfoParameters(GridVerification gridVerification,
            HTMLInfoBuilder infoBuilder) {
        // With no measures nothing is written, not even the table end.
        if (gridVerification.getMeasures().size() == 0) return;

        GridVerificationMeasure measure = (GridVerificationMeasure) gridVerification.getMeasures().get(0);
        // The classification alone chooses the branch below; nbSDH is read up front but shown only
        // in the VALID case.
        GridVerificationMeasureNode.GridVerificationMeasureResult gvResult = GridVerificationTools.checkAmplitudeMeasure(measure, gridVerification.getTolerance());
        int nbSDH = measure.getNbSDH();
        switch (gvResult) {
        case VALID:
            infoBuilder.addRow();
            // Every heading appends the literal 1 after the message, since only the first measure
            // is ever reported.
            infoBuilder.addBoldText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_COMPLETED) + " " + 1);
            infoBuilder.addEndRow();

            infoBuilder.addRow();
            infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_NB_SDH) + " : " + nbSDH);
            infoBuilder.addEndRow();

            infoBuilder.addRow();
            infoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_MAX_VARIATION) + format.format(GridVerificationTools.getMaxVariation(measure)) + " dB");
            // The less-than sign is written as an HTML entity because the builder emits HTML, so
            // "&lt;" displays as "<"; the tolerance comparison is drawn in dark green.
            infoBuilder.addText(" (&lt; " + format.format(gridVerification.getTolerance()), AInfoTool.DARK_GREEN);
            infoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_VARIATION_SMALLER_TOLERANCE), AInfoTool.DARK_GREEN);
            infoBuilder.addEndRow();
            break;
        case NOT_SAME_NUMBER_SDH:

            infoBuilder.addRow();
            infoBuilder.addBoldText(
                    resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_COMPLETED) + " " + 1);
            infoBuilder.addEndRow();

            infoBuilder.addRow();
            // Failure reasons are drawn in red; this case and the next two differ only in the
            // message key.
            infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_SAME), Color.red);
            infoBuilder.addEndRow();
            break;
        case SATURATED_MEASURE:
            infoBuilder.addRow();
            infoBuilder.addBoldText(
                    resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_COMPLETED) + " " + 1);
            infoBuilder.addEndRow();

            infoBuilder.addRow();
            infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_SATURATED_MEASURE), Color.red);
            infoBuilder.addEndRow();
            break;
        case SDH_NON_DETECTED:
            infoBuilder.addRow();
            infoBuilder.addBoldText(
                    resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_COMPLETED) + " " + 1);
            infoBuilder.addEndRow();

            infoBuilder.addRow();
            infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_SDH_NON_DETECTED), Color.red);
            infoBuilder.addEndRow();
            break;
        case GREATER_THAN_TOLERANCE:
            infoBuilder.addRow();
            infoBuilder.addBoldText(
                    resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_COMPLETED)  + " " + 1);
            infoBuilder.addEndRow();

            infoBuilder.addRow();
            infoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NON_VALID) + " : " + format.format(GridVerificationTools.getMaxVariation(measure)) + " dB ");
            // Here the maximum variation is printed in the default colour and only the tolerance
            // comparison in red, for example " (>3dB tolerance)" for a tolerance of 3.0.
            infoBuilder.addText(" (&gt;" + format.format(gridVerification.getTolerance()) + "dB tolerance)", Color.RED);
            infoBuilder.addEndRow();
            break;
        // Any other result writes no rows but still reaches the table end below.
        default:
            break;
        }
        infoBuilder.finishTable();
    }

    @Override
    public void createBodyResume(StringBuffer buffer,
            GridVerification gridVerification, int l) {
        final HTMLInfoBuilder newInfoBuilder = new HTMLInfoBuilder(buffer, l);
        createInfoParameters(gridVerification, newInfoBuilder);
    }

}
