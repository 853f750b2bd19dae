/*
 * Shows a captured image at a preferred size of 512x384 and lets the user type a file name, with
 * an optional insert checkbox and an add-to-indication row holding previous and next buttons
 * around a read-only indication field. The file name comes either from plain text or from an
 * ILocalizedString, whose current value is copied into the field once. The constructor flag
 * decides whether the insert checkbox is laid out at all. initIHM builds the layout and then
 * unchecks the add-to-indication box and disables both arrow buttons. Callers read the results
 * back through the public getters.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * Popup to record a screen shot
 */
public class ImageRecorderPopup extends EmptyImpactPopupCancelValid {
    private ImpactImagePanel imagePanel;
    private JFormattedTextField ftfFileName;
    private ImpactCheckBox chbInsertPicture;
    private ImpactCheckBox chbAddPicToIndication;
    /**
     * Fixed at construction and read only in initComponents, where it decides whether row 2 gets
     * the insert checkbox.
     */
    private final boolean displayChBInsert;
    /**
     * The last localized name given, which getLocalizedString returns. It stays null until
     * setFileName(ILocalizedString) is called.
     */
    private ILocalizedString localizedString;
    private JShapedButton btnNextIndication;
    private JShapedButton btnPreviousIndication;
    private ImpactTextField ftfIndication;
    /**
     * Width margin passed to both arrow-button factory calls.
     */
    private static final int BUTTON_WIDTH_MARGIN = 15;

    public ImageRecorderPopup() {
        // The default constructor leaves the insert checkbox out of the layout.
        this(false);
    }

    public ImageRecorderPopup(boolean displayChBInsert) {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Image.LBL_TITLE_RECORDER), -1);
        this.displayChBInsert = displayChBInsert;
    }

    private ImpactImagePanel getImagePanel() {
        if (imagePanel == null) {
            imagePanel = new ImpactImagePanel();
        }
        return imagePanel;
    }

    public void setImage(BufferedImage img) {
        // The image panel is created on demand, so an image can be set before initIHM has built
        // the layout.
        getImagePanel().setImage(img);
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
        // These defaults are applied after the layout is built and again each time initIHM runs.
        getChbAddPicToIndication().setSelected(false);
        getBtnNextIndication().setEnabled(false);
        getBtnPreviousIndication().setEnabled(false);

    }

    private void initComponents() {
        // The width is fixed at 600. The cast on the next line requires the parent's content panel
        // to use BorderLayout, and a ClassCastException is thrown otherwise.
        setFixedWidth(600);
        ((BorderLayout) getContentPanel().getLayout()).setVgap(5);
        JPanel panNorth = UiPanelFactoryUtils.createNonOpaquePanel();
        getContentPanel().add(panNorth, BorderLayout.NORTH);

        // ====== Fields ======
        GridBagLayout layout = new GridBagLayout();
        // Column 0 is at least 250 px wide and column 1 takes the extra width. Rows 0 to 2 have
        // minimum heights of 14, 35 and 15 px. Cells placed beyond these arrays (columns 2 to 5,
        // row 3) are sized from their contents.
        layout.columnWidths = new int[] { 250, 0, 0 };
        layout.rowHeights = new int[] { 14, 35, 15 };
        layout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        layout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        panNorth.setLayout(layout);

        ImpactLabel lblIns = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Image.LBL_INSTRUCTIONS), IFontFactory.FontType.FONT_BOUTON_INDICATION);

        GridBagConstraints constraint = new GridBagConstraints();
        constraint.anchor = GridBagConstraints.WEST;
        constraint.insets = new Insets(0, 0, 5, 5);
        constraint.gridx = 0;
        constraint.gridy = 0;
        // Row 0 holds the instructions label, anchored to the left.
        panNorth.add(lblIns, constraint);

        constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.insets = new Insets(0, 0, 0, 5);
        constraint.gridx = 0;
        constraint.gridy = 1;
        // Row 1 holds the file name field, filling column 0.
        panNorth.add(getFtfFileName(), constraint);

        if (displayChBInsert) {
            constraint = new GridBagConstraints();
            constraint.fill = GridBagConstraints.BOTH;
            constraint.insets = new Insets(0, 0, 0, 5);
            constraint.gridx = 0;
            constraint.gridy = 2;
            panNorth.add(getChbInsertPicture(), constraint);
        }

        constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.insets = new Insets(0, 0, 0, 5);
        constraint.gridx = 0;
        constraint.gridy = 3;
        // Row 3 holds the checkbox, the previous button at column 2, the indication field at
        // column 3 and the next button at column 5. Columns 1 and 4 stay empty.
        panNorth.add(getChbAddPicToIndication(), constraint);

        constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.insets = new Insets(0, 0, 0, 5);
        constraint.gridx = 2;
        constraint.gridy = 3;
        panNorth.add(getBtnPreviousIndication(), constraint);

        constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.insets = new Insets(0, 0, 0, 5);
        constraint.gridx = 3;
        constraint.gridy = 3;
        constraint.weightx = 2;
        constraint.weighty = 1;
        // weightx 2 gives the indication field a larger share of the extra width than the other
        // cells in row 3.
        panNorth.add(getFtfIndication(), constraint);

        constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.insets = new Insets(0, 0, 0, 5);
        constraint.gridx = 5;
        constraint.gridy = 3;
        panNorth.add(getBtnNextIndication(), constraint);

        // ===== Image =====
        JPanel panSouth = UiPanelFactoryUtils.createNonOpaquePanel();
        // The image panel sits alone in a horizontal BoxLayout panel at the south of the content
        // panel.
        getImagePanel().setPreferredSize(new Dimension(512, 384));
        getContentPanel().add(panSouth, BorderLayout.SOUTH);

        BoxLayout boxLayout = new BoxLayout(panSouth, BoxLayout.X_AXIS);
        panSouth.setLayout(boxLayout);
        panSouth.add(getImagePanel());
    }

    public JFormattedTextField getFtfFileName() {
        if (ftfFileName == null) {
            ftfFileName = UiFactory.createStringTextField();
        }
        return ftfFileName;
    }

    public String getFileName() {
        // Returns the raw field text with no extension or trimming.
        return getFtfFileName().getText();
    }

    public void setFileName(String fileName) {
        getFtfFileName().setText(fileName);
    }
    
    /**
     * Stores the localized name and uses it as the default file name.
     * 
     * @param ls
     *            name of the screen shot
     */
    public void setFileName(ILocalizedString ls) {
        localizedString = ls;
        // Copies the current localized value into the field. A null argument clears the stored
        // string but leaves the field text as it is.
        updateDefaultFileName();
    }

    public BufferedImage getOriginalImage() {
        // The result is cast to BufferedImage, so a panel holding another Image type would throw
        // ClassCastException.
        return (BufferedImage) getImagePanel().getOriginalImage();
    }

  
    /**
     * Update the file name field with the default value 
     */
    private void updateDefaultFileName() {
        if (localizedString != null) {
            // This overwrites whatever text is in the field, including text the user typed.
            setFileName(localizedString.getValue());
        }
    }

    public ImpactCheckBox getChbInsertPicture() {
        if (chbInsertPicture == null) {
            chbInsertPicture = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.General.ScreenShot.LBL_INSERT_PICTURE));
        }
        return chbInsertPicture;
    }
    

    public ImpactCheckBox getChbAddPicToIndication() {
        if (chbAddPicToIndication == null) {
            chbAddPicToIndication = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.General.ScreenShot.LBL_ADD_PIC_TO_IND));
        }
        return chbAddPicToIndication;
    }

    /**
     * @return the btnNextIndication
     */
    public JShapedButton getBtnNextIndication() {
        if (btnNextIndication == null) {
            // The next and previous buttons share the same width margin, so they have matching
            // widths.
            btnNextIndication = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("nextButton.png", BUTTON_WIDTH_MARGIN);
        }
        return btnNextIndication;
    }

    /**
     * @return the btnPreviousIndication
     */
    public JShapedButton getBtnPreviousIndication() {
        if (btnPreviousIndication == null) {
            btnPreviousIndication = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("previousButton.png", BUTTON_WIDTH_MARGIN);
        }
        return btnPreviousIndication;
    }

    /**
     * @return the ftfIndication
     */
    public ImpactTextField getFtfIndication() {
        if (ftfIndication == null) {
            ftfIndication = UiFactory.createStringTextField();
            // The field is read-only and centred, so its text can only be set through code.
            ftfIndication.setEditable(false);
            ftfIndication.setHorizontalAlignment(JFormattedTextField.CENTER);
        }
        return ftfIndication;
    }

    /**
     * @return the localizedString
     */
    public ILocalizedString getLocalizedString() {
        return localizedString;
    }

}
