/*
 * Draws each JobFieldItem of the job-field browse list as a bordered row with a checkbox and a
 * localized label. A mouse release on a row flips that item's checked flag. After the flip, the
 * list is repainted and the browse popup's presenter is asked to update its valid button. update,
 * an override of the base slider renderer, refills one shared panel, checkbox and label for
 * whichever row is being drawn, so a single instance serves every row. main opens a test frame
 * holding a slider list.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.gui.reglages.jobdetails.JobDetailsElementBrowsePopup.JobFieldItem;
import fr.pelnenia.impact.presenter.reglages.jobdetails.JobDetailsElementBrowsePopupPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.JobInfoElement;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Customized Cell Renderer managing the display of the job field list.
 *
 */
public class JobFieldCellRenderer extends ADefaultSliderCellRenderer<JobDetailsElementBrowsePopup.JobFieldItem> {

    /**
     * Resolved once, at class load; it supplies the label's initial text.
     */
    private static final IResourceBundle    resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Shared by all rows; update restyles it for each row it paints.
     */
    private JPanel                          contentPanel;
    private ImpactCheckBox                  checkbox;
    private ImpactLabel                     label;

    /**
     * Constructor
     */
    public JobFieldCellRenderer() {
        super();
        initComponents();
    }

    /**
     * For test only
     *
     * @param args
     */
    public static void main(final String[] args) {
        // Initialize the frame.
        JFrame vFrame = new JFrame();
        vFrame.setSize(1024, 768);

        // Create a wrap panel for the cell to display.
        JPanel vBckgdPan = UiPanelFactoryUtils.createBasicPanel();
        vBckgdPan.setBackground(Color.GRAY);

        // Create a panel holding the slider list.
        JPanel vPanel1 = UiPanelFactory.createGradientPanel();
        vPanel1.setPreferredSize(new Dimension(350, 500));
        vPanel1.setLayout(new BorderLayout());

        // The test list holds JobInfoElement values and gets no JobFieldCellRenderer, so it shows
        // the factory list's own rendering rather than this class.
        List<JobInfoElement> listElements = ObjectFactoryEx.createJobDetails().getJobInformation().getListElements();

        JList<JobInfoElement> sliderList = UiFactory.createSliderList();
        DefaultListModel<JobInfoElement> defaultListModel = new DefaultListModel<JobInfoElement>();

        for (JobInfoElement element : listElements) {
            defaultListModel.addElement(element);
        }

        sliderList.setModel(defaultListModel);
        sliderList.setSelectedIndex(0);

        // The list is shown inside a slider pane, the same wrapping the browse popup uses.
        vPanel1.add(UiFactory.createSliderPane(sliderList), BorderLayout.CENTER);
        // Place the panel in the frame.
        vBckgdPan.add(vPanel1);

        vFrame.setContentPane(vBckgdPan);
        vFrame.setVisible(true);
        vFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    }

    /**
     * Composants initialization
     */
    private void initComponents() {
        // Transparent, with no separator line; the 10 px bottom border leaves a gap between rows.
        setOpaque(false);
        setDrawSeparator(false);
        setBorder(new EmptyBorder(0, 0, 10, 0));
        setLayout(new BorderLayout());

        GridBagLayout layoutContentPan = new GridBagLayout();
        // Column 1 is at least 10 px wide for the checkbox and column 2 at least 320 px for the
        // label. Row 1 is at least 45 px tall. Rows 0 and 2, each weighted 1.0, split any spare
        // height, which keeps row 1 vertically centred.
        layoutContentPan.columnWidths = new int[] { 0, 10, 320, 0 };
        layoutContentPan.rowHeights = new int[] { 0, 45, 0, 0 };
        layoutContentPan.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        layoutContentPan.rowWeights = new double[] { 1.0, 0.0, 1.0, Double.MIN_VALUE };
        getContentPanel().setLayout(layoutContentPan);

        GridBagConstraints gbc_lbx = new GridBagConstraints();
        // Leaves 5 px on each side of the checkbox.
        gbc_lbx.insets = new Insets(0, 5, 0, 5);
        gbc_lbx.anchor = GridBagConstraints.EAST;
        gbc_lbx.fill = GridBagConstraints.BOTH;
        gbc_lbx.gridx = 1;
        gbc_lbx.gridy = 1;
        getContentPanel().add(getCheckbox(), gbc_lbx);

        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.anchor = GridBagConstraints.EAST;
        gbc_label.fill = GridBagConstraints.BOTH;
        gbc_label.gridx = 2;
        gbc_label.gridy = 1;

        getContentPanel().add(getLabel(), gbc_label);
        // The content panel fills the renderer through the BorderLayout centre.
        add(getContentPanel(), BorderLayout.CENTER);
    }

    /**
     * Content principal panel getter. Create it if it's null.
     *
     * @return Contenu principal de la liste de params.
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = UiPanelFactoryUtils.createBasicPanel();
            // update sets this same border again on every row it paints.
            contentPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        }
        return contentPanel;
    }

    /**
     * Gère le comportement de l'item.
     *
     * @param anEvent
     *            - l'évènement de la souris
     * @param aCoord
     *            - la coordonnée de la souris
     * @param anObject
     *            - l'objet de la liste
     * @param anIndex
     *            - l'index de l'objet dans la liste
     * @return un boolean qui indique si l'event doit être passé aux super
     *         composants
     */
    public boolean checkNormalModeMouseEvent(MouseEvent anEvent, Point aCoord, Object anObject, int anIndex) {
        // Stays false for any event other than a release; for example, a drag is consumed.
        boolean vforwardEvent = false;
        // Throws ClassCastException if the list holds anything other than JobFieldItem.
        JobFieldItem aJobFieldItem = (JobFieldItem) anObject;
        switch (anEvent.getID()) {
            case MouseEvent.MOUSE_RELEASED:
                // Toggles the item's own flag, not the JList selection.
                aJobFieldItem.setSelected(!aJobFieldItem.isSelected());
                this.invalidate();
                // The list is refreshed so the checkbox is redrawn with the new flag.
                getList().updateUI();

                // Example: an unchecked item that is released becomes checked and the event stops
                // here. A checked item becomes unchecked and the event is forwarded.
                if(aJobFieldItem.isSelected()) {
                    vforwardEvent = false;
                }else {
                    vforwardEvent = true;
                }
                // Looks up the presenter through the main frame on every release, so the settings
                // screens must already exist.
                getJobDetailsElementBrowsePopupPr().updateEnableValidBtn();
                break;

            case MouseEvent.MOUSE_DRAGGED:
                vforwardEvent = false;
                break;
            default:
                break;
        }
        return vforwardEvent;
    }

    /**
     * @param aList
     * @param aValue
     * @param anIndex
     * @param isSelected
     * @param cellHasFocus
     */
    @Override
    public void update(JList<? extends JobFieldItem> aList, JobFieldItem aValue, int anIndex, boolean isSelected,
                       boolean cellHasFocus) {

        // A JList-selected row gets white text on light grey; any other row gets grey text on
        // white.
        Color vfontColor = isSelected ? Color.WHITE : Color.GRAY;

        // The label text comes from aValue, while the checkbox state is read from the model at
        // anIndex; both point to the same item for a given row.
        getLabel().setLocalizedString(getLocalizedString(aValue.getJobField()));
        getLabel().setForeground(vfontColor);

        JobFieldItem jobField = (JobFieldItem) aList.getModel().getElementAt(anIndex);
        getCheckbox().setSelected(jobField.isSelected());

        Color vbackGroundColor = isSelected ? Color.LIGHT_GRAY : Color.WHITE;

        getContentPanel().setBackground(vbackGroundColor);
        getContentPanel().setBorder(new LineBorder(Color.LIGHT_GRAY));
    }

    /**
     * Retourne la localized String correspondant à l'item
     *
     * @param element
     *            l'item
     * @return la localized String
     */
    public static ILocalizedString getLocalizedString(JobField element) {
        ILocalizedString vlocalizedString;
        // A user-defined field shows its stored name as is, with no translation. Every other type
        // is turned into a bundle key by LangUtils.
        if (element.getFieldType() == EnumJobFieldType.USER_DEFINED) {
            vlocalizedString = new LocalizedStringConstant(element.getLocalizedName());
        } else {
            vlocalizedString = new LocalizedString(ResourceService.getDefault().getBundle(),
                    LangUtils.getBundleKey(element.getFieldType()));
        }
        return vlocalizedString;
    }

    /**
     * Lazy init for the checkbox widget field.
     *
     * @return A stylized checkbox with no label.
     */
    public ImpactCheckBox getCheckbox() {
        if (checkbox == null) {
            // Created with empty text, because the label next to it carries the field name.
            checkbox = UiFactory.createCheckBox("");
        }
        return checkbox;
    }

    /**
     * Label getter.
     *
     * @return The stylized label instance field.
     */
    public ImpactLabel getLabel() {
        if (label == null) {
            // The operator-name text is only the initial value; update replaces it for each row.
            label = UiLabelFactory.createClassicLabel(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.LBL_OPERATOR_NAME));
        }
        return label;
    }

    /**
     * Gets the presenter of the job details element browse popup.
     *
     * @return BrowseJobDetailElementPopup Presenter
     */
    private JobDetailsElementBrowsePopupPr getJobDetailsElementBrowsePopupPr() {
        // Walks from the main frame down to the browse popup. Any null link in this chain throws
        // NullPointerException.
        return APresenter.getUiPresenterEx(GekkoUtil.getFrame().getUiReglage().getUiJobDetails()
                .getUiTestReport().getUiJobInformation().getBrowserPopup(), JobDetailsElementBrowsePopupPr.class);
    }
}
