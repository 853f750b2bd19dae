/*
 * Defines the string names of the GUI commands and sorts each name into one of three dispatch
 * kinds. The public constants are compile-time strings that callers send or compare against. Two
 * private sorted sets, filled once by the static block at the bottom with literal copies of some
 * of those values, record which names are timed and which are asynchronous. getType asks isTimed
 * first, then isAsynchronous, and otherwise falls back to Synchronous, so any name in neither set
 * is synchronous. The static block refuses to finish if a name appears in both sets.
 */
package fr.pelnenia.impact.presenter.tools;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds only static members, so no instance is ever needed. Every constant below is a static final
 * String set from a literal, so the compiler copies its value into each class that uses it.
 * Changing a value therefore means recompiling those classes. Reading such a constant also does
 * not initialize this class, so the sets are filled only when getType, isTimed, isAsynchronous or
 * another initializing use first touches CommandGUI.
 */
public class CommandGUI {
	
	/**
	 * Names dispatched as asynchronous. Membership is an exact, case-sensitive string comparison,
	 * so "home" does not match the entry "Home". Only the static block at the end writes this set,
	 * and because the field is private no code outside this class can change it afterwards. Class
	 * initialization completes before any static method runs, so every later reader sees the set
	 * fully filled.
	 */
	private static final Set<String> AsyncCommands = new TreeSet<String>();
	/**
	 * Names dispatched as timed; getType checks this set before AsyncCommands. A TreeSet with
	 * natural ordering rejects null, so passing null to getType or isTimed throws a
	 * NullPointerException from this set's contains call instead of returning Synchronous.
	 */
	private static final Set<String> TimedCommands = new TreeSet<String>();
	
	/* ********************************************************************************************
	 * Gestion du type de commandes selon que la commande est asynchrone ou temporisée
	 * ********************************************************************************************/
	
	public enum Type {
		/**
		 * getType returns this for every name found in neither set, which covers most constants
		 * below. For example, getType(AccueilImport) returns this value, and so does
		 * getType(AcquisitionDepartStop).
		 */
		Synchronous,	// executed immediately and most of the time done on a rendering, dispatch or automated process thread
		/**
		 * Chosen by getType only when the name is in AsyncCommands and not in TimedCommands. The
		 * static block makes the second condition hold for every listed name, because it fails
		 * class initialization when the sets overlap.
		 */
		Asynchronous,	// executed by the UI on its native "process" thread (Windows or Qt) 
		/**
		 * Chosen for any name in TimedCommands. For example, getType("Inspection_Start"), the
		 * value of AcquisitionDepartStart, yields Timer, while getType("Inspection_Stop") yields
		 * Synchronous because only the start value was added to that set.
		 */
		Timer 			// requires a timeout before getting executed by UI on its native "process" thread (Windows or Qt)
	}
	
	/**
	 * Maps a command name to its dispatch kind by looking it up in the two sets filled by the
	 * static block. The answer depends only on the exact string, not on which constant supplied
	 * it. If the set definitions are inconsistent, the first call here surfaces that as an
	 * ExceptionInInitializerError rather than a result.
	 */
	public static Type getType(String command) {
		// default is synchronous unless specified otherwise
		Type type = Type.Synchronous;
		
		// Timed is tested first. With disjoint sets the order cannot change the result, but it
		// decides the outcome for any name that would sit in both sets: such a name would come out
		// as Timer.
		if (CommandGUI.isTimed(command)) {
			type = Type.Timer;
		}
		else if (CommandGUI.isAsynchronous(command)) {
			// Reached only when isTimed is false. For example, getType("Home"), the value of
			// Accueil, lands here and returns Asynchronous.
			type = Type.Asynchronous;
		}
		// Nothing is cached, so each call repeats up to two lookups, each a logarithmic walk of a
		// sorted tree.
		return type;
	}
	
	/**
	 * Exact-match membership test against TimedCommands alone. It never looks at AsyncCommands, so
	 * isTimed("Home") is false even though getType("Home") is Asynchronous.
	 */
	public static boolean isTimed(String command) {
		return TimedCommands.contains(command);
	}

	/**
	 * Membership test against AsyncCommands alone. Code deciding how to dispatch should call
	 * getType, which also consults the timed set. isTimed and isAsynchronous never both return
	 * true for one name, because the static block rejects overlapping sets.
	 */
	public static boolean isAsynchronous(String command) {
		return AsyncCommands.contains(command);
	}
			
	/* ********************************************************************************************
	 * Commandes pour exprimer les actions utilisateurs
	 * ********************************************************************************************/
	public final static String LocalizationChanged = "LocalizationChanged";
	
	/**
	 * Neither modal-layer value is in either set, so both dispatch as Synchronous. The two values
	 * differ only in their first word, Show or Hide, and share the rest of the string.
	 */
	public final static String ShowPanelOnModalLayer 	= "ShowPanelOnModalLayer";
	public final static String HidePanelOnModalLayer 	= "HidePanelOnModalLayer";
	
	//Commands issued by the UI framework to make some actions on the keyboard glass pane
	public final static String NumericPadGlassPaneEnter	= "NumericPadGlassPaneEnter";
	/**
	 * These values come in Enter/Exit pairs, and each Exit value equals its Enter value with the
	 * last word swapped. None of the glass-pane, editor, text-area or password values here is
	 * listed in the static block, so getType returns Synchronous for all of them.
	 */
	public final static String NumericPadGlassPaneExit	= "NumericPadGlassPaneExit";
	
	public final static String KeyboardGlassPaneEnter	= "KeyboardGlassPaneEnter";
	public final static String KeyboardGlassPaneExit	= "KeyboardGlassPaneExit";
	
	/**
	 * As with the pairs above, each value here equals its constant's name, so the name can be
	 * searched for to find where the literal is handled.
	 */
	public final static String KeyboardFileEditorEnter	= "KeyboardFileEditorEnter";
	public final static String KeyboardFileEditorExit	= "KeyboardFileEditorExit";
	
	public final static String SliderGlassPaneEnter		= "SliderGlassPaneEnter";
	public final static String SliderGlassPaneExit		= "SliderGlassPaneExit";
	
	public final static String KeyboardEditorPaneEnter	= "KeyboardEditorPaneEnter";
	public final static String KeyboardEditorPaneExit	= "KeyboardEditorPaneExit";
	
	public final static String KeyboardTextAreaEnter	= "KeyboardTextAreaEnter";
	public final static String KeyboardTextAreaExit		= "KeyboardTextAreaExit";
	
	public final static String KeyboardPasswordFieldEnter	= "KeyboardPasswordFieldEnter";
	public final static String KeyboardPasswordFieldExit	= "KeyboardPasswordFieldExit";

	// Commands on tree view item
	// following prefix (e.g. UiNavigation, UiDevice, UiParameters) is used by UI to build its action names, and redirect this action to the correct UiHandler
	public final static String TreeViewSelection		= "_Tree_Item_Selection";
	
	// Commands on table view item
	// following prefix (e.g. UiNavigation, UiDevice, UiParameters) is used by UI to build its action names, and redirect this action to the correct UiHandler
	public final static String TableViewSelection		= "Table_Item_Selection";
	/**
	 * These table values share the prefix Table_Item_Selection, but matching is on the whole
	 * string. Table_Item_Selection_Box is therefore a separate command from Table_Item_Selection,
	 * not a variant of it. None of the table values is in either set.
	 */
	public final static String TableViewCheckBox		= "Table_Item_Selection_Box";
	public final static String TableViewTag				= "Table_Item_Selection_Tag";
	public final static String TableViewAcceptance		= "Table_Item_Selection_Acceptance";
	public final static String TableViewTri				= "Table_Item_Selection_Tri";
	public final static String TableViewNotes			= "Table_Item_Selection_Notes";
	// following prefix (e.g. UiNavigation, UiDevice, UiParameters) is used by UI to build its action names, and redirect this action to the correct UiHandler
	public final static String TableViewSelectAll		= "Table_Item_Select_All";

	/**
	 * The Table_Ui_ values start differently from the Table_Item_ ones above, so a test such as
	 * startsWith("Table_Item") would not catch them. Like those, none of them is listed in the
	 * static block.
	 */
	public final static String TableUiSelection				= "Table_Ui_Selection";
	public final static String TableUiExtendedSelection		= "Table_Ui_Extended_Selection";
	public final static String TableUiExtendedHeaderSelection		= "Table_Ui_Extended_Header_Selection";
	
	//
	//UiMainWindowHome
	//
	public final static String	AccueilApplication			= "Home_ApplicationsTab";
	/**
	 * Home screen tab values. The tab, inspection-file and wizard switches are in neither set and
	 * dispatch as Synchronous.
	 */
	public final static String	AccueilControl				= "Home_InspectionFilesTab";
	public final static String	AccueilWizard				= "Home_WizardsTab";
	/**
	 * Home_GeneralSettings is added to AsyncCommands, so getType(AccueilPrefSystem) returns
	 * Asynchronous while its neighbours here return Synchronous.
	 */
	public final static String	AccueilPrefSystem			= "Home_GeneralSettings";
	/**
	 * Clearing the model is not listed, so it runs Synchronous like the tab values above.
	 */
	public final static String	AccueilClearModel			= "Home_ClearModel";
	
	//project specific
	public final static String	AccueilNouveauControle		= "Home_Start";

	/**
	 * Home_Merge is in AsyncCommands, so getType(AccueilMerge) is Asynchronous. The start value
	 * just above (Home_Start) is asynchronous too, but Import, Export, NewFolder, Remove, Rename,
	 * Cut and Paste below are not listed and stay Synchronous.
	 */
	public final static String	AccueilMerge					= "Home_Merge";
	public final static String	AccueilImport				= "Home_Import";
	public final static String	AccueilExport				= "Home_Export";
	public final static String	AccueilNewFolder			= "Home_NewFolder";
	public final static String	AccueilRemove				= "Home_Remove";
	public final static String	AccueilRename				= "Home_Rename";
	public final static String	AccueilCut					= "Home_Cut";
	public final static String	AccueilPaste				= "Home_Paste";
	/**
	 * Within the paste flow, only this overwrite confirmation is asynchronous:
	 * Home_Paste_OverwritePopup_Validate is in AsyncCommands, while Home_Paste is not.
	 */
	public final static String	AccueilPasteOverwriteApplication = "Home_Paste_OverwritePopup_Validate";
	public final static String	AccueilMultipleSelections	= "Home_MultipleSelections";
	/**
	 * Multiple selection and select-all are in neither set.
	 */
	public final static String	AccueilSelectAll			= "Home_SelectAll";

	/**
	 * Import and export popups come as a Cancel/Validate pair per dialog. From the application
	 * import popup through the export overwrite popup, every Validate value, including both
	 * ValidateDnD values, is in AsyncCommands and every Cancel value is not. Confirming is
	 * therefore Asynchronous and cancelling Synchronous.
	 */
	public final static String	AccueilImportApplicationAnnuler		= "Home_ImportApplicationPopup_Cancel";
	public final static String	AccueilImportApplicationValider		= "Home_ImportApplicationPopup_Validate";
	/**
	 * The drag-and-drop confirmation is a distinct string from the plain Validate above, so the
	 * static block lists both; removing either entry would change only that one command's
	 * dispatch.
	 */
	public final static String	AccueilImportApplicationValiderDnD	= "Home_ImportApplicationPopup_ValidateDnD";	
	public final static String	AccueilImportInspectionAnnuler		= "Home_ImportInspectionPopup_Cancel";
	public final static String	AccueilImportInspectionValider		= "Home_ImportInspectionPopup_Validate";
	public final static String	AccueilImportInspectionValiderDnD	= "Home_ImportInspectionPopup_ValidateDnD";
	/**
	 * Overwrite confirmations on import and export are asynchronous like the main confirmations,
	 * and their Cancel answers are not.
	 */
	public final static String	AccueilImportOverrideValider		= "Home_ImportOverwritePopup_Validate";
	public final static String	AccueilImportOverrideAnnuler		= "Home_ImportOverwritePopup_Cancel";
	/**
	 * This OK value is not a Validate and is absent from both sets, so dismissing the import
	 * version error stays Synchronous.
	 */
	public final static String	AccueilImportErrorVersionPopupOK	= "Home_ImportErrorVersion_PopupOk";
	public final static String	AccueilExportApplicationAnnuler		= "Home_ExportApplicationPopup_Cancel";
	public final static String	AccueilExportApplicationValider		= "Home_ExportApplicationPopup_Validate";
	public final static String	AccueilExportInspectionAnnuler		= "Home_ExportInspectionPopup_Cancel";
	public final static String	AccueilExportInspectionValider		= "Home_ExportInspectionPopup_Validate";
	public final static String	AccueilExportOverrideValider		= "Home_ExportOverwritePopup_Validate";	
	public final static String	AccueilExportOverrideAnnuler		= "Home_ExportOverwritePopup_Cancel";
	/**
	 * The value ends in _PopupOK with an uppercase K. Lookups are case-sensitive, so this spelling
	 * matters for any caller that writes the string by hand. It is in neither set.
	 */
	public final static String  AccueilExportDiskFullPopupOK		= "Home_ExportDiskFull_PopupOK";
	/**
	 * New folder, remove and rename popups: none of their Validate or Cancel values is listed, so,
	 * unlike the import and export confirmations above, they run Synchronous.
	 */
	public final static String	AccueilNewFolderValider				= "Home_NewFolderPopup_Validate";
	public final static String	AccueilNewFolderAnnuler				= "Home_NewFolderPopup_Cancel";
	public final static String	AccueilRemoveAnnuler				= "Home_RemovePopup_Cancel";
	public final static String	AccueilRemoveValider				= "Home_RemovePopup_Validate";
	public final static String	AccueilRenameAnnuler				= "Home_RenamePopup_Cancel";
	public final static String	AccueilRenameValider				= "Home_RenamePopup_Validate";
	/**
	 * Preview, report and logo values are in neither set.
	 */
	public final static String	AccueilShowPreview					= "Home_Show_Preview";
	public final static String  AccueilShowReport					= "Home_Show_Report";	
	public final static String	AccueilEditLogo						= "Home_Edit_Logo";
	public final static String	AccueilEditLogoValider				= "Home_Edit_Logo_Validate";
	public final static String	AccueilEditLogoAnnuler				= "Home_Edit_Logo_Cancel";
	/**
	 * Repair flow: only Home_Repair_Application_Validate is in AsyncCommands. Opening the repair
	 * with this value and cancelling it stay Synchronous.
	 */
	public final static String	AccueilRepairApplication			= "Home_Repair_Application";
	public final static String	AccueilRepairApplicationValider		= "Home_Repair_Application_Validate";
	public final static String	AccueilRepairApplicationAnnuler		= "Home_Repair_Application_Cancel";
	/**
	 * The inspection repair acknowledgement is a plain OK and is not listed.
	 */
	public final static String	AccueilRepairInspectionPopupOK		= "Home_Repair_Inspection_PopupOK";
	/**
	 * The clean-up flow mirrors the repair flow: only Home_Cleanup_Inspection_Valid is
	 * asynchronous. Its suffix is _Valid, not _Validate, and because membership is exact, the
	 * literal in the static block must keep that same spelling.
	 */
	public final static String	AccueilCleanUpInspection			= "Home_Cleanup_Inspection";
	public final static String	AccueilCleanUpInspectionValider		= "Home_Cleanup_Inspection_Valid";
	public final static String	AccueilCleanUpInspectionAnnuler		= "Home_Cleanup_Inspection_Cancel";
	/**
	 * The exception acknowledgement of the clean-up also ends in _Valid, but it is a different
	 * string and is not listed.
	 */
	public final static String	AccueilCleanUpInspectionExceptionValider	= "Home_Cleanup_Inspection_Exception_Valid";
	/**
	 * The reset-analysis values end in _Valid and _Cancel, and none of them is in either set.
	 */
	public final static String	AccueilResetAnalysis				= "Home_Reset_Analysis";
	public final static String	AccueilResetAnalysisValider			= "Home_Reset_Analysis_Valid";
	public final static String	AccueilResetAnalysisAnnuler			= "Home_Reset_Analysis_Cancel";
	/**
	 * The remaining home popups, from the GPU answers through the import-not-available
	 * acknowledgement, are in neither set, so getType returns Synchronous for each.
	 */
	public final static String	AccueilGpuPantherPopupValider		= "Home_Gpu_Valid";
	public final static String	AccueilGpuPantherPopupAnnuler		= "Home_Gpu_Cancel";
	public final static String	AccueilPlatformSelectionPopupValider	= "Home_PlatformSelection_Valid";
	public final static String	AccueilPlatformSelectionPopupAnnuler	= "Home_PlatformSelection_Cancel";
	public final static String	AccueilPlatformSelectionRebootValider	= "Home_PlatformSelection_Boot_valid";
	public final static String	AccueilPlatformSelectionRebootAnnuler	= "Home_PlatformSelection_Boot_Cancel";
	public final static String  AccueilPantherConnnectionPopupUsb	= "Home_PantherConnection_Usb";
	public final static String  AccueilPantherConnnectionPopupFiber	= "Home_PantherConnection_Fiber";
	/**
	 * The value ends in _Emulation, not _Cancel, so code that treats a _Cancel suffix as a cancel
	 * would not recognise this answer.
	 */
	public final static String  AccueilPantherConnnectionPopupAnnuler	= "Home_PantherConnection_Emulation";
	public final static String  AccueilPantherUsbConnnectionPopupValider	= "Home_PantherUsbConnection_Valid";
	public final static String  AccueilPantherUsbConnnectionPopupAnnuler	= "Home_PantherUsbConnection_Cancel";
	public final static String  AccueilPantherConnnectionFWErrorPopupValider	= "Home_PantherConnection_FWError_Valid";
	public final static String  AccueilPantherFiberConnnectionPopupValider	= "Home_PantherFiberConnection_Valid";
	public final static String  AccueilPantherFiberConnnectionPopupAnnuler	= "Home_PantherFiberConnection_Cancel";
	public final static String  AccueilPantherFiberConnnectionPopupScan	= "Home_PantherFiberConnection_Scan";
	public final static String  AccueilPantherFiberConnnectionPopupDetectIP	= "Home_PantherFiberConnection_Detect_IP";
	public final static String	AccueilPantherUsbConnnectionDetectionPopupValider	= "Home_PantherUsbConnection_Detection_Valid";
	public final static String	AccueilPantherFiberConnnectionDetectionPopupValider	= "Home_PantherFiberConnection_Detection_Valid";
	public final static String	AccueilImportNotAvailableValider	= "Home_Import_Not_Available_Valid";
	
	/**
	 * Quit options are in neither set and all run Synchronous. Each value begins with Home_Quit_,
	 * and Home_Quit itself is a separate constant (AccueilQuitter) further down; one is not
	 * derived from the other.
	 */
	public final static String	HomeQuitWindowAccess			= "Home_Quit_WindowAccess";
	public final static String	HomeQuitLogoff					= "Home_Quit_Logoff";
	public final static String	HomeQuitShutdown				= "Home_Quit_Shutdown";
	public final static String	HomeQuitShutdownAndReport		= "Home_Quit_Shutdown_And_Report";
	public final static String	HomeQuitCancel					= "Home_Quit_Cancel";
	/**
	 * Locked-file acknowledgement and capture restart are not listed.
	 */
	public final static String	HomeFileLockedOk				= "Home_File_Locked_Ok";
	public final static String  HomeRestartCapture 				= "Home_RestartCapture";

	//Post browse Ok to previous folder
	public final static String	ImportDataFileBrowsePopupBack		= "_ImportFilePopup_GotoParent";
	
	/**
	 * getType matches whole strings, so it recognises these underscore-prefixed values only in
	 * exactly this form. If text is placed in front of one, the lookup misses and the result is
	 * Synchronous. From this group, only _ImportImagesPopup_Validate and
	 * _ConfirmRestartAnalysisPopup_OK are in AsyncCommands.
	 */
	public final static String  ImportImageAction				= "_ImportImages";
	public final static String  ImportImageCancelAction			= "_ImportImagesPopup_Cancel";
	public final static String  ImportImageValidAction			= "_ImportImagesPopup_Validate";
	/**
	 * Deleting imported images and answering its popup are Synchronous.
	 */
	public final static String  DeleteImportImageAction			= "_ImportImagesPopup_Delete";
	public final static String  DeleteImportImageActionValid	= "_ImportImagesPopup_DeletePopup_Validate";
	public final static String  DeleteImportImageActionCancel	= "_ImportImagesPopup_DeletePopup_Cancel";
	/**
	 * _ConfirmRestartAnalysisPopup_OK is in AsyncCommands, while the Cancel just below is not.
	 */
	public final static String	ConfirmRestartAnalysisPopupOK	= "_ConfirmRestartAnalysisPopup_OK";
	public final static String	ConfirmRestartAnalysisPopupCancel= "_ConfirmRestartAnalysisPopup_Cancel";
	
	/**
	 * Analysis_IndicationsPopup_ImportImagesPopup_Validate is asynchronous. The same action under
	 * the assessment popup, Indications_Assessment_Popup_ImportImagesPopup_Validate, is not listed
	 * and stays Synchronous.
	 */
	public final static String  IndicationImportImageAction				= "Analysis_IndicationsPopup_Import";
	public final static String  IndicationImportImageCancelAction		= "Analysis_IndicationsPopup_ImportImagesPopup_Cancel";
	public final static String  IndicationImportImageValidAction		= "Analysis_IndicationsPopup_ImportImagesPopup_Validate";
	public final static String  IndicationAssessmentImportImageAction				= "Indications_Assessment_Popup_Import";
	public final static String  IndicationAssessmentImportImageCancelAction		= "Indications_Assessment_Popup_ImportImagesPopup_Cancel";
	public final static String  IndicationAssessmentImportImageValidAction		= "Indications_Assessment_Popup_ImportImagesPopup_Validate";
	/**
	 * The measurement popup values carry no area prefix and are in neither set.
	 */
	public final static String  MeasurementsPopupOK			    = "Measurements_Valid";
	public final static String  MeasurementsPopupCancel			= "Measurements_Cancel";
	public final static String  MeasurementsPopupSave			= "Measurements_Save";
	public final static String  MeasurementsPopupLoad			= "Measurements_Load";
	
	/**
	 * Logo and application image imports: each ImportPopup_Validate value, this group's and
	 * Application_ImageSelectionPopup_ImportPopup_Validate, is in AsyncCommands, while the Import
	 * and Cancel values are not.
	 */
	public final static String  LogoImportImageAction				= "Configuration_JobDetails_Logo_ImageSelectionPopup_Import";
	public final static String  LogoImportImageCancelAction			= "Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Cancel";
	public final static String  LogoImportImageValidAction			= "Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Validate";
	
	public final static String  ApplicationImageImportImageAction			= "Application_ImageSelectionPopup_Import";
	public final static String  ApplicationImageImportImageCancelAction		= "Application_ImageSelectionPopup_ImportPopup_Cancel";
	public final static String  ApplicationImageImportImageValidAction		= "Application_ImageSelectionPopup_ImportPopup_Validate";
	
	// Export application popups
	public final static String	ExportDataFileBrowsePopupBack		= "_ExportFilePopup_GotoParent";
	/**
	 * Export browse values are not listed. _ExportFileNewFolderPopup is a prefix of its Validate
	 * value, but getType treats the two as unrelated strings.
	 */
	public final static String	ExportDataFileBrowsePopupNewFolder		= "_ExportFileNewFolderPopup";
	public final static String	ExportDataFileBrowsePopupNewFolderValider	= "_ExportFileNewFolderPopup_Validate";
	public final static String	ExportDataFileBrowsePopupDelete				= "_ExportFileDelete_Popup";
	public final static String	ExportDataFileBrowsePopupDeleteValider		= "_ExportFileDeletePopup_Validate";
	
	/**
	 * The screenshot export confirmation is listed in the static block and so dispatches
	 * asynchronously; its Cancel is Synchronous.
	 */
	public final static String	ExportScreenshotBrowsePopupValid		= "Home_ManageScreenshotPopup_ExportScreenshotPopup_Validate";
	public final static String	ExportScreenshotBrowsePopupCancel		= "Home_ManageScreenshotPopup_ExportScreenshotPopup_Cancel";
	
	//Select screenshot
	public final static String  SelectScreenshot				= "Home_ManageScreenshotPopup_SelectScreenshot";
	//Close manage screenshot popup
	public final static String  ManageScreenshotPopupOK			= "Home_ManageScreenshotPopup_OK";
	/**
	 * _Display_Signals and the beam, projection and scan plan display values below are in neither
	 * set.
	 */
	public final static String	DisplaySignals					= "_Display_Signals";
	
	//Beam settings
	public final static String DisplayBeamPopup					= "_Display_Beam_Popup";
	public final static String DisplayDataProjection				= "_Display_Data_Projection";
	public final static String DisplayScanPlanSettingsPopup			= "_Display_ScanPlanSettings_Popup";
	
	/**
	 * Among the screenshot manager values, only the export confirmation and the export overwrite
	 * confirmation are asynchronous. Delete, rename and the rename overwrite answers are
	 * Synchronous.
	 */
	public final static String	ManageScreenshotPopupExport			= "Home_ManageScreenshotPopup_Export";
	public final static String  ManageScreenshotPopupDelete			= "Home_ManageScreenshotPopup_Delete";
	public final static String  ManageScreenshotPopupRename			= "Home_ManageScreenshotPopup_Rename";
	/**
	 * This value ends in _Valid, while the export overwrite confirmation below ends in _Validate.
	 * Use the constants rather than assuming one suffix.
	 */
	public final static String  ManageScreenshotPopupRenameOverwriteValid =	"Home_ManageScreenshotPopup_RenamePopup_OverwritePopup_Valid";
	public final static String  ManageScreenshotPopupRenameOverwriteCancel =  "Home_ManageScreenshotPopup_RenamePopup_OverwritePopup_Cancel";
	//If file already exists override it ?
	public final static String	ExportOverrideValidate				= "Home_ManageScreenshotPopup_ExportOverwritePopup_Validate";
	/**
	 * This is the Cancel side of the asynchronous export overwrite confirmation; it is not listed,
	 * so it is Synchronous.
	 */
	public final static String	ExportOverrideCancel				= "Home_ManageScreenshotPopup_ExportOverwritePopup_Cancel";

	//Rename screenshot
	public final static String	RenameScreenshotValidate			= "Home_ManageScreenshotPopup_RenameScreenshotPopup_Validate";
	/**
	 * The rename and delete confirmations of screenshots are not listed.
	 */
	public final static String	RenameScreenshotCancel				= "Home_ManageScreenshotPopup_RenameScreenshotPopup_Cancel";
	
	//Delete screenshot
	public final static String	DeleteScreenshotValidate			= "Home_ManageScreenshotPopup_DeleteScreenshotPopup_Validate";
	
	//Screenshot indications
	public final static String	NextIndicationScreenshot			= "Home_ManageScreenshotPopup_NextIndication";
	/**
	 * Indication navigation in the screenshot popup is Synchronous, and none of these three values
	 * is listed.
	 */
	public final static String	PreviousIndicationScreenshot		= "Home_ManageScreenshotPopup_PreviousIndication";
	public final static String	AddScreenshotIndication				= "Home_ManageScreenshotPopup_AddScreenshotIndication";
	
	//
	// UiMainWindowScan
	//
	
	// *** AXES ***
	public final static String GateEditionClose							= "Acquisition_GateEdition_Close";
	
	// Parameters
	public final static String GateEditionSettings						= "Acquisition_GateEditionSettings";
	/**
	 * Gate edition settings values are in neither set. They use the Acquisition_ prefix, while the
	 * soft gate values below use Analysis_.
	 */
	public final static String GateEditionSettingsValidate				= "Acquisition_GateEditionSettings_Validate";
	public final static String GateEditionSettingsCancel				= "Acquisition_GateEditionSettings_Cancel";
	
	/**
	 * Soft gate edition: only the confirmation answer Analysis_SoftGateEditionConfirm_Yes is in
	 * AsyncCommands. Apply, Cancel, Close and the No answer are Synchronous.
	 */
	public final static String SoftGateEditionApply						= "Analysis_SoftGateEdition_Apply";
	public final static String SoftGateEditionCancel					= "Analysis_SoftGateEdition_Cancel";
	public final static String SoftGateEditionClose						= "Analysis_SoftGateEdition_Close";
	public final static String SoftGateEditionConfirmYes				= "Analysis_SoftGateEditionConfirm_Yes";
	/**
	 * The No answer to the same confirmation is absent from both sets.
	 */
	public final static String SoftGateEditionConfirmNo					= "Analysis_SoftGateEditionConfirm_No";
	
	// Parameters
	public final static String SoftGateEditionSettings					= "Analysis_SoftGateEditionSettings";
	/**
	 * Soft gate settings and floating values are not listed.
	 */
	public final static String SoftGateEditionSettingsValidate			= "Analysis_SoftGateEditionSettings_Validate";
	public final static String SoftGateEditionSettingsCancel			= "Analysis_SoftGateEditionSettings_Cancel";
	public final static String SoftGateEditionFloating					= "Analysis_SoftGateEditionSettings_Floating";
	public final static String SoftGateEditionFloatingOk				= "Analysis_SoftGateEditionSettings_Floating_OK";
	public final static String SoftGateEditionFloatingCancel			= "Analysis_SoftGateEditionSettings_Floating_Cancel";
	
	/**
	 * Cursor edition values all run Synchronous. Plus and Minus here are different strings from
	 * FrontPanel_Plus and FrontPanel_Minus further down, so a handler must test each separately.
	 */
	public final static String CursorEditionCreateRoi					= "Analysis_CursorEdition_CreateRoi";
	public final static String CursorEditionClose						= "Analysis_CursorEdition_Close";
	public final static String CursorEditionPlus						= "Analysis_CursorEdition_Plus";
	public final static String CursorEditionStepMode					= "Analysis_CursorEdition_StepMode";
	public final static String CursorEditionMinus						= "Analysis_CursorEdition_Minus";
	public final static String CursorEditionSelectField					= "Analysis_CursorEdition_SelectField";
	public final static String CursorEditionMeasureReposition			= "Analysis_CursorEdition_MeasureReposition";
	public final static String CursorEditionReferenceReposition			= "Analysis_CursorEdition_ReferenceReposition";
	
	/**
	 * The view tools values share Analysis_ViewToolsEdition_. The Service... constants below carry
	 * the same value prefix despite their different name prefix. None is in either set.
	 */
	public final static String ViewToolsEditionClose					= "Analysis_ViewToolsEdition_Close";
	public final static String ServiceFullScreen						= "Analysis_ViewToolsEdition_FullScreen";
	
	public final static String ServiceRotation							= "Analysis_ViewToolsEdition_Rotation";
	public final static String ServiceRotationUpArrowApply				= "Analysis_ViewToolsEdition_Rotation_UpArrow_Apply";
	
	/**
	 * ServiceZoomIn and ServiceZoomInStart differ only by the _Start suffix. Whole-string matching
	 * keeps them distinct, and neither is timed even though several other _Start values are.
	 */
	public final static String ServiceZoomIn							= "Analysis_ViewToolsEdition_Zoom_In";
	public final static String ServiceZoomInStart						= "Analysis_ViewToolsEdition_Zoom_In_Start";
	public final static String ServiceZoomOut							= "Analysis_ViewToolsEdition_Zoom_Out";	
	public final static String ServiceCursorCount						= "Analysis_ViewToolsEdition_CursorCount";
	public final static String ServicePalette							= "Analysis_ViewToolsEdition_Palette";	
	public final static String ServiceAmpUnit							= "Analysis_ViewToolsEdition_AmpUnit";
	public final static String ServiceAScanSignalForm					= "Analysis_ViewToolsEdition_AScanSignalForm";
	public final static String ServicePersistenceActivation				= "Analysis_ViewToolsEdition_PersistenceActivation";
	public final static String ServiceReflexionDisplay					= "Analysis_ViewToolsEdition_ReflectionDisplay";
	public final static String ServiceDataType							= "Analysis_ViewToolsEdition_DataType";
	public final static String ServiceTimeScaleTofd 					= "Analysis_ViewToolsEdition_TimeScaleTofd";
	public final static String ServiceEye 								= "Analysis_ViewToolsEdition_Eye";
	/**
	 * The value ends in _Valide, not _Validate or _Valid, so it must be used exactly as written.
	 */
	public final static String ServiceEyeSettingsValide					= "Analysis_ViewToolsEdition_EyeSettings_Valide";
	public final static String ServiceToolsBarDisplay					= "Analysis_ViewToolsEdition_Display";

	/**
	 * This value uses Analysis_Service_ rather than Analysis_ViewToolsEdition_ and is in neither
	 * set.
	 */
	public final static String ServiceCursorSelected					= "Analysis_Service_Cursor_Selected";
	
	/**
	 * TOFD tools values all run Synchronous. Unlike the soft gate confirmation above, neither
	 * ConfirmYes nor ConfirmNo here is in AsyncCommands.
	 */
	public final static String TofdToolsEditionCalibrate				= "Analysis_TofdToolsEdition_Calibrate";
	public final static String TofdToolsEditionApply					= "Analysis_TofdToolsEdition_Apply";
	public final static String TofdToolsEditionCancel					= "Analysis_TofdToolsEdition_Cancel";	
	public final static String TofdToolsEditionClose					= "Analysis_TofdToolsEdition_Close";
	public final static String TofdToolsEditionConfirmYes				= "Analysis_TofdToolsEdition_ConfirmYes";
	public final static String TofdToolsEditionConfirmNo				= "Analysis_Analysis_TofdToolsEdition_ConfirmNo";
		
	// Parameters
	public final static String TofdToolsEditionSettings					= "Analysis_TofdToolsEditionSettings";
	/**
	 * The settings Validate and Cancel for TOFD tools are not listed.
	 */
	public final static String TofdToolsEditionSettingsValidate			= "Analysis_TofdToolsEdition_Settings_Validate";
	public final static String TofdToolsEditionSettingsCancel			= "Analysis_TofdToolsEdition_Settings_Cancel";

	// Operations
	public final static String TofdToolsEditionOn						= "Analysis_TofdToolsEdition_On";
	/**
	 * The On and Off operations are in neither set.
	 */
	public final static String TofdToolsEditionOff						= "Analysis_TofdToolsEdition_Off";	
	
	/**
	 * Acquisition offset edition values are not listed, so all of them, including Apply and both
	 * confirmation answers, dispatch Synchronous.
	 */
	public final static String AcquisitionOffsetEditionApply			= "Acquisition_Offset_Edition_Apply";
	public final static String AcquisitionOffsetEditionCancel			= "Acquisition_Offset_Edition_Cancel";
	public final static String AcquisitionOffsetEditionClose			= "Acquisition_Offset_Edition_Close";	
	public final static String AcquisitionOffsetEditionConfirmYes		= "Acquisition_OffsetEdition_Confirm_Yes";
	public final static String AcquisitionOffsetEditionConfirmNo		= "Acquisition_Offset_Edition_Confirm_No";
	
	// Parameters
	public final static String AcquisitionOffsetEditionSettings			= "Acquisition_Offset_Edition_Settings";
	public final static String AcquisitionOffsetEditionSettingsCancel	= "Acquisition_Offset_Edition_Settings_Cancel";
	public final static String AcquisitionOffsetEditionSettingsValidate	= "Acquisition_Offset_Edition_Settings_Validate";
	/**
	 * The value ends with DefineAsScanReference, as do AnalysisOffsetSetAsReference and
	 * SetAsReference further down. The three full strings differ, so each needs its own handling.
	 */
	public final static String AcquisitionOffsetSetAsReference			= "Acquisition_Offset_Edition_Settings_DefineAsScanReference";
	
	// Analysis offset
	public final static String AnalysisOffsetEditionApply			= "Analysis_Offset_Edition_Apply";
	/**
	 * The analysis offset values follow the acquisition ones above with an Analysis_ prefix, and
	 * none is in either set.
	 */
	public final static String AnalysisOffsetEditionCancel			= "Analysis_OffsetEdition_Cancel";
	public final static String AnalysisOffsetEditionClose			= "Analysis_Offset_Edition_Close";
	public final static String AnalysisOffsetEditionConfirmYes	    = "Analysis_Offset_Edition_Confirm_Yes";
	public final static String AnalysisOffsetEditionConfirmNo		= "Analysis_Offset_Edition_Confirm_No";
	
	public final static String AnalysisOffsetEditionSettings			= "Analysis_Offset_Edition_Settings";
	public final static String AnalysisOffsetEditionSettingsCancel	    = "Analysis_Offset_Edition_Settings_Cancel";
	public final static String AnalysisOffsetEditionSettingsValidate	= "Analysis_Offset_Edition_Settings_Validate";
	public final static String AnalysisOffsetSetAsReference				= "Analysis_Offset_Edition_Settings_DefineAsScanReference";
	
	/**
	 * The reset constant's value begins Analysis_SoftGateEditionSettings_, so a handler
	 * dispatching on that prefix receives it as well. None of these three values is listed.
	 */
	public final static String OffsetEditionSettingsValidate				= "Analysis_OffsetEditionSettings_Validate";
	public final static String OffsetEditionSettingsCancel				= "Analysis_OffsetEditionSettings_Cancel";
	public final static String OffsetEditionSettingsReset				= "Analysis_SoftGateEditionSettings_Reset";
	
	// Analysis specimen settings
	public final static String AnalysisSpecimenSettingsValidate			= "Analysis_Specimen_Settings_Validate";
	/**
	 * The analysis specimen settings values are not listed.
	 */
	public final static String AnalysisSpecimenSettingsCancel			= "Analysis_Specimen_Settings_Cancel";
	public final static String AnalysisSpecimenSettingsClose			= "Analysis_Specimen_Settings_Close";
		
	//Indication edition
	public final static String IndicationEditionClose				    = "Analysis_IndicationEdition_Close";
	
	// AreaEditionSettings
	public final static String AreaEditionSettingsValidate			= "Area_Edition_Settings_Validate";
	/**
	 * The area edition settings values have no Acquisition_ or Analysis_ prefix, unlike the
	 * analysis variant just below. Neither group is in either set.
	 */
	public final static String AreaEditionSettingsCancel			= "Area_Edition_Settings_Cancel";
	public final static String AreaEditionSettingsClose				= "Area_Edition_Settings_Close";

	// AnalysisAreaEditionSettings
	public final static String AnalysisAreaEditionSettingsValidate		= "Analysis_Area_Edition_Settings_Validate";
	public final static String AnalysisAreaEditionSettingsCancel		= "Analysis_Area_Edition_Settings_Cancel";
	public final static String AnalysisAreaEditionSettingsClose			= "Analysis_Area_Edition_Settings_Close";
	
	// *** AXES MODES ***
	public final static String UTConfigFirPopup = "UTConfigFirPopup";
	/**
	 * The UT settings values equal their constant names and are in neither set.
	 */
	public final static String UTSettingsClose = "UTSettingsClose";
	public final static String UTSettings_Pulser = "UTSettings_Pulser";	
	public final static String UTSettings_Receiver = "UTSettings_Receiver";
	public final static String UTSettings_Data = "UTSettings_Data";
	public final static String UTServiceAScanSignalForm = "UTServiceAScanSignalForm";
	
	/**
	 * The UT mode values equal their names and run Synchronous.
	 */
	public final static String ModeUTSettings				= "ModeUTSettings";
	public final static String ModeUTPulser					= "ModeUTPulser";
	public final static String ModeUTReceiver				= "ModeUTReceiver";
	public final static String ModeUTData					= "ModeUTData";

	// *** DEFAULT MODE ***
	public final static String ModeSpecimen				= "ModeSpecimen";
	/**
	 * These mode values are not listed, so switching between the default modes is Synchronous.
	 */
	public final static String ModeViewTools				= "ModeViewTools";
	public final static String ModeCursor				= "ModeCursor";
	public final static String ModeGate				= "ModeGate";

	public final static String ModeSoftGate				= "ModeSoftGate";

	public final static String ModeTofdTools			= "ModeTofdTools";
	/**
	 * The value is ModeArea, not the constant's name, so code comparing against a literal must use
	 * ModeArea.
	 */
	public final static String ModeAcquistionArea		= "ModeArea";
	public final static String ModeAnalysisArea			= "ModeAnalysisArea";
	
	/**
	 * The values drop the trailing s of the constant names, giving ModeAcquisitionOffset and
	 * ModeAnalysisOffset.
	 */
	public final static String ModeAcquisitionOffsets	= "ModeAcquisitionOffset";
	public final static String ModeAnalysisOffsets      = "ModeAnalysisOffset";

	public final static String ModeAnalysis				= "ModeAnalysis";

	// *** PARAMETER MODE ***
	public final static String ModeIndication				= "ModeIndication";
	/**
	 * None of the mode values in this class is in either set.
	 */
	public final static String ModeScan						= "ModeScan";
	
	//
	// UiPreferencesSystem
	//
	public final static String	PrefSystemAnnuler				= "Home_GeneralSettings_Cancel";
	/**
	 * PrefSystemValider (Home_GeneralSettings_Validate) is in AsyncCommands and PrefSystemAnnuler
	 * is not. Saving general settings is therefore Asynchronous, and cancelling is Synchronous.
	 */
	public final static String	PrefSystemValider				= "Home_GeneralSettings_Validate";
	/**
	 * The upgrade entry is Synchronous. Only the network and USB Proceed values of the upgrade
	 * popup further down are asynchronous.
	 */
	public final static String	PrefSystemUpgrade				= "Home_GeneralSettings_Upgrade";
	/**
	 * The value that opens the error log popup is Synchronous. Its Validate value and the cloud
	 * Validate value further down are asynchronous.
	 */
	public final static String	PrefSystemExportErrLog			= "Home_ExportErrorLogsPopup";
	public final static String	PrefSystemLogOffCancel			= "Home_LogOffPopup_Cancel";
	public final static String	PrefSystemLogOffOK				= "Home_LogOffPopup_Validate";
	/**
	 * The log preference, cloud and local choices are in neither set.
	 */
	public final static String	PrefSystemExportErrLogPreference = "Home_ExportErrorLogsPreferencePopup";
	public final static String	PrefSystemExportErrLogPreferencePopupOk = "Home_ExportErrorLogsPreferencePopupOk";
	public final static String	PrefSystemExportErrLogPreferenceCloud = "Home_ExportErrorLogsPreferenceCloud";
	public final static String	PrefSystemExportErrLogPreferenceLocal = "Home_ExportErrorLogsPreferenceLocal";
	public final static String  PrefSystemExportScreenshot		= "Home_ScreenshotManagerPopup";
	/**
	 * Among the system information values, only Home_SystemInformation_Version_Delete_Valid is
	 * asynchronous. Reboot, license, terms, release note and version selection values stay
	 * Synchronous.
	 */
	public final static String  InfoSystem						= "Home_SystemInformationPopup";
	public final static String  InfoSystemOK					= "Home_SystemInformationPopupOK";
	public final static String	InfoSystemVersionDelete			= "Home_SystemInformation_Version_Delete";
	/**
	 * This value is listed in AsyncCommands; the Cancel of the same popup just below is not.
	 */
	public final static String	InfoSystemVersionDeleteValider	= "Home_SystemInformation_Version_Delete_Valid";
	public final static String	InfoSystemVersionDeleteAnnuler	= "Home_SystemInformation_Version_Delete_Cancel";
	public final static String	InfoSystemReboot				= "Home_SystemInformation_Reboot";
	/**
	 * The reboot confirmation reads ..._Version_Reboot_Valid, and whole-string matching means it
	 * must be used exactly as written.
	 */
	public final static String	InfoSystemRebootValider			= "Home_SystemInformation_Version_Reboot_Valid";
	public final static String	InfoSystemRebootAnnuler			= "Home_SystemInformation_Version_Reboot_Cancel";
	public final static String  InfoSystemViewTermsOfUse		= "Home_SystemInformation_ViewTermsOfUse";
	public final static String  InfoSystemValidTermsOfUse		= "Home_SystemInformation_ValidTermsOfUse";
	public final static String	InfoSystemVersionSelection		= "Home_SystemInformation_Version_Selection";
	public final static String	InfoSystemVersionSelectAll		= "Home_SystemInformation_Version_SelectAll";
	public final static String	InfoSystemVersionUnselectAll	= "Home_SystemInformation_Version_UnselectAll";
	public final static String	InfoSystemVersionActivate		= "Home_SystemInformation_Version_Activate";
	public final static String	InfoSystemVersionReleaseNote	= "Home_SystemInformation_Version_ReleaseNote";
	/**
	 * The license activation values share the stem Home_SystemInformation_ExportPopup_, so the
	 * names and values do not line up word for word. Go by the value when wiring handlers.
	 */
	public final static String  InfoSystemActivationLicenseValider = "Home_SystemInformation_ExportPopup_Validate";
	public final static String  InfoSystemActivationLicenseAnnuler = "Home_SystemInformation_ExportPopup_Cancel";
	public final static String  InfoSystemExportInfoValiderConfirmOK = "Home_SystemInformation_ExportPopup_Validate_ConfirmOK";
	public final static String  InfoSystemImportLicenseValider = "Home_SystemInformation_ImportLicensePopup_Validate";
	public final static String  InfoSystemImportLicenseAnnuler = "Home_SystemInformation_ImportLicensePopup_Cancel";
	public final static String  InfoSystemImportLicenseValiderConfirmOK = "Home_SystemInformation_ImportLicensePopup_Validate_ConfirmOK";
	public final static String  InfoSystemDeactivationLicenseValider = "Home_SystemInformation_DeactivationLicensePopup_Validate";
	public final static String  InfoSystemDeactivationLicenseAnnuler = "Home_SystemInformation_DeactivationLicensePopup_Cancel";
	public final static String  InfoSystemLicenseManager		= "Home_SystemInformation_LicenseManage";
	public final static String  InfoSystemLicenseRefresh		= "Home_SystemInformation_LicenseRefresh";
    /**
     * The contact, release note and simulated reboot values are in neither set.
     */
    public final static String  InfoSystemUserContact			= "Home_SystemInformation_UserContact";
    public final static String	InfoSystemReleaseNoteDisplay= 	"Home_SystemInformation_ReleaseNoteDisplay";
	public final static String	InfoSystemReleaseNoteValider= 	"Home_SystemInformation_ReleaseNoteValid";
	public final static String	InfoSystemMuxSimuRebootValider = 	"Home_SystemInformation_MuxSimuReboot_Valid";
	public final static String	InfoSystemMuxSimuRebootAnnuler = 	"Home_SystemInformation_MuxSimuReboot_Cancel";
	
	/**
	 * None of the screenshot manager popup values reached from general settings is listed, unlike
	 * the asynchronous export confirmations under Home_ManageScreenshotPopup_.
	 */
	public final static String	PrefSystemExportScreenshotAnnuler	= "Home_ScreenshotManagerPopup_Cancel";
	public final static String	PrefSystemExportScreenshotValider	= "Home_ScreenshotManagerPopup_Validate";
	public final static String  PrefSystemExportScreenshotOverrideAnnuler	= "Home_ScreenshotManagerPopup_OverwritePopup_Cancel";
	public final static String	PrefSystemExportScreenshotOverrideValider	= "Home_ScreenshotManagerPopup_OverwritePopup_Validate";
	/**
	 * The disk-full acknowledgement of that popup is Synchronous.
	 */
	public final static String	PrefSystemExportScreenshotDiskFullPopupOK = "Home_ScreenshotManagerPopup_DiskFullPopup_OK";
	
	//Post browse Ok to previous folder
	public final static String	PrefSystemExportErrLogAnnuler		= "Home_ExportErrorLogsPopup_Cancel";
	/**
	 * Home_ExportErrorLogsPopup_Validate is in AsyncCommands. The Cancel value above and the
	 * GotoParent value are not.
	 */
	public final static String	PrefSystemExportErrLogValider		= "Home_ExportErrorLogsPopup_Validate";
	public final static String	PrefSystemExportErrLogBrowsePopupBack = "Home_ExportErrorLogsPopup_GotoParent";
	/**
	 * Only the plain cloud Validate is asynchronous. ..._Validate_With_Email is a different string
	 * and is not listed, so getType returns Synchronous for it.
	 */
	public final static String	PrefSystemExportCloudErrLogValider	= "Home_ExportCloudErrorLogsPopup_Validate";
	public final static String	PrefSystemExportCloudErrLogValiderWithEmail	= "Home_ExportCloudErrorLogsPopup_Validate_With_Email";
	/**
	 * The Completed, Retry and Failed-Cancel answers are in neither set.
	 */
	public final static String	PrefSystemExportCloudErrLogCompleted	= "Home_ExportCloudErrorLogsPopupCompleted_Ok";
	public final static String	PrefSystemExportCloudErrLogFailedRetry	= "Home_ExportCloudErrorLogsPopupFailed_Retry";
	public final static String	PrefSystemExportCloudErrLogFailedCancel	= "Home_ExportCloudErrorLogsPopupFailed_Cancel";
	//Popup Edition Localisation
	public final static String	LocalisationTimeControl		= "Home_GeneralSettings_TimeSettingsPopup";
	/**
	 * Neither the time, date and timezone popup openers nor their Validate and Cancel values are
	 * listed.
	 */
	public final static String	LocalisationDateControl		= "Home_GeneralSettings_DateSettingsPopup";
	public final static String	LocalisationTimezoneControl	= "Home_GeneralSettings_TimezoneSettingsPopup";
	
	public final static String	TimeControlPopupValider		= "Home_GeneralSettings_TimeSettingsPopup_Validate";
	public final static String	TimeControlPopupAnnuler		= "Home_GeneralSettings_TimeSettingsPopup_Cancel";
	public final static String	DateControlPopupValider		= "Home_GeneralSettings_DateSettingsPopup_Validate";
	public final static String	DateControlPopupAnnuler		= "Home_GeneralSettings_DateSettingsPopup_Cancel";
	public final static String	TimezoneControlPopupValider	= "Home_GeneralSettings_TimezoneSettingsPopup_Validate";
	public final static String	TimezoneControlPopupAnnuler	= "Home_GeneralSettings_TimezoneSettingsPopup_Cancel";
	
	// Popup de demande de d'acceptation de licence
	public final static String  LicenseAgreementAgree	= "Home_LicenseAgreementPopup_Agree"; 	
	/**
	 * Agree and NOTAgree differ by the uppercase NOT segment, and the comparison is
	 * case-sensitive.
	 */
	public final static String  LicenseAgreementNotAgree= "Home_LicenseAgreementPopup_NOTAgree"; 	
	
	//
	// UiMainWindowEquipment
	//
	public final static String	PieceAnnuler				= "Equipment_Specimen_Cancel";
	/**
	 * PieceValider (Equipment_Specimen_Validate) is in AsyncCommands, and so is the Cancel value
	 * above, so both answers of the specimen popup dispatch asynchronously.
	 */
	public final static String	PieceValider				= "Equipment_Specimen_Validate";
	/**
	 * Loading another specimen, nozzle configuration and saving the specimen are Synchronous.
	 */
	public final static String  PieceChoisirAutrePiece		= "Equipment_Specimen_LoadSpecimenPopup";
	public final static String  ConfigureNozzle				= "Equipment_Specimen_NozzleConfigurationPopup";
	public final static String  ValidNozzle					= "Equipment_Specimen_NozzleConfigurationPopup_Validate";
	public final static String  CancelNozzle				= "Equipment_Specimen_NozzleConfigurationPopup_Cancel";
	public final static String  SaveSpecimen				= "Equipment_Specimen_SaveSpecimenPopup";
	

	/**
	 * The material save and load values are in neither set.
	 */
	public final static String	MateriauSauvegarder			= "Equipment_Specimen_MaterialTab_SaveMaterialPopup";
	public final static String	MateriauCharger				= "Equipment_Specimen_MaterialTab_LoadMaterialPopup";
	
	/**
	 * This value and the filter values below start with Equipement_, as the PrepVerif tab value
	 * does, not with Equipment_. A startsWith("Equipment_") test does not match them.
	 */
	public final static String  ConfigurationSondeInitPulseWithFreqCentrale	= "Equipement_Probe_ConfigurationTab_PulseWidthInit";
	
	public final static String  ConfigFirPopup				= "Equipement_Probe_ConfigurationTab_FilterParametersPopup";
	public final static String  ConfigFirValid				= "Equipement_Probe_ConfigurationTab_FilterParametersPopup_Validate";
	public final static String  ConfigFirCancel				= "Equipement_Probe_ConfigurationTab_FilterParametersPopup_Cancel";
	
	
	/**
	 * The navigation bar advanced settings values start with an underscore and are in neither set.
	 */
	public final static String	NavigationBarAdvancedSettings				= "_NavigationBar_AdvancedSettings";
	public final static String	ConfigNavigationValid		= "_NavigationBar_AdvancedSettingsPopup_Validate";
	public final static String	ConfigNavigationCancel		= "_NavigationBar_AdvancedSettingsPopup_Cancel";
	
	/**
	 * The beam display and scan plan popup answers are Synchronous.
	 */
	public final static String 	BeamDisplayPopup_Validate = "_Beam_Display_Popup_Validate";
	public final static String 	BeamDisplayPopup_Cancel = "_Beam_Display_Popup_Cancel";
	
	public final static String 	ScanPlanSettingsPopup_Validate = "_Scan_Plan_Settings_Popup_Validate";
	public final static String 	ScanPlanSettingsPopup_Cancel = "_Scan_Plan_Settings_Popup_Cancel";
	
	/**
	 * Both the Cancel and Validate values of the amplitude calibration popup are in AsyncCommands.
	 */
	public final static String	CalibrationAmplitudeAnnuler		= "Settings_AmplitudeCalibration_Cancel";
	public final static String	CalibrationAmplitudeValider		= "Settings_AmplitudeCalibration_Validate";

	/**
	 * Among the advanced TCG tab actions, only the Start value is in TimedCommands, so getType
	 * gives Timer for it. Stop, resets, compute and navigation values are Synchronous.
	 */
	public final static String	CalibrationAmplitudeNext			= "Settings_AmplitudeCalibration_AdvancedTCGTab_Next";
	public final static String	CalibrationAmplitudePrevious		= "Settings_AmplitudeCalibration_AdvancedTCGTab_Previous";
	/**
	 * getType(CalibrationAmplitudePersistenceStart) returns Timer, while its Stop counterpart just
	 * below returns Synchronous.
	 */
	public final static String	CalibrationAmplitudePersistenceStart= "Settings_AmplitudeCalibration_AdvancedTCGTab_Start";
	public final static String	CalibrationAmplitudePersistenceStop	= "Settings_AmplitudeCalibration_AdvancedTCGTab_Stop";
	public final static String	CalibrationAmplitudeResetDAC		= "Settings_AmplitudeCalibration_AdvancedTCGTab_ResetDAC";
	public final static String	CalibrationAmplitudeResetPersistence= "Settings_AmplitudeCalibration_AdvancedTCGTab_ResetPersistence";
	public final static String	CalibrationAmplitudeCalculate		= "Settings_AmplitudeCalibration_AdvancedTCGTab_Compute";
	public final static String	CalibrationAmplitudeShowDACCurves	= "Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurves";
	/**
	 * ComputeREF is the only DGS tab value in AsyncCommands. getType returns Asynchronous for it
	 * and Synchronous for the tab, reset and popup values around it.
	 */
	public final static String	CalibrationAmplitudeAVGComputeREF	= "Settings_AmplitudeCalibration_DGSCalibrationTab_ComputeREF";
	/**
	 * The tab value is a prefix of ComputeREF's value, but the lookup is exact, so switching to
	 * the tab stays Synchronous.
	 */
	public final static String	CalibrationAmplitudeAVG 			= "Settings_AmplitudeCalibration_DGSCalibrationTab";
	public final static String	CalibrationAmplitudeTCG				= "Settings_AmplitudeCalibration_AdvancedTCGTab";
	public final static String	CalibrationAmplitudeTCGManual		= "Settings_AmplitudeCalibration_BasicTCGTab";
	public final static String	CalibrationAmplitudeAVG_Percent		= "Settings_AmplitudeCalibration_DGSCalibrationTab_80Percent";
	public final static String	CalibrationAmplitudeAVG_RAZ			= "Settings_AmplitudeCalibration_DGSCalibrationTab_Reset";
	public final static String	CalibrationAmplitudeAVG_InfoPopupOK	= "Settings_AmplitudeCalibration_DGSCalibrationTab_InfoPopupOK";
	public final static String	CalibrationAmplitudeAVG_SaturatedPopupOK = "Settings_AmplitudeCalibration_DGSCalibrationTab_SaturatedPopupOK";
	/**
	 * TCG save, load, instructions and calculation popup values are not listed.
	 */
	public final static String	CalibrationAmplitudeSaveTcg			= "Settings_AmplitudeCalibration_AdvancedTCG_SaveTcg";
	public final static String	CalibrationAmplitudeLoadTcg			= "Settings_AmplitudeCalibration_AdvancedTCG_LoadTcg";
	public final static String	CalibrationAmplitudeInstructions	= "Settings_AmplitudeCalibration_AdvancedTCG_Instructions";
	public final static String	CalibrationAmplitudeInstructionsManual	= "Settings_AmplitudeCalibration_AdvancedTCG_Instructions_Manual";
	public final static String	CalibrationAmplitudeTCGCalculPopupOK	= "Settings_AmplitudeCalibration_AdvancedTCG_CalculPopupOK";
	
	/**
	 * Opening beam balancing with this exact value is asynchronous. Its Valid and Cancel values
	 * are asynchronous too, and its Start value is timed. The remaining beam balancing values are
	 * Synchronous.
	 */
	public final static String	BeamBalancing				= "Settings_AmplitudeCalibration_BeamBalancing";
	/**
	 * The TcgExistencePopup answers end in _Valid, _No and _Cancel; none is listed, so all three
	 * are Synchronous.
	 */
	public final static String	BeamBalancingTcgExistencePopupYes	= "Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_Valid";
	public final static String	BeamBalancingTcgExistencePopupNo 	= "Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_No";
	public final static String	BeamBalancingTcgExistencePopupCancel= "Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_Cancel";
	public final static String	BeamBalancingValid	 		= "Settings_AmplitudeCalibration_BeamBalancing_Valid";
	public final static String	BeamBalancingCancel 		= "Settings_AmplitudeCalibration_BeamBalancing_Cancel";
	/**
	 * This is the only beam balancing value in TimedCommands; the Stop value below is Synchronous.
	 */
	public final static String	BeamBalancingStartPersistence 			= "Settings_AmplitudeCalibration_BeamBalancing_Start";
	public final static String	BeamBalancingStopPersistence 			= "Settings_AmplitudeCalibration_BeamBalancing_Stop";
	public final static String	BeamBalancingResetPersistence 			= "Settings_AmplitudeCalibration_BeamBalancing_ResetPersistence";
	public final static String	BeamBalancingResetAll 			= "Settings_AmplitudeCalibration_BeamBalancing_ResetAll";
	public final static String	BeamBalancingDetect 			= "Settings_AmplitudeCalibration_BeamBalancing_Detect";
	public final static String	BeamBalancingNext 	= "Settings_AmplitudeCalibration_BeamBalancing_Next";

	/**
	 * The add, edit, delete beam and instruction values are Synchronous.
	 */
	public final static String	BeamBalancingAddBeam = "Settings_AmplitudeCalibration_BeamBalancing_AddBeam";
	public final static String	BeamBalancingEditBeam = "Settings_AmplitudeCalibration_BeamBalancing_EditBeam";
	public final static String	BeamBalancingDeleteBeam = "Settings_AmplitudeCalibration_BeamBalancing_DeleteBeam";
	public final static String	BeamBalancingInstructions = "Settings_AmplitudeCalibration_BeamBalancing_Instructions";
	public final static String	BeamBalancingInstructionsOk = "Settings_AmplitudeCalibration_BeamBalancing_Instructions_Ok";
	public final static String	BeamBalance = "Settings_AmplitudeCalibration_BeamBalance";
	/**
	 * The edit-beam popup answers and the failure acknowledgement are in neither set.
	 */
	public final static String	BeamBalancingEditBeamCancel	= "Settings_AmplitudeCalibration_BeamBalancing_EditBeam_Cancel";		
	public final static String	BeamBalancingEditBeamValid	= "Settings_AmplitudeCalibration_BeamBalancing_EditBeam_Valid";		
	public final static String	BeamBalancingFailureOk		= "Settings_AmplitudeCalibration_BeamBalancing_Failure_Ok";	
	
	/**
	 * Both the Cancel and Validate values of the velocity calibration popup are asynchronous.
	 * Loading a probe, reset, measure and instructions are Synchronous. The edit value that opens
	 * this popup, Equipment_Specimen_MaterialTab_VelocityCalibration, is asynchronous as well.
	 */
	public final static String	CalibrationTempsAnnuler			= "Equipment_Specimen_VelocityCalibration_Cancel";
	public final static String	CalibrationTempsValider			= "Equipment_Specimen_VelocityCalibration_Validate";
	public final static String  CalibrationTempsChargerTraducteur		= "Equipment_Specimen_VelocityCalibration_LoadProbe";
	public final static String  CalibrationTempsChargerTraducteurCourant	= "Equipment_Specimen_VelocityCalibration_RefreshCurrentProbe";
	public final static String	CalibrationTempsPercent			= "Equipment_Specimen_VelocityCalibration_80Percent";
	public final static String 	CalibrationTempsRAZ 			= "Equipment_Specimen_VelocityCalibration_Reset";
	public final static String 	CalibrationTempsCalculate 		= "Equipment_Specimen_VelocityCalibration_Measure";
	public final static String	CalibrationTempsInstructions	= "Equipment_Specimen_VelocityCalibration_Instructions";
	
	/**
	 * In scanner resolution calibration, only the Start value is timed. Cancel, Validate, Stop and
	 * Reset are in neither set, unlike the velocity calibration pair above.
	 */
	public final static String CalibrationCodeurAnnuler	= "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Cancel";
	public final static String CalibrationCodeurValider	= "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Validate";
	/**
	 * getType(CalibrationCoderStart) returns Timer.
	 */
	public final static String CalibrationCoderStart	= "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Start";
	public final static String CalibrationCoderStop		= "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Stop";
	public final static String CalibrationCoderReset	= "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Reset";
	/**
	 * The initial position values share the ..._3Axis_SetSinus prefix and none is listed.
	 */
	public final static String CalibInitScanner			= "Equipment_Scanner_Configuration_3Axis_SetSinus";
	public final static String CalibInitScannerReset	= "Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Compute";
	public final static String CalibInitScannerValid	= "Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Validate";
	public final static String CalibInitScannerCancel	= "Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Cancel";

	/**
	 * In grid verification, opening with this value, Compute, Valid and Cancel are asynchronous.
	 * The parameters popup, zones, table, result, percent, reset and instructions values are
	 * Synchronous. The static block lists this opening value twice; a set keeps one copy, so
	 * getType is unaffected.
	 */
	public final static String	GridVerification	= "Settings_FocalLaws_Grid_Verification";	
	public final static String	GridVerificationValid		= "Settings_FocalLaws_Grid_Verification_Valid";
	public final static String	GridVerificationCancel 		= "Settings_FocalLaws_Grid_Verification_Cancel";

	/**
	 * The parameters popup values are not listed.
	 */
	public final static String	GridVerificationParametersPopup = "Settings_FocalLaws_Grid_Verification_ParametersPopup";
	public final static String	GridVerificationParametersPopupValid = "Settings_FocalLaws_Grid_Verification_ParametersPopup_Valid";
	public final static String	GridVerificationParametersPopupCancel = "Settings_FocalLaws_Grid_Verification_ParametersPopup_Cancel";

	/**
	 * The zone, table, result and reset values of grid verification are Synchronous; only Compute
	 * among them is asynchronous.
	 */
	public final static String	GridVerificationMeasureAddZone = "Settings_FocalLaws_Grid_Verification_Measure_Add_Zone";
	public final static String	GridVerificationMeasureDeleteZone = "Settings_FocalLaws_Grid_Verification_Measure_Delete_Zone";
	public final static String	GridVerificationMeasureTable = "Settings_FocalLaws_Grid_Verification_Table";
	public final static String	GridVerificationMeasureTableOk = "Settings_FocalLaws_Grid_Verification_Table_Valid";
	public final static String	GridVerificationMeasureResultOk = "Settings_FocalLaws_Grid_Verification_Result_Valid";
	public final static String	GridVerificationPercent = "Settings_FocalLaws_Grid_Verification_Percent";
	public final static String	GridVerificationCompute		= "Settings_FocalLaws_Grid_Verification_Compute";
	public final static String	GridVerificationReset		= "Settings_FocalLaws_Grid_Verification_Reset";
	public final static String	GridVerificationInfoPopupOK		= "Settings_FocalLaws_Grid_Verification_InfoPopupOK";
	public final static String	GridVerificationInstructions= "Settings_FocalLaws_Grid_Verification_Instructions";
	public final static String	GridVerificationInstructionsOk= "Settings_FocalLaws_Grid_Verification_InstructionsOk";

	/**
	 * The TFM configuration and options values are in neither set.
	 */
	public final static String	TFMConfiguration = "Settings_FocalLaws_TFM_Configuration";
	public final static String	TFMOptions		 = "Settings_FocalLaws_TFM_Options";
	
	/**
	 * Law computation is asynchronous, but its error popup OK is not.
	 */
	public final static String	CalculLois						= "Settings_FocalLaws_ComputeLaws";		
	public final static String	CalculLoisErrorPopupOK			= "Settings_FocalLaws_ComputeLaws_ErrorPopupOK";
	/**
	 * Envelope On and Off are both asynchronous. The ATFM envelope values further down are not
	 * listed and stay Synchronous.
	 */
	public final static String	CalibrationBalayageEnvelopeOn	= "Settings_FocalLaws_EnvelopeOn";
	public final static String	CalibrationBalayageEnvelopeOff	= "Settings_FocalLaws_EnvelopeOff";
	//ATFM
	public final static String	CalculLoisATFM						= "Settings_ATFMSettings_Compute";
	
	/**
	 * The rafale add and delete values and their confirmation answers are in neither set.
	 */
	public final static String	CalibrationBalayageAddRafale		= "Settings_AddRafale";
	public final static String	CalibrationBalayageDeleteRafale		= "Settings_DeleteRafale";
	public final static String	CalibrationBalayageDeleteRafaleValider		= "Settings_DeleteRafale_Validate";
	public final static String	CalibrationBalayageDeleteRafaleAnnuler		= "Settings_DeleteRafale_Cancel";
	/**
	 * The gate limit acknowledgement and the TFM/ATFM adjust values are not listed.
	 */
	public final static String	CalibrationBalayageGateLimitPopupValider 	= "Settings_GateLimitPopup_Validate";
	public final static String	CalibrationBalayageTFMAdjustGain	= "Settings_TFMSettings_Adjust";		
	public final static String	CalibrationBalayageATFMAdjustGain	= "Settings_ATFMSettings_Adjust";		
	/**
	 * The cancel-grid-verification and CancelPciTcg answers use _Yes and _No, and none of them is
	 * listed.
	 */
	public final static String 	CalibrationBalayageCancelGridVerifYesNoPopupNo = "Settings_CancelGridVerifPopup_No";
	public final static String 	CalibrationBalayageCancelGridVerifYesNoPopupYes = "Settings_CancelGridVerifPopup_Yes";
	public final static String 	CalibrationBalayageCancelPciTcgNo = "Settings_CancelPciTcgPopup_No";
	public final static String 	CalibrationBalayageCancelPciTcgYes = "Settings_CancelPciTcgPopup_Yes";		
	/**
	 * The sweep calibration Cancel and Validate values are both asynchronous.
	 */
	public final static String CalibrationBalayageAnnuler 	= "Settings_SweepCalibration_Cancel";
	public final static String CalibrationBalayageValider 	= "Settings_SweepCalibration_Validate";
	
	//ATFM
	public final static String CalibrationBalayageATFMAnnuler 	= "Settings_ATFMSweepCalibration_Cancel";
	/**
	 * The ATFMSweepCalibration Validate, like its Cancel just above, is in AsyncCommands.
	 */
	public final static String CalibrationBalayageATFMValider 	= "Settings_ATFMSweepCalibration_Validate";

	/**
	 * The sectorial sweep focusing and aperture values are not listed and all run Synchronous.
	 */
	public final static String	BalayageSectorielDepthFocusingOption		= "Settings_FocalLaws_SectorialSweep_FocusingTab_TrueDepth";
	public final static String	BalayageSectorielSoundpathFocusingOption	= "Settings_FocalLaws_SectorialSweep_FocusingTab_Soundpath";
	public final static String	BalayageSectorielDistanceFocusingOption		= "Settings_FocalLaws_SectorialSweep_FocusingTab_Projection";
	/**
	 * The custom aperture popup's Validate is not in AsyncCommands. Whether a confirmation is
	 * asynchronous is decided only by the static block list, never by its suffix.
	 */
	public final static String	BalayageSectorielApertureCustom				= "Settings_FocalLaws_SectorialSweep_Aperture_Custom";
	public final static String  BalayageSectorielApertureCustomValidate		= "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Validate";
	public final static String	BalayageSectorielApertureCustomCancel		= "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Cancel";
	public final static String	BalayageSectorielApertureCustomEmissionUnselect		= "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Emission_Unselect";
	public final static String	BalayageSectorielApertureCustomEmissionSelect		= "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Emission_Select";
	public final static String	BalayageSectorielApertureCustomReceptionSelect		= "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Reception_Select";
	public final static String	BalayageSectorielApertureCustomReceptionUnselect	= "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Reception_Unselect";
	
	
	/**
	 * The compound sweep focusing values are in neither set.
	 */
	public final static String	BalayageCompoundDepthFocusingOption			= "Settings_FocalLaws_CompoundSweep_FocusingTab_TrueDepth";	
	public final static String	BalayageCompoundSoundpathFocusingOption		= "Settings_FocalLaws_CompoundSweep_FocusingTab_Soundpath";
	public final static String	BalayageCompoundDistanceFocusingOption		= "Settings_FocalLaws_CompoundSweep_FocusingTab_Projection";
	/**
	 * The inspection face values, including the popup's Validate and Cancel, are Synchronous.
	 */
	public final static String	BalayageChooseInspectionFaceSectoriel		= "Settings_FocalLaws_SectorialSweep_ConfigurationTab_InspectionFace";
	public final static String	BalayageChooseInspectionFaceCompound		= "Settings_FocalLaws_CompoundSweep_ConfigurationTab_InspectionFace";
	public final static String	BalayageChooseInspectionFaceElectronique	= "Settings_FocalLaws_LinearSweep_ConfigurationTab_InspectionFace";
	public final static String	BalayageChooseInspectionFaceValid			= "Settings_FocalLaws_ConfigurationTab_InspectionFacePopup_Validate";
	public final static String	BalayageChooseInspectionFaceCancel			= "Settings_FocalLaws_ConfigurationTab_InspectionFacePopup_Cancel";
	//ATFM
	public final static String	BalayageChooseInspectionFaceTFM				= "Settings_TFMSettings_ConfigurationTab_InspectionFace";
	/**
	 * The ATFM options popup values are not listed.
	 */
	public final static String	BalayageATFMOptions							= "Settings_ATFMSettings_ATFMOptions";
	public final static String	BalayageATFMOptionsValider					= "Settings_ATFMSettings_ATFMOptionsPopup_Validate";
	public final static String	BalayageATFMOptionsClose					= "Settings_ATFMSettings_ATFMOptionsPopup_Cancel";
	
	public final static String	BalayageATFMEnvelopeOn			= "Settings_ATFMSettings_EnvelopeOn";
	public final static String	BalayageATFMEnvelopeOff			= "Settings_ATFMSettings_EnvelopeOff";
	
	/**
	 * The value starts with Analysis_ and is in neither set, unlike the two law computations,
	 * Settings_FocalLaws_ComputeLaws and Settings_ATFMSettings_Compute, which are asynchronous.
	 */
	public final static String AsapComputeAlgorithm = "Analysis_Asap_Compute";
	
	// FTP modes
	public final static String	CalibrationBalayageFTPModeLL		= "Settings_TFMSettings_ConfigurationTab_ModeLL";
	/**
	 * Each mode value ends in its own mode code and is a separate command; none is listed.
	 */
	public final static String	CalibrationBalayageFTPModeTT	 	= "Settings_TFMSettings_ConfigurationTab_ModeTT";
	public final static String	CalibrationBalayageFTPModeLLL		= "Settings_TFMSettings_ConfigurationTab_ModeLLL";
	public final static String	CalibrationBalayageFTPModeTTT	 	= "Settings_TFMSettings_ConfigurationTab_ModeTTT";
	public final static String	CalibrationBalayageFTPModeLLLL		= "Settings_TFMSettings_ConfigurationTab_ModeLLLL";
	public final static String	CalibrationBalayageFTPModeTTTT	 	= "Settings_TFMSettings_ConfigurationTab_ModeTTTT";
	public final static String	CalibrationBalayageFTPModeLLLLL		= "Settings_TFMSettings_ConfigurationTab_ModeLLLLL";
	public final static String	CalibrationBalayageFTPModeTTTTT	 	= "Settings_TFMSettings_ConfigurationTab_ModeTTTTT";
	public final static String	CalibrationBalayageFTPModeTLT	 	= "Settings_TFMSettings_ConfigurationTab_ModeTLT";
	public final static String	CalibrationBalayageFTPModeTLL	 	= "Settings_TFMSettings_ConfigurationTab_ModeTLL";
	public final static String	CalibrationBalayageFTPModeLTT	 	= "Settings_TFMSettings_ConfigurationTab_ModeLTT";
	public final static String	CalibrationBalayageFTPModeLLT	 	= "Settings_TFMSettings_ConfigurationTab_ModeLLT";
	//Options
	public final static String	CalibrationBalayageFTPResolution	= "Settings_TFMSettings_ConfigurationTab_OptionsPopup_Resolution";
	//Custom sectorial
	public final static String	FTPCustomSectorialAngle		    = "Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle";
	/**
	 * The custom sectorial angle popup answers are Synchronous.
	 */
	public final static String	FTPCustomSectorialAngleValid	    = "Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle_Valid";
	public final static String	FTPCustomSectorialAngleCancel	    = "Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle_Cancel";
		
	/**
	 * In the warning popup for cancelling TCG during sweep calibration, the No and Validate
	 * answers are asynchronous but the Cancel answer is not.
	 */
	public final static String	CalibrationBalayageCancelTCGYesNoPopupNo = "Settings_SweepCalibration_WarningCancelTCGPopup_No";
	public final static String	CalibrationBalayageCancelTCGYesNoPopupYes = "Settings_SweepCalibration_WarningCancelTCGPopup_Validate";
	public final static String	CalibrationBalayageCancelTCGYesNoPopupCancel = "Settings_SweepCalibration_WarningCancelTCGPopup_Cancel";
	/**
	 * The probe-side warning popup has the same three answers, but none of them is listed.
	 * SondeCancelTCGYesNoPopupRealAnnuler ends in _Cancel_Real, which is distinct from the plain
	 * _Cancel value just above.
	 */
	public final static String	SondeCancelTCGYesNoPopupAnnuler = "Equipment_Probe_WarningCancelTCGPopup_Cancel";
	public final static String	SondeCancelTCGYesNoPopupRealAnnuler = "Equipment_Probe_WarningCancelTCGPopup_Cancel_Real";
	public final static String	SondeCancelTCGYesNoPopupValider = "Equipment_Probe_WarningCancelTCGPopup_Validate";
	
	/**
	 * getType(CalibrationTofdConvTofdCalibration) returns Timer.
	 */
	public final static String	CalibrationTofdConvTofdCalibration				= "Settings_TOFDSettings_TOFDCalibration";
	/**
	 * The TOFD reset, tab, instruction and gate-edit openers are in neither set.
	 */
	public final static String	CalibrationTofdConvReset						= "Settings_TOFDSettings_Reset";
	public final static String	CalibrationTofdConvAscanEnabled					= "Settings_TOFDSettings_AscanTab";
	public final static String	CalibrationTofdConvBscanEnabled					= "Settings_TOFDSettings_BscanTab";
	public final static String	CalibrationTofdConv3DscanEnabled				= "Settings_TOFDSettings_3DTab";
	public final static String	CalibrationTofdConvInstructions					= "Settings_TOFDSettings_Instructions";
	public final static String	CalibrationTofdConvInstructionsClose			= "Settings_TOFDSettings_InstructionsPopup_Close";
	public final static String	CalibrationTofdConvEditGateLat					= "Settings_TOFDSettings_LateralWaveSettings";
	public final static String	CalibrationTofdConvEditGateBack					= "Settings_TOFDSettings_BackwallEchoSettings";
	/**
	 * The lateral wave and backwall echo gate settings Validate values are both timed; their
	 * Cancel values are Synchronous.
	 */
	public final static String	CalibrationTofdConvValidateGateLatPopup			= "Settings_TOFDSettings_LateralWave_GateSettingsPopup_Validate";
	public final static String	CalibrationTofdConvCloseGateLatPopup			= "Settings_TOFDSettings_LateralWave_GateSettingsPopup_Cancel";
	public final static String	CalibrationTofdConvValidateGateBackPopup		= "Settings_TOFDSettings_BackwallEcho_GateSettingsPopup_Validate";
	public final static String	CalibrationTofdConvCloseGateBackPopup			= "Settings_TOFDSettings_BackwallEcho_GateSettingsPopup_Cancel";
	
	//
	// UiMainWindowBart
	//	

	public final static String CalibrationBartValider							= "Settings_Bart_Validate";
	/**
	 * Settings_Bart_Validate and Settings_Bart_Cancel are both asynchronous. The test tabs, layout
	 * edition and table values below are Synchronous.
	 */
	public final static String CalibrationBartAnnuler							= "Settings_Bart_Cancel";
	
	// Mode de test
	public final static String CalibrationBartTestPA							= "Settings_Bart_PATestsTab";
	
	/**
	 * The remaining test tab values are not listed.
	 */
	public final static String CalibrationBartTestConv							= "Settings_Bart_ConvTestsTab";
	public final static String CalibrationBartTestExRy							= "Settings_Bart_ExRyTestsTab";
	public final static String CalibrationBartTestIO							= "Settings_Bart_IOTestsTab";
	
	//Edition de la configuration BART courante par rapport au projet
	public final static String CalibrationBartLayoutEdition						= "Settings_Bart_LayoutEdition";
	/**
	 * The layout edition answers are Synchronous.
	 */
	public final static String CalibrationBartLayoutEditionCancel				= "Settings_Bart_LayoutEdition_Cancel";
	public final static String CalibrationBartLayoutEditionValid				= "Settings_Bart_LayoutEdition_Valid";
	
	//Mesures multivoies
	public final static String CalibrationBartNewCsv							= "Settings_Bart_NewCsv";
	/**
	 * The CSV values are in neither set.
	 */
	public final static String CalibrationBartAddToCsv							= "Settings_Bart_AddToCsv";
	
	/**
	 * The emission and reception table values are not listed.
	 */
	public final static String CalibrationBartTableActionEmission				= "Settings_Bart_Table_Action_Emission";
	public final static String CalibrationBartTableActionEmissionPlus			= "Settings_Bart_Table_Action_Emission_Plus";
	public final static String CalibrationBartTableActionEmissionMinus			= "Settings_Bart_Table_Action_Emission_Minus";
	public final static String CalibrationBartTableValueEmission				= "Settings_Bart_Table_Value_Emission";
	
	public final static String CalibrationBartTableActionReception				= "Settings_Bart_Table_Action_Reception";
	public final static String CalibrationBartTableActionReceptionPlus			= "Settings_Bart_Table_Action_Reception_Plus";
	public final static String CalibrationBartTableActionReceptionMinus			= "Settings_Bart_Table_Action_Reception_Minus";
	public final static String CalibrationBartTableValueReception				= "Settings_Bart_Table_Value_Reception";
	
	public final static String CalibrationBartTableActionER						= "Settings_Bart_Table_Action_ER";
	
	/**
	 * These popup values end in _Valider and _Annuler within the string itself, unlike most popups
	 * here, which use _Validate and _Cancel. Use the constants rather than composing the name.
	 */
	public final static String CalibrationBartTablePopupActivationValider		= "Settings_Bart_Table_Popup_Activation_Valider";
	public final static String CalibrationBartTablePopupActivationAnnuler		= "Settings_Bart_Table_Popup_Activation_Annuler";
		
	/**
	 * The operation values are in neither set.
	 */
	public final static String CalibrationBartTableOperationEmission			= "Settings_Bart_Table_Operation_Emission";
	public final static String CalibrationBartTableOperationReception			= "Settings_Bart_Table_Operation_Reception";
	public final static String CalibrationBartTablePopupOperationValider		= "Settings_Bart_Table_Popup_Operation_Valider";
	public final static String CalibrationBartTablePopupOperationAnnuler		= "Settings_Bart_Table_Popup_OPeration_Annuler";
		
	// Commandes spécifiques au résumé de calibration d'un projet
	public final static String ResumeCalibrationValiderSuivant					= "Settings_Next";
	/**
	 * Among the calibration summary edit entries, the velocity, sweep, amplitude, TOFD, Bart and
	 * gates edits are in AsyncCommands. The scanner calibration edit and the TCG load below are
	 * not.
	 */
	public final static String ResumeCalibrationModifierCalibrationTemps		= "Equipment_Specimen_MaterialTab_VelocityCalibration";
	public final static String ResumeCalibrationModifierCalibrationBalayage		= "Settings_SweepCalibrationEdit";
	public final static String ResumeCalibrationModifierCalibrationAmplitude	= "Settings_AmplitudeCalibrationEdit";
	/**
	 * Equipment_Scanner_ConfigurationTab_Calibration is in neither set, so, unlike its neighbours,
	 * getType returns Synchronous for it.
	 */
	public final static String ResumeCalibrationModifierCalibrationCodeur		= "Equipment_Scanner_ConfigurationTab_Calibration";
	public final static String ResumeCalibrationModifierCalibrationTofdConv		= "Settings_TOFDSettingsEdit";
	public final static String ResumeCalibrationModifierCalibrationBart			= "Settings_BartEdit";
	public final static String ResumeCalibrationModifierPortes					= "Settings_GatesEdit";
	/**
	 * Loading TCG from the summary is Synchronous.
	 */
	public final static String ResumeCalibrationChargerCalibrationAmplitude		= "Settings_AmplitudeCalibration_LoadTCG";
	//ATFM
	public final static String ResumeCalibrationModifierCalibrationBalayageATFM = "Settings_ATFMSettingsEdit";
	
	// Commandes spécifiques à la configuration d'un sabot
	public final static String SaveWedge					= "Equipment_Probe_WedgeTab_Save";

	//Edition de la numérotation des voies de la sonde
	public final static String ProbeNumbering						 = "Equipment_Probe_DicingTab_Numbering";
	/**
	 * The probe numbering popup values are not listed.
	 */
	public final static String ProbeNumberingXMirror			 = "Equipment_Probe_DicingTab_NumberingPopup_XMirror";
	public final static String ProbeNumberingYMirror			 = "Equipment_Probe_DicingTab_NumberingPopup_YMirror";
	public final static String ProbeNumberingRotation			 = "Equipment_Probe_DicingTab_NumberingPopup_Rotation";
	public final static String ProbeNumberingValidate			 = "Equipment_Probe_DicingTab_NumberingPopup_Validate";
	public final static String ProbeNumberingCancel			     = "Equipment_Probe_DicingTab_NumberingPopup_Cancel";
	
	
	// Commandes spécifiques à la configuration d'une sonde
	public final static String	TransducerAnnuler	  	= "Equipment_Probe_Cancel";
	/**
	 * The probe popup Validate and the Cancel just above are asynchronous. Saving and loading
	 * another probe are Synchronous.
	 */
	public final static String	TransducerValider	  	= "Equipment_Probe_Validate";
	public final static String	SaveTransducer			= "Equipment_Probe_Save";
	public final static String  TransducerChoisirAutreTransducer = "Equipment_Probe_Load";
	
	// Commandes spécifiques à la configuration d'un codeur
	public final static String	CodeurAnnuler				= "Equipment_Scanner_Cancel";
	/**
	 * The scanner popup Validate and the Cancel above are asynchronous, while save and load are
	 * Synchronous.
	 */
	public final static String	CodeurValider				= "Equipment_Scanner_Validate";
	public final static String	SaveScanner					= "Equipment_Scanner_Save";
	public final static String  CodeurChoisirAutreCodeur	= "Equipment_Scanner_Load";
	
	// Commandes spécifiques au resume de la préparation et vérification
	public final static String ResumePrepVerifValiderSuivant		= "Equipment_Next";
	/**
	 * On the equipment summary, the Next value (Equipment_Next) and the three Edit values are
	 * asynchronous, and the three Load values are Synchronous.
	 */
	public final static String ResumePrepVerifModifierSonde			= "Equipment_EditProbe";
	public final static String ResumePrepVerifChargerTransducer		= "Equipment_LoadProbe";
	public final static String ResumePrepVerifModifierCodeur		= "Equipment_EditScanner";
	public final static String ResumePrepVerifChargerCodeur			= "Equipment_LoadScanner";
	public final static String ResumePrepVerifModifierPiece			= "Equipment_EditSpecimen";
	public final static String ResumePrepVerifChargerPiece			= "Equipment_LoadSpecimen";

	//
	// UiMainWindowAcquisition	
	//
	
	public final static String	AcquisitionDepartAnnuler		= "Inspection_Back";
	/**
	 * Configuration_Next is asynchronous. The Inspection_Back value above and Configuration_SaveAs
	 * are Synchronous.
	 */
	public final static String  ResumeReglageValiderSuivant	  	= "Configuration_Next";
	public final static String  SaveFileFolder                  = "Configuration_SaveAs";
	/**
	 * Snapshot start and start are both timed, so getType(AcquisitionDepartStart) returns Timer.
	 */
	public final static String  AcquisitionDepartSnapshot       = "Inspection_SnapshotStart";
	public final static String  AcquisitionDepartStart          = "Inspection_Start";
	/**
	 * Stop, auto stop and auto stop on error are Synchronous; of these acquisition controls, only
	 * the two start values are timed.
	 */
	public final static String  AcquisitionDepartStop           = "Inspection_Stop";
	public final static String  AcquisitionDepartAutoStop       = "Inspection_AutoStop";	
	public final static String  AcquisitionDepartAutoStopOnError= "Inspection_AutoStopOnError";
	public final static String  AcquisitionDepartFreeze			= "Inspection_Freeze";						//Freeze screen, stop rendering
	public final static String  AcquisitionDepartPauseResume	= "Inspection_Pause";						//Freeze acquisition to allow user to control coders or resize window
	public final static String  AcquisitionDepartPause	    	= "Inspection_DoPause";						//pause acquisition
	public final static String  AcquisitionDepartResume	    	= "Inspection_DoResume";					//resume acquisition
	// Post-acquisition commands
	//
	public final static String  AcquisitionDepartReadInspection				= "Inspection_EndPopup_Analysis";
	/**
	 * GoAgain is timed, so restarting from the end popup gets Timer like the start command.
	 * Settings, Configuration, Home and Equipment are asynchronous. Analysis (the value above),
	 * Resume and SaveInspection are Synchronous.
	 */
	public final static String  AcquisitionDepartRestartAcquisition			= "Inspection_EndPopup_GoAgain";
	public final static String  AcquisitionDepartGoHome						= "Inspection_EndPopup_Home";
	public final static String  AcquisitionDepartGoEquipment				= "Inspection_EndPopup_Equipment";
	public final static String  AcquisitionDepartGoSettings					= "Inspection_EndPopup_Settings";
	public final static String  AcquisitionDepartGoConfiguration			= "Inspection_EndPopup_Configuration";
	public final static String  AcquisitionDepartResumeAcquisition			= "Inspection_EndPopup_Resume";
	public final static String	AcquisitionDepartSaveInspection				= "Inspection_EndPopup_SaveInspection";
	
	//
	//Missing equipement popup 
	//	
	public final static String	AcquisitionDepartMissingMecaPopupOK		= "Inspection_MissingMeca_PopupOK";
	/**
	 * None of the missing equipment, memory and size warning values is listed, so getType returns
	 * Synchronous for each acknowledgement.
	 */
	public final static String	AcquisitionDepartOutOfMemory			= "Inspection_OutOfMemory";
	public final static String	AcquisitionDepartOutOfMemoryPopupOK		= "Inspection_OutOfMemory_PopupOK";
	public final static String	AcquisitionDepartMissingSignalGatePopupOK	= "Inspection_MissingSignalGate_PopupOK";
	public final static String	AcquisitionDepartFrameTooBigPopupOK			= "Inspection_FrameTooBig_PopupOK";
	public final static String	AcquisitionDepartInspectionTooBigPopupOK			= "Inspection_InspectionTooBig_PopupOK";
	public final static String	AcquisitionDepartInspectionTooManySamplesPopupOK	= "Inspection_InspectionTooManySamples_PopupOK";

	/**
	 * The scanner reset value starts with an underscore and is in neither set.
	 */
	public final static String	ResetCoders						= "_ResetScanner";
	
	//Advanced trajectory
	public final static String	AdvancedTrajectory	= "AdvancedTrajectory";
	/**
	 * The advanced trajectory values are not listed.
	 */
	public final static String	AdvancedTrajectoryValidate	= "AdvancedTrajectory_Validate";
	public final static String	AdvancedTrajectoryCancel	= "AdvancedTrajectory_Cancel";
	public final static String	AdvancedTrajectoryEncodedScanPresetReset	= "AdvancedTrajectory_EncodedScanPreset_Reset";
	public final static String	AdvancedTrajectoryTriggerTypeAxis	= "AdvancedTrajectory_TriggerType_Axis";
	public final static String	AdvancedTrajectoryTriggerTypeContinuous	= "AdvancedTrajectory_TriggerType_Continuous";
	public final static String	AdvancedTrajectoryEncodedIndexPresetReset	= "AdvancedTrajectory_EncodedIndexPreset_Reset";
	public final static String	AdvancedTrajectoryIncrementIndexPresetReset	= "AdvancedTrajectory_IncrementIndexPreset_Reset";
	
	/**
	 * The Acq variants insert Acq after AdvancedTrajectory, so they never equal the values above;
	 * they are not listed either.
	 */
	public final static String	AdvancedTrajectoryAcq	= "AdvancedTrajectoryAcq";
	public final static String	AdvancedTrajectoryAcqValidate	= "AdvancedTrajectoryAcq_Validate";
	public final static String	AdvancedTrajectoryAcqCancel	= "AdvancedTrajectoryAcq_Cancel";
	public final static String	AdvancedTrajectoryAcqEncodedScanPresetReset	= "AdvancedTrajectoryAcq_EncodedScanPreset_Reset";
	public final static String	AdvancedTrajectoryAcqEncodedIndexPresetReset	= "AdvancedTrajectoryAcq_EncodedIndexPreset_Reset";
	public final static String	AdvancedTrajectoryAcqIncrementIndexPresetReset	= "AdvancedTrajectoryAcq_IncrementIndexPreset_Reset";
	public final static String	AdvancedTrajectoryAcqTriggerTypeAxis	= "AdvancedTrajectoryAcq_TriggerType_Axis";
	public final static String	AdvancedTrajectoryAcqTriggerTypeContinuous	= "AdvancedTrajectoryAcq_TriggerType_Continuous";
	
	 
	//DEBUG uniquement (bouton DEBUG)
	public final static String  AcquisitionDepartStartPM                    = "Inspection_StartPM";
	/**
	 * These debug values are in neither set.
	 */
	public final static String  AcquisitionDepartStopPM                     = "Inspection_StopPM";
	public final static String  AcquisitionDepartExportDataLossRateIndicator= "Inspection_ExportDataLossRateIndicator";
	public final static String  AcquisitionDepartExportPM                   = "Inspection_ExportPM";
	public final static String  AcquisitionDepartResetPM                    = "Inspection_ResetPM";
	public final static String  AcquisitionDepartStartCoderSimulation		= "Inspection_StartCoderSimulation";
	public final static String  AcquisitionDepartStopCoderSimulation		= "Inspection_StopCoderSimulation";

	//
	// SCREENSHOT key code
	public final static String Screenshot = "_Screenshot";

	/* *********************************************************************************************
	 * FRONT PANEL KEYS pressed events
	 ********************************************************************************************** */
	//MAIN -> Keys
	public final static String Programmable = "FrontPanel_Programmable";
	/**
	 * The front panel key values begin with FrontPanel_, and none is listed.
	 */
	public final static String Plus = "FrontPanel_Plus";
	public final static String Minus = "FrontPanel_Minus";
	public final static String Step = "FrontPanel_Step";
	public final static String Mode = "FrontPanel_Mode";
	
	//MAIN -> Programmed keys
	public final static String WheelOK = "FrontPanel_Wheel_OK";
	/**
	 * The wheel values are in neither set.
	 */
	public final static String WheelPlus = "FrontPanel_Wheel_Plus";
	public final static String WheelMinus = "FrontPanel_Wheel_Minus";
	/**
	 * The value is Close_Edition_Bar, without the FrontPanel_ prefix of its neighbours.
	 */
	public final static String CloseEditionBar = "Close_Edition_Bar";
		
	/* *********************************************************************************************
	 * FRONT PANEL ACTION btn events
	 ********************************************************************************************** */
	public final static String IncrementPlus	  	= "_StepUp";
	/**
	 * _StepUp and _StepDown are underscore-prefixed and in neither set.
	 */
	public final static String IncrementMinus	  	= "_StepDown";
	
	// Screenshot command events
	public final static String	ScreenshotAnnuler	  			= "_ScreenshotPopup_Cancel";
	/**
	 * The screenshot popup answers, including its Validate and overwrite Validate, are
	 * Synchronous.
	 */
	public final static String	ScreenshotValider	  			= "_ScreenshotPopup_Validate";
	public final static String  ScreenshotOverrideAnnuler 		= "_ScreenshotOverwritePopup_Cancel";
	public final static String	ScreenshotOverrideValider		= "_ScreenshotOverwritePopup_Validate";
	/**
	 * The full-disk acknowledgement is not listed.
	 */
	public final static String	FullDiskWarningOk				= "_FullDiskWarning_Ok";
	
	/* *********************************************************************************************
	 * Analysis commands
	 ********************************************************************************************* */
	public final static String AcquisitionImageurTerminer =  "Analysis_End";
	
    //Analysis_Menu
	public final static String RelectureShowIndicationTable =   "Analysis_Show_Indications_Table";

	// Gates popup
	public final static String	PortesAnnuler		        = "Settings_Gates_Cancel";
	/**
	 * The gates popup Validate and the Cancel above are asynchronous. Add and edit gate are
	 * Synchronous.
	 */
	public final static String	PortesValider               = "Settings_Gates_Validate";
	public final static String	PortesAjouterPorte          = "Settings_Gates_AddNewGate";
	public final static String	PortesModifierPorte         = "Settings_Gates_EditCurrentGate";
	/**
	 * The limit-reached confirmation is asynchronous, but its Cancel is not.
	 */
	public final static String	PorteLimitReachedPopupValider= "Settings_Gates_WarningLimitReached_Validate";
	public final static String	PorteLimitReachedPopupAnnuler= "Settings_Gates_WarningLimitReached_Cancel";
	//Popup ajout porte
	public final static String	CreationPorteMonoAnnuler     = "Settings_GatesConv_AddNewGatePopup_Cancel";
	/**
	 * The add-gate Cancel values are Synchronous, but both add-gate Validate values further down
	 * (Conv and PA) are timed.
	 */
	public final static String	CreationPorteMultiAnnuler    = "Settings_GatesPA_AddNewGatePopup_Cancel";
	//Popup suppression porte
	public final static String	PortesSupprimer          = "Settings_Gates_DeleteGate";
	/**
	 * The delete gate confirmation is timed. DeleteGate and its Cancel are Synchronous.
	 */
	public final static String	PortesSupprimerValider   = "Settings_Gates_DeleteGatePopup_Validate";
	public final static String	PortesSupprimerAnnuler   = "Settings_Gates_DeleteGatePopup_Cancel";
	
	/**
	 * getType(CreationPorteMonoValider) returns Timer. The Conv and PA values differ only in that
	 * one segment.
	 */
	public final static String  CreationPorteMonoValider = "Settings_GatesConv_AddNewGatePopup_Validate";
	public final static String  CreationPorteMultiValider = "Settings_GatesPA_AddNewGatePopup_Validate";
	//Popup Instructions
	public final static String	PorteMonoInstructions	= "Settings_GatesConv_Instructions";

	
	/* *************************************************************************************************
	 * Commandes liées aux onglets
	 ************************************************************************************************** */
	public final static String PrepVerif  		=   "Equipement";
	/**
	 * All five tab values, Equipement above and then Settings, Configuration, Inspection and Home,
	 * are in AsyncCommands, so switching tabs is Asynchronous. These short values also begin many
	 * longer values, such as Settings_Gates_AddNewGate, but exact matching keeps those longer
	 * values Synchronous unless they are listed themselves.
	 */
	public final static String Calibration		=	"Settings";
	public final static String Reglage  		=	"Configuration";
	public final static String Controle 		=	"Inspection";
	public final static String Accueil 			=	"Home";

	/* *********************************************************************************************
	 * Popups communs a tte l'application
	 ********************************************************************************************** */
	public final static String FrameSizeTooBigOK 	 =  "FrameSizeTooBig_OK";
	
	//Balance amplitude mode panther
	public final static String	Equilibrage								= "Equipment_ProbePA_AmplitudeBalancing";
	/**
	 * Opening the amplitude balancing popup (the value above), Cancel and Validate are
	 * asynchronous. Balance, reset, info and selection values are Synchronous.
	 */
	public final static String	EquilibrageAnnuler						= "Equipment_ProbePA_AmplitudeBalancing_Cancel";
	public final static String	EquilibrageEquilibrer					= "Equipment_ProbePA_AmplitudeBalancing_Balance";
	public final static String	EquilibrageValider					 	= "Equipment_ProbePA_AmplitudeBalancing_Validate";
	public final static String	EquilibrageRAZ					 		= "Equipment_ProbePA_AmplitudeBalancing_Reset";
	public final static String	EquilibrageShowInfo						= "Equipment_ProbePA_AmplitudeBalancing_Info";	
	public final static String	EquilibragePercent						= "Equipment_ProbePA_AmplitudeBalancing_80Percent";
	public final static String	EquilibrageInstructions					= "Equipment_ProbePA_AmplitudeBalancing_Instructions";
	public final static String	EquilibrageInfoValidate					= "Equipment_ProbePA_AmplitudeBalancing_Info_Validate";
	public final static String	EquilibrageInfoCancel					= "Equipment_ProbePA_AmplitudeBalancing_Info_Cancel";
	/**
	 * The select and unselect values differ in case (Element against element), and exact matching
	 * means that case must be kept.
	 */
	public final static String  EqulibrageSelectElement					= "Equipment_ProbePA_AmplitudeBalancing_Info_Element_Selection";
	public final static String  EqulibrageUnselectElement				= "Equipment_ProbePA_AmplitudeBalancing_Info_element_Unselection";
	
	// Mise à jour des paramètres à partir de la piece de reférence
	public final static String 	VerificationAH							= "Equipment_ProbePA_ReferenceTab_AngleHeight";
	/**
	 * In the AngleHeight check, opening, Cancel, Validate and the Yes/No answers of the wedge-type
	 * question are asynchronous. Compute, Reset, Instructions and the wedge-type Cancel are
	 * Synchronous.
	 */
	public final static String	VerificationAHAnnuler					= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Cancel";
	public final static String	VerificationAHValider					= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Validate";
	public final static String	VerificationAHCompute					= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Compute";
	public final static String	VerificationAHReset						= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Reset";
	public final static String	VerificationAHInstructions				= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Instructions";
	public final static String	VerificationAHChangeWedgeTypeYes		= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Yes";
	public final static String	VerificationAHChangeWedgeTypeNo			= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_No";
	public final static String	VerificationAHChangeWedgeTypeCancel		= "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Cancel";

	//Verification vitesse sabot
	public final static String	VerificationVitesse							= "Equipment_Probe_WedgeTab_Velocity";
	/**
	 * For wedge velocity, opening (the value above), Cancel and Validate are asynchronous. Reset,
	 * measure, percent, the load values and instructions are Synchronous.
	 */
	public final static String	VerificationVitesseAnnuler					= "Equipment_Probe_WedgeTab_WedgeVelocity_Cancel";
	public final static String	VerificationVitesseValider				 	= "Equipment_Probe_WedgeTab_WedgeVelocity_Validate";
	public final static String	VerificationVitesseRAZ					 	= "Equipment_Probe_WedgeTab_WedgeVelocity_Reset";
	public final static String	VerificationVitesseMesurer			     	= "Equipment_Probe_WedgeTab_WedgeVelocity_Measure";
	public final static String	VerificationVitessePercent					= "Equipment_Probe_WedgeTab_WedgeVelocity_80Percent";
	public final static String  VerificationVitesseChargerTraducteur		= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducer";
	public final static String  VerificationVitesseChargerTraducteurCourant	= "Equipment_Probe_WedgeTab_WedgeVelocity_ReloadTransducer";	
	public final static String	VerificationVitesseInstructions				= "Equipment_Probe_WedgeTab_WedgeVelocity_Instructions";

	//Calibration en conventionel
	public final static String	ZeroCalibration									= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration";
	/**
	 * Zero calibration follows the same rule: opening (the value above), Cancel and Validate are
	 * asynchronous, while compute, reset, percent and instructions are not.
	 */
	public final static String	ZeroCalibrationAnnuler							= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Cancel";
	public final static String	ZeroCalibrationValider							= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Validate";
	public final static String	ZeroCalibrationCompute							= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Measure";
	public final static String	ZeroCalibrationReset							= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Reset";
	public final static String	ZeroCalibrationPercent							= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_80Percent";
	public final static String	ZeroCalibrationInstructions						= "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Instructions";	

	/*
	 * Settings Layouts Commands
	 */
	public final static String	LayoutsAnnuler         = "Configuration_Display_Cancel";
	/**
	 * The display layouts Validate and Cancel (Configuration_Display_Cancel) are both
	 * asynchronous.
	 */
	public final static String  LayoutsValider         = "Configuration_Display_Validate";
	
	/**
	 * The Relecture layout Cancel and Validate are asynchronous too, as is opening them through
	 * Analysis_Layouts.
	 */
	public final static String	RelectureLayoutsAnnuler = "Relecture_Layout_Cancel";
	public final static String  RelectureLayoutsValider = "Relecture_Layout_Validate";
	
	//
	// UiMainWindowReglage
	//
	public final static String  ResumeReglageModifierDistance = "Configuration_Motion_Edit";
	/**
	 * On the configuration summary, Motion_Edit, Display_Edit and JobDetails_Edit are
	 * asynchronous, but Motion_PRF is not.
	 */
	public final static String  ResumeReglageModifierPRF      = "Configuration_Motion_PRF";
	public final static String  ResumeReglageModifierLayout   = "Configuration_Display_Edit";
	public final static String  ResumeReglageModifierJobDetails = "Configuration_JobDetails_Edit";

	// Commandes du popup d'édition des detail du controle
	public final static String  JobDetailsInformation   = "Configuration_JobDetails_InformationTab";
	/**
	 * The job details tabs and logo edit are Synchronous, while the Cancel and Validate of the job
	 * details popup are asynchronous.
	 */
	public final static String  JobDetailsRecording     = "Configuration_JobDetails_RecordingTab";
	public final static String  JobDetailsEditLogo      = "Configuration_JobDetails_Logo_Edit";
	public final static String	JobDetailsAnnuler			= "Configuration_JobDetails_Cancel";
	public final static String	JobDetailsValider			= "Configuration_JobDetails_Validate";
	/**
	 * The logo image selection popup's Cancel and Validate are Synchronous; only the nested
	 * ImportPopup_Validate value earlier in this class is asynchronous.
	 */
	public final static String	JobDetailsEditLogoAnnuler			= "Configuration_JobDetails_Logo_ImageSelectionPopup_Cancel";
	public final static String	JobDetailsEditLogoValider			= "Configuration_JobDetails_Logo_ImageSelectionPopup_Validate";
	/**
	 * The information tab editing values, including their nested popup answers, are in neither
	 * set.
	 */
	public final static String  JobDetailsEditElements	= "Configuration_JobDetails_InformationTab_Edit";
	public final static String  JobDetailsEditElementsValider	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Validate";
	public final static String  JobDetailsEditElementsAnnuler	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Cancel";
	public final static String  JobDetailsAddElements	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Add";
	public final static String  JobDetailsAddElementsValider	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_NewFieldPopup_Validate";
	public final static String  JobDetailsAddElementsAnnuler	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_NewFieldPopup_Cancel";
	public final static String  JobDetailsDeleteElements	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_Delete";
	public final static String  JobDetailsDeleteElementsValider	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_DeletePopup_Validate";
	public final static String  JobDetailsDeleteElementsAnnuler	= "Configuration_JobDetails_InformationTab_InspectionReportInformationPopup_DeletePopup_Cancel";
	/**
	 * The destination folder values, along with their popup answers below, are not listed.
	 */
	public final static String	JobDetailsDestination   = "Configuration_JobDetails_RecordingTab_DestinationFolder_Set";
	
	public final static String  JobDetailsDestinationValider			= "Configuration_JobDetails_RecordingTab_DestinationFolderPopup_Validate";
	public final static String  JobDetailsDestinationAnnuler			= "Configuration_JobDetails_RecordingTab_DestinationFolderPopup_Cancel";

	/**
	 * The preview and compression values are Synchronous.
	 */
	public final static String  JobDetailsPreview		    = "Configuration_JobDetails_RecordingTab_Preview";
	public final static String  JobRecordingCompressionAuto = "Configuration_JobDetails_RecordingTab_CompressionAuto";
	/**
	 * The two generic OK values differ by the Ex segment and are both in neither set.
	 */
	public final static String  EmptyImpactPopupOKExClose   = "_OkButtonPopupEx_Ok";
	public final static String  EmptyImpactPopupOKClose     = "_OkButtonPopup_Ok";
	/**
	 * The recovery and last-file popup answers are not listed.
	 */
	public final static String  RecoveryAppPopupOK			= "Home_ApplicationRecoveryPopup_Ok";
	public final static String  RecoveryAppPopupCancel		= "Home_ApplicationRecoveryPopup_Cancel";
	public final static String  LastFilePopupOK				= "Home_LastFilePopup_Ok";
	public final static String  LastFilePopupCancel			= "Home_LastFilePopup_Cancel";
	public final static String	ImageChooserPopupUpdateName	= "_ImageSelectionPopup_UpdateText";
	
	/**
	 * The report export from preview is Synchronous.
	 */
	public final static String	PreviewExportReport			= "Configuration_JobDetails_RecordingTab_Preview_ExportReport";
	// Les commandes restantes (doivent dériver d'une commande) declarees dans les onglets
	public final static String	SetAsReference		= "Configuration_Motion_ReferenceTab_DefineAsScanReference";
	
	/**
	 * Concatenating CalibrationAmplitude_ and AddZone2D gives CalibrationAmplitude_Add_Zone2D,
	 * exactly this value. The same holds for ModifyZone2D, so a name built at run time from prefix
	 * and action equals the ready-made constant.
	 */
	public final static String   CalibrationAmplitude_AddZone2D = "CalibrationAmplitude_Add_Zone2D";
	public final static String   CalibrationAmplitude_ModifyZone2D = "CalibrationAmplitude_Modify_Zone2D";
	
	/**
	 * Likewise, GridVerif_ plus ModifyZone2D yields GridVerif_Modify_Zone2D, which equals
	 * GridVerif_ModifyZone2D.
	 */
	public final static String   GridVerif_AddZone2D = "GridVerif_Add_Zone2D";
	public final static String   GridVerif_ModifyZone2D = "GridVerif_Modify_Zone2D";
	
	/**
	 * Each prefix piece ends in an underscore, so the action pieces below can be appended without
	 * a separator.
	 */
	public final static String   CalibrationAmplitude_ = "CalibrationAmplitude_";
	public final static String   GridVerif_ = "GridVerif_";
	
	/**
	 * The action pieces start without an underscore because the prefix supplies it. None of the
	 * zone values is in either set.
	 */
	public final static String   AddZone2D = "Add_Zone2D";
	public final static String   ModifyZone2D = "Modify_Zone2D";
	
	/**
	 * The motion popup Cancel and Validate are asynchronous, while the tab switches below are
	 * Synchronous.
	 */
	public final static String  DistanceAnnuler       = "Configuration_Motion_Cancel";
	public final static String  DistanceValider       = "Configuration_Motion_Validate";								  
	public final static String  SwitchToReferences    = "Configuration_Motion_ReferencesTab";
	public final static String  SwitchToParamAcquisition   = "Configuration_Motion_TrajectoryTab";
		
	/**
	 * The advanced TCG add, delete and compute-popup values are not listed.
	 */
	public final static String CalibrationAmplitudeAddZone	        = "Settings_AmplitudeCalibration_AdvancedTCGTab_Add";
	public final static String CalibrationAmplitudeDelete	        = "Settings_AmplitudeCalibration_AdvancedTCGTab_Delete";
	public final static String CalibrationAmplitudeClosePopupCalcul = "Settings_AmplitudeCalibration_AdvancedTCGTab_ComputePopup_Ok";

	/**
	 * The specimen and probe tab values are in neither set.
	 */
	public final static String	PieceGeometrie			= "Equipment_Specimen_GeometryTab";
	public final static String	PieceMateriau			= "Equipment_Specimen_MaterialTab";
	public final static String	SondeConfiguration		= "Equipment_Probe_ConfigurationTab";
	public final static String	SondeDecoupe			= "Equipment_Probe_DicingTab";
	public final static String	SondeSabotConfiguration	= "Equipment_Probe_WedgeTab";

	/**
	 * Home_Quit itself is Synchronous and is a separate command from the Home_Quit_ options.
	 */
	public final static String	AccueilQuitter			= "Home_Quit";
	
	/**
	 * The weld popup values, including its Validate and Cancel, are not listed.
	 */
	public final static String ModifyWeld					= "Equipment_WeldTab_ModifyWeld";
	public final static String NextChamferType				= "Equipment_WeldTab_ModifyWeldPopup_ProfileTab_Next";
	public final static String PreviousChamferType			= "Equipment_WeldTab_ModifyWeldPopup_ProfileTab_Previous";
	public final static String NextNozzleWeldType			= "Equipment_WeldTab_ModifyWeldPopup_NozzleWeldTab_Next";
	public final static String PreviousNozzleWeldType		= "Equipment_WeldTab_ModifyWeldPopup_NozzleWeldTab_Previous";
	public final static String	ModifyWeldValider   		= "Equipment_WeldTab_ModifyWeldPopup_Validate";
	public final static String	ModifyWeldAnnuler           = "Equipment_WeldTab_ModifyWeldPopup_Cancel";

	// Report
	public final static String RapportTerminer					= "Analysis_Report_End";
	/**
	 * The report end value above is asynchronous. Export, save, the overwrite answers and the
	 * format selections are Synchronous.
	 */
	public final static String RapportExportReport				= "Analysis_Report_Export";
	public final static String RapportSaveReport				= "Analysis_Report_Save";
	public final static String RapportSaveReportValidate		= "Analysis_Report_SavePopup_Validate";
	public final static String RapportSaveReportCancel			= "Analysis_Report_SavePopup_Cancel";
	public final static String RapportSaveConfirmEraseValidate	= "Analysis_Report_SavePopup_OverwritePopup_Validate";
	public final static String RapportSaveConfirmEraseCancel	= "Analysis_Report_SavePopup_OverwritePopup_Cancel";
	public final static String RapportSelectExportPdf			= "Analysis_Report_Select_Export_Pdf";
	public final static String RapportSelectExportExcel			= "Analysis_Report_Select_Export_Excel";

	/**
	 * The weld tab values are in neither set.
	 */
	public final static String PieceWeld					= "Equipment_Specimen_WeldTab";
	public final static String ModifyWeldProfile			= "Equipment_Specimen_WeldTab_ModifyWeldPopup_ProfileTab";
	public final static String ModifyWeldSymmetry			= "Equipment_Specimen_WeldTab_ModifyWeldPopup_SymmetryTab";

	/**
	 * The TOFD settings Validate, Cancel and both thickness answers are asynchronous. The Yes
	 * answer is added to AsyncCommands twice in the static block, and the set stores it once.
	 */
	public final static String	CalibrationTofdConvValider		= "Settings_TOFDSettings_Validate";
	public final static String	CalibrationTofdConvAnnuler		= "Settings_TOFDSettings_Cancel";
	public final static String	CalibrationTofdConvModifyThicknessYes = "Settings_TOFDSettings_Modify_Thickness_Yes";
	public final static String	CalibrationTofdConvModifyThicknessNo = "Settings_TOFDSettings_Modify_Thickness_No";

	//Onglet actif pendant le controle 
	public final static String	AcquisitionDepartOngletSelected    = "Inspection_TabSelection";
	/**
	 * The tab selection values are not listed.
	 */
	public final static String	AcquisitionImageurOngletSelected    = "Analysis_TabSelection";
	
	//Create indication generale par memorisation Zone d'affichage et click souris sur chaque target
	public final static String RelectureCreateIndication 		    = "Analysis_RoiCreation";
	/**
	 * The Auto and Auto_Cursor values extend the plain RoiCreation value; all three are distinct
	 * and Synchronous.
	 */
	public final static String RelectureCreateIndicationAuto 		= "Analysis_RoiCreation_Auto";
	
	
	public final static String RelectureCreateIndicationAutoCursor 		= "Analysis_RoiCreation_Auto_Cursor";
	
	/**
	 * Linking cursors is Synchronous.
	 */
	public final static String AnalysisMecaLinkCursors = "Analysis_MecaLinkCursors";
	/**
	 * The three navigation bar switch values are distinct full strings, the third adding a 2 to
	 * the second, and none is listed.
	 */
	public final static String AfficherPortesFromAcq1 = "_NavigationBar_Switch_FromInspectionParameters_ToIndicationSettings";
	public final static String AfficherPortesFromAcq2 = "_NavigationBar_Switch_FromIndicationSettings_ToInspectionParameters";
	public final static String AfficherPortesFromAcq3 = "_NavigationBar_Switch_FromIndicationSettings_ToInspectionParameters2";

	//Equipment probe
	public final static String SondeAjouter			    = "Equipment_Probe_AddTransducer";
	
	/**
	 * The transducer delete popup values are in neither set.
	 */
	public final static String SondeSupprimerModelTraducteur = "Equipment_Probe_DeleteTransducer";
	public final static String SondeSupprimerModelTraducteurYes = "Equipment_Probe_DeleteTransducerPopup_Validate";
	public final static String SondeSupprimerModelTraducteurNo = "Equipment_Probe_DeleteTransducerPopup_Cancel";
	
	/**
	 * The wedge load and reference tab values are not listed.
	 */
	public final static String ChoixSabot 		= "Equipment_Probe_WedgeTab_Load";
	public final static String SondeRepereSabot		= "Equipment_Probe_ReferencesTab";
	
	//ResumePrepVerif une feno implémentée par UiNavigationResumePrepVerif, elle cummule prep et vérif
	public final static String ResumePrepVerifTransducerEditImage = "Equipment_TransducerPicture_Edit";
	/**
	 * The picture popup values are Synchronous.
	 */
	public final static String ResumePrepVerifPieceEditImage = "Equipment_SpecimenPicture_Edit";
	public final static String ResumePrepVerifCodeurEditImage = "Equipment_ScannerPicture_Edit";
	public final static String ResumePrepVerifEndEditImageValider = "Equipment_PicturePopup_Validate";
	public final static String ResumePrepVerifEndEditImageAnnuler = "Equipment_PicturePopup_Cancel";
	
	//Ecran de choix de la piece
	public final static String 	ChoixPieceValider  		   		= "Equipment_LoadSpecimenPopup_Validate";
	/**
	 * Each file-browser popup here and in the material, wedge, scanner, probe, TCG, layout and
	 * context groups that follow has the same thirteen values under its own prefix: Validate,
	 * Cancel, Delete with Yes/No, NewFolder with Validate/Cancel, Cut, Paste, and Rename with
	 * Validate/Cancel. None of them is in either set.
	 */
	public final static String	ChoixPieceAnnuler           	= "Equipment_LoadSpecimenPopup_Cancel";
	public final static String	ChoixPieceSupprimer				= "Equipment_LoadSpecimenPopup_Delete";
	/**
	 * The delete answers end in _DeletePopup_Validate or _Cancel, while the rename answers end in
	 * _Rename_Validate or _Cancel without a Popup segment.
	 */
	public final static String	ChoixPieceSupprimerYes			= "Equipment_LoadSpecimenPopup_DeletePopup_Validate";
	public final static String	ChoixPieceSupprimerNo			= "Equipment_LoadSpecimenPopup_DeletePopup_Cancel";
	public final static String	ChoixPieceNewFolder				= "Equipment_LoadSpecimenPopup_NewFolder";
	public final static String	ChoixPieceNewFolderValider		= "Equipment_LoadSpecimenPopup_NewFolderPopup_Validate";
	public final static String	ChoixPieceNewFolderAnnuler		= "Equipment_LoadSpecimenPopup_NewFolderPopup_Cancel";
	public final static String	ChoixPieceCut					= "Equipment_LoadSpecimenPopup_Cut";
	public final static String	ChoixPiecePaste					= "Equipment_LoadSpecimenPopup_Paste";
	public final static String	ChoixPieceRename				= "Equipment_LoadSpecimenPopup_Rename";
	public final static String	ChoixPieceRenameValider			= "Equipment_LoadSpecimenPopup_Rename_Validate";
	public final static String	ChoixPieceRenameAnnuler			= "Equipment_LoadSpecimenPopup_Rename_Cancel";		
		
	//Ecran de choix du materiau
	//Spécifique à l'application
	public final static String 	ChoixMateriauValider  		   	= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Validate";
	/**
	 * The material browser uses the prefix Equipment_Specimen_MaterialTab_LoadMaterialPopup_.
	 */
	public final static String	ChoixMateriauAnnuler           	= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Cancel";
	public final static String	ChoixMateriauSupprimer			= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Delete";
	public final static String	ChoixMateriauSupprimerYes		= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_DeletePopup_Validate";
	public final static String	ChoixMateriauSupprimerNo		= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_DeletePopup_Cancel";
	public final static String	ChoixMateriauNewFolder			= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolder";
	public final static String	ChoixMateriauNewFolderValider	= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolderPopup_Validate";
	public final static String	ChoixMateriauNewFolderAnnuler	= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolderPopup_Cancel";
	public final static String	ChoixMateriauCut				= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Cut";
	public final static String	ChoixMateriauPaste				= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Paste";
	public final static String	ChoixMateriauRename				= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename";
	public final static String	ChoixMateriauRenameValider		= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename_Validate";
	public final static String	ChoixMateriauRenameAnnuler		= "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename_Cancel";
	
	//Ecran de choix du sabot
	public final static String 	ChoixSabotValider  		   		= "Equipment_Probe_WedgeTab_LoadWedgePopup_Validate";
	/**
	 * The wedge browser values extend Equipment_Probe_WedgeTab_LoadWedgePopup_.
	 */
	public final static String	ChoixSabotAnnuler           	= "Equipment_Probe_WedgeTab_LoadWedgePopup_Cancel";
	public final static String	ChoixSabotSupprimer				= "Equipment_Probe_WedgeTab_LoadWedgePopup_Delete";
	public final static String	ChoixSabotSupprimerYes			= "Equipment_Probe_WedgeTab_LoadWedgePopup_DeletePopup_Validate";
	public final static String	ChoixSabotSupprimerNo			= "Equipment_Probe_WedgeTab_LoadWedgePopup_DeletePopup_Cancel";
	public final static String	ChoixSabotNewFolder				= "Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolder";
	public final static String	ChoixSabotNewFolderValider		= "Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolderPopup_Validate";
	public final static String	ChoixSabotNewFolderAnnuler		= "Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolderPopup_Cancel";
	public final static String	ChoixSabotCut					= "Equipment_Probe_WedgeTab_LoadWedgePopup_Cut";
	public final static String	ChoixSabotPaste					= "Equipment_Probe_WedgeTab_LoadWedgePopup_Paste";
	public final static String	ChoixSabotRename				= "Equipment_Probe_WedgeTab_LoadWedgePopup_Rename";
	public final static String	ChoixSabotRenameValider			= "Equipment_Probe_WedgeTab_LoadWedgePopup_Rename_Validate";
	public final static String	ChoixSabotRenameAnnuler			= "Equipment_Probe_WedgeTab_LoadWedgePopup_Rename_Cancel";
	
	//Ecran de choix du codeur
	public final static String 	ChoixCodeurValider  		   	= "Equipment_LoadScannerPopup_Validate";
	/**
	 * The scanner browser values extend Equipment_LoadScannerPopup_.
	 */
	public final static String	ChoixCodeurAnnuler           	= "Equipment_LoadScannerPopup_Cancel";
	public final static String	ChoixCodeurSupprimer			= "Equipment_LoadScannerPopup_Delete";
	public final static String	ChoixCodeurSupprimerYes			= "Equipment_LoadScannerPopup_DeletePopup_Validate";
	public final static String	ChoixCodeurSupprimerNo			= "Equipment_LoadScannerPopup_DeletePopup_Cancel";
	public final static String	ChoixCodeurNewFolder			= "Equipment_LoadScannerPopup_NewFolder";
	public final static String	ChoixCodeurNewFolderValider		= "Equipment_LoadScannerPopup_NewFolderPopup_Validate";
	public final static String	ChoixCodeurNewFolderAnnuler		= "Equipment_LoadScannerPopup_NewFolderPopup_Cancel";
	public final static String	ChoixCodeurCut					= "Equipment_LoadScannerPopup_Cut";
	public final static String	ChoixCodeurPaste				= "Equipment_LoadScannerPopup_Paste";
	public final static String	ChoixCodeurRename				= "Equipment_LoadScannerPopup_Rename";
	public final static String	ChoixCodeurRenameValider		= "Equipment_LoadScannerPopup_Rename_Validate";
	public final static String	ChoixCodeurRenameAnnuler		= "Equipment_LoadScannerPopup_Rename_Cancel";
	
	//Ecran de choix du traducteur
	public final static String 	ChoixTraducteurValider  		   	= "Equipment_LoadProbePopup_Validate";
	/**
	 * The probe browser values extend Equipment_LoadProbePopup_.
	 */
	public final static String	ChoixTraducteurAnnuler           	= "Equipment_LoadProbePopup_Cancel";
	public final static String	ChoixTraducteurSupprimer			= "Equipment_LoadProbePopup_Delete";
	public final static String	ChoixTraducteurSupprimerYes			= "Equipment_LoadProbePopup_DeletePopup_Validate";
	public final static String	ChoixTraducteurSupprimerNo			= "Equipment_LoadProbePopup_DeletePopup_Cancel";
	public final static String	ChoixTraducteurNewFolder			= "Equipment_LoadProbePopup_NewFolder";
	public final static String	ChoixTraducteurNewFolderValider		= "Equipment_LoadProbePopup_NewFolderPopup_Validate";
	public final static String	ChoixTraducteurNewFolderAnnuler		= "Equipment_LoadProbePopup_NewFolderPopup_Cancel";
	public final static String	ChoixTraducteurCut					= "Equipment_LoadProbePopup_Cut";
	public final static String	ChoixTraducteurPaste				= "Equipment_LoadProbePopup_Paste";
	public final static String	ChoixTraducteurRename				= "Equipment_LoadProbePopup_Rename";
	public final static String	ChoixTraducteurRenameValider		= "Equipment_LoadProbePopup_Rename_Validate";
	public final static String	ChoixTraducteurRenameAnnuler		= "Equipment_LoadProbePopup_Rename_Cancel";
	
	/**
	 * These values extend Equipment_Specimen_MaterialTab_VelocityCalibration, which is
	 * asynchronous, but the longer strings are not listed and stay Synchronous.
	 */
	public final static String 	ChoixTraducteurTempsValider  		   	= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Validate";
	public final static String	ChoixTraducteurTempsAnnuler           	= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cancel";
	public final static String	ChoixTraducteurTempsSupprimer			= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Delete";
	public final static String	ChoixTraducteurTempsSupprimerYes		= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Validate";
	public final static String	ChoixTraducteurTempsSupprimerNo			= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Cancel";
	public final static String	ChoixTraducteurTempsNewFolder			= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolder";
	public final static String	ChoixTraducteurTempsNewFolderValider	= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Validate";
	public final static String	ChoixTraducteurTempsNewFolderAnnuler	= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Cancel";
	public final static String	ChoixTraducteurTempsCut					= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cut";
	public final static String	ChoixTraducteurTempsPaste				= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Paste";
	public final static String	ChoixTraducteurTempsRename				= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename";
	public final static String	ChoixTraducteurTempsRenameValider		= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Validate";
	public final static String	ChoixTraducteurTempsRenameAnnuler		= "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Cancel";
	
	/**
	 * These values extend Equipment_Probe_WedgeTab_WedgeVelocity_, while the asynchronous wedge
	 * velocity opener is Equipment_Probe_WedgeTab_Velocity; none of these is listed.
	 */
	public final static String 	ChoixTraducteurSpeedValider  		   	= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Validate";
	public final static String	ChoixTraducteurSpeedAnnuler           	= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Cancel";
	public final static String	ChoixTraducteurSpeedSupprimer			= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Delete";
	public final static String	ChoixTraducteurSpeedSupprimerYes		= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_DeletePopup_Validate";
	public final static String	ChoixTraducteurSpeedSupprimerNo			= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_DeletePopup_Cancel";
	public final static String	ChoixTraducteurSpeedNewFolder			= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolder";
	public final static String	ChoixTraducteurSpeedNewFolderValider	= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolderPopup_Validate";
	public final static String	ChoixTraducteurSpeedNewFolderAnnuler	= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolderPopup_Cancel";
	public final static String	ChoixTraducteurSpeedCut					= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Cut";
	public final static String	ChoixTraducteurSpeedPaste				= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Paste";
	public final static String	ChoixTraducteurSpeedRename				= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename";
	public final static String	ChoixTraducteurSpeedRenameValider		= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename_Validate";
	public final static String	ChoixTraducteurSpeedRenameAnnuler		= "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename_Cancel";
	
	//Ecran de choix de courbe TCG
	//Spécifique à l'application
	public final static String 	ChoixTcgValider  		   	= "Settings_AmplitudeCalibration_LoadTCGPopup_Validate";
	/**
	 * The TCG browser values extend Settings_AmplitudeCalibration_LoadTCGPopup_.
	 */
	public final static String	ChoixTcgAnnuler           	= "Settings_AmplitudeCalibration_LoadTCGPopup_Cancel";
	public final static String	ChoixTcgSupprimer			= "Settings_AmplitudeCalibration_LoadTCGPopup_Delete";
	public final static String	ChoixTcgSupprimerYes		= "Settings_AmplitudeCalibration_LoadTCGPopup_DeletePopup_Validate";
	public final static String	ChoixTcgSupprimerNo			= "Settings_AmplitudeCalibration_LoadTCGPopup_DeletePopup_Cancel";
	public final static String	ChoixTcgNewFolder			= "Settings_AmplitudeCalibration_LoadTCGPopup_NewFolder";
	public final static String	ChoixTcgNewFolderValider	= "Settings_AmplitudeCalibration_LoadTCGPopup_NewFolderPopup_Validate";
	public final static String	ChoixTcgNewFolderAnnuler	= "Settings_AmplitudeCalibration_LoadTCGPopup_NewFolderPopup_Cancel";
	public final static String	ChoixTcgCut					= "Settings_AmplitudeCalibration_LoadTCGPopup_Cut";
	public final static String	ChoixTcgPaste				= "Settings_AmplitudeCalibration_LoadTCGPopup_Paste";
	public final static String	ChoixTcgRename				= "Settings_AmplitudeCalibration_LoadTCGPopup_Rename";
	public final static String	ChoixTcgRenameValider		= "Settings_AmplitudeCalibration_LoadTCGPopup_Rename_Validate";
	public final static String	ChoixTcgRenameAnnuler		= "Settings_AmplitudeCalibration_LoadTCGPopup_Rename_Cancel";
	
	//Popup indicator parameters
	public final static String IndicatorParameterPopupShow				= "_NavigationBar_Indicator_IndicatorSettingsPopupShow";
	/**
	 * The indicator popup values are in neither set.
	 */
	public final static String IndicatorParameterPopupOK				= "_NavigationBar_Indicator_IndicatorSettingsPopup_Validate";
	public final static String IndicatorParameterPopupCancel			= "_NavigationBar_Indicator_IndicatorSettingsPopup_Cancel";
	
	
	//AA
	public final static String CalibrationAmplitudeManualStartPersistence	= "Settings_AmplitudeCalibration_BasicTCGTab_Start";
	/**
	 * On the basic TCG tab, only the Start value just above is timed; Stop and the rest are
	 * Synchronous.
	 */
	public final static String CalibrationAmplitudeManualStopPersistence	= "Settings_AmplitudeCalibration_BasicTCGTab_Stop";
	public final static String CalibrationAmplitudeManualDetectPoint		= "Settings_AmplitudeCalibration_BasicTCGTab_Detect";
	public final static String CalibrationAmplitudeManualDeletePoint		= "Settings_AmplitudeCalibration_BasicTCGTab_Delete";
	public final static String CalibrationAmplitudeManualResetDAC			= "Settings_AmplitudeCalibration_BasicTCGTab_ResetDAC";
	public final static String CalibrationAmplitudeManualResetPersistence	= "Settings_AmplitudeCalibration_BasicTCGTab_ResetPersistence";
	public final static String CalibrationAmplitudeManualApplyPoint			= "Settings_AmplitudeCalibration_BasicTCGTab_Apply";
	public final static String CalibrationAmplitudeManualSaveTcg			= "Settings_AmplitudeCalibration_BasicTCGTab_Save";
	public final static String CalibrationAmplitudeManualLoadTcg			= "Settings_AmplitudeCalibration_BasicTCGTab_Load";
	
	/**
	 * The add and edit point values are not listed.
	 */
	public final static String CalibrationAmplitudeManualAddPoint			= "Settings_AmplitudeCalibration_BasicTCGTab_AddPoint";
	public final static String CalibrationAmplitudeManualEditPoint			= "Settings_AmplitudeCalibration_BasicTCGTab_EditPoint";
	
	/**
	 * The edit point popup answers are Synchronous.
	 */
	public final static String CalibrationAmplitudeEditPointValid			= "Settings_AmplitudeCalibration_BasicTCGTab_EditPointPopup_Validate";
	public final static String CalibrationAmplitudeEditPointCancel			= "Settings_AmplitudeCalibration_BasicTCGTab_EditPointPopup_Cancel";
	
	/**
	 * For mono TCG, Validate and Cancel are asynchronous and Start is timed. Add, edit, stop,
	 * detect, delete, the resets, apply, save, load and instructions are Synchronous.
	 */
	public final static String CalibrationAmplitudeMonoAddPoint				= "Settings_AmplitudeCalibration_TCGMono_AddPoint";
	public final static String CalibrationAmplitudeMonoEditPoint			= "Settings_AmplitudeCalibration_TCGMono_EditPoint";	
	public final static String CalibrationAmplitudeMonoValid			= "Settings_AmplitudeCalibration_TCGMono_Validate";
	public final static String CalibrationAmplitudeMonoCancel			= "Settings_AmplitudeCalibration_TCGMono_Cancel";
	/**
	 * getType(CalibrationAmplitudeMonoStartPersistence) returns Timer.
	 */
	public final static String CalibrationAmplitudeMonoStartPersistence	= "Settings_AmplitudeCalibration_TCGMono_Start";
	public final static String CalibrationAmplitudeMonoStopPersistence	= "Settings_AmplitudeCalibration_TCGMono_Stop";
	public final static String CalibrationAmplitudeMonoDetectPoint		= "Settings_AmplitudeCalibration_TCGMono_Detect";
	public final static String CalibrationAmplitudeMonoDeletePoint		= "Settings_AmplitudeCalibration_TCGMono_Delete";
	public final static String CalibrationAmplitudeMonoResetDAC			= "Settings_AmplitudeCalibration_TCGMono_ResetDAC";
	public final static String CalibrationAmplitudeMonoResetPersistence	= "Settings_AmplitudeCalibration_TCGMono_ResetPersistence";
	public final static String CalibrationAmplitudeMonoApplyPoint			= "Settings_AmplitudeCalibration_TCGMono_Apply";
	public final static String CalibrationAmplitudeMonoSaveTcg			= "Settings_AmplitudeCalibration_TCGMono_Save";
	public final static String CalibrationAmplitudeMonoLoadTcg			= "Settings_AmplitudeCalibration_TCGMono_Load";
	public final static String CalibrationAmplitudeMonoInstructions		= "Settings_AmplitudeCalibration_TCGMono_Instructions";
	
	// Popup générique 
	public final static String UiPopUpInstructionsOK								= "_InstructionsPopUp_Validate";
	/**
	 * The generic instructions popup values are in neither set.
	 */
	public final static String UiPopUpInstructionsDeactivateAll								= "_InstructionsPopUp_DeactivateAll";
	public final static String UiPopUpInstructionsActivateAll								= "_InstructionsPopUp_ActivateAll";
	public final static String UiPopUpInstructionsSelectAll								= "_InstructionsPopUp_SelectAll";
	//Popup affichage des courbes DAC
	public final static String UiDACPopupInfoOK				        = "Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurvesPopup_Validate";
	/**
	 * The palette selector answers are not listed.
	 */
	public final static String PaletteSelectorPopupValid			= "ScanService_PalettePopup_Validate";	
	public final static String PaletteSelectorPopupCancel			= "ScanService_PalettePopup_Cancel";


	//palettes
	public final static String PaletteSelectorPreferenceAmpShow			= "Home_GeneralSettings_AmplitudePalette_Preference";
	/**
	 * Each palette has Show, Reset and Save values under ScanService_Palette..., plus a preference
	 * value under Home_GeneralSettings_. None is listed.
	 */
	public final static String PaletteSelectorAmpShow					= "ScanService_PaletteAmplitude";	
	public final static String PaletteSelectorAmpResetDefault			= "ScanService_PaletteAmplitudePopup_ResetToDefault";
	public final static String PaletteSelectorAmpSaveDefault			= "ScanService_PaletteAmplitudePopup_SaveAsDefault";
	
	/**
	 * The time-of-flight palette values follow the same three-plus-one shape.
	 */
	public final static String PaletteSelectorPreferenceTofShow			= "Home_GeneralSettings_TimeOfFlightPalette_Prefernce";
	public final static String PaletteSelectorTofShow					= "ScanService_PaletteTOF";	
	public final static String PaletteSelectorTofResetDefault			= "ScanService_PaletteTOFPopup_ResetToDefault";
	public final static String PaletteSelectorTofSaveDefault			= "ScanService_PaletteTOFPopup_SaveAsDefault";

	
	/**
	 * The TOFD palette preference value is Home_GeneralSettings_AmplitudeTOFPalette_Preference, so
	 * use the constant rather than composing it.
	 */
	public final static String PaletteSelectorPreferenceTofdShow		= "Home_GeneralSettings_AmplitudeTOFPalette_Preference";
	public final static String PaletteSelectorTofdShow					= "ScanService_PaletteTOFD";	
	public final static String PaletteSelectorTofdResetDefault			= "ScanService_PaletteTOFDPopup_ResetToDefault";
	public final static String PaletteSelectorTofdSaveDefault			= "ScanService_PaletteTOFDPopup_SaveAsDefault";
	
	/**
	 * The depth palette values are in neither set.
	 */
	public final static String PaletteSelectorPreferenceDepthShow		= "Home_GeneralSettings_DepthPalette_Preference";
	public final static String PaletteSelectorDepthShow					= "ScanService_PaletteDepth";	
	public final static String PaletteSelectorDepthResetDefault			= "ScanService_PaletteDepthPopup_ResetToDefault";
	public final static String PaletteSelectorDepthSaveDefault			= "ScanService_PaletteDepthPopup_SaveAsDefault";

	//Command on toolbar button
	// first command arg pairs entry of button properties enumeration in UiServiceToolbars
	public final static String ScanService_Button						="ScanService_Button";

	/**
	 * The user confirmation values extend ScanService_Button. Exact matching keeps them separate,
	 * and none is listed.
	 */
	public final static String ScanService_Button_UserConfirmationYes					="ScanService_Button_UserConfirmationYes";
	public final static String ScanService_Button_UserConfirmationNo					="ScanService_Button_UserConfirmationNo";
	// second command arg pairs entry of button properties enumeration in UiServiceToolbars
	public final static String SelectedView = "SelectedView";
	
	// Popup at end of a compilation
	public final static String ComputingAllIndications					="Computing_All_Indications";

	//Save result popup
	public final static String ListIndicationsPopupClose					= "Analysis_IndicationsPopup_Validate";
	/**
	 * In the indications popup, only Merge is asynchronous; close, export, delete, refresh and the
	 * rest are Synchronous. The Computing_All_Indications value above is asynchronous as well.
	 */
	public final static String ListIndicationsPopupExport					= "Analysis_IndicationsPopup_Export";
	public final static String ListIndicationsPopupCancelSetup 				= "Analysis_IndicationsPopup_Cancel_Setup";
	public final static String ListIndicationsPopupDelete					= "Analysis_IndicationsPopup_Delete";
	/**
	 * This value is listed in AsyncCommands.
	 */
	public final static String	ListIndicationsPopupMerge				= "Analysis_IndicationsPopup_Merge";
	public final static String ListIndicationsPopupRefresh					= "Analysis_IndicationsPopup_Refresh";
	public final static String ListIndicationsPopupDisplayGSegments			= "Analysis_IndicationsPopup_DisplayGSegments";
	
	/**
	 * The characterize answers and the add image popups are Synchronous.
	 */
	public final static String ListIndicationsPopupEndOperation				= "Analysis_IndicationsPopup_Caracterize_Validate";
	public final static String	ListIndicationsPopupAddImage				= "Analysis_IndicationsPopup_Add";
	public final static String	ListIndicationsPopupAddImageValider			= "Analysis_IndicationsPopup_Caracterize_AddImagePopup_Validate";
	public final static String	ListIndicationsPopupAddImageAnnuler			= "Analysis_IndicationsPopup_Caracterize_AddImagePopup_Cancel";
	
	/**
	 * The assessment popup's add image values are in neither set.
	 */
	public final static String	IndicationsAssessmentPopupAddImage				= "Indications_Assessment_Popup_Add";
	public final static String	IndicationsAssessmentPopupAddImageValider			= "Indications_Assessment_Popup_Caracterize_AddImagePopup_Validate";
	public final static String	IndicationsAssessmentPopupAddImageAnnuler			= "Indications_Assessment_Popup_Caracterize_AddImagePopup_Cancel";
	
	// Multi characterization popup
	public final static String ListIndicationsPopupSaveCharacteristics		= "Analysis_IndicationsPopup_Save_Characteristics";
	/**
	 * Loading characteristics is Synchronous.
	 */
	public final static String ListIndicationsPopupLoadCharacteristics		= "Analysis_IndicationsPopup_Load_Characteristics";
	
	//Suppression multiple indications
	public final static String	ListIndicationsPopupOkDelete                = "Analysis_IndicationsPopup_Ok_Delete";
	/**
	 * The multiple delete answers are not listed.
	 */
	public final static String	ListIndicationsPopupCancelDelete            = "Analysis_IndicationsPopup_Cancel_Delete";	

    //Setup popup indication list
	public final static String ListIndicationsSetup							= "Analysis_IndicationsPopup_Setup";
	/**
	 * The setup values are in neither set.
	 */
	public final static String ListIndicationsSetupAdd						= "Analysis_IndicationsPopup_Setup_Add";
	public final static String ListIndicationsSetupDelete					= "Analysis_IndicationsPopup_Setup_Delete";
	public final static String ListIndicationsSetupLeft						= "Analysis_IndicationsPopup_Setup_Left";
	public final static String ListIndicationsSetupRight					= "Analysis_IndicationsPopup_Setup_Right";
	
    /**
     * The export problem value is Synchronous.
     */
    public final static String	ListIndicationsPopupOkExportProblem         = "Analysis_IndicationsPopup_Export_Problem";
	
	/**
	 * The indication navigation values are not listed.
	 */
	public final static String RelectureNextIndication =  "Analysis_NextIndication";
	public final static String RelectureSelectIndication ="Analysis_SelectIndication";
	public final static String RelecturePreviousIndication = "Analysis_PreviousIndication";
	public final static String RelectureDeleteIndication = "Analysis_DeleteIndication";
	//Menu relecture
	public final static String RelectureRapport =  "Analysis_Report";
	/**
	 * The text export is Synchronous.
	 */
	public final static String RelectureExportTxt = "Analysis_ExportTxt";
	
	/**
	 * Opening layouts during analysis is asynchronous, like Analysis_Report above.
	 */
	public final static String RelectureLayouts = "Analysis_Layouts";	
	
	
	/**
	 * End-of-analysis navigation to Home, Configuration and NewScan is asynchronous, but the
	 * Cancel answer is not.
	 */
	public final static String RelectureGoToHome =   "Analysis_EndPopup_Home";
	public final static String RelectureGoToSettings =   "Analysis_EndPopup_Configuration";
	public final static String RelectureGoToInspection =   "Analysis_EndPopup_NewScan";
	public final static String RelectureCancelGoTo =  "Analysis_EndPopup_Cancel";
	// Segmentation 
	
	public final static String RelectureSegSettings =  "Analysis_Segmentation_Settings";	
	/**
	 * The segmentation settings OK is asynchronous, while its Cancel and the advanced settings
	 * popup values are not.
	 */
	public final static String RelectureSegSettingsPopupValider =  "Analysis_Segmentation_Settings_Popup_Ok";
	public final static String RelectureSegSettingsPopupAnnuler =  "Analysis_Segmentation_Settings_Popup_Cancel";
	
	/**
	 * The init value is in neither set.
	 */
	public final static String RelectureSegSettingsInit =  "Analysis_Segmentation_Settings_Init";
	
	/**
	 * The advanced segmentation values are Synchronous.
	 */
	public final static String RelectureSegAdvancedSettings =  "Analysis_Segmentation_Advanced_Settings";
	public final static String RelectureSegAdvancedSettingsPopupValider =  "Analysis_Segmentation_Advanced_Settings_Popup_Ok";
	public final static String RelectureSegAdvancedSettingsPopupAnnuler =  "Analysis_Segmentation_Advanced_Settings_Popup_Cancel";
	
	//Popup segmentation echec
	public final static String	RelectureSegWarningMessagePopupValider = "Analysis_Segmentation_Warning_Message_Popup_OK";
	/**
	 * The warning popup answers are not listed.
	 */
	public final static String	RelectureSegWarningMessagePopupAnnuler = "Analysis_Segmentation_Warning_Message_Popup_Cancel";
	
	//Popup delete groups
	public final static String	RelectureSegDeleteMessagePopupValider = "Analysis_Segmentation_Delete_Message_Popup_OK";
	/**
	 * For deleting groups, the OK value above is asynchronous and this Cancel is Synchronous.
	 */
	public final static String	RelectureSegDeleteMessagePopupAnnuler = "Analysis_Segmentation_Delete_Message_Popup_Cancel";
	
	/**
	 * The characterization and settings save/load actions are in neither set.
	 */
	public final static String RelectureSegActionCharacterization =  "Analysis_Segmentation_Action_Characterization";
	public final static String RelectureSegActionSaveSettings =  "Analysis_Segmentation_Action_Save_Settings";
	public final static String RelectureSegActionLoadSettings =  "Analysis_Segmentation_Action_Load_Settings";
	
	// Sizing
	public final static String RelectureSizingSettings =  "Analysis_Sizing_Settings";	
	/**
	 * The sizing values are not listed.
	 */
	public final static String RelectureSizingPopupOk =  "Analysis_Sizing_Popup_Ok";
	public final static String RelectureSizingPopupCancel =  "Analysis_Sizing_Popup_Cancel";
	
	public final static String RelectureSizingWTSettings =  "Analysis_Sizing_WT_Settings";	
	public final static String RelectureSizingWTInit =  "Analysis_Sizing_WT_Init";
	
	//IndicationAssessment Multi func popup
	public final static String RelectureIndicationAssessmentMultiFuncPupop =  "Analysis_Indication_Assessment_Multi_Func_Popup";
	/**
	 * The multi-function values are Synchronous.
	 */
	public final static String RelectureIndicationAssessmentMultiFunc =  "Analysis_Indication_Assessment_Multi_Func";
	public final static String RelectureIndicationAssessmentMultiFuncEdit =  "Analysis_Indication_Assessment_Multi_Func_Edit";
	public final static String RelectureIndicationAssessmentMultiFuncEditOk =  "Analysis_Indication_Assessment_Multi_Func_Edit_Ok";
	public final static String RelectureIndicationAssessmentMultiFuncEditCancel=  "Analysis_Indication_Assessment_Multi_Func_Edit_Cancel";
	
	/**
	 * The advanced sizing answers are in neither set.
	 */
	public final static String RelectureAdvancedSizingPopupOk =  "Analysis_Advanced_Sizing_Popup_Ok";
	public final static String RelectureAdvancedSizingPopupCancel =  "Analysis_Advanced_Sizing_Popup_Cancel";
	 
	
	//Save options at the end of the analysis
	public final static String SaveOptionSaveAs = "Analysis_EndPopup_SaveOption_SaveAs";
	/**
	 * Of the save options, only No is asynchronous. SaveAs, Cancel and the overwrite answers are
	 * Synchronous.
	 */
	public final static String SaveOptionNo = "Analysis_EndPopup_SaveOption_No";
	public final static String SaveOptionCancel = "Analysis_EndPopup_SaveOption_Cancel";
	public final static String SaveOptionOverwriteOk = "Analysis_EndPopup_SaveOption_Ok_Overwrite";
	public final static String SaveOptionOverwriteCancel = "Analysis_EndPopup_SaveOption_Ok_Cancel";
	
	//Popup change PRF
	public final static String PRFValid = "Configuration_Motion_PRFPopup_Validate";
	/**
	 * The PRF popup answers are not listed.
	 */
	public final static String PRFCancel = "Configuration_Motion_PRFPopup_Cancel";
	
	//Popup loi de focalisation CIVA
	public final static String IMPORTLAWS = "Settings_FocalLaws_CIVALaws_ImportCIVAFile";
	
	/**
	 * Adding a layout is Synchronous.
	 */
	public final static String LayoutsAddLayout			= "Configuration_Display_Add";
	
	//popup delete layouts
	public final static String LayoutsDeleteLayout		= "Configuration_Display_Delete";
	/**
	 * The layout delete answers are in neither set.
	 */
	public final static String LayoutsDeleteLayoutValider		= "Configuration_Display_DeletePopup_Validate";
	public final static String LayoutsDeleteLayoutAnnuler		= "Configuration_Display_DeletePopup_Cancel";
		
	/**
	 * The Relecture layout values start with Configuration_Relecture_, and none is listed.
	 */
	public final static String RelectureLayoutsAddLayout			= "Configuration_Relecture_Display_Add";
	
	//popup delete layouts
	public final static String RelectureLayoutsDeleteLayout		= "Configuration_Relecture_Display_Delete";
	public final static String RelectureLayoutsDeleteLayoutValider		= "Configuration_Relecture_Display_DeletePopup_Validate";
	public final static String RelectureLayoutsDeleteLayoutAnnuler		= "Configuration_Relecture_Display_DeletePopup_Cancel";
	
	/**
	 * Among the upgrade values, only UsbProceed and NetworkProceed are asynchronous.
	 */
	public final static String hasUpgradeUsbOrNetwork 	= "Home_GeneralSettings_hasUpgradeUsbOrNetwork";
	public final static String hasNoUpgradeUsbOrNetwork = "Home_GeneralSettings_hasNoUpgradeUsbOrNetwork";
	public final static String UpgradeCancel			= "Home_GeneralSettings_UpgradePopup_Cancel";
	public final static String UpgradeValidateUsb		= "Home_GeneralSettings_UpgradePopup_ValidateUsb";
	public final static String UpgradeValidateNetwork	= "Home_GeneralSettings_UpgradePopup_ValidateNetwork";
	public final static String UpgradeUsbProceed		= "Home_GeneralSettings_UpgradePopup_UsbProceed";
	public final static String UpgradeUsbCancel			= "Home_GeneralSettings_UpgradePopup_UsbCancel";
	public final static String UpgradeNetworkProceed	= "Home_GeneralSettings_UpgradePopup_NetworkProceed";
	public final static String UpgradeNetworkCancel		= "Home_GeneralSettings_UpgradePopup_NetworkCancel";
	/**
	 * The repository popup answers are Synchronous.
	 */
	public final static String UpgradeRepositoryNo		= "Home_GeneralSettings_UpgradePopup_UpgradeRepositoryPopup_No";
	public final static String UpgradeRepositoryYes		= "Home_GeneralSettings_UpgradePopup_UpgradeRepositoryPopup_Yes";
	public final static String UpgradeRepositoryCancel	= "Home_GeneralSettings_UpgradePopup_UpgradeRepositoryPopup_Cancel";

	//Sceen calibration sur panther
	public final static String ScreenCalib = "Home_GeneralSettings_TouchscreenCalibration";
	
	//Sceen linearization sur panther
	public final static String ScreenLinearization = "Home_GeneralSettings_TouchscreenLinearization";
	/**
	 * The screen test and touch screen values are not listed.
	 */
	public final static String ScreenTest = "Home_GeneralSettings_TouchscreenTest";
	public final static String TouchScreenToggleActivation = "Home_TouchScreenActivation";
	public final static String TouchScreenToggleActivationPopupOK = "Home_TouchScreenActivation_PopupOK";
	
	/**
	 * For repository reinit, the No and Yes answers are asynchronous, while the opening value and
	 * the Cancel answer are not.
	 */
	public final static String RepositoryEquipementReinit = "Home_GeneralSettings_RepositoryEquipementReinit";
	public final static String RepositoryEquipementReinitNo = "Home_GeneralSettings_RepositoryEquipementReinitNo";
	public final static String RepositoryEquipementReinitYes = "Home_GeneralSettings_RepositoryEquipementReinitYes";
	public final static String RepositoryEquipementReinitCancel	= "Home_GeneralSettings_RepositoryEquipementReinitCancel";

	/* *********************************************************************************************
	 * Special commands for Expert events management 
	 * *********************************************************************************************/
	public final static String ResumeAccueilSaveConfig =	"_SaveApplicationPopup_Yes";
	/**
	 * In the save application popup, only No is asynchronous; the Yes value above and Cancel are
	 * Synchronous.
	 */
	public final static String ResumeAccueilSaveConfigNo =	"_SaveApplicationPopup_No";	
	public final static String ResumeAccueilCancel =		"_SaveApplicationPopup_Cancel";
	
	/**
	 * The law import popup values are in neither set.
	 */
	public final static String ImportCivaAnnuler   = "Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Cancel";
	public final static String ImportCivaValider   = "Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Validate";
	public final static String ImportCivaErrorValider   = "Settings_FocalLaws_CIVALaws_ImportCIVAFileErrorPopup_Validate";
	public final static String ImportLoisValid			= "Settings_FocalLaws_CIVALaws_Import";
	
	//Import CAO2D5
	public final static String ImportCao2D5				 = "Equipment_Specimen_GeometryTab_ImportCao2D5";
	/**
	 * The ImportCao2D5 popup values are not listed.
	 */
	public final static String ImportCao2D5Valider		 = "Equipment_Specimen_GeometryTab_ImportCao2D5Popup_Validate";
	public final static String ImportCao2D5Annuler		 = "Equipment_Specimen_GeometryTab_ImportCao2D5Popup_Cancel";
	public final static String ImportCao2D5FailOK		 = "Equipment_Specimen_GeometryTab_ImportCao2D5Fail_OK";

	//Import DXF
	public final static String ImportDXF = "Equipment_Specimen_GeometryTab_ImportDXF";
	/**
	 * The DXF import Validate is asynchronous. Cancel, GotoParent, delete and fail answers are
	 * Synchronous.
	 */
	public final static String ImportDXFValider = "Equipment_Specimen_GeometryTab_ImportDXFPopup_Validate";
	public final static String ImportDXFAnnuler	= "Equipment_Specimen_GeometryTab_ImportDXFPopup_Cancel";
	//Post browse Ok to previous folder
	public final static String	ImportDXFBrowsePopupBack	= "Equipment_Specimen_GeometryTab_ImportDXFPopup_GotoParent";
	public final static String DeleteDXF = "Equipment_Specimen_GeometryTab_DeleteDXF";
	public final static String DeleteDXFValider = "Equipment_Specimen_GeometryTab_DeleteDXFPopup_Validate";
	public final static String DeleteDXFAnnuler = "Equipment_Specimen_GeometryTab_DeleteDXFPopup_Cancel";
	public final static String ImportDXFFailOK = "Equipment_Specimen_GeometryTab_ImportDXFFail_OK";
	
	//Saving files
	public final static String SaveFilePopupValid = "_SaveFilePopup_Validate";	
	/**
	 * In the save file popup, Validate (the value above) and the overwrite Validate are
	 * asynchronous. Cancel, back, new folder and refresh are Synchronous.
	 */
	public final static String SaveFilePopupCancel = "_SaveFilePopup_Cancel";
	public final static String SaveFilePopupBack = "_SaveFilePopup_GotoParent";	
	public final static String SaveFilePopupNewFolderPopup = "_SaveFilePopup_NewFolder";
	public final static String SaveFilePopupNewFolderAdd = "_SaveFilePopup_NewFolderPopup_Validate";
	public final static String SaveFilePopupOverwritePopupValid = "_SaveFilePopup_OverwritePopup_Validate";
	public final static String SaveFilePopupOverwritePopupCancel = "_SaveFilePopup_OverwritePopup_Cancel";
	public final static String SaveFilePopupNewFolderCancel = "_SaveFilePopup_NewFolderPopup_Cancel";
	/**
	 * The constant holds _SaveFilePopup_Save_DiscardPopups and is Synchronous.
	 */
	public final static String RemoveUiRelecturePopupsOnSave= "_SaveFilePopup_Save_DiscardPopups";
	public final static String SaveFilePopupRefresh= "_SaveFilePopup_Refresh";
	
	//Exporting files
	public final static String ExportTxtFileDeletePopup					= "_ExportTxtFileDelete_Popup";
	/**
	 * The text export delete values are not listed.
	 */
	public final static String ExportTxtFileDeletePopupValider			= "_ExportTxtFileDeletePopup_Validate";
	
	//Loading files
	public final static String LoadFilePopupValid		= "_LoadFilePopup_Validate";	
	/**
	 * The load file popup values are in neither set.
	 */
	public final static String LoadFilePopupCancel		= "_LoadFilePopup_Cancel";
	public final static String LoadFilePopupBack        = "_LoadFilePopup_GotoParent";
	
	//Generic selection event
	public final static String	ListItemSelection			= "_List_Item_Selection";	
	
	//HOME ACTIONS (Access levels)
	public final static String HomeUserManagerAccess = "Home_UserManagerAccess";
	/**
	 * The user management, login and user list values are Synchronous.
	 */
	public final static String HomeUserManagerAccessValidate = "Home_UserManagerAccess_Validate";
	public final static String HomeUserManagerAccessCancel = "Home_UserManagerAccess_Cancel";
	public final static String HomeLogin = "Home_Login";
	public final static String HomeLoginValidate = "Home_Login_Validate";
	public final static String HomeUserListManager = "Home_UserListManager";
	public final static String HomeUserListManagerDelete = "Home_UserListManager_Delete";
	public final static String HomeUserListManagerAdd = "Home_UserListManager_Add";
	public final static String HomeUserListManagerEdit = "Home_UserListManager_Edit";
	
	public final static String HomeUserListManagerValidate = "Home_UserListManager_Validate";
	public final static String HomeUserListManagerCancel = "Home_UserListManager_Cancel";
	
	public final static String HomeCreateEditUserValidate = "Home_CreateEditUser_Validate";
	public final static String HomeCreateEditUserCancel = "Home_CreateEditUser_Cancel";
	
	public final static String HomeDeleteUserValidate = "Home_DeleteUser_Validate";
	public final static String HomeDeleteUserCancel = "Home_DeleteUser_Cancel";
	
	
	//Keyboard Shortcuts
	public final static String KeyboardShortcutExportSettings = "KeyboardShortcut_ExportSettings";
	
	/**
	 * Layout save and load are not listed.
	 */
	public final static String LayoutsSaveLayout = "Settings_Layouts_Save_Layout";
	public final static String LayoutsLoadLayout = "Settings_Layouts_Load_Layout";
	
	public final static String RelectureLayoutsSaveLayout = "Analysis_RelectureLayouts_Save_Layout";
	public final static String RelectureLayoutsLoadLayout = "Analysis_RelectureLayouts_Load_Layout";
	
	//Popup Layouts Load Layout
	public final static String ChoixLayoutsAnnuler				= "Settings_Layouts_LoadLayout_Cancel";
	/**
	 * The layout browser values extend Settings_Layouts_LoadLayout_.
	 */
	public final static String ChoixLayoutsValider				= "Settings_Layouts_LoadLayout_Validate";
	public final static String ChoixLayoutsSupprimer			= "Settings_Layouts_LoadLayout_Delete";
	public final static String ChoixLayoutsSupprimerYes			= "Settings_Layouts_LoadLayout_DeletePopup_Validate";
	public final static String ChoixLayoutsSupprimerNo			= "Settings_Layouts_LoadLayout_DeletePopup_Cancel";
	public final static String ChoixLayoutsNewFolder			= "Settings_Layouts_LoadLayout_NewFolder";
	public final static String ChoixLayoutsNewFolderValider		= "Settings_Layouts_LoadLayout_NewFolderPopup_Validate";
	public final static String ChoixLayoutsNewFolderAnnuler		= "Settings_Layouts_LoadLayout_NewFolderPopup_Cancel";
	public final static String ChoixLayoutsCut					= "Settings_Layouts_LoadLayout_Cut";
	public final static String ChoixLayoutsPaste				= "Settings_Layouts_LoadLayout_Paste";
	public final static String ChoixLayoutsRename				= "Settings_Layouts_LoadLayout_Rename";
	public final static String ChoixLayoutsRenameValider		= "Settings_Layouts_LoadLayout_Rename_Validate";
	public final static String ChoixLayoutsRenameAnnuler		= "Settings_Layouts_LoadLayout_Rename_Cancel";
	
	//Popup Relecture Layouts Load Layout
	public final static String ChoixRelectureLayoutsAnnuler				= "Settings_RelectureLayouts_LoadLayout_Cancel";
	/**
	 * The Relecture layout browser values extend Settings_RelectureLayouts_LoadLayout_.
	 */
	public final static String ChoixRelectureLayoutsValider				= "Settings_RelectureLayouts_LoadLayout_Validate";
	public final static String ChoixRelectureLayoutsSupprimer			= "Settings_RelectureLayouts_LoadLayout_Delete";
	public final static String ChoixRelectureLayoutsSupprimerYes		= "Settings_RelectureLayouts_LoadLayout_DeletePopup_Validate";
	public final static String ChoixRelectureLayoutsSupprimerNo			= "Settings_RelectureLayouts_LoadLayout_DeletePopup_Cancel";
	public final static String ChoixRelectureLayoutsNewFolder			= "Settings_RelectureLayouts_LoadLayout_NewFolder";
	public final static String ChoixRelectureLayoutsNewFolderValider	= "Settings_RelectureLayouts_LoadLayout_NewFolderPopup_Validate";
	public final static String ChoixRelectureLayoutsNewFolderAnnuler	= "Settings_RelectureLayouts_LoadLayout_NewFolderPopup_Cancel";
	public final static String ChoixRelectureLayoutsCut					= "Settings_RelectureLayouts_LoadLayout_Cut";
	public final static String ChoixRelectureLayoutsPaste				= "Settings_RelectureLayouts_LoadLayout_Paste";
	public final static String ChoixRelectureLayoutsRename				= "Settings_RelectureLayouts_LoadLayout_Rename";
	public final static String ChoixRelectureLayoutsRenameValider		= "Settings_RelectureLayouts_LoadLayout_Rename_Validate";
	public final static String ChoixRelectureLayoutsRenameAnnuler		= "Settings_RelectureLayouts_LoadLayout_Rename_Cancel";
	
	//Save Indication CSV
	public final static String SaveIndicationCSVPopupValid		= "_SaveIndicationCSVPopup_Validate";	
	/**
	 * The indication CSV save popup has the same shape as the save file popup, but none of its
	 * values is listed, including its Validate and overwrite Validate, so all are Synchronous.
	 */
	public final static String SaveIndicationCSVPopupCancel		= "_SaveIndicationCSVPopup_Cancel";
	public final static String SaveIndicationCSVPopupBack        = "_SaveIndicationCSVPopup_GotoParent";
	public final static String SaveIndicationCSVPopupNewFolderPopup = "_SaveIndicationCSVPopup_NewFolder";
	public final static String SaveIndicationCSVPopupNewFolderAdd = "_SaveIndicationCSVPopup_NewFolderPopup_Validate";
	public final static String SaveIndicationCSVPopupNewFolderCancel 	= "_SaveIndicationCSVPopup_NewFolderPopup_Cancel";
	public final static String SaveIndicationCSVPopupOverwritePopupValid	= "_SaveIndicationCSVPopup_OverwritePopup_Validate";
	public final static String SaveIndicationCSVPopupOverwritePopupCancel	= "_SaveIndicationCSVPopup_OverwritePopup_Cancel";
	public final static String SaveIndicationCSVPopupExportScreenshot	= "_SaveIndicationCSVPopup_ExportScreenshot";
	
	//Popup Context Relecture Load Context Relecture
	public final static String ChoixContextRelAnnuler				= "Settings_LoadContextRel_Cancel";
	/**
	 * The context browsers extend Settings_LoadContextRel_, Settings_LoadContextAcq_,
	 * Settings_LoadContextTable_ and Settings_LoadContextAASettings_ respectively.
	 */
	public final static String ChoixContextRelValider				= "Settings_LoadContextRel_Validate";
	public final static String ChoixContextRelSupprimer			= "Settings_LoadContextRel_Delete";
	public final static String ChoixContextRelSupprimerYes		= "Settings_LoadContextRel_DeletePopup_Validate";
	public final static String ChoixContextRelSupprimerNo			= "Settings_LoadContextRel_DeletePopup_Cancel";
	public final static String ChoixContextRelNewFolder			= "Settings_LoadContextRel_NewFolder";
	public final static String ChoixContextRelNewFolderValider		= "Settings_LoadContextRel_NewFolderPopup_Validate";
	public final static String ChoixContextRelNewFolderAnnuler		= "Settings_LoadContextRel_NewFolderPopup_Cancel";
	public final static String ChoixContextRelCut					= "Settings_LoadContextRel_Cut";
	public final static String ChoixContextRelPaste				= "Settings_LoadContextRel_Paste";
	public final static String ChoixContextRelRename				= "Settings_LoadContextRel_Rename";
	public final static String ChoixContextRelRenameValider		= "Settings_LoadContextRel_Rename_Validate";
	public final static String ChoixContextRelRenameAnnuler		= "Settings_LoadContextRel_Rename_Cancel";
	
	//Popup Context Acquisition Load Context Acquisition
	public final static String ChoixContextAcqAnnuler				= "Settings_LoadContextAcq_Cancel";
	/**
	 * The acquisition context browser values are in neither set.
	 */
	public final static String ChoixContextAcqValider				= "Settings_LoadContextAcq_Validate";
	public final static String ChoixContextAcqSupprimer			= "Settings_LoadContextAcq_Delete";
	public final static String ChoixContextAcqSupprimerYes		= "Settings_LoadContextAcq_DeletePopup_Validate";
	public final static String ChoixContextAcqSupprimerNo			= "Settings_LoadContextAcq_DeletePopup_Cancel";
	public final static String ChoixContextAcqNewFolder			= "Settings_LoadContextAcq_NewFolder";
	public final static String ChoixContextAcqNewFolderValider		= "Settings_LoadContextAcq_NewFolderPopup_Validate";
	public final static String ChoixContextAcqNewFolderAnnuler		= "Settings_LoadContextAcq_NewFolderPopup_Cancel";
	public final static String ChoixContextAcqCut					= "Settings_LoadContextAcq_Cut";
	public final static String ChoixContextAcqPaste				= "Settings_LoadContextAcq_Paste";
	public final static String ChoixContextAcqRename				= "Settings_LoadContextAcq_Rename";
	public final static String ChoixContextAcqRenameValider		= "Settings_LoadContextAcq_Rename_Validate";
	public final static String ChoixContextAcqRenameAnnuler		= "Settings_LoadContextAcq_Rename_Cancel";
	
	//Popup Context Table Load Context Table
	public final static String ChoixContextTableAnnuler				= "Settings_LoadContextTable_Cancel";
	/**
	 * The table context browser values are not listed.
	 */
	public final static String ChoixContextTableValider				= "Settings_LoadContextTable_Validate";
	public final static String ChoixContextTableSupprimer			= "Settings_LoadContextTable_Delete";
	public final static String ChoixContextTableSupprimerYes		= "Settings_LoadContextTable_DeletePopup_Validate";
	public final static String ChoixContextTableSupprimerNo			= "Settings_LoadContextTable_DeletePopup_Cancel";
	public final static String ChoixContextTableNewFolder			= "Settings_LoadContextTable_NewFolder";
	public final static String ChoixContextTableNewFolderValider	= "Settings_LoadContextTable_NewFolderPopup_Validate";
	public final static String ChoixContextTableNewFolderAnnuler	= "Settings_LoadContextTable_NewFolderPopup_Cancel";
	public final static String ChoixContextTableCut					= "Settings_LoadContextTable_Cut";
	public final static String ChoixContextTablePaste				= "Settings_LoadContextTable_Paste";
	public final static String ChoixContextTableRename				= "Settings_LoadContextTable_Rename";
	public final static String ChoixContextTableRenameValider		= "Settings_LoadContextTable_Rename_Validate";
	public final static String ChoixContextTableRenameAnnuler		= "Settings_LoadContextTable_Rename_Cancel";
	
	//Popup Context Load Context AASettings
	public final static String ChoixContextAASettingsAnnuler				= "Settings_LoadContextAASettings_Cancel";
	/**
	 * The AASettings context browser values are Synchronous.
	 */
	public final static String ChoixContextAASettingsValider				= "Settings_LoadContextAASettings_Validate";
	public final static String ChoixContextAASettingsSupprimer			= "Settings_LoadContextAASettings_Delete";
	public final static String ChoixContextAASettingsSupprimerYes		= "Settings_LoadContextAASettings_DeletePopup_Validate";
	public final static String ChoixContextAASettingsSupprimerNo			= "Settings_LoadContextAASettings_DeletePopup_Cancel";
	public final static String ChoixContextAASettingsNewFolder			= "Settings_LoadContextAASettings_NewFolder";
	public final static String ChoixContextAASettingsNewFolderValider		= "Settings_LoadContextAASettings_NewFolderPopup_Validate";
	public final static String ChoixContextAASettingsNewFolderAnnuler		= "Settings_LoadContextAASettings_NewFolderPopup_Cancel";
	public final static String ChoixContextAASettingsCut					= "Settings_LoadContextAASettings_Cut";
	public final static String ChoixContextAASettingsPaste				= "Settings_LoadContextAASettings_Paste";
	public final static String ChoixContextAASettingsRename				= "Settings_LoadContextAASettings_Rename";
	public final static String ChoixContextAASettingsRenameValider		= "Settings_LoadContextAASettings_Rename_Validate";
	public final static String ChoixContextAASettingsRenameAnnuler		= "Settings_LoadContextAASettings_Rename_Cancel";
	
	// Save characteristic popup 
	public final static String SaveFileCharaPopupBack = "_SaveFileChara_Back";
	/**
	 * In the characteristics save popup, Valid and OverValid are asynchronous and the rest are
	 * Synchronous. Its suffixes are short forms, _Valid and _OverValid, rather than the _Validate
	 * used by the save file popup.
	 */
	public final static String SaveFileCharaPopupValid = "_SaveFileChara_Valid";
	public final static String SaveFileCharaPopupCancel = "_SaveFileChara_Cancel";
	public final static String SaveFileCharaPopupNewFolderPopup = "_SaveFileChara_NewFolder";
	public final static String SaveFileCharaPopupNewFolderCancel = "_SaveFileChara_NewFolderCancel";
	public final static String SaveFileCharaPopupOverwritePopupValid = "_SaveFileChara_OverValid";
	public final static String SaveFileCharaPopupOverwritePopupCancel = "_SaveFileChara_OverCancel";
	public final static String SaveFileCharaPopupNewFolderAdd = "_SaveFileChara_NewFolderAdd";
	
	//Save AA settings popup 
	public final static String SaveFileAASettingsPopupBack = "_SaveFileAASettings_Back";
	/**
	 * The AASettings save popup follows the same rule: Valid and OverValid are asynchronous, and
	 * the others are Synchronous.
	 */
	public final static String SaveFileAASettingsPopupValid = "_SaveFileAASettings_Valid";
	public final static String SaveFileAASettingsPopupCancel = "_SaveFileAASettings_Cancel";
	public final static String SaveFileAASettingsPopupNewFolderPopup = "_SaveFileAASettings_NewFolder";
	public final static String SaveFileAASettingsPopupNewFolderCancel = "_SaveFileAASettings_NewFolderCancel";
	public final static String SaveFileAASettingsPopupOverwritePopupValid = "_SaveFileAASettings_OverValid";
	public final static String SaveFileAASettingsPopupOverwritePopupCancel = "_SaveFileAASettings_OverCancel";
	public final static String SaveFileAASettingsPopupNewFolderAdd = "_SaveFileAASettings_NewFolderAdd";
	
	
	/**
	 * The battery and temperature acknowledgements are in neither set.
	 */
	public final static String BatteryCriticalPopupok					= "_BatteryCriticalPopupok";	
	public final static String TemperatureCriticalPopupok					= "_TemperatureCriticalPopupok";
	
	public final static String BatteryWarningPopupOk			= "_BatteryWarningPopupOk";
	public final static String TemperatureWarningPopupOk					= "_TemperatureWarningPopupOk";
	
	//Keyboard Shortcuts Relecture
	public final static String KeyboardShortcutExportCurrentIndicators = "KeyboardShortcut_ExportCurrentIndicators";
	/**
	 * The keyboard shortcut values are not listed.
	 */
	public final static String KeyboardShortcutExportAllIndicators = "KeyboardShortcut_ExportAllIndicators";
	
	/**
	 * The user contact popup answers are Synchronous.
	 */
	public final static String UserContactPopupUpdateOk			= "UserContact_PopupUpdateOk";
	public final static String UserContactPopupUpdateCancel		= "UserContact_PopupUpdateCancel";
	public final static String UserContactPopupCreateOk			= "UserContact_PopupCreateOk";
	public final static String UserContactPopupCreateCancel		= "UserContact_PopupCreateCancel";
	
	/**
	 * The license manager values are in neither set.
	 */
	public final static String LicenseManagerPopupOk			= "License_PopupOk";
	public final static String LicenseManagerPopupCancel		= "License_PopupCancel";
	public final static String LicenseManagerRefresh			= "License_Refresh";
	public final static String LicenseManagerActivate			= "License_Activate";
	public final static String LicenseManagerReleaseLicense		= "License_Release";
	public final static String LicenseManagerTrialRequest		= "License_TrialRequest";
	public final static String LicenseManagerTrialRequestViewer		= "License_TrialRequestViewer";
	
	/**
	 * The license failure values are not listed.
	 */
	public final static String LicenseFailurePopupOk			= "License_Failure_PopupOk";
	public final static String LicenseFailurePopupCancel		= "License_Failure_PopupCancel";
	public final static String LicenseFailureManage				= "License_Failure_Manage";
	public final static String LicenseFailureRefresh			= "License_Failure_Refresh";
	
	/**
	 * The offline license values are Synchronous.
	 */
	public final static String LicenseManagerOfflineInformation 			= "License_Offline_Information";
	public final static String LicenseManagerOfflineManager	 				= "License_Offline_Manager";
	public final static String LicenseOfflineManagerPopupOk					= "License_Offline_Manager_PopupOk";
	public final static String LicenseOfflineManagerActivation				= "License_Offline_Manager_Request";
	public final static String LicenseOfflineManagerImportCertificate		= "License_Offline_Manager_Import";
	public final static String LicenseOfflineManagerRelease	 				= "License_Offline_Manager_Release";
	public final static String LicenseOfflineManagerCancelRequest			= "License_Offline_Manager_Cancel";
	public final static String LicenseOfflineManagerBrowsePopup				= "License_Offline_Manager_BrowsePopup";
	public final static String LicenseOfflineInformationPopupOk				= "License_Offline_Information_PopupOk";
	
	/**
	 * The trial request values are in neither set.
	 */
	public final static String LicenseTrialRequest							= "License_Trial_Request";
	public final static String LicenseTrialRequestPopupCancel				= "License_Trial_Request_PopupCancel";
	public final static String LicenseTrialRequestExportValid				= "License_Trial_Request_ExportValid";
	

	/**
	 * Because this constant is private, outside code can reach it only by passing the same
	 * literal. It is the one entry the static block adds through a constant rather than a literal,
	 * so getType("SLEEP") returns Timer.
	 */
	private static final String SLEEP = "SLEEP";
	
	/**
	 * Definition des listes de commandes asynchrones et temporisées
	 */
	static {
			
		// Entries are literals, not the constants above, so a constant is linked to its dispatch
		// kind only by string equality. Changing a constant's value without changing its literal
		// here makes that command fall back to Synchronous. Adding a string already present leaves
		// a set unchanged. The TreeSet keeps its own sort order, so the order of these calls does
		// not matter.
		AsyncCommands.add("Analysis_Segmentation_Delete_Message_Popup_OK");
		AsyncCommands.add("Analysis_Segmentation_Settings_Popup_Ok");
		AsyncCommands.add("_SaveFileAASettings_Valid");
		AsyncCommands.add("_SaveFileChara_Valid");
		AsyncCommands.add("_SaveFilePopup_Validate");
		AsyncCommands.add("_SaveFileAASettings_OverValid");
		AsyncCommands.add("_SaveFileChara_OverValid");
		AsyncCommands.add("_SaveFilePopup_OverwritePopup_Validate");
		// Home_Start here is the value of AccueilNouveauControle.
		AsyncCommands.add("Home_Start");
		AsyncCommands.add("Analysis_EndPopup_NewScan");
		AsyncCommands.add("Analysis_EndPopup_Configuration");
		AsyncCommands.add("Analysis_EndPopup_Home");
		AsyncCommands.add("Analysis_EndPopup_SaveOption_No");
		// These are four of the five tab values; Inspection is added further down.
		AsyncCommands.add("Equipement");
		AsyncCommands.add("Settings");
		AsyncCommands.add("Configuration");
		AsyncCommands.add("Home");
	    // The general settings opener and its Validate are listed, but not its Cancel.
	    AsyncCommands.add("Home_GeneralSettings");
	    AsyncCommands.add("Home_GeneralSettings_Validate");
	    AsyncCommands.add("Inspection_EndPopup_Settings");
	    AsyncCommands.add("Inspection_EndPopup_Configuration");
	    AsyncCommands.add("Inspection_EndPopup_Home");
	    AsyncCommands.add("Inspection_EndPopup_Equipment");
		AsyncCommands.add("_SaveApplicationPopup_No");
		// These are the Next values of the three summaries.
		AsyncCommands.add("Settings_Next");
	    AsyncCommands.add("Configuration_Next");
	    AsyncCommands.add("Equipment_Next");
	    AsyncCommands.add("Home_GeneralSettings_RepositoryEquipementReinitNo");
	    AsyncCommands.add("Home_GeneralSettings_RepositoryEquipementReinitYes");	
	    // The home actions here are the clean-up confirmation, merge and paste overwrite
	    // confirmation.
	    AsyncCommands.add("Home_Cleanup_Inspection_Valid");
	    AsyncCommands.add("Home_Merge");
	    AsyncCommands.add("Home_Paste_OverwritePopup_Validate");
	    // These are the analysis and calibration computations that dispatch asynchronously.
	    AsyncCommands.add("Settings_AmplitudeCalibration_DGSCalibrationTab_ComputeREF");
	    AsyncCommands.add("Settings_TOFDSettings_Modify_Thickness_Yes");
	    AsyncCommands.add("Computing_All_Indications");
	    AsyncCommands.add("Analysis_IndicationsPopup_Merge");
	    AsyncCommands.add("Analysis_SoftGateEditionConfirm_Yes");
	    AsyncCommands.add("Equipment_Specimen_Validate");
	    AsyncCommands.add("Home_SystemInformation_Version_Delete_Valid");
	    AsyncCommands.add("Settings_FocalLaws_ComputeLaws");
	    AsyncCommands.add("Settings_ATFMSettings_Compute");
	    AsyncCommands.add("_ConfirmRestartAnalysisPopup_OK");
	    AsyncCommands.add("Equipment_Specimen_GeometryTab_ImportDXFPopup_Validate");
	    // These are the import and export confirmations, including overwrite and drag-and-drop
	    // variants.
	    AsyncCommands.add("Home_ExportOverwritePopup_Validate");
	    AsyncCommands.add("Home_ImportOverwritePopup_Validate");	  	    
	    AsyncCommands.add("Home_ManageScreenshotPopup_ExportOverwritePopup_Validate");
	    AsyncCommands.add("Home_ManageScreenshotPopup_ExportScreenshotPopup_Validate");
	    AsyncCommands.add("Home_ExportApplicationPopup_Validate");
	    AsyncCommands.add("Home_ExportInspectionPopup_Validate");
	    AsyncCommands.add("_ImportImagesPopup_Validate");
	    AsyncCommands.add("Analysis_IndicationsPopup_ImportImagesPopup_Validate");	 
	    AsyncCommands.add("Application_ImageSelectionPopup_ImportPopup_Validate");
	    AsyncCommands.add("Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Validate");
	    AsyncCommands.add("Home_ImportApplicationPopup_ValidateDnD");	    	    				
	    AsyncCommands.add("Home_ImportInspectionPopup_ValidateDnD");
	    AsyncCommands.add("Home_ImportApplicationPopup_Validate");	    				
	    AsyncCommands.add("Home_ImportInspectionPopup_Validate");	
	    // These are the error log exports, repair confirmation and upgrade Proceed values.
	    AsyncCommands.add("Home_ExportCloudErrorLogsPopup_Validate");
	    AsyncCommands.add("Home_ExportErrorLogsPopup_Validate");
	    AsyncCommands.add("Home_Repair_Application_Validate");
	    AsyncCommands.add("Home_GeneralSettings_UpgradePopup_NetworkProceed");
	    AsyncCommands.add("Home_GeneralSettings_UpgradePopup_UsbProceed");		  
	    // These are the configuration popup pairs and the three configuration edit entries.
	    AsyncCommands.add("Configuration_Motion_Cancel");
	    AsyncCommands.add("Configuration_Motion_Validate");
	    AsyncCommands.add("Configuration_JobDetails_Cancel");
	    AsyncCommands.add("Configuration_JobDetails_Validate");
		AsyncCommands.add("Configuration_Display_Cancel");
		AsyncCommands.add("Configuration_Display_Validate");
		AsyncCommands.add("Configuration_Motion_Edit");
		AsyncCommands.add("Configuration_JobDetails_Edit");
		AsyncCommands.add("Configuration_Display_Edit");
		// These are the beam balancing opener and the sweep calibration pair with its TCG warning
		// answers.
		AsyncCommands.add("Settings_AmplitudeCalibration_BeamBalancing");
		AsyncCommands.add("Settings_SweepCalibration_Cancel");
	    AsyncCommands.add("Settings_SweepCalibration_WarningCancelTCGPopup_No");
		AsyncCommands.add("Settings_SweepCalibration_WarningCancelTCGPopup_Validate");
		AsyncCommands.add("Settings_SweepCalibration_Validate");				
		AsyncCommands.add("Settings_FocalLaws_EnvelopeOn");
		AsyncCommands.add("Settings_FocalLaws_EnvelopeOff");
		// This grid verification opener is listed here and again below; the set holds one copy.
		AsyncCommands.add("Settings_FocalLaws_Grid_Verification");
		AsyncCommands.add("Settings_FocalLaws_Grid_Verification_Compute");
		AsyncCommands.add("Settings_ATFMSweepCalibration_Cancel");
	    AsyncCommands.add("Settings_ATFMSweepCalibration_Validate");
		AsyncCommands.add("Settings_TOFDSettings_Modify_Thickness_No");
		AsyncCommands.add("Settings_TOFDSettings_Modify_Thickness_Yes");
		AsyncCommands.add("Settings_TOFDSettings_Validate");
		// These are the gates popup pair and the probe popup pair.
		AsyncCommands.add("Settings_Gates_Cancel");
		AsyncCommands.add("Settings_Gates_Validate");
	    AsyncCommands.add("Equipment_Probe_Cancel");
	    AsyncCommands.add("Equipment_Probe_Validate");
	    AsyncCommands.add("Settings_AmplitudeCalibration_BeamBalancing_Cancel");
	    AsyncCommands.add("Settings_AmplitudeCalibration_BeamBalancing_Valid");
	    AsyncCommands.add("Settings_AmplitudeCalibration_Cancel");
	    AsyncCommands.add("Settings_AmplitudeCalibration_TCGMono_Cancel");
	    AsyncCommands.add("Settings_AmplitudeCalibration_TCGMono_Validate");
	    AsyncCommands.add("Settings_AmplitudeCalibration_Validate");
	    AsyncCommands.add("Settings_Bart_Cancel");
	    AsyncCommands.add("Settings_Bart_Validate");
	    AsyncCommands.add("Equipment_Specimen_VelocityCalibration_Cancel");
	    AsyncCommands.add("Equipment_Specimen_VelocityCalibration_Validate");
	    AsyncCommands.add("Settings_TOFDSettings_Cancel");
	    AsyncCommands.add("Equipment_Scanner_Cancel");
	    AsyncCommands.add("Equipment_Scanner_Validate");
	    // This adds the Inspection tab value, completing the five tab values.
	    AsyncCommands.add("Inspection");
	    AsyncCommands.add("Equipment_ProbePA_AmplitudeBalancing");
	    AsyncCommands.add("Equipment_ProbePA_AmplitudeBalancing_Cancel");
	    AsyncCommands.add("Equipment_ProbePA_AmplitudeBalancing_Validate");
	    AsyncCommands.add("Settings_FocalLaws_Grid_Verification");
	    AsyncCommands.add("Settings_FocalLaws_Grid_Verification_Cancel");
	    AsyncCommands.add("Settings_FocalLaws_Grid_Verification_Valid");

		
		//Getting back from Edit
		AsyncCommands.add("Settings_AmplitudeCalibrationEdit");
		// These are the remaining summary edit entries.
		AsyncCommands.add("Settings_SweepCalibrationEdit");
		AsyncCommands.add("Settings_ATFMSettingsEdit");
		AsyncCommands.add("Equipment_Specimen_MaterialTab_VelocityCalibration");
		AsyncCommands.add("Settings_TOFDSettingsEdit");
		AsyncCommands.add("Equipment_EditScanner");
		AsyncCommands.add("Equipment_EditSpecimen");
		AsyncCommands.add("Equipment_EditProbe");
		// These are the specimen Cancel and Validate; Validate is already in the set from above.
		AsyncCommands.add("Equipment_Specimen_Cancel");
		AsyncCommands.add("Equipment_Specimen_Validate");
		AsyncCommands.add("Settings_Gates_WarningLimitReached_Validate");
		// These are the report and analysis layout values.
		AsyncCommands.add("Analysis_Report_End");
		AsyncCommands.add("Analysis_Layouts");
		AsyncCommands.add("Relecture_Layout_Cancel");
		AsyncCommands.add("Relecture_Layout_Validate");
		AsyncCommands.add("Analysis_Report");
		AsyncCommands.add("Settings_BartEdit");
		AsyncCommands.add("Settings_GatesEdit");
		// These are the reference, wedge velocity and zero calibration openers with their answers.
		AsyncCommands.add("Equipment_ProbePA_ReferenceTab_AngleHeight");
		AsyncCommands.add("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Cancel");
		AsyncCommands.add("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_No");
		AsyncCommands.add("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Yes");
		AsyncCommands.add("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Validate");
		AsyncCommands.add("Equipment_Probe_WedgeTab_Velocity");
		AsyncCommands.add("Equipment_Probe_WedgeTab_WedgeVelocity_Cancel");
		AsyncCommands.add("Equipment_Probe_WedgeTab_WedgeVelocity_Validate");
		AsyncCommands.add("Equipment_ProbeConv_ReferenceTab_ZeroCalibration");
		AsyncCommands.add("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Cancel");
		AsyncCommands.add("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Validate");
		
	    // TimedCommands receives sixteen add calls, all with distinct strings.
	    TimedCommands.add("Settings_AmplitudeCalibration_AdvancedTCGTab_Start");
	    TimedCommands.add("Settings_AmplitudeCalibration_BeamBalancing_Start");
	    TimedCommands.add("Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Start");
	    TimedCommands.add("Inspection_Start");
	    TimedCommands.add("Inspection_SnapshotStart");
	    TimedCommands.add("Inspection_EndPopup_GoAgain");
	    TimedCommands.add("Settings_AmplitudeCalibration_BasicTCGTab_Start");
	    TimedCommands.add("Settings_AmplitudeCalibration_TCGMono_Start");
	    TimedCommands.add("Settings_GatesPA_AddNewGatePopup_Validate");
	    TimedCommands.add("Settings_GatesConv_AddNewGatePopup_Validate");
	    TimedCommands.add("Settings_Gates_DeleteGatePopup_Validate");
	    TimedCommands.add("Settings_TOFDSettings_LateralWave_GateSettingsPopup_Validate");
	    TimedCommands.add("Settings_TOFDSettings_BackwallEcho_GateSettingsPopup_Validate");
	    // No constant in this class holds this string, so it is classified only when a caller
	    // passes exactly this literal.
	    TimedCommands.add("UiNavigationCalibrationTofdConvParameters_GainRefField");
	    TimedCommands.add("Settings_TOFDSettings_TOFDCalibration");
	    // This adds the private SLEEP constant.
	    TimedCommands.add(SLEEP);
		
	    // Vérification de cohérence : une commande ne peut pas être à la fois asynchrone et temporisée
		if (!Collections.disjoint(AsyncCommands, TimedCommands)) {
			// Collections.disjoint is false when some string is in both sets. Throwing here aborts
			// class initialization, so the JVM reports an ExceptionInInitializerError at the first
			// initializing use, such as a call to getType, and a NoClassDefFoundError on later
			// attempts. As a result, getType's Timer-before-Asynchronous order never decides a
			// result.
			throw new UnsupportedOperationException();
		}
		
	}
}
