/*
 * Edits which job-detail fields the inspection report shows. It works on a local list of items,
 * each a field paired with a selected flag, built lazily from the context's job fields node. The
 * list holds one item for each built-in field type, then the user-defined fields. Adding and
 * deleting touch only this local list. Validate writes the selected items back to the node, and
 * cancel undoes the context. leaveRoutine drops the list, so the next entry rebuilds it from the
 * context.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.context.JobFieldsContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.gui.reglages.jobdetails.JobDetailsElementBrowsePopup;
import fr.pelnenia.impact.gui.reglages.jobdetails.JobDetailsElementBrowsePopup.JobFieldItem;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class JobDetailsElementBrowsePopupPr extends AManageContextPresenter<JobDetailsElementBrowsePopup, JobFieldsContext> {

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Stays null until getListModel builds it, and is set back to null on leave.
     */
    private DefaultListModel<JobFieldItem> listModel;

    public JobDetailsElementBrowsePopupPr(JobDetailsElementBrowsePopup component) {
        super(component);
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void install() {
        super.install();

        ListSelectionListener ls = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateEnableDeleteBtn();
            }
        };
        // The delete button follows the selection, so only a selected user-defined field can be
        // deleted.
        getComponent().getSliderList().getSelectionModel().addListSelectionListener(ls);

        addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Add", getComponent().getBtnNew());
        addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_NewFieldPopup_Validate", getComponent().getAddNewJobDetailElementPopup().getBtnValider());
        addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_NewFieldPopup_Cancel", getComponent().getAddNewJobDetailElementPopup().getBtnAnnuler());
        addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Delete", getComponent().getBtnDelete());
        addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_DeletePopup_Validate", getComponent().getDeletePopup().getBtnValider());
        addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_DeletePopup_Cancel", getComponent().getDeletePopup().getBtnAnnuler());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Add")
    public void onJobDetailsAddElements(String topic, Object data){
        getFrameImpact().putPanel(getComponent().getAddNewJobDetailElementPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_NewFieldPopup_Validate")
    public void onJobDetailsAddElementsValider(String topic, Object data){
        String text = getComponent().getAddNewJobDetailElementPopup().getFtfName().getText();
        // A new field is USER_DEFINED, with an empty second argument and the typed text as its
        // name. It is added at the end of the list and starts selected. The context stays
        // unchanged until validation.
        JobField jobField = ObjectFactoryEx.createJobField(EnumJobFieldType.USER_DEFINED, "", text);
        getListModel().addElement(new JobFieldItem(jobField, true));
        refreshLocal();

        getFrameImpact().removePanel(getComponent().getAddNewJobDetailElementPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_NewFieldPopup_Cancel")
    public void onJobDetailsAddElementsAnnuler(String topic, Object data){
        getFrameImpact().removePanel(getComponent().getAddNewJobDetailElementPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Delete")
    public void onJobDetailsDeleteElements(String topic, Object data){
        int selectedIndex = getComponent().getSliderList().getSelectedIndex();
        // This needs a selected item. The delete button is enabled only while a user-defined item
        // is selected, so the index is not -1 when this comes from that button.
        String localizedName = getListModel().get(selectedIndex).getJobField().getLocalizedName();

        getComponent().getDeletePopup().setMessage(new LocalizedStringFormattedConstantArg(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_MSG, localizedName));

        getFrameImpact().putPanel(getComponent().getDeletePopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Cancel")
    public void onJobDetailsEditElementsAnnuler(String topic, Object data){
        // Cancel changes
        getContext().undo();
        // The selection is cleared so the next entry does not start with a stale item selected.
        getComponent().getSliderList().clearSelection();
        getFrameImpact().removePanel(getComponent());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Validate")
    public void onJobDetailsEditElementsValider(String topic, Object data){
        // The local list is written into the context node first, and onValidate then runs on the
        // updated node.
        applyLocalToGlobal(getListModel());
        onValidate();
        getComponent().getSliderList().clearSelection();
        getFrameImpact().removePanel(getComponent());
        // Refresh the job information view
        getUiJobInformationPr().resetComponents();
    }

    public void applyLocalToGlobal(ListModel<JobFieldItem> listModel) {
        // The node is cleared and then refilled with the selected items in list order, so
        // unselected built-in fields are dropped. For items A (selected), B (not selected) and C
        // (selected), the node ends up holding A and C. If no item is selected, the node is left
        // empty.
        getContext().getJobFieldsNode().getFieldsNode().clear();
        for (int i = 0; i < listModel.getSize(); i++) {
            JobFieldItem jobFieldItem = listModel.getElementAt(i);

            if(jobFieldItem.isSelected()) {
                getContext().getJobFieldsNode().getFieldsNode().add(jobFieldItem.getJobField());
            }
        }
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_DeletePopup_Validate")
    public void onJobDetailsDeleteElementsValider(String topic, Object data){
        // The same index removes both the component in the job information view and the item in
        // the local list.
        int selectedIndex = getComponent().getSliderList().getSelectedIndex();

        // Remove item from the list and refresh informations tab
        getFrameImpact().getUiReglage().getUiJobDetails().getUiTestReport().getUiJobInformation().removeComponent(selectedIndex);
        getListModel().remove(selectedIndex);

        // The list is refreshed before the popup closes, so it no longer shows the removed item.
        refreshLocal();

        getFrameImpact().removePanel(getComponent().getDeletePopup());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_DeletePopup_Cancel")
    public void onJobDetailsDeleteElementsAnnuler(String topic, Object data){
        getFrameImpact().removePanel(getComponent().getDeletePopup());
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        updateEnableDeleteBtn();
        // On entry the list gets its model, rebuilt from the context if leaveRoutine dropped it.
        refreshLocal();
    }

    private UiJobInformationPr getUiJobInformationPr() {
        // Finds the presenter of the job information view, which owns the job details node.
        return getPresenter(getFrameImpact().getUiReglage().getUiJobDetails().getUiTestReport().getUiJobInformation(), UiJobInformationPr.class);
    }

    @Override
    public JobFieldsContext createContext() {
        // The context wraps the job fields node of the job information presenter, so undo and
        // validate act on that same node.
        return new JobFieldsContext(getUiJobInformationPr().getContext().getJobDetailsNode().getJobFieldsNode());
    }

    public DefaultListModel<JobFieldItem> getListModel(){
        if(listModel == null) {
            listModel = new DefaultListModel<>();
            // Built only once per entry. Later calls return the same instance with any local
            // additions and removals still in it.
            List<JobField> jobFields = getContext().getJobFieldsNode().getValue().getFields();

            // Built-in types follow the order of EnumJobFieldType.values(). A type already in the
            // context is shown with its existing field and marked selected. Any other type gets a
            // new default field that starts unselected.
            for (EnumJobFieldType fieldType : EnumJobFieldType.values()) {
                // User-defined fields handled below
                if(fieldType == EnumJobFieldType.USER_DEFINED) {
                    continue;
                }

                // Try to find default field in fields list
                JobField field = null;
                boolean selected = true;
                // The first field of a matching type wins. Later fields of the same built-in type
                // get no item.
                for(JobField f : jobFields) {
                    if(f.getFieldType() == fieldType) {
                        field = f;
                        break;
                    }
                }

                // Create field if not found in default fields
                if(field == null) {
                    selected = false;
                    // A type that is missing gets an empty second argument and a name localized
                    // from that type's bundle key.
                    field = ObjectFactoryEx.createJobField(fieldType, "", ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(fieldType)));
                }

                listModel.addElement(new JobFieldItem(field, selected));
            }

            // Load user defined fields second
            for(JobField field : jobFields) {
                if(field.getFieldType() == EnumJobFieldType.USER_DEFINED) {
                    listModel.addElement(new JobFieldItem(field, true));
                }
            }
        }
        return listModel;
    }

    @Override
    public void leaveRoutine() {
        listModel = null;
    }

    public void refreshLocal(){
        // The model is set again on each refresh, because a rebuild after leaving produces a new
        // instance.
        getComponent().getSliderList().setModel(getListModel());
        getComponent().getSliderList().revalidate();
    }

    private void updateEnableDeleteBtn() {
        // The delete button is enabled only for a user-defined field. With no selection, or with a
        // built-in field selected, it stays disabled.
        JobField field = getComponent().getSliderList().getSelectedValue() != null ? getComponent().getSliderList().getSelectedValue().getJobField() : null;
        getComponent().getBtnDelete().setEnabled(field != null && field.getFieldType() == EnumJobFieldType.USER_DEFINED);
    }

    public void updateEnableValidBtn() {
        // Validate is enabled when at least one item in the list is selected. The loop checks
        // every item, but any one selected item is enough.
        boolean isEnable = false;
        for (int i = 0; i<getListModel().getSize(); i++) {
            if(getListModel().get(i).isSelected()) {
                isEnable = true;
            }
        }
        getComponent().getBtnValider().setEnabled(isEnable);
    }
}
