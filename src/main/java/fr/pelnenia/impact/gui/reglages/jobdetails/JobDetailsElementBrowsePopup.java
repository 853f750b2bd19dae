/*
 * Builds a popup that shows job fields in a slider list, with new and delete icon buttons on the
 * left of the button bar. Each field is wrapped in a JobFieldItem that carries its own checked
 * flag. Every widget and both sub-popups are created on the first getter call and then cached, so
 * repeated calls return the same instance. The layout is assembled only in initIHM, after the
 * parent's initIHM, not in the constructor. No listeners or list model are set here; other code
 * reaches the buttons, the list and the sub-popups through the public getters.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.uimodel.JobField;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class JobDetailsElementBrowsePopup
        extends
          EmptyImpactPopupCancelValidEx {

    /**
     * A Tuple like class to hold JobField information.
     */
    public static class JobFieldItem {
        /**
         * The wrapped field, fixed for the item's life.
         */
        private final JobField jobField;
        /**
         * Checked state drawn by the renderer's checkbox. It is separate from the JList selection
         * and is flipped by a mouse release in JobFieldCellRenderer.
         */
        private boolean        isSelected;

        /**
         * Constructor
         *
         */
        public JobFieldItem(JobField jobField, boolean isSelected) {
            this.jobField = jobField;
            this.isSelected = isSelected;
        }

        /**
         * Gets the jobField of this {@link JobFieldItem}
         *
         * @return the jobField
         */
        public JobField getJobField() {
            return this.jobField;
        }

        /**
         * Sets the selected status of the JobFieldItem.
         *
         * @param isSelected
         *            the boolean value of the selection flag
         */
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Gets the selected status of the JobFieldItem.
         *
         * @return a boolean value indicating selection status
         */
        public boolean isSelected() {
            return this.isSelected;
        }
    }

    /**
     * Resolved once, at class load, and used for the add-field popup texts.
     */
    private static final IResourceBundle  resourceBundle = ResourceService.getDefault().getBundle();
    private JPanel                        pnlButtons;
    private JSliderLayeredPane<JList<JobFieldItem>> sliderLayeredPane;
    /**
     * Created on first access together with its renderer; its list model is supplied elsewhere.
     */
    private JList<JobDetailsElementBrowsePopup.JobFieldItem> jList;
    private JPanel                        pnlInfo;
    private JShapedButton                 btnNew;
    private JShapedButton                 btnDelete;
    /**
     * Built on first request and reused afterwards, as is deletePopup.
     */
    private AddNewJobDetailElementPopup   addNewJobDetailElementPopup;
    private ImpactPopupCancelValid        deletePopup;

    /**
     * Create the dialog.
     */
    public JobDetailsElementBrowsePopup(ILocalizedString title) {
        super(title);
    }

    /**
     * Graphical Component init
     */
    private void initComponents() {
        // Insets are 10 px top, 12 px left, 15 px bottom and 12 px right.
        getContentPanel().setBorder(new EmptyBorder(10, 12, 15, 12));
        getContentPanel().setLayout(new BorderLayout());
        // The info strip sits at the top, and the slider pane takes all the remaining centre
        // space.
        getContentPanel().add(getPnlInfo(), BorderLayout.NORTH);
        getContentPanel().add(getSliderLayeredPane(), BorderLayout.CENTER);
        // The border goes on the list itself rather than on the slider pane: 7 px on the left and
        // 20 px on the right.
        getSliderList().setBorder(new EmptyBorder(0, 7, 0, 20));
        getPnlInfo().setLayout(new BorderLayout());
        // The button panel is placed west in the info strip but is left empty here.
        getPnlInfo().add(getPnlButtons(), BorderLayout.WEST);
        getPnlInfo().setBorder(new EmptyBorder(0, 0, 10, 20));

        // Preferred size of the whole popup: 300 px wide, 450 px high.
        setPreferredSize(new Dimension(300, 450));
        JPanel jPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        ((FlowLayout)jPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        jPanel.add(getBtnNew());
        jPanel.add(getBtnDelete());
        // The WEST constraint only takes effect if the parent's button panel uses a BorderLayout.
        getButtonPanel().add(jPanel,BorderLayout.WEST);

    }

    private JPanel getPnlInfo() {
        if(pnlInfo == null){
            pnlInfo = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlInfo;
    }

    @Override
    public void initIHM() {
        // The parent is set up first, so the content and button panels are ready before
        // initComponents fills them.
        super.initIHM();
        initComponents();
    }

    /**
     * getter for the single item list
     *
     * @return
     */
    public JList<JobFieldItem> getSliderList() {
        if (jList == null) {
            // The list holds JobFieldItem values; the renderer's mouse handling casts each row
            // value to that type.
            jList = UiFactory.createSliderList();

            JobFieldCellRenderer defaultListCellRenderer = new JobFieldCellRenderer();
            // A single renderer instance paints every row.
            jList.setCellRenderer(defaultListCellRenderer);

            // Set the interface attributes.
            jList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }

        return jList;
    }

    /**
     * Gets the slider panel which contains the slider list.
     *
     * @return the slider panel.
     */
    private JSliderLayeredPane<JList<JobFieldItem>> getSliderLayeredPane() {
        if (sliderLayeredPane == null) {
            // Wraps the same cached list, so the pane and getSliderList always refer to one JList.
            sliderLayeredPane = UiFactory.createSliderPane(getSliderList());
            sliderLayeredPane.setOpaque(false);
        }

        return sliderLayeredPane;
    }

    /**
     * Gets the pnlButtons.
     *
     * @return the pnlButtons
     */
    public JPanel getPnlButtons() {
        if (pnlButtons == null) {
            pnlButtons = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return pnlButtons;
    }

    /**
     * Gets the btnNew.
     *
     * @return the btnNew
     */
    public JShapedButton getBtnNew() {
        if (btnNew == null) {
            // Both icon buttons get a height of 53.
            btnNew = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
            btnNew.setHauteur(53);
        }
        return btnNew;
    }

    /**
     * Gets the btnDelete.
     *
     * @return the btnDelete
     */
    public JShapedButton getBtnDelete() {
        if (btnDelete == null) {
            btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
            btnDelete.setHauteur(53);
        }

        return btnDelete;
    }

    /**
     * getter for 'add new JobDetail element' popup
     *
     * @return
     */
    public AddNewJobDetailElementPopup getAddNewJobDetailElementPopup() {
        if(addNewJobDetailElementPopup == null){
            // The title and message come from the job-details popup keys in the shared bundle.
            final ILocalizedString title = new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_NEW_FIELD_TITLE);

            final ILocalizedString message = new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_NEW_FIELD_MSG);

            addNewJobDetailElementPopup = new AddNewJobDetailElementPopup(title, message);
        }
        return addNewJobDetailElementPopup;
    }

    /**
     * getter for 'delete' popup
     *
     * @return
     */
    public ImpactPopupCancelValid getDeletePopup() {
        if(deletePopup == null){
            // Built with a title only; here the bundle is looked up again rather than taken from
            // the static field.
            deletePopup = UiFactory.createImpactPopupCancelValid(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_TITLE));
        }
        return deletePopup;
    }
}
