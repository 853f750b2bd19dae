/*
 * Renders the grid-verification settings as a five-row HTML table: setup mode, increment amount
 * with its distance unit, number of increments, increment direction and amplitude tolerance in dB.
 * listen() registers the model node and each of its setting nodes with the base class.
 * createBodyResume wraps the caller's buffer in an HTMLInfoBuilder and passes it to
 * createInfoParameters. That method reads the GridVerification value it is given, plus display
 * preferences from the facade.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;
import fr.pelnenia.impact.uimodel.EnumIncrementDirection;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.GridVerification;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoGridVerification extends AInfoTool<GridVerificationNode, GridVerification> {

    // I18N
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Localized labels are looked up once per instance, at construction, not at each rendering.
     */
    private final String auto = resourceBundle.getString(LocalizedResources.General.LBL_AUTO);
    private final String manual = resourceBundle.getString(LocalizedResources.General.LBL_MANUAL);
    private final String horizontal = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_HORIZONTAL_DIRECTION);
    private final String vertical = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_VERTICAL_DIRECTION);


    public InfoGridVerification(IActivity activity,
            GridVerificationNode gridVerificationNode, JComponent component) {
        super(activity, gridVerificationNode, component);
    }

    @Override
    public void listen() {
        GridVerificationNode gridVerificationNode = getModel();
        // The model node itself is registered alongside its individual setting nodes.
        super.add(getModel());
        super.add(gridVerificationNode.getAutoManualModeNode());
        super.add(gridVerificationNode.getAreaOffsetNode());
        super.add(gridVerificationNode.getNbIncrementNode());
        super.add(gridVerificationNode.getEnumIncrementDirectionNode());
        super.add(gridVerificationNode.getToleranceNode());
    }

    private void createInfoParameters(GridVerification gridVerification, HTMLInfoBuilder infoBuilder) {

        infoBuilder.addRow();
        infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_SETUP_MODE));
        infoBuilder.addColumnSeparator();
        // Any mode other than AUTO, null included, shows the manual label.
        infoBuilder.addColumn((gridVerification.getMode() == EnumAutoManualMode.AUTO) ? auto : manual);
        infoBuilder.addEndRow();

        // The distance unit comes from user preferences and selects only the unit label printed
        // after the amount.
        final EnumUnit enumUnit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        infoBuilder.addRow();
        infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_INCREMENT_AMOUNT));
        infoBuilder.addColumnSeparator();
        // The area offset is converted with MmInchConverter and formatted with the DecimalFormat
        // held by the preferences node; the cast requires that value to be a DecimalFormat.
        String incrementAmount = ((DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(3, 4).getValue()).format(MmInchConverter.get().convertForward(Double.valueOf(gridVerification.getAreaOffset())));
        infoBuilder.addColumn(incrementAmount + " " + UnitStringUtilities.createLocalizedUnit(enumUnit).getValue());
        infoBuilder.addEndRow();

        infoBuilder.addRow();
        infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_NB_INCREMENT));
        infoBuilder.addColumnSeparator();
        infoBuilder.addColumn(gridVerification.getNbIncrement() + "");
        infoBuilder.addEndRow();

        infoBuilder.addRow();
        infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_INCREMENT_DIRECTION));
        infoBuilder.addColumnSeparator();
        // Any direction other than HORIZONTAL, null included, shows the vertical label.
        infoBuilder.addColumn((gridVerification.getDirection() == EnumIncrementDirection.HORIZONTAL) ? horizontal : vertical);
        infoBuilder.addEndRow();

        infoBuilder.addRow();
        infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_AMPLITUDE_TOLERANCE));
        infoBuilder.addColumnSeparator();
        // For example, a tolerance of 3.0 prints as "3 dB" and 0.5 prints as "0.5 dB".
        final DecimalFormat decimalFormat = new DecimalFormat("0.#"); // Display a min of 0 and a max of 1 fraction
        infoBuilder.addColumn(decimalFormat.format(gridVerification.getTolerance()) + " dB");
        infoBuilder.addEndRow();

        infoBuilder.finishTable();
    }

    @Override
    public void createBodyResume(StringBuffer buffer,
            GridVerification gridVerification, int l) {
        final HTMLInfoBuilder newInfoBuilder = new HTMLInfoBuilder(buffer, l);
        createInfoParameters(gridVerification, newInfoBuilder);
    }
}
