/*
 * Renders one Zone2D per row of a slider list: a check box icon, a "Zone n" label, a hyphen, the
 * zone's centre Y value converted and formatted, and a distance unit label. The base renderer
 * calls update for each row, and that call sets up this single shared component again each time,
 * so no state from the previous row may remain. Mouse clicks arrive in checkNormalModeMouseEvent.
 * A click inside the check box bounds toggles the zone's checked flag; any other click selects
 * that row. The check box's selected icon switches between a valid icon and a delete icon when the
 * list's selection mode changes.
 */
package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public final class UiCalibrationAmplitudeListRenderer  extends ADefaultSliderCellRenderer<Zone2D> {

    /**
     * Holds the selection mode seen on the last update and starts at 0, which equals
     * ListSelectionModel.SINGLE_SELECTION. The stored value is compared with the current mode to
     * decide when to swap icons.
     */
    private int selectionMode;

    private JCheckBox chckbxZone;

    /**
     * Overwritten on every update with the row being rendered.
     */
    private Zone2D zone;

    private ImpactLabel lblArea;
    private JPanel contentPanel;
    private Icon validIcon;
    private Icon deleteIcon;
    private ImpactLabel lblZone;
    private ImpactLabel lblHyphen;
    private ImpactLabel lblUnit;

    public UiCalibrationAmplitudeListRenderer() {
        initComponents();
    }

    private void initComponents() {
        // paintBorder is overridden below and draws its own separator, so this border is never
        // painted by it; it still supplies a one-pixel bottom inset.
        this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiColorFactory.BORDER_PANEL));

        GridBagLayout gbl_UiGeneratedGates = new GridBagLayout();
        gbl_UiGeneratedGates.columnWidths = new int[]{0};
        // One cell, 50 pixels high, with weights of 1.0 so contentPanel fills the renderer in both
        // directions.
        gbl_UiGeneratedGates.rowHeights = new int[]{50};
        gbl_UiGeneratedGates.columnWeights = new double[]{1.0};
        gbl_UiGeneratedGates.rowWeights = new double[]{1.0};
        this.setLayout(gbl_UiGeneratedGates);

        contentPanel = UiPanelFactoryUtils.createBasicPanel();

        GridBagLayout _gbl_panelCellContent = new GridBagLayout();
        // Columns hold the check box, the zone label, the hyphen, the value and the unit. Only the
        // unit column has weight 1.0, so it takes any extra width; the last MIN_VALUE entry is a
        // trailing GridBag column.
        _gbl_panelCellContent.columnWidths = new int[]{73, 73, 15, 0, 0, 0};
        _gbl_panelCellContent.rowHeights = new int[]{10, 0};
        _gbl_panelCellContent.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        _gbl_panelCellContent.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        contentPanel.setLayout(_gbl_panelCellContent);

        GridBagConstraints constraintPanelContent = new GridBagConstraints();
        constraintPanelContent.gridx = 0;
        constraintPanelContent.gridy = 0;
        constraintPanelContent.fill = GridBagConstraints.BOTH;
        constraintPanelContent.insets =new Insets(2, 2, 2, 2);
        this.add(contentPanel, constraintPanelContent);

        this.chckbxZone = UiFactory.createCheckBox("");
        this.chckbxZone.setOpaque(false);
        validIcon = ResourceService.getDefault().getIconFor("iconEtapeValid.png");
        deleteIcon = ResourceService.getDefault().getIconFor("iconToDelete.png");
        // Shown when the box is not selected; the selected icon set next is replaced in update
        // when the selection mode changes.
        this.chckbxZone.setIcon(ResourceService.getDefault().getIconFor("iconEtapeDesactive.png"));
        this.chckbxZone.setSelectedIcon(validIcon);

        GridBagConstraints gbc__chckbxZone = new GridBagConstraints();
        gbc__chckbxZone.anchor = GridBagConstraints.EAST;
        gbc__chckbxZone.insets = new Insets(0, 10, 0, 5);
        gbc__chckbxZone.gridx = 0;
        gbc__chckbxZone.gridy = 0;
        contentPanel.add(chckbxZone, gbc__chckbxZone);

        lblZone = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_ZONE));
        // Replaced on every update with "Zone " followed by the zone id plus one.
        lblZone.setText("Zone X");

        GridBagConstraints gbc_lblZone = new GridBagConstraints();
        gbc_lblZone.insets = new Insets(0, 0, 0, 5);
        gbc_lblZone.gridx = 1;
        gbc_lblZone.gridy = 0;
        contentPanel.add(lblZone, gbc_lblZone);

        lblHyphen = UiLabelFactory.createUnlocalizedLabelParametre("-");

        GridBagConstraints gbc_lblHyphen = new GridBagConstraints();
        gbc_lblHyphen.insets = new Insets(0, 0, 0, 14);
        gbc_lblHyphen.gridx = 2;
        gbc_lblHyphen.gridy = 0;
        contentPanel.add(lblHyphen, gbc_lblHyphen);

        lblArea = UiLabelFactory.createUnlocalizedLabelParametre("");
        // Replaced on every update with the formatted centre value.
        lblArea.setText("15");

        GridBagConstraints gbc_lblArea = new GridBagConstraints();
        gbc_lblArea.insets = new Insets(0, 0, 0, 5);
        gbc_lblArea.anchor = GridBagConstraints.WEST;
        gbc_lblArea.gridx = 3;
        gbc_lblArea.gridy = 0;
        contentPanel.add(lblArea, gbc_lblArea);

        GridBagConstraints gbc_lblUnit = new GridBagConstraints();
        gbc_lblUnit.anchor = GridBagConstraints.WEST;
        gbc_lblUnit.gridx = 4;
        gbc_lblUnit.gridy = 0;
        contentPanel.add(getLblUnit(), gbc_lblUnit);
    }

    /**
     * Created lazily because both initComponents and setSelectionLabels need it.
     */
    public ImpactLabel getLblUnit() {
        if (lblUnit == null) {
            lblUnit = new ImpactDistanceUnitLabel();
        }
        return lblUnit;
    }

    private void setSelectionLabels(final boolean selected) {
        setSelectionLabelsParameters(lblArea, selected);
        setSelectionLabelsParameters(lblZone, selected);
        setSelectionLabelsParameters(getLblUnit(), selected);
        setSelectionLabelsParameters(lblHyphen, selected);
    }

    /**
     * Besides the label styling, each call also sets contentPanel's opacity and background.
     * setSelectionLabels passes the same flag four times, so the panel ends in one consistent
     * state.
     */
    private void setSelectionLabelsParameters(ImpactLabel label, final boolean selected) {
        if (selected) {
            label.setFontType(IFontFactory.FontType.FONT_PARAMETRE_BIG);
            label.setForeground(UiColorFactory.IMPACT_WHITE);
            contentPanel.setOpaque(true);
            contentPanel.setBackground(UiColorFactory.PAINT_ROW_SELECTED);
        } else {
            label.setFontType(IFontFactory.FontType.FONT_PARAMETRE);
            label.setForeground(Color.BLACK);
            contentPanel.setOpaque(false);
        }
    }

    @Override
    public boolean checkNormalModeMouseEvent(MouseEvent e, Point point, Object value, int index) {

        // Toggles the zone model itself, not the row selection, and consumes the event. Any other
        // click selects exactly this row through the inherited list and returns false.
        if (chckbxZone.getBounds().contains(point)) {
            Zone2D zone = (Zone2D)value;
            zone.setChecked(!zone.isChecked());
            e.consume();
            return true;
        } else {
            list.setSelectionInterval(index, index);
            return false;
        }
    }

    @Override
    public void paintBorder(Graphics g) {
        // Draws on a copy of the graphics and disposes it, so the separator colour does not leak
        // into the caller's graphics. The line stops 3 pixels short of the right edge.
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setColor(UiColorFactory.PAINT_SEPARATOR);
        g2d.drawLine(0, getHeight()-1, getWidth()-3, getHeight()-1);
        g2d.dispose();
    }

    @Override
    public void update(JList<? extends Zone2D> list, Zone2D value, int index, boolean isSelected, boolean cellHasFocus) {

        // The selected icon is chosen from the stored (previous) mode, not the current one. For
        // example, with a stored 0 (SINGLE_SELECTION) and a current 2, the delete icon is used;
        // any other stored mode gives the valid icon.
        if ((selectionMode >= 0) && (selectionMode != getSelectionMode())) {
            if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
                chckbxZone.setSelectedIcon(deleteIcon);
            } else {
                chckbxZone.setSelectedIcon(validIcon);
            }
            chckbxZone.repaint();
        }
        selectionMode = getSelectionMode();
        zone = (Zone2D)value;
        // Ids are zero-based but shown one-based: id 0 gives "Zone 1".
        lblZone.setText("Zone "+(zone.getId()+1));

        // The format is read from the preferences on every update, so it always matches the
        // current preference value.
        DecimalFormat value1 = (DecimalFormat)getFacade().getPreferencesNode().getDecimalFormatNode(2,3).getValue();
        lblArea.setText(value1.format(MmInchConverter.get().convertForward(Zone2DNode.computeCenterYZone(zone))).toString());

        // The check box mirrors the row selection, not zone.isChecked().
        chckbxZone.setSelected(isSelected);
        if (isSelected) {
            contentPanel.setBackground(UiColorFactory.PAINT_ROW_SELECTED);
        } else {
            // When the row is not selected, setSelectionLabels then makes contentPanel non-opaque,
            // so this colour is kept only for the next time the panel is made opaque.
            contentPanel.setBackground(UiColorFactory.PAINT1_PANEL);
        }
        setSelectionLabels(isSelected);
    }

    @Override
    public void setForegroundMultipleSelection(Graphics g) {

    }

    @Override
    public final IFacade getFacade() {
        // Looks up the facade through the application on every call instead of caching it.
        return GekkoUtil.getApplication().getImpactModelFacade();
    }
}
