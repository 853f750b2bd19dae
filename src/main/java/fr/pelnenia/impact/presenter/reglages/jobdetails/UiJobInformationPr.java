package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.context.JobDetailsContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobFieldNode;
import fr.pelnenia.impact.gui.reglages.jobdetails.JobFieldCellRenderer;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiJobInformation;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.swing.group.LabelTextArea;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter for the job information tab: builds one label/text component per job field and binds
 * each to its field value through a synchro, rebuilding everything when the field list changes.
 */
public class UiJobInformationPr extends AManageContextPresenter<UiJobInformation,JobDetailsContext> {

	public UiJobInformationPr(UiJobInformation _ui) {
		super(_ui);
	}

	

	@Override
	public void preInitModel() {

	}

	public static IMultiValidatorNode getValidatorNode(JobDetailsNode jobdetailsnode) {
		// The job details argument is ignored; the validator always reports valid.
		IMultiValidatorNode res = NodeFactory.getInstance().getTrueConstMultivalidatorNode();
		return res;
	}

	@Override
	public void install() {
		super.install();

		addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Cancel", getComponent().getBrowserPopup().getBtnAnnuler());
		addAction("Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Validate", getComponent().getBrowserPopup().getBtnValider());
		
		// manage reset of the info modes when fields list changes
		// optimize: update components instead of remove/install when possible 
		invalidationTrigger = new AMultiInvalidationTrigger() {
			
			@Override
			public void invalidated() {
				resetComponents();
			}
			
		};
		invalidationTrigger.addDependencies(getContext().getJobDetailsNode().getJobFieldsNode().getFieldsNode());
		addActivityUpdate(invalidationTrigger);
	}

	
	/**
	 * Kept so that each rebuild can remove exactly the synchros it added before.
	 */
	private AMultiInvalidationTrigger invalidationTrigger;
	private final List<ASynchro<?, ?, ?, ?>> listSynchros = new ArrayList<>();

	private void installComponentsAndSynchros() {
		// build components based on current information table
		// create line content dynamically

		if (getContext().getJobFieldsNode().getFieldsNode().getValue() == null)
			return;
		
		// Also sizes the grid: the row count comes from the number of fields.
		int nbLabelsAndValue = ((ObservableListCore) getContext().getJobFieldsNode().getFieldsNode().getValue()).size();

		// set in top view form to allow resizing
		getComponent().getMainPanel().setTopView(true);
		// set layout
		getComponent().getMainPanel().setLayout(getComponent().getCols(), getComponent().getRows(nbLabelsAndValue));

		for (int i = 0; i < nbLabelsAndValue; i++) {
			JobFieldNode field = (JobFieldNode) getContext().getJobFieldsNode().getFieldsNode()
					.getNodeAt(JobField.class,i);

			ILocalizedString fieldName = JobFieldCellRenderer.getLocalizedString(field.getValue());

			// group-component
			LabelTextArea c = getComponent().getGroupComponent(i, fieldName);
			getComponent().addGroupComponent(i, c);

			// enable / disable component
			if (ImpactTools.isAutoFillJobField(field.geFieldTypeNode().getValue())) { // get field type
				c.setEnabled(false);
				c.setEditable(false);
			} else {
				c.setEnabled(true);
				c.setEditable(true);
			}
			
			// bind with synchro for validation
			ASynchro textSynchro = field.getFieldValueNode().createSynchro(c, "text");
			// Tracked in listSynchros as well, because removeComponentsAndSynchros must undo every
			// synchro added here.
			listSynchros.add(textSynchro);
			addSynchro(textSynchro);
			
		}
		
		// bind and update UI
		bindAll();
	}
	
	private void removeComponentsAndSynchros() {
		
		// remove components from ui
		getComponent().removeComponents();
		
		// remove synchros
		for(ASynchro<?,?,?,?> synchro : listSynchros) {
			removeSynchro(synchro);
		}
		
		// Cleared after removal so the next rebuild does not remove the same synchros again.
		listSynchros.clear();
		
		// bind and update UI
		bindAll();
		
	}
	

	/* EventBus Actions */

	// Open browser popup
	@EventTopicSubscriber(topic = "Configuration_JobDetails_InformationTab_Edit")
	public void onJobDetailsEditElements(String s, Object o) {
		getFrameImpact().putPanel(getComponent().getBrowserPopup());
	}

	
	/* Manage reset of components based on context information */
	/**
	 * Reset components based on current information pane
	 */
	public void resetComponents() {
		// Removing first keeps the tab from holding two sets of components and synchros for the
		// same fields.
		removeComponentsAndSynchros();
		installComponentsAndSynchros();

		// force UI to refresh
		// when not performed, the layout still shows the old ui
		SwingUtilities.invokeLater(()-> getComponent().repaint());
	}

	
	
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		
		// reset components
		resetComponents();
	}
	
	private UiRecordingPr getJobDetailsPr() {
		// Cast assumes the job details presenter is a UiRecordingPr; otherwise this throws
		// ClassCastException.
		return (UiRecordingPr)getFrameImpact().getUiReglage().getUiJobDetails().getPresenter();
	}

	@Override
	public JobDetailsContext createContext() {
		return getJobDetailsPr().getContext();
	}

}
