/*
 * Builds the test-report settings panel as a three-row grid. The top row holds a bold job-details
 * label, a with/without selector and an edit button. The middle row is a scroll pane around the
 * job information panel. The bottom row holds two checkboxes next to a preview button spanning
 * both rows. Each component is created lazily by its getter and cached in a field, and initIHM
 * only arranges what those getters return. The preview popup is built on demand and is never
 * placed in the layout here.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiTestReport extends APanelEx {
    private ImpactMatrixPanel panel;
    private JLabel lblJobDetails;
    private CustomedBoolChoiceSelector selectJobDetailsBtn;
    private JShapedButton btnEdit;
    private ImpactMatrixPanel pnlTopButton;
    private UiJobInformation uiJobInformation;
    private ImpactMatrixPanel pnlBottomButton;
    private JCheckBox chbInsertTable;

    private JCheckBox chbBuildAutoReport;
    private JShapedButton btnPreview;
    private PreviewReportPopup previewReportPopup;
    private ImpactScrollPane slider;

    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * The middle row's weight of 1000, against 0 for the other rows, gives it all extra vertical
     * space. The top and bottom rows keep their 55 and 65 pixel heights.
     */
    private void initComponents() {
        int[] columnWidths = {140, 325, 55};
        int[] rowHeights = {55, 330, 65};
        double[] columnWeights = {0d, 0d, 0d};
        double[] rowWeights = {0d, 1000.0d, 0d};
        panel = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);

        panel.addComponent(getPnlTopButton(), 0, 0, 3, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH);
        // The scroll pane spans only the first two columns, 140 + 325 = 465 pixels. This matches
        // the 465 x 330 size given to the slider, and the 55-pixel third column is left empty in
        // this row.
        panel.addComponent(getSlider(), 0, 1, 2, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH);
        panel.addComponent(getPnlBottomButton(), 0, 2, 3, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH);

        setLayout(new BorderLayout(0, 0));
        add(panel);
    }

    public ImpactScrollPane getSlider() {
        if (slider == null) {
            // Requires getFrameImpact() to return a frame when this getter is first called,
            // because the scroll pane is built with that frame's slider panel.
            slider = new ImpactScrollPane(getUiJobInformation(), getFrameImpact().getUiSliderPanel());
            slider.setMinimumSize(new Dimension(465, 330));
            slider.setPreferredSize(new Dimension(465, 330));
        }
        return slider;
    }

    public UiJobInformation getUiJobInformation() {
        if (uiJobInformation == null) {
            uiJobInformation = UiFactory.createUiEx(UiJobInformation.class);
        }
        return uiJobInformation;
    }

    public JLabel getLblJobDetails() {
        if (lblJobDetails == null) {
            lblJobDetails = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.LBL_JOB_DETAILS));
            lblJobDetails.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblJobDetails;
    }

    public JPanel getPnlTopButton() {
        if (pnlTopButton == null) {
            // Column 2 (75 pixels) is left empty as a gap, so the edit button lands in the
            // 55-pixel last column. The four widths total 490, the same as the bottom panel's 50 +
            // 385 + 55.
            int[] columnWidths = {180, 180, 75, 55};
            int[] rowHeights = {0};
            pnlTopButton = new ImpactMatrixPanel(columnWidths, rowHeights);

            // The label is anchored EAST and aligned TRAILING, so its text sits against the
            // selector in the next column.
            pnlTopButton.addComponent(getLblJobDetails(), 0, 0, GridBagConstraints.EAST);
            pnlTopButton.addComponent(getSelectJobDetailsBtn(), 1, 0);
            pnlTopButton.addComponent(getBtnEdit(), 3, 0);
        }
        return pnlTopButton;
    }

    public CustomedBoolChoiceSelector getSelectJobDetailsBtn() {
        if (selectJobDetailsBtn == null) {
            selectJobDetailsBtn = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE, 40);
        }
        return selectJobDetailsBtn;
    }


    public JPanel getPnlBottomButton() {
        if (pnlBottomButton == null) {
            // The 50-pixel first column stays empty to indent the checkboxes. The preview button
            // spans both 28-pixel rows, giving it 56 pixels of height for its 55-pixel preferred
            // size.
            int[] columnWidths = {50, 385, 55};
            int[] rowHeights = {28, 28};
            pnlBottomButton = new ImpactMatrixPanel(columnWidths, rowHeights);
            pnlBottomButton.setDefaultInsets(new Insets(2, 2, 2, 2));
            pnlBottomButton.addComponent(getChbBuildAutoReport(), 1, 0, 1, 1, GridBagConstraints.WEST);
            pnlBottomButton.addComponent(getChbInsertTable(), 1, 1, 1, 1, GridBagConstraints.WEST);
            pnlBottomButton.addComponent(getBtnPreview(), 2, 0, 1, 2, GridBagConstraints.CENTER);
            pnlBottomButton.setOpaque(false);
        }

        return pnlBottomButton;
    }

    public JShapedButton getBtnEdit() {
        if (btnEdit == null) {
            btnEdit = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("optionsButton.png");
            // A height of 48 keeps the button inside the 55-pixel top row.
            btnEdit.setHauteur(48);
        }
        return btnEdit;
    }

    public JCheckBox getChbInsertTable() {
        if (chbInsertTable == null) {
            chbInsertTable = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.LBL_INSERT_TABLE));
        }
        return chbInsertTable;
    }
    public JCheckBox getChbBuildAutoReport(){
        if (chbBuildAutoReport == null) {
            chbBuildAutoReport = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.LBL_SAVE_REPORT_AUTO));
        }
        return chbBuildAutoReport;
    }

    public JShapedButton getBtnPreview(){
        if(btnPreview==null){
            btnPreview = UiButtonFactory.createImpactButtonIconRegularShape("preview.png");
            btnPreview.setPreferredSize(new Dimension(55,55));
        }

        return btnPreview;
    }

    /**
     * Built once, on first request, with its localized title and the value 600.
     */
    public PreviewReportPopup getPreviewReportPopup(){
        if(previewReportPopup==null){
            previewReportPopup = new PreviewReportPopup(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.PopUpReportPreview.LBL_PREVIEW_REPORT_TITLE),600);

        }

        return previewReportPopup;
    }

}
