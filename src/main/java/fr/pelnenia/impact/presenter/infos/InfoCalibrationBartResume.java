/*
 * Produces the Bart calibration summary, which shows no values: listen registers no node, and
 * createBodyResume writes only an empty table.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.CalibrationBart;

import javax.swing.JComponent;

/**
 * Affiche un résumé du réglage Bart.
 */
public class InfoCalibrationBartResume extends
        AInfoTool<CalibrationBartNode, CalibrationBart> {
    /**
     * Constructeur.
     */
    public InfoCalibrationBartResume(final IActivity activity,
            final CalibrationBartNode node, final JComponent component) {
        super(activity, node, component);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void listen() {
        // aucun noeud a ecouter
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createBodyResume(final StringBuffer sb,
            final CalibrationBart model, final int indent) {
        final HTMLInfoBuilder builder = new HTMLInfoBuilder(sb, indent);
        // The table is opened and closed with nothing between, so the body has no rows. Unlike the
        // ATFM summary, no trailing break is added.
        builder.startTable();
        builder.finishTable();
    }
}
