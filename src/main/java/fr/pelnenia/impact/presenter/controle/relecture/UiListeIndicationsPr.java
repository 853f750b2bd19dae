/*
 * Runs the indications list popup: each button is bound to an event-bus topic, and the matching
 * handler below changes the indication manager or the characteristic list being edited in the
 * general measures context. In install, listeners on the selected-indications node and on the
 * indication accessor keep the delete, export, merge and refresh buttons and the empty-list text
 * in step with the data, while license-feature nodes decide which buttons are visible. Setup mode
 * copies the committed characteristic provider into the general context. The add, delete and move
 * handlers rebuild that copy, and validation writes it back. Merging buckets the selected
 * indications into groups, computes bounding boxes on a background task, then creates the merged
 * indications and links their children in the completion step, with every indication locked and
 * the frame in processing mode meanwhile.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.controle.relecture.UiListeIndications;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.ServiceThread;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureContext;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureGeneralContext;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationGetterAndSetter;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.csv.CaptureIndicationTableExport;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadCharacteristics;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureIndicationCursorCreationService;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelected;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileCharaPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveIndicationCSVFolderPopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.xtools.util.TaskSerializer;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The three public final fields are resolved once in the constructor and are what the handlers
 * below use to reach indications, measures and the characteristic editing context.
 */
public class UiListeIndicationsPr extends APresenter<UiListeIndications> {

	/**
	 * Gives access to the indications, their selection, persistence, grouping, numbering and
	 * cursor-creation services for every handler here.
	 */
	public final ICaptureIndicationManager managerIndications;
	public final ICaptureTableMeasureManager managerMeasures;
	/**
	 * Working copy of the characteristic list edited in setup mode; the cast in the constructor
	 * means an object of another type fails at construction with ClassCastException.
	 */
	public final ICaptureTableMeasureGeneralContext generalMeasuresContext;
	
	/**
	 * Order of the three assignments matters: managerMeasures is taken from managerIndications,
	 * and generalMeasuresContext from managerMeasures.
	 */
	public UiListeIndicationsPr(final IGlobalContext _globalContext,final UiListeIndications _vCmp) {
		super(_globalContext,_vCmp);
		managerIndications = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();		
		managerMeasures = this.managerIndications.getIndicationModel().getTableCharacteristicManager();
		generalMeasuresContext = (ICaptureTableMeasureGeneralContext)this.managerMeasures.getMeasGeneralContext(); //if this instanciation is buggued some where else : get presenter of UIMeasureTable...
	}

	/**
	 * Both controls derive from the same count: with 0 indications the background text shows and
	 * refresh is disabled, with 1 or more the text hides and refresh is enabled; called from
	 * install and from both indication listeners.
	 */
	private void updateNoIndicationContext() {
		this.getComponent().getSliderLayeredPane().setDisplayBackgroundText(managerIndications.getCountIndications() == 0);
		this.getComponent().getBtnRefreshIndications().setEnabled(managerIndications.getCountIndications() > 0);
	}

	@Override
	public void install() {
		super.install();
		this.addGuiConstraints();
		
        // Each addAction ties a button to a topic string; the @EventTopicSubscriber method with
        // the same topic handles the click, so a topic renamed here must be renamed on its handler
        // too.
        this.addAction("Analysis_IndicationsPopup_Export", this.getComponent().getBtnExport());
        this.addAction("Analysis_IndicationsPopup_Delete", this.getComponent().getBtnDeleteIndication());
        this.addAction("Analysis_IndicationsPopup_Merge", this.getComponent().getBtnMergeIndications());
        this.addAction("Analysis_IndicationsPopup_Refresh", this.getComponent().getBtnRefreshIndications());
        this.addAction("Analysis_IndicationsPopup_DisplayGSegments", this.getComponent().getBtnDisplayChilds());
        this.addAction("Analysis_IndicationsPopup_Setup", this.getComponent().getBtnSetup());
        
        this.addAction("Analysis_IndicationsPopup_Setup_Add", this.getComponent().getBtnPlus());
                this.addAction("Analysis_IndicationsPopup_Setup_Delete", this.getComponent().getBtnDelete());
                this.addAction("Analysis_IndicationsPopup_Setup_Left", this.getComponent().getBtnLeft());
                this.addAction("Analysis_IndicationsPopup_Setup_Right", this.getComponent().getBtnRight());
                
                this.addAction("Analysis_IndicationsPopup_Caracterize_AddImagePopup_Validate",
                		this.getComponent().getImageChooserPopup().getBtnValider());
                this.addAction("Analysis_IndicationsPopup_Caracterize_AddImagePopup_Cancel",
                		this.getComponent().getImageChooserPopup().getBtnAnnuler());
                
                this.addAction("Analysis_IndicationsPopup_Caracterize_Validate", this.getComponent().getBtnTermine());
                this.addAction("Analysis_IndicationsPopup_Validate", this.getComponent().getBtnFermer());
                this.addAction("Analysis_IndicationsPopup_Cancel_Setup", this.getComponent().getBtnCancelSetup());
                
                this.addAction("Analysis_IndicationsPopup_Save_Characteristics", this.getComponent().getBtnSaveCharacteristics());
                this.addAction("Analysis_IndicationsPopup_Load_Characteristics", this.getComponent().getBtnLoadCharacteristics());
                
                this.addAction("Analysis_IndicationsPopup_Ok_Delete", this.getComponent().getBtnOkDeletePopUp());
        		this.addAction("Analysis_IndicationsPopup_Cancel_Delete", this.getComponent().getBtnCancelDeletePopUp());
        		this.addAction("Analysis_IndicationsPopup_Export_Problem", this.getComponent().getProblemSaveExportPopup().getBtnOK());       

		// The persistent selection listener refreshes the empty-list display on change, and its
		// entryRoutine also pushes a single selected indication into the editor.
		this.managerIndications.getIndicationSelection().addListenerPersistantSelection(new IndicationsSelectionListener(this));

		
		// The table listener recomputes button validity when the selection changes; the accessor
		// listener updates the empty-list display when the indication set changes.
		this.managerIndications.getIndicationModel().getIndicationSelectedNode().addPropertyChangeListener("value", this.indicationsTableListener);
		this.managerIndications.getIndicationAccessorNode().addPropertyChangeListener("value", this.indicationsListener);
		// Both updates run once here because the listeners react only to later changes, so the
		// controls would otherwise start in a stale state.
		this.updateNoIndicationContext();
		
		this.updateActionButtonValidity();
		
		// interface externe
		this.getComponent().getAllowMovePopupNode().setValue(!this.getIndicationFrameAvailableNode().getValue());
		// These are one-time copies made at install: the list and each of its child popups get the
		// same frame, so the delete, save, load, image and CSV popups open in the frame that holds
		// this list.
		this.getComponent().getFrameImpactNode().setValue(this.getFrameImpactNode().getValue());
		this.getComponent().getSaveIndicationCSVFolderPopup().getFrameImpactNode().setValue(this.getFrameImpactNode().getValue());
		this.getComponent().getImageChooserPopup().getFrameImpactNode().setValue(this.getFrameImpactNode().getValue());
		this.getComponent().getDeletePopup().getFrameImpactNode().setValue(this.getFrameImpactNode().getValue());
		this.getComponent().getLoadContextPopup().getFrameImpactNode().setValue(this.getFrameImpactNode().getValue());
		this.getComponent().getSaveFileCharaPopup().getFrameImpactNode().setValue(this.getFrameImpactNode().getValue());

	}
	
	/**
	 * Selection listener bound to this presenter's activity; propertyChangeRoutine ignores its
	 * event argument, which lets entryRoutine call it with null.
	 */
	private class IndicationsSelectionListener extends PresenterPropertyChangeListener {

		public IndicationsSelectionListener(final IActivity _activity) {
			super(_activity);
		}

		@Override
		public void propertyChangeRoutine(final PropertyChangeEvent _evt) {
			UiListeIndicationsPr.this.updateNoIndicationContext();
		}

		@Override
		public void entryRoutine() {
			final ICaptureContextSelection selection = managerIndications.getIndicationSelection().getContextSelectionNode().getValue();
			// The editor is forced only when exactly one indication is selected and it is present;
			// with none or several, the editor keeps its own selection.
			if(selection.hasOneSelection() && selection.getSelectedIndication().isPresent()) {
				getComponent().getCaptureIndicationEditor().forceSelectionIndication(
						selection.getSelectedIndication().get());
			}
			// Reuses the change routine so the empty-list display is also refreshed on entry.
			this.propertyChangeRoutine(null);
			
		}
	}
	
	private final PropertyChangeListener indicationsListener = new PropertyChangeListener () {
		@Override
		public void propertyChange(final PropertyChangeEvent _evt) {
			UiListeIndicationsPr.this.updateNoIndicationContext();
		}
	};
	
	private final PropertyChangeListener indicationsTableListener = new PropertyChangeListener () {
		@Override
		public void propertyChange(final PropertyChangeEvent _evt) {
			UiListeIndicationsPr.this.updateActionButtonValidity();
		}
	};
	
	/**
	 * Delete and export need at least one selected indication; merge is enabled by the same
	 * fillGroup and hasGroupCompatible test the merge handler uses, so the button matches whether
	 * the handler will create anything.
	 */
	private void updateActionButtonValidity()
	{
		final ICaptureIndicationSelected selected =  this.managerIndications.getIndicationModel().getIndicationSelectedNode().getValue(); 
		this.getComponent().getBtnDeleteIndication().setEnabled(selected.getAllSelectedIndications().size() > 0);		
		this.getComponent().getBtnExport().setEnabled(selected.getAllSelectedIndications().size() > 0);		
		this.getComponent().getBtnMergeIndications().setEnabled(CaptureIndicationTools.hasGroupCompatible(CaptureIndicationTools.fillGroup(managerIndications, selected)));
	}	
	
	/**
	 * Each synchro is one-way: the license-feature node drives the button's visible property,
	 * while the plus button's enabled property follows the compute node from getBtnPlusEnableNode.
	 */
	private void addGuiConstraints() {
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnDeleteIndication(), "visible"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnExport(), "visible"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnSetup(), "visible"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnLoadCharacteristics(), "visible"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnSaveCharacteristics(), "visible"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnMergeIndications(), "visible"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnRefreshIndications(), "visible"));
		this.addSynchro(this.getBtnPlusEnableNode().createUniSynchro(this.getComponent().getBtnPlus(), "enabled"));
		this.addSynchro(this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication)
				.createUniSynchro(this.getComponent().getBtnDisplayChilds(), "visible"));
	}
	
	/**
	 * Created lazily on the first call from addGuiConstraints and then reused.
	 */
	private INode<Boolean> btnPlusEnableNode = null;
	
	private INode<Boolean> getBtnPlusEnableNode()
	{
		// The compute node declares the advanced-edition license node and the edited provider node
		// as dependencies so its value is recomputed when either changes.
		if(this.btnPlusEnableNode == null)
			this.btnPlusEnableNode = new AComputeNode<Boolean>(Boolean.class,
					this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AdvancedEdition),
					this.generalMeasuresContext.getCharacteristicProviderEditionNode()
					) {
				
				@Override
				public Boolean computePropertyValue() {
					
					// With the advanced-edition license the plus button is always enabled,
					// whatever the count.
					if(getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AdvancedEdition).getValue())
						return true;
					
					final ICaptureCharacteristicProvider provider = generalMeasuresContext.getCharacteristicProviderEditionNode().getValue();
					// No provider being edited yet means nothing limits adding, so the button
					// stays enabled.
					if(provider == null)
						return true;
					final Collection<?> ids =  provider.getCharacteristicIds();
			
					// For example, with 9 characteristic ids this returns true; after adding a
					// tenth it returns false and the plus button disables.
					if(ids.size() >= 10) // not possible to add more than 10 characteristics in the basic version
						return false;
					return true;
				}
			};
		return this.btnPlusEnableNode;
	}	

	/**
	 * Closes the confirmation first, then removes every indication selected at confirmation time,
	 * not at the time the popup was opened.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Ok_Delete")
    public void onListIndicationsPopupOkDelete(final String _topic, final Object _event) {
		this.getFrameImpact().removePanel(this.getComponent().getDeletePopup());
		final ICaptureIndicationSelected indicationSelected =  this.managerIndications.getIndicationModel().getIndicationSelectedNode().getValue();
		this.managerIndications.removeIndications(indicationSelected.getAllSelectedIndications());
	}
	
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Cancel_Delete")
	public void onListIndicationsPopupCancelDelete(final String _topic, final Object _event) {
		this.getFrameImpact().removePanel(this.getComponent().getDeletePopup());
	}	

	
	/**
	 * Indication chosen by the add-image handler and read when the image chooser is validated; set
	 * to null on cancel.
	 */
	private transient ICaptureIndication captureIndication;
	
	/**
	 * The provider to save depends on the mode: in CARACTERISER mode it is built from the
	 * in-progress edits in the general context, otherwise it is the committed provider. It is
	 * captured before the popup opens, so the callback saves that snapshot.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Save_Characteristics")
    public void onListIndicationsPopupSaveCharacteristics(final String _topic, final Object _event) {

		final ICaptureCharacteristicProvider localCharacteristicsProvider;
        if(this.getComponent().getCardPanel().getSelectedItem() == UiListeIndications.EnumModeIndication.CARACTERISER ) 
        	localCharacteristicsProvider = this.generalMeasuresContext.buildProviderFromContext();
        else
        	localCharacteristicsProvider = managerIndications.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue();
        // The mode is set and the callback installed before the popup is shown, so the popup
        // presenter already knows what to save when the user confirms.
        this.getComponent().getSaveFileCharaPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.CHARACTERISTICS);
		((SaveFileCharaPopupPr)this.getComponent().getSaveFileCharaPopup().getPresenter()).setSaveCallBack(
            new ISaveCallBack() {
				@Override
                public void save(final String _path) {
        			//lance la sauvegarde	
        			 
        			final ICaptureSaveLoadProvider<ICaptureSaveLoadCharacteristics> providerSaveLoad = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationPersistence().getProviderSaveLoadCharacteristics();
                    final File file = new File(_path);
                    // Creates missing parent folders so the save can write into a folder the user
                    // just typed.
                    file.getParentFile().mkdirs();
                    final ICaptureSaveLoadCharacteristics currentSaveLoad = providerSaveLoad.getCurrentSaveLoad();
				try {
	                    currentSaveLoad.save(file, localCharacteristicsProvider);
	                    
				} catch (final IOException _e) {
					// A full-disk failure shows the full-disk warning popup instead of
					// propagating; any other IOException is rethrown unchecked.
					if(FullDiskException.match(_e))
						GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
					else throw new RuntimeException(_e);
				}
            	}
			});
		
		this.getFrameImpact().putPanel(this.getComponent().getSaveFileCharaPopup());
        
	}
	
    @EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Load_Characteristics")
    public void onListIndicationsPopupLoadCharacteristics(final String _topic, final Object _event) {
		this.getFrameImpact().putPanel(this.getComponent().getLoadContextPopup());
        
	}

	/**
	 * Every putPanel and removePanel in this class goes through this, so popups land in the frame
	 * the component holds, which install sets from frameImpactNode.
	 */
	@Override
	public final IFrameImpact getFrameImpact() {
		return this.getComponent().getFrameImpact();
	}    
    /**
     * Dismisses the popup that reports an export file problem.
     */
    @EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Export_Problem")
    public void onListIndicationsPopupOkExportProblem(final String _topic, final Object _event) {
    	this.getFrameImpact().removePanel(this.getComponent().getProblemSaveExportPopup());
	}
		
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Export")
    public void onListIndicationsPopupExport(final String _topic, final Object _event) {
		// Same pattern as the characteristic save: set the mode, install the callback on the
		// popup's presenter, then show the popup.
		this.getComponent().getSaveIndicationCSVFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.INDICATIONS_CSV);
		final SaveIndicationCSVFolderPopupPr pr = (SaveIndicationCSVFolderPopupPr)this.getComponent().getSaveIndicationCSVFolderPopup().getPresenter(); 
		pr.setSaveCallBack(
			new ISaveCallBack() {
				// The node is captured when the callback is built, but its value is read at save
				// time, so the checkbox state at confirmation decides the branch.
				public INode<Boolean> exportScreenshots = pr.getExportScreenshotsSelected();
		        @Override
				public void save(final String _path) {
		        	try {
		        		
		        		if(exportScreenshots.getValue()) {
		        			// With screenshots, the path is treated as a folder and the CSV file
		        			// is named after that folder, inside it. For example, /out/run gives
		        			// /out/run/run.csv, and the screenshots go into /out/run.
		        			CaptureIndicationTableExport.write(_path+_path.substring(_path.lastIndexOf(File.separator))+".csv");
		        			CaptureIndicationTableExport.exportScreenshots(_path);
		        		}
		        		else {
		        			// Without screenshots the extension is appended to the chosen path, so
		        			// /out/run gives /out/run.csv.
		        			CaptureIndicationTableExport.write(_path+".csv");
		        		}
					} catch (final FileNotFoundException _e) {
						getComponent().getProblemSaveExportPopup().setMessage(new LocalizedStringConstant(_e.getLocalizedMessage()));
                        getFrameImpact().putPanel(getComponent().getProblemSaveExportPopup());
					} catch (final Exception _e) {
	                    throw new RuntimeException(_e);
                    }
		        }
			}
        );
		this.getFrameImpact().putPanel(this.getComponent().getSaveIndicationCSVFolderPopup());

	}
	
	/**
	 * The event carries the table row as an Integer; the indication at that row is remembered for
	 * the validate handler, and the link box is reset to unselected on each opening.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Add")
    public void onListIndicationsPopupAddImage(final String _topic, final Object _event) {
		final int row = (Integer)_event;
		this.captureIndication =  this.managerIndications.getIndicationModel().getIndicationAccessor().getCaptureIndications(row).getCaptureIndication();
		this.getComponent().getImageChooserPopup().getBoxLink().setSelected(false);
		this.getFrameImpact().putPanel(this.getComponent().getImageChooserPopup());
	}
	
	
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Caracterize_AddImagePopup_Validate")
    public void onListIndicationsPopupAddImageValider(final String _topic, final Object _event) {
		
		// Only the file name is kept, not its folder.
		final String fileName = this.getComponent().getImageChooserPopup().getSelectedFile().getName();
		// After a cancel the field is null, so validation then just closes the popup.
		if(this.captureIndication != null) {
			final List<String> images = new ArrayList<>();
			// The image list is replaced, not appended: with the link box checked the indication
			// gets an empty list, otherwise a list holding just this file.
			if(!this.getComponent().getImageChooserPopup().getBoxLink().isSelected())
				images.add(fileName);
			this.captureIndication.setImages(images);
		}
		
		this.getFrameImpact().removePanel(this.getComponent().getImageChooserPopup());
	}
	

	
	/**
	 * Loads the committed provider into the working context, selects index 0, shows the
	 * CARACTERISER card and swaps the close button for the finish and cancel buttons;
	 * goToIndicationList undoes the swap.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Setup")
    public void onListIndicationsSetup(final String _topic, final Object _event) {
	
		final ICaptureCharacteristicProvider provider = this.managerIndications.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue();
		
		this.generalMeasuresContext.buildContextFromProvider(provider);
		this.generalMeasuresContext.getCurrentMeasIntegerContextNode().setValue(0); //at least one caracteristic
		
		this.getComponent().setPopupTitle(new LocalizedString(
				ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Analysis.PopUpIndications.LBL_INDICATIONS_SETUP));

		this.getComponent().getCardPanel().setSelectedItem(UiListeIndications.EnumModeIndication.CARACTERISER);
		this.getComponent().getBtnFermer().setVisible(false);
		this.getComponent().getBtnTermine().setVisible(true);
		this.getComponent().getBtnCancelSetup().setVisible(true);
		
	}
	
	/**
	 * Each setup edit handler follows the same steps: build a provider from the current context,
	 * edit its list, rebuild the context from the list, then set the selected index on the rebuilt
	 * context.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Setup_Add")
    public void onListIndicationsSetupAdd(final String _topic, final Object _event) {
		final ICaptureCharacteristicProvider provider = this.generalMeasuresContext.buildProviderFromContext();
		final ICaptureTableMeasureContext currentContext = this.generalMeasuresContext.getSelectedContext(); 
		final List<ICaptureCharacteristic> chars =  provider.getCharacteristics();
		final ICaptureCharacteristic addChar;
		final int selectedIndex;
		
		// With an empty list the new characteristic is built from the first measure's
		// characteristic and put at index 0, so at least one measure must exist.
		if(chars.size() == 0) 
		{
			addChar = this.managerMeasures.buildCaptureCharacteristic(this.managerMeasures.getMeasures().get(0).getCaptureCharacteristic()); 
			selectedIndex = 0;
		}
		else
		{
			@SuppressWarnings("unchecked")
			final ICaptureTableMeasure measure = this.managerMeasures.getMeasure((CaptureMeasIdentite)currentContext.getMeasureNode().getValue()).get();
			addChar = measure.buildCaptureCharacteristic(currentContext);
			// The new characteristic is built by the selected one's measure and inserted just
			// after it: with 4 items and index 2 selected, it goes to index 3, the list grows to 5
			// and the new item becomes selected.
			selectedIndex = currentContext.getIndex()+1;
		}
		chars.add(selectedIndex,addChar);
		
		// The context is rebuilt before the index is set so the index refers to the new list.
		this.generalMeasuresContext.buildContextFromProvider(new CaptureCharacteristicProvider(chars));
		this.generalMeasuresContext.getCurrentMeasIntegerContextNode().setValue(selectedIndex);
	}
	
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Setup_Delete")
    public void onListIndicationsSetupDelete(final String _topic, final Object _event) {
		final ICaptureCharacteristicProvider provider = this.generalMeasuresContext.buildProviderFromContext();
		final ICaptureTableMeasureContext currentContext = this.generalMeasuresContext.getSelectedContext(); 
		final List<ICaptureCharacteristic> chars =  provider.getCharacteristics();
		
		int selectedIndex = 0;		
		// An empty list leaves the context untouched.
		if(chars.size() == 0)
			return;
		chars.remove(currentContext.getIndex());
		selectedIndex = currentContext.getIndex();
		// The index is clamped to the new size: deleting index 2 of 3 leaves 2 items and selects
		// 1; deleting the only item gives -1, which the next check clamps to 0.
		if(selectedIndex >= chars.size())
			selectedIndex = chars.size()-1;
		if(selectedIndex < 0)
			selectedIndex = 0;
		
		this.generalMeasuresContext.buildContextFromProvider(new CaptureCharacteristicProvider(chars));
		this.generalMeasuresContext.getCurrentMeasIntegerContextNode().setValue(selectedIndex);
	}
	
	/**
	 * Swaps the selected characteristic with its left neighbour: index 3 moves to 2; at index 0
	 * the target is clamped to 0, so the list is unchanged.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Setup_Left")
    public void onListIndicationsSetupLeft(final String _topic, final Object _event) {
		final ICaptureCharacteristicProvider provider = this.generalMeasuresContext.buildProviderFromContext();
		final ICaptureTableMeasureContext currentContext = this.generalMeasuresContext.getSelectedContext(); 
		final List<ICaptureCharacteristic> chars =  provider.getCharacteristics();
		
		int selectedIndex = 0;		
		if(chars.size() == 0)
			return;
		selectedIndex = currentContext.getIndex()-1;
		if(selectedIndex < 0)
			selectedIndex = 0;
		// Removing first then inserting at the target index moves the element; at index 0 it is
		// reinserted where it was.
		chars.add(selectedIndex, chars.remove(currentContext.getIndex()));		
		
		this.generalMeasuresContext.buildContextFromProvider(new CaptureCharacteristicProvider(chars));
		this.generalMeasuresContext.getCurrentMeasIntegerContextNode().setValue(selectedIndex);
	}
	
	/**
	 * Swaps with the right neighbour: in a 4-item list, index 1 is removed (3 left) and reinserted
	 * at 2, after the old third item; at the last index the target is clamped to size minus 1,
	 * which puts it back in place.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Setup_Right")
    public void onListIndicationsSetupRight(final String _topic, final Object _event) {
		final ICaptureCharacteristicProvider provider = this.generalMeasuresContext.buildProviderFromContext();
		final ICaptureTableMeasureContext currentContext = this.generalMeasuresContext.getSelectedContext(); 
		final List<ICaptureCharacteristic> chars =  provider.getCharacteristics();
		
		int selectedIndex = 0;		
		if(chars.size() == 0)
			return;
		selectedIndex = currentContext.getIndex()+1;
		if(selectedIndex >= chars.size())
			selectedIndex = chars.size()-1;
		chars.add(selectedIndex, chars.remove(currentContext.getIndex()));		
		
		this.generalMeasuresContext.buildContextFromProvider(new CaptureCharacteristicProvider(chars));
		this.generalMeasuresContext.getCurrentMeasIntegerContextNode().setValue(selectedIndex);
	}
				
	/**
	 * Leaves setup without writing the working context back, so its edits are dropped and the
	 * committed provider stays current.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Cancel_Setup")
    public void onListIndicationsPopupCancelSetup(final String _topic, final Object _event) {
		this.goToIndicationList();
	}
	
	/**
	 * Commits the setup: the provider built from the general context becomes the current
	 * characteristic provider, then the list view returns.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Caracterize_Validate")
    public void onListIndicationsPopupEndOperation(final String _topic, final Object _event) {
		final ICaptureTableMeasureGeneralContext generalContext 
			= (ICaptureTableMeasureGeneralContext) this.managerIndications.getIndicationModel().getTableCharacteristicManager().getMeasGeneralContext();
		this.managerIndications.getIndicationModel().getTableCharacteristicManager().setCharacteristicProviderCurrent(generalContext.buildProviderFromContext());
		this.goToIndicationList();
	}
	

	/**
	 * Clearing the field makes a later validate change nothing until a new row is chosen.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Caracterize_AddImagePopup_Cancel")
    public void onListIndicationsPopupAddImageAnnuler(final String _topic, final Object _event) {
		this.captureIndication = null;
		this.getFrameImpact().removePanel(this.getComponent().getImageChooserPopup());
	}	
	

	/**
	 * Counterpart of the setup handler: restores the list title and card and shows only the close
	 * button.
	 */
	private void goToIndicationList() {
		this.getComponent().setPopupTitle(new LocalizedString(
				ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Analysis.PopUpIndications.LBL_INDICATIONS));

		this.getComponent().getCardPanel().setSelectedItem(UiListeIndications.EnumModeIndication.LISTE);
		this.getComponent().getBtnFermer().setVisible(true);
		this.getComponent().getBtnTermine().setVisible(false);
		this.getComponent().getBtnCancelSetup().setVisible(false);
	}

	/**
	 * Closes the whole indications popup.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Validate")
    public void onListIndicationsPopupClose(final String _topic, final Object _event) {
		this.getFrameImpact().removePanel(this.getComponent());
	}
	
	/**
	 * Only opens the confirmation popup; the removal happens in the OK handler.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Delete")
    public void onListIndicationsPopupDelete(final String _topic, final Object _event) {
		this.getFrameImpact().putPanel(this.getComponent().getDeletePopup());
	}
	
	/**
	 * fillGroup buckets the selected indications by a three-part key; each group with 2 or more
	 * members becomes a Callable that computes its bounding box in the background and returns a
	 * Runnable that later creates the merged indication.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Merge")
    public void onListIndicationsPopupMerge(final String _topic, final Object _event) {
		
		final ICaptureIndicationSelected selected =  this.managerIndications.getIndicationModel().getIndicationSelectedNode().getValue();
		final ICaptureIndicationCursorCreationService cursorCreationService =  this.managerIndications.getIndicationService().getCursorIndicationCreationService();
		Map<MapKey3<Integer, Integer, Integer>, List<ICaptureIndication>> groups = CaptureIndicationTools.fillGroup(managerIndications, selected);
		
		//build merged indications:
		final List<Callable<Runnable>> localCallables = new ArrayList<>();
		// With no compatible group nothing is locked and the handler does nothing.
		if(CaptureIndicationTools.hasGroupCompatible(groups)) {

			for(final List<ICaptureIndication> group : groups.values()) {
				// A single indication has nothing to merge with, so its group is skipped.
				if(group.size() <= 1) continue; //not compatible
				
				// If any member lies in a Specimen ROI, the group is merged as a specimen
				// indication from x, y and z bounds; otherwise from scan, increment, shot and time
				// bounds.
				if(isSpecimenBuilder(group)) 
				{
					
					localCallables.add(new Callable<Runnable>() {
						@Override
						public Runnable call() {
							final CaptureIndicationTools.IndicationsSpecimenBoundingBox boundingBoxes;
							try {
								// Failures are rethrown unchecked so the background task's catch
								// releases the locks and leaves processing mode.
								boundingBoxes = CaptureIndicationTools.buildIndicationsSpecimenBoundingBox(group);
							} catch (final InterruptedException _e) {
								throw new RuntimeException(_e);
							} catch (final InvocationTargetException _e) {
		                        throw new RuntimeException(_e);
	                        }
	
							return new Runnable() {
								@Override
								public void run() {
									
			
									// The first member supplies the salvo and gate ids of the
									// merged indication.
									final ICaptureIndication indication = group.get(0);					
									final int encoderId = -1;		
									
									
									final ICaptureCursorIndicationCreationFactory.SpecimenConsignCreation specimenConsignCreation =  new ICaptureCursorIndicationCreationFactory.SpecimenConsignCreation(		
											indication.getSalvoId(),indication.getGateId(),encoderId,null,
					    					boundingBoxes.xMin,boundingBoxes.xMax,
					    					boundingBoxes.yMin,boundingBoxes.yMax,
					    					boundingBoxes.zMin,boundingBoxes.zMax);
									
									// The merged indication is marked Manual_Merged with no
									// auto-sizing consign and empty criteria, which is also how
									// the child loop below recognises earlier merges.
									final ICaptureIndication merged = cursorCreationService.createSpecimenIndication(specimenConsignCreation);
									merged.setSizingType(CaptureIndicationTools.SizingType.Manual_Merged);
									merged.setAutoSizingConsign(null);
									merged.setSizingCriteria("");
									
									
			
									// construct real childs list : add indication and exclude previous merged indication 
			
									final List<ICaptureIndication> childs = new ArrayList<>();
									
									// Earlier merges are flattened: merging M (children A and B)
									// with C removes M and links A, B and C directly to the new
									// indication, so merged indications stay one level deep.
									for(final ICaptureIndication ind : group) {
										if(ind.getSizingType() == CaptureIndicationTools.SizingType.Manual_Merged) {
											childs.addAll(UiListeIndicationsPr.this.managerIndications.getIndicationGroup().getChilds(ind));
											UiListeIndicationsPr.this.managerIndications.removeIndication(ind);
										}
										else childs.add(ind);
									}
									final HashMap<String,List<String>> mapUuid = new HashMap<>(); 
				
									// One entry maps the merged indication's identifier to its
									// children's identifiers for createLink.
									mapUuid.put(merged.getIdentifiant(),childs.stream().map(ICaptureIndicationGetterAndSetter::getIdentifiant).collect(Collectors.toList()));
									
									// link the merged indication to its children, then renumber
									UiListeIndicationsPr.this.managerIndications.getIndicationGroup().createLink(mapUuid);
									UiListeIndicationsPr.this.managerIndications.getIndicationService().numberAllIndications();
								}
							};
						}
					});
				}
				else {
					localCallables.add(new Callable<Runnable>() {
						@Override
						public Runnable call() {
							
							final CaptureIndicationTools.IndicationsBoundingBox boundingBoxes;
							try {
								boundingBoxes = CaptureIndicationTools.buildIndicationsBoundingBox(group);
								
							} catch (final InterruptedException _e) {
								throw new RuntimeException(_e);
							}
							return new Runnable() {
								
									@Override
									public void run() {
										
					
										final ICaptureIndication indication = group.get(0);
										// The source must be an IIBSTSrc; its sequence and shot
										// counts choose the encoder id below.
										final IIBSTSrc src = (IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance();
				
										int encoderId = -1; //assume, no one salvo or gate use encoderId
										int shotMin;
										int shotMax;
										
										final int nbSequence;
										final int nbTir;
										try {
											nbSequence = src.getNbSequence();
											nbTir = src.getNbTir();
										} catch (final InterruptedException _e) {
											throw new RuntimeException(_e);
										}
										// Only when there are both several sequences and several
										// shots is the encoder id taken from the ROI view's skew
										// id; every branch takes the shot range from the bounding
										// box.
										if (nbSequence > 1 && nbTir > 1) {
											
											encoderId = indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewId();
											shotMin = boundingBoxes.shotMin; // get consigned shot coordinate ...
											shotMax = boundingBoxes.shotMax;
										}
										else if(nbSequence > 1) {
											shotMin = boundingBoxes.shotMin; // get consigned shot coordinate ...
											shotMax = boundingBoxes.shotMax;
										}
										else {
											shotMin = boundingBoxes.shotMin; // get consigned shot coordinate ...
											shotMax = boundingBoxes.shotMax;
										}
										final ICaptureCursorIndicationCreationFactory.ConsignCreation consignCreation =  new ICaptureCursorIndicationCreationFactory.ConsignCreation(		
												indication.getSalvoId(),indication.getGateId(),encoderId,null,
						    					boundingBoxes.scanMin,boundingBoxes.scanMax,
						    					boundingBoxes.incMin,boundingBoxes.incMax,
						    					shotMin,shotMax,
						    					boundingBoxes.tpsMin,boundingBoxes.tpsMax,
						    					0.0,0.0,0);
										final ICaptureIndication merged = cursorCreationService.createIndication(consignCreation);
										merged.setSizingType(CaptureIndicationTools.SizingType.Manual_Merged);
										merged.setAutoSizingConsign(null);
										merged.setSizingCriteria("");
										
				
										// construct real childs list : add indication and exclude previous merged indication 
				
										final List<ICaptureIndication> childs = new ArrayList<>();
										
										// Same flattening of earlier merges as in the specimen
										// branch.
										for(final ICaptureIndication ind : group) {
											if(ind.getSizingType() == CaptureIndicationTools.SizingType.Manual_Merged) {
												childs.addAll(UiListeIndicationsPr.this.managerIndications.getIndicationGroup().getChilds(ind));
												UiListeIndicationsPr.this.managerIndications.removeIndication(ind);
											}
											else childs.add(ind);
										}
										final HashMap<String,List<String>> mapUuid = new HashMap<>(); 
					
										mapUuid.put(merged.getIdentifiant(), childs.stream().map(ICaptureIndicationGetterAndSetter::getIdentifiant).collect(Collectors.toList()));
										
										// link the merged indication to its children, then renumber
										UiListeIndicationsPr.this.managerIndications.getIndicationGroup().createLink(mapUuid);
										UiListeIndicationsPr.this.managerIndications.getIndicationService().numberAllIndications();
								}
							};
						}
					});
				}
				
			}
			// call runs every group's Callable on the SERVICE thread and collects the Runnables;
			// postProcess then applies them in order.
			final TaskSerializer serializer = new TaskSerializer(ServiceThread.SERVICE);
			final TaskSerializer.BackgroundTask<List<Runnable>> backgroundTask = new TaskSerializer.BackgroundTask<List<Runnable>>()
	        {       
		        @Override
		        public List<Runnable> call() throws Exception {

					try {
						final List<Runnable> res = new ArrayList<>();
						// One failing group aborts the batch: no list is returned, so no group is
						// merged.
						for(final Callable<Runnable> call: localCallables)
			        		res.add(call.call());

			        	return res;	
		        	}catch(final Exception _e) {
		        		// On failure the unlock and the exit from processing mode are posted to
		        		// the Swing event thread, then the error is rethrown wrapped.
		        		SwingUtilities.invokeLater(new Runnable() {
							
							
							@Override
							public void run() {
								UiListeIndicationsPr.this.managerIndications.getIndicationService().unlockedAllIndications();
								UiListeIndicationsPr.this.getFrameImpact().exitProcessingMode();
							}
						});
		        		throw new Exception(_e);
		        	}
		        }
		        
		        @Override
		        public void postProcess(final List<Runnable> _res) {
		        	// The finally releases the locks and leaves processing mode even if one of the
		        	// merge Runnables throws.
		        	try {
			        	for(final Runnable run: _res)
			        		run.run();
		        	}finally
		        	{
		        		UiListeIndicationsPr.this.managerIndications.getIndicationService().unlockedAllIndications();
						UiListeIndicationsPr.this.getFrameImpact().exitProcessingMode();
		        	}
		        }
	        };
	        // Locking and processing mode start before the task is submitted; they end either in
	        // postProcess or in the failure path of call.
	        this.managerIndications.getIndicationService().lockedAllIndications();
	        this.getFrameImpact().enterProcessingMode();
	        serializer.retry(backgroundTask);

		}
		
	}
	/**
	 * True as soon as one member's ROI is of Specimen type; an empty group gives false.
	 */
	private static boolean isSpecimenBuilder(final List<ICaptureIndication> group) {
		for(final ICaptureIndication ind : group) {
			if(ind.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Specimen)
				return true;
		}
		return false;
	}
	
	/**
	 * Renumbers every indication.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Refresh")
    public void onListIndicationsPopupRefresh(final String _topic, final Object _event) {

		this.managerIndications.getIndicationService().numberAllIndications();
	}
	
	//////////////
	// PHASES
	//////////////

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}	
	
	/**
	 * An AND over a single node, so its value follows the window-decorated property.
	 */
	private INode<Boolean> indicationFrameAvailableNode = null;
	private INode<Boolean> getIndicationFrameAvailableNode()
	{
		if(this.indicationFrameAvailableNode == null)
		{
			this.indicationFrameAvailableNode = new BooleanAndNode(new IRONode[] {
					this.getApplication().getAppPropertyNodesProvider().getWindowDecoratedNode()
					});
		}
		return indicationFrameAvailableNode;
	}
	
	
	/**
	 * External node access to the frameImpact of the module
	 * (if the module is detached, this is the detached frame)
	 */
	private INode<IFrameImpact> frameImpactNode = null;
	/**
	 * Lazily built node that chooses the frame: the external indication frame when the indication
	 * frame is available, else the main frame.
	 */
	private INode<IFrameImpact> getFrameImpactNode()
	{
		if(this.frameImpactNode == null)
		{
			final AComputeNode<IFrameImpact> node =
				new AComputeNode<IFrameImpact>(IFrameImpact.class){
				{
					// Instance initializer of the anonymous node: registers it with this
					// presenter's activity updates as soon as it is created.
					UiListeIndicationsPr.this.addActivityUpdate(this);
				}
				
				@Override
				public IFrameImpact computePropertyValue() {
					if(UiListeIndicationsPr.this.getIndicationFrameAvailableNode().getValue())
						return GekkoUtil.getFrame().getExternalIndicationFrame();
					else
						return GekkoUtil.getFrame();
                    
                }
			};
			// The dependency makes the frame choice recompute when window decoration changes.
			node.addDependency(this.getIndicationFrameAvailableNode());
			this.frameImpactNode = node;
		}
		return this.frameImpactNode;
	}
	

	/**
	 * Toggles whether the table shows the children of merged indications.
	 */
	@EventTopicSubscriber(topic = "Analysis_IndicationsPopup_DisplayGSegments")
	public void onListIndicationsPopupDisplayGSegments(final String _topic, final Object _event) {
		this.managerIndications.getIndicationModel().getTableModelToDisplay().switchDisplayChildsNode();
	}

}
