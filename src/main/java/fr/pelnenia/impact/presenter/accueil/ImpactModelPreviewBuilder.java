/*
 * Builds the HTML fragments shown in the home tree's preview panels: a few header lines (creation
 * and modification dates with software versions, merged contributors, selection counts) followed
 * by a two-column label/value table padded to a fixed number of rows. Table values come from
 * walking the Impact model: the piece, transducers and coder of the PrepVerif, the rafales of the
 * calibration, and the first and second trajectory axes of the Reglage motion, converted to the
 * preferred distance unit. Every member is static and reads shared static state: one resource
 * bundle for labels, shared date formats, and the global preferences for time mode and distance
 * unit. Each public builder writes its header into a StringBuffer through an HTMLInfoBuilder and
 * then appends a separately built table string. buildHTMLReport resolves a logo image and hands
 * the model to the report builder.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.collections.Pair;
import fr.pelnenia.impact.access.CaptureInspectionPropertyManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.utils.PropertyTypes;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.FileUtil;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.gui.prepverif.piece.UiGeometrie;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportHTMLBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.NumberConverter;
import fr.pelnenia.impact.presenter.converter.unit.InchLinearConverter;
import fr.pelnenia.impact.presenter.converter.unit.LinearConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.RadialConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoReglagesDistanceResume;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.Contributor;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PrepVerif;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Reglage;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Transducers;
import fr.pelnenia.impact.util.EnumByteUnit;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.review.platform.EProductType;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

/**
 * Builds the preview information of the state and content of an application
 * row. This information is shown in the file rows and in the details of the applications and inspections nodes of the Tree.
 */
public class ImpactModelPreviewBuilder {

	/**
	 * Number of data rows in the preview table
	 */
	private static final int previewTableRowCount = 6;
	/**
	 * Shared padding row for buildPreviewTable: an empty label and an empty value, so padded rows
	 * draw as blank lines.
	 */
	private static final Pair<String, String> EmptyRow = new Pair("", "");
	private static final boolean Debug = false;

	/**
	 * Labels for the technique row; each constant holds a bundle key and toString resolves it at
	 * call time, so the text is whatever the bundle returns when the row is built.
	 */
	private enum EnumTechnique {
		SECTORIAL_SCAN(LocalizedResources.Specific.Home.Preview.LBL_SECTORIAL_SCAN),
		LINEAR_SCAN(LocalizedResources.Specific.Home.Preview.LBL_LINEAR_SCAN),
		COMPOUND_SCAN(LocalizedResources.Specific.Home.Preview.LBL_COMPOUND_SCAN),
		CIVA_LAWS(LocalizedResources.Specific.Home.Preview.LBL_CIVA_LAWS),
		TFM(LocalizedResources.Specific.Home.Preview.LBL_TFM),
		ATFM(LocalizedResources.Specific.Home.Preview.LBL_ATFM),
		MULTIGROUP_INSPECTION(LocalizedResources.Specific.Home.Preview.LBL_MULTIGROUP_INSPECTION),
		PULSE_ECHO(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_SIMPLE),
		DUAL(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_TRL),
		TOFD(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_TOFD);

		private final IResourceBundleKey key;

		@Override
		public String toString() {
			// Uses the outer class's static bundle, which is initialised before any outer method
			// can reach this enum.
			return ResourceBundle.getString(key);
		}

		private EnumTechnique(IResourceBundleKey key) {
			this.key = key;
		}
	}

	/**
	 * Focusing label added after a scan technique; the choice depends only on whether
	 * retrieveFocalisation finds a Focalisation object.
	 */
	private enum EnumFocalisation {
		WITH_FOCUSING(LocalizedResources.Specific.Home.Preview.LBL_WITH_FOCUSING),
		WITHOUT_FOCUSING(LocalizedResources.Specific.Home.Preview.LBL_WITHOUT_FOCUSING);

		private final IResourceBundleKey key;

		@Override
		public String toString() {
			return ResourceBundle.getString(key);
		}

		private EnumFocalisation(IResourceBundleKey key) {
			this.key = key;
		}
	}
	
	/**
	 * Fetched once when the class loads; every label and format string in this class is read from
	 * this bundle.
	 */
	private static final IResourceBundle ResourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Separator between the parts of one table value, for example material, geometry, shape and
	 * specimen name.
	 */
	private static final String Delimiter = " ";
	/**
	 * Day part of the creation and modification lines: two-digit day, two-digit month, four-digit
	 * year.
	 */
	private static final DateFormat DayFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Twelve-hour clock with an am/pm marker, used when the time-mode preference is H_12.
	 */
	private static final DateFormat EnglishHourFormat = new SimpleDateFormat("h:mma");
	/**
	 * Twenty-four-hour clock, used for every other time-mode preference.
	 */
	private static final DateFormat FrenchHourFormat = new SimpleDateFormat("HH:mm");

	/**
	 * No instances: everything here is reached through static calls.
	 */
	private ImpactModelPreviewBuilder() {

	}

	/**
	 * Construit l'HTML du Preview de {@code model}<br>
	 * Construct the HTML Preview of {@code model}<br>
	 */
	public static String buildWizardPreview(Impact model) {
		// One break as header, then the wizard table of four rows (specimen, probe, scanner,
		// technique) padded to six rows.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);
		builder.addBreak();
		return buffer.toString() + buildWizardPreviewTable(model);
	}

	/**
	 * Recuperer les informations pour le wizard (première page) ! <br>
	 * Retrieve the informations of the wizard (first step)
	 */
	private static List<Pair<String, String>> buildWizardPreviewRows(Impact model) {

		// Rows come out in a fixed order: specimen, probe, scanner, technique. Each value joins
		// the non-null parts returned by the matching retrieve method with a single space.
		List<Pair<String, String>> rows = new ArrayList<>();

		Pair<String, String> pair;

		pair = new Pair<>(ResourceBundle.getString(LocalizedResources.Specific.Equipment.LBL_SPECIMEN),
				StringUtil.join(Delimiter, retrieveSpecimenValues(model)));
		rows.add(pair);

		pair = new Pair<>(ResourceBundle.getString(LocalizedResources.Specific.Equipment.LBL_PROBE),
				StringUtil.join(Delimiter, retrieveProbeValues(model)));
		rows.add(pair);

		pair = new Pair<>(ResourceBundle.getString(LocalizedResources.Specific.Equipment.LBL_SCANNER),
				StringUtil.join(Delimiter, retrieveScannerValues(model)));
		rows.add(pair);

		pair = new Pair<>(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_TECHNIQUE),
				StringUtil.join(Delimiter, retrieveTechniqueValues(model)));
		rows.add(pair);

		return rows;
	}

	/**
	 * Retrieve information (other than the wizard steps) for the preview<br>
	 */
	private static List<Pair<String, String>> buildPreviewRows(Impact model) {

		// Copies the four wizard rows, so the motion rows below can be added without touching that
		// list.
		List<Pair<String, String>> rows = new ArrayList<>(buildWizardPreviewRows(model));

		Pair<String, String> pair;
		// Null when there is no trajectory, or when the first axis is a time axis or another type
		// that gives no values; then neither motion row is added.
		Pair<String, String> pairValue = retrieveMotionScanValues(model);
		if (pairValue != null) {
			// The scan row reads "<scan distance label> <distance>, <scan step label> <step>".
			pair = new Pair<>(ResourceBundle.getString(LocalizedResources.Specific.Configuration.LBL_MOTION),
					StringUtil.join(", ", pairValue.first(), pairValue.second()));
			rows.add(pair);
			// The increment row is only looked for once a scan row exists, so a second axis never
			// shows without a first one.
			pairValue = retrieveMotionIncrementValues(model);
			if (pairValue != null) {
				// Empty label so the increment line reads as a continuation of the motion row;
				// four wizard rows plus these two fill the six-row table exactly.
				pair = new Pair<>("", StringUtil.join(", ", pairValue.first(), pairValue.second()));
				rows.add(pair);
			}
		}

		return rows;
	}

	/**
	 * Table holding only the four wizard rows.
	 */
	private static String buildWizardPreviewTable(Impact model) {
		return buildPreviewTable(buildWizardPreviewRows(model));
	}

	/**
	 * Table holding the wizard rows plus the motion rows.
	 */
	private static String buildPreviewTable(Impact model) {
		return buildPreviewTable(buildPreviewRows(model));
	}

	/**
	 * Pads to previewTableRowCount, six rows.
	 */
	private static String buildPreviewTable(List<Pair<String, String>> rows) {
		return buildPreviewTable(rows, previewTableRowCount);
	}

	/**
	 * Builds the HTML table of the rows, padded with empty rows up to
	 * {@code rowCount} rows. The row labels are written in bold.
	 */
	private static String buildPreviewTable(List<Pair<String, String>> rows, int rowCount) {

		// Each call starts a fresh buffer, so the returned string is only the table markup.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);
		builder.startTable();

		// Works on a copy because callers pass immutable lists such as Collections.emptyList() and
		// must not see the padding.
		List<Pair<String, String>> rowsToDraw = new ArrayList<>(rows);
		// Adds EmptyRow until rowCount is reached; with 4 rows and rowCount 6 it adds 2. A list
		// already longer than rowCount is drawn in full, nothing is cut.
		for (int index = rowsToDraw.size(); index < rowCount; index++) {
			rowsToDraw.add(EmptyRow);
		}

		for (Pair<String, String> data : rowsToDraw) {

			builder.addRow();

			// The label column is bold even for padding rows, where the text is empty.
			builder.addBoldText(data.first());

			builder.addColumnSeparator();

			builder.addColumn(data.second());

			builder.addEndRow();
		}

		builder.finishTable();
		return buffer.toString();
	}

	/**
	 * Assemble the HTML preview of an <b>Application</b> row.
	 */
	public static String buildApplicationPreview(Impact model, ApplicationImpactDataFile dataFile) {
		// Header of two lines, creation then modification, followed by a blank line and the full
		// preview table.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);

		Date creationTime = dataFile.getCreationDate();
		String creationSoftwareVersion = dataFile.getCreationSoftwareVersion();
		// Without a creation date the text is skipped but the break below is still written, so the
		// modification line stays on the second line.
		if (creationTime != null) {
			// The LBL_CREATED format takes two %s arguments, the day text and the hour text; the
			// software version is then added in parentheses after a V.
			String creationTimeText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_CREATED), 
					DayFormat.format(creationTime), getHourFormat().format(creationTime));
			String creationApplicationText = String.format("%s (V%s)", creationTimeText, creationSoftwareVersion);
			builder.addText(creationApplicationText);
		}
		builder.addBreak();

		// Same layout as the creation line, with the last-modification date and version.
		Date modificationTime = dataFile.getLastModificationDate();
		String modificationSoftwareVersion = dataFile.getLastModificationSoftwareVersion();
		if (modificationTime != null) {
			String modificationTimeText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_MODIFIED), 
					DayFormat.format(modificationTime), getHourFormat().format(modificationTime));
			String modificationApplicationText = String.format("%s (V%s)", modificationTimeText, modificationSoftwareVersion);
			builder.addText(modificationApplicationText);
		}
		builder.addBreak();
		// The second break leaves a blank line between the header and the table.
		builder.addBreak();

		return buffer.toString() + buildPreviewTable(model);
	}

	/**
	 * Assemble the HTML preview of an <b>Inspection</b> row.
	 */
	public static String buildnspectionPreview(Impact model, InspectionImpactDataFile dataFile) {
		// Header lines: acquisition device, creation, last save, optional merged-file list, then
		// the preview table.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);		
		try {				
			// Reads the platform properties stored with the inspection; an IOException here, or
			// anywhere in the try block, is rethrown as RuntimeException, so no partial preview is
			// returned.
			CaptureInspectionPropertyManager captureManager = new CaptureInspectionPropertyManager(dataFile);			
			EProductType productType = captureManager.getPlateformInfoProperties().getProductType();
			// Original and multiplexed channel counts of the product; with 16 and 64 the header
			// ends in "16:64PR".
			int prNumber=productType.getMultiplexerType().getOriginalChannelCount();
			int channelNumber=productType.getMultiplexerType().getMultiplexedChannelCount();
			String swImportVersion=captureManager.getPlateformInfoProperties().getSwImportName();	
			String creatorMachine = ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_INSPECTION_MADE_WITH);
			builder.addText(creatorMachine+ " " +captureManager.getPlateformInfoProperties().getSN()+ " " + prNumber +":"+ channelNumber + "PR");
			builder.addBreak();	
			String creatorVersion=null;			
			// Without an import name the source label falls back to a fixed literal and the
			// version comes from the data file's creation version. Otherwise the version comes
			// from the application's inspection creation version, and stays null when that is
			// absent.
			if(swImportVersion==null) {

				swImportVersion="Capture";
				creatorVersion=dataFile.getCreationSoftwareVersion();
			}else {
				if(model.getApplication().getInspectionCreationVersion()!=null) {		
					creatorVersion=model.getApplication().getInspectionCreationVersion().getSoftwareVersion();
				}
			}

			// Trailing space so the source label is separated from the "V" that follows it in the
			// format strings below.
			swImportVersion=swImportVersion+ " ";			

			/*date et version de creation*/
			Date creationTime = dataFile.getCreationDate();
			String lastChangeCreatedBySoftwareVersion=creatorVersion;
			// Three cases: with a date and a version, "<created text> (<source> V<version>)" is
			// written; with a date but no version, nothing is written; with no date but a version,
			// the created-version label is written with the source and version.
			if (creationTime != null) {
				String creationTimeText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_CREATED), 
						DayFormat.format(creationTime), getHourFormat().format(creationTime));
				if(lastChangeCreatedBySoftwareVersion != null) {
					// The source label is concatenated into the format pattern itself, so a '%' in
					// it would be read as a format specifier.
					String creationInspectionText = String.format("%s ("+swImportVersion+"V%s)", creationTimeText, lastChangeCreatedBySoftwareVersion);
					builder.addText(creationInspectionText);
				}
			}else if(lastChangeCreatedBySoftwareVersion != null) {
				String creationInspectionText = String.format("%s  "+swImportVersion+"V%s", ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_CREATED_VERSION), lastChangeCreatedBySoftwareVersion);
				builder.addText(creationInspectionText);			
			}
			builder.addBreak();

			/*date et version de la derniere sauvegarde*/
			Date modificationTime = dataFile.getLastModificationDate();
			String lastChangeBySoftwareVersion=dataFile.getLastModificationSoftwareVersion();
			// With a date, the modification text always appears; the version with its fixed source
			// label is appended only when known.
			if (modificationTime != null) {
				String captureString="Capture ";		
				String lastModificationInspectionText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_MODIFIED), 
						DayFormat.format(modificationTime), getHourFormat().format(modificationTime));					
				if(lastChangeBySoftwareVersion != null) {	
					String modificationInspectionText = String.format("%s ("+captureString+"V%s)", lastModificationInspectionText, lastChangeBySoftwareVersion);
					builder.addText(modificationInspectionText);
				}else {
					builder.addText(lastModificationInspectionText);
				}					
			}

			builder.addBreak();
			// For merged inspections, a decorated heading followed by one line per contributor
			// with its inspection file name.
			if(dataFile.isInspectionMerged()) {
				String mergedFiles=decorateName(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_MERGED_FILES)+" :");			
				builder.addText(mergedFiles);
				builder.addBreak();
				// getMergeModel reads the merge information from the data file; contributors are
				// listed in the order returned.
				for(Contributor contributor:ImpactTreeNodeUtil.getMergeModel(dataFile).getContributors()) {	
					builder.addText(contributor.getFileInspectionName());
					builder.addBreak();
				}	
			}
			builder.addBreak();

		}catch (IOException e) {
			throw new RuntimeException(e);
		} 		

		// Reached only when the header was built without error; the full six-row table follows it.
		return buffer.toString() + buildPreviewTable(model);		
	}

	/**
	 * Empty preview<br>
	 * Apercu vide
	 */
	public static String buildEmptyPreview() {
		// Three breaks take the header's place, so an empty preview has a header area like the
		// others above six blank rows.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);
		builder.addBreak();
		builder.addBreak();
		builder.addBreak();

		return buffer.toString() + buildPreviewTable(Collections.<Pair<String, String>> emptyList());
	}

	/**
	 * Corrupted application preview <br>
	 * Preview de l'application corruptée
	 */
	public static String buildCorruptedApplicationPreview(String message) {
		// The message is shown in red between breaks, above six blank rows.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);
		builder.addBreak();
		builder.addText(decorateWarningMessage(message));
		builder.addBreak();
		builder.addBreak();

		return buffer.toString() + buildPreviewTable(Collections.<Pair<String, String>> emptyList());
	}

	/**
	 * Mode selection application preview <br>
	 * L'affichage du nombre de fichiers selectionnés et leur taille
	 */
	public static String buildModeSelectionApplicationPreview(IImpactSelectedItem selectedItem, boolean isCompatible) {
		// No table here: only merge instructions, the selected-file count and their total size.
		StringBuffer buffer = new StringBuffer();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);

		builder.addBreak();
		builder.addBreak();
		builder.addBoldText(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_CONTENT));
		builder.addBreak();

		// The extra instruction text is added only when the selection is compatible.
		if(isCompatible) {
			String nonCompatibleSelected = ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_COMPATIBLE_CONTENT);		
			builder.addBreak();
			builder.addBoldText(nonCompatibleSelected);
			builder.addBreak();			
		}

		builder.addBreak();
		// Count first, then the label, for example "3 <selected files label>".
		String size = selectedItem.getCountItemSelected()+ " " + ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_SELECTED_FILES);
		builder.addText(size);

		builder.addBreak();
		// translateByteSize turns the byte total into a unit-bearing value; the leading space in "
		// [%s]" plus the " : " below gives two spaces before the bracket.
		String valueSize	= String.format(" [%s]",EnumByteUnit.translateByteSize(ImpactTreeNodeUtil.getSizeBytesFiles(selectedItem)).getValue());
		String tailSize = ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_SIZE);

		String toForBuffer = tailSize + " : " + valueSize;
		builder.addText(toForBuffer);

		builder.addBreak();
		return buffer.toString();
	}

	/**
	 * Assemble the HTML preview of the directory. <br>
	 * Assemble the HTML Preview of the directory.
	 */
	public static String buildDirectoryPreview(AImpactDataFile<?> dataFile) {
		// Shows creation and modification lines (except for wizard files) and a single row with
		// the number of files, in a table padded to two rows.
		StringBuffer buffer = new StringBuffer();
		List<Pair<String, String>> rows = new ArrayList<>();
		AInfoTool.HTMLInfoBuilder builder = new AInfoTool.HTMLInfoBuilder(buffer, Integer.MAX_VALUE);
		File rootDirectory = dataFile.getRootFolder();
		// When the root folder is missing, only a break and two blank rows are returned.
		if (rootDirectory.exists()) {
			// Wizard data files get no date lines; only the file-count row is shown for them.
			if (!(dataFile instanceof WizardImpactDataFile)) {
				Date creationTime = null;
				String creationTimeText = "";
				try {
					// The creation date is read from the file system; on IOException the text
					// stays empty, an empty text is still added, and the failure is printed and
					// logged.
					creationTime = FileUtil.getCreationDate(rootDirectory);
					creationTimeText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_CREATED), 
							DayFormat.format(creationTime), getHourFormat().format(creationTime));
				} catch (IOException exception) {
					exception.printStackTrace();
					LogSettings.printLn(String.format("Failed to read creation date for: %s", rootDirectory.getAbsolutePath()));
					
				}
				builder.addText(creationTimeText);
				
				builder.addBreak();
				// File.lastModified returns 0 when the time cannot be read, which formats as the
				// epoch.
				Date modificationTime = new Date(rootDirectory.lastModified());
				String modificationTimeText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_MODIFIED), 
						DayFormat.format(modificationTime), getHourFormat().format(modificationTime));
				builder.addText(modificationTimeText);
				builder.addBreak();
			}

			// The file count comes from the data file's browse controller rather than from listing
			// the directory here.
			List<File> fileList = dataFile.getBrowseFileController().getFileList(rootDirectory);
			String filesText = String.format(ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_CONTAINS_FILES), fileList.size());
			// The count text is the label and the value is empty, so the whole line is bold.
			rows.add(new Pair<String, String>(filesText, ""));
		}
		builder.addBreak();
		// Two rows: the count row plus one blank row.
		return buffer.toString() + buildPreviewTable(rows, 2);
	}

	/**
	 * Grab the information of the component of an inspection ({@code model},
	 * Impact), necessary for its description
	 */
	private static List<String> retrieveSpecimenValues(Impact model) {
		// A null model yields an empty list, which joins to an empty value in the specimen row.
		List<String> specimenValues = new ArrayList<>();

		if (model == null) {
			return specimenValues;
		}

		String material = null;
		String geometry = null;
		String shape = null;
		String specimen = null;

		PrepVerif prepVerif = model.getPrepVerif();

		if (prepVerif != null) {
			Piece aimedSpecimen = prepVerif.getPiece();
			if (aimedSpecimen != null) {
				// The specimen name is set for every piece type; material, geometry and shape only
				// for parametric pieces.
				specimen = decorateName(aimedSpecimen.getIdNom());

				if (aimedSpecimen instanceof PieceParametrique) {
					PieceParametrique parametricSpecimen = (PieceParametrique) aimedSpecimen;
					Materiau aimedMaterial = parametricSpecimen.getMateriau();
					if (aimedMaterial != null) {
						material = aimedMaterial.getIdNom();
					}

					Geometrie aimedGeometry = parametricSpecimen.getGeometrie();
					// Welded parts get a fixed label for plate, pipe or nozzle geometry; other
					// welded geometries and all unwelded ones use the name from UiGeometrie.
					if (parametricSpecimen.getWeld() != null) {
						if (aimedGeometry instanceof Parallelepipede) {
							geometry = ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_WELDED_PLATE);
						} else if (aimedGeometry instanceof CylindreExterne) {
							geometry = ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_WELDED_PIPE);
						} else if (aimedGeometry instanceof Nozzle) {
							geometry = ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_WELDED_NOZZLE);
						} else {
							geometry = UiGeometrie.getGeometryName(parametricSpecimen);
						}
					} else {
						geometry = UiGeometrie.getGeometryName(parametricSpecimen);
					}

					// A Cao2D5 geometry must be planar or a revolution; any other subtype throws
					// UnsupportedOperationException and the preview is not built.
					if (aimedGeometry instanceof Cao2D5) {
						if (aimedGeometry instanceof Cao2D5Plane) {
							shape = ResourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_PLANAR);
						} else if (aimedGeometry instanceof Cao2D5Cyl) {
							shape = ResourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_REVOLUTION);
						} else {
							throw new UnsupportedOperationException();
						}
					}
				}
			}

		}

		// Output order is material, geometry, shape, name, whatever order they were found in; null
		// parts are left out.
		if (material != null) {
			specimenValues.add(material);
		}
		if (geometry != null) {
			specimenValues.add(geometry);
		}
		if (shape != null) {
			specimenValues.add(shape);
		}
		if (specimen != null) {
			specimenValues.add(specimen);
		}
		return specimenValues;
	}

	/**
	 * Retrieve information about the probe<br>
	 */
	private static List<String> retrieveProbeValues(Impact model) {
		// A single transducer gives type, parameters and name; several transducers give only a
		// grouped summary.
		List<String> probeValues = new ArrayList<>();
		if (model == null) {
			return probeValues;
		}
		String probeType = null;
		String probeParameters = null;
		String probeName = null;
		String groups = null;

		PrepVerif prepVerif = model.getPrepVerif();
		if (prepVerif != null) {
			Transducers transducers = prepVerif.getTransducers();
			if (transducers != null) {
				List<Transducer> transCollection = transducers.getTransducer();

				if (!transCollection.isEmpty()) {
					if (transCollection.size() == 1) {
						Transducer aimedTransducer = transCollection.get(0);
						probeName = decorateName(aimedTransducer.getIdNom());

						Sonde probe = aimedTransducer.getSonde();
						if (probe != null) {
							Decoupage probeDecoupage = probe.getDecoupage();
							ConfigurationSonde probeConfig = probe.getConfigurationSonde();

							// Multi-element probe: the bundle key is chosen with false and the
							// parameter text is formatted with the element count from
							// computeNbElements.
							if (probeDecoupage instanceof DecMulti) {
								probeType = ResourceBundle.getString(LangUtils.getBundleKey(probeDecoupage, probeConfig, false));

								int paNumber = ImpactTools.computeNbElements(aimedTransducer);
								probeParameters = String.format(ResourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_PA), paNumber);

							} else if (probeDecoupage instanceof DecMono) {
								// Single-element probe: the key is chosen with true; TOFD
								// configurations get the dual/TOFD parameter label, all others the
								// single-element label.
								probeType = ResourceBundle.getString(LangUtils.getBundleKey(probeDecoupage, probeConfig, true));

								if (probeConfig instanceof ConfigSondeTOFD) {
									probeParameters = ResourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_PE_DUAL_TOFD);
								} else {
									probeParameters = ResourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_PE);
								}
							}
						}
					} else {
						// LinkedHashMap keeps prefixes in the order first seen, which is the order
						// the groups are written.
						Map<String, Integer> prefixesNumbers = new LinkedHashMap<>();
						// getCalibration() and its rafales are dereferenced without checks in this
						// branch.
						List<Rafale> rafCollection = model.getCalibration().getRafales().getRafale();
						String oldPrefix = null;
						for (int transductCount = 0; transductCount < transCollection.size(); transductCount++) {

							Transducer aimedtransducer = transCollection.get(transductCount);

							// Takes the prefix from the first rafale whose reception transducer
							// has the same ID as this transducer.
							for (Rafale rafale : rafCollection) {
								if (rafale.getTransducerReception().getTransducerID().equals(aimedtransducer.getTransducerID())) {
									oldPrefix = ImpactModelUtilities.getTransducerPrefix(aimedtransducer, rafale).getValue();

									break;
								}

							}

							// Counts transducers per prefix; a prefix seen twice ends with count
							// 2.
							if (prefixesNumbers.containsKey(oldPrefix)) {
								prefixesNumbers.put(oldPrefix, prefixesNumbers.get(oldPrefix) + 1);
							} else {
								prefixesNumbers.put(oldPrefix, 1);
							}
						}
						StringBuilder stringBuilder = new StringBuilder();

						// Builds "count+prefix" groups joined by " + "; with prefixes X, X, Y the
						// result is "2X + Y". A count of 1 is written without its number.
						for (Map.Entry<String, Integer> entry : prefixesNumbers.entrySet()) {

							// Ajout du signe + entre les groupes, pas avant le premier
							if (!stringBuilder.toString().isEmpty()) {
								stringBuilder.append(" + ");
							}

							Integer probeNumber = entry.getValue();
							if (probeNumber > 1) {
								stringBuilder.append(probeNumber);
							}
							stringBuilder.append(entry.getKey());
						}
						groups = stringBuilder.toString();
					}

				}
			}

		}

		// Output order is type, parameters, name, groups; absent parts are left out.
		if (probeType != null) {
			probeValues.add(probeType);
		}
		if (probeParameters != null) {
			probeValues.add(probeParameters);
		}
		if (probeName != null) {
			probeValues.add(probeName);
		}
		if (groups != null) {
			probeValues.add(groups);
		}
		return probeValues;
	}

	/**
	 * Retrieve informations about the scanner<br>
	 * Information sur le scanner pour la partie Preview
	 */
	private static List<String> retrieveScannerValues(Impact model) {
		// Coder type and coder name, in that order; any other coder type, or none, yields an empty
		// list.
		List<String> values = new ArrayList<>();
		if (model == null) {
			return values;
		}
		String codeurType = null;
		String codeurName = null;

		PrepVerif prepVerif = model.getPrepVerif();
		if (prepVerif != null) {
			Codeur aimedCodeur = prepVerif.getCodeur();
			// Time coder: only a fixed info label, no name.
			if (aimedCodeur instanceof CodeurTemps) {
				codeurType = ResourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.SCANNER_INFO);
			} else if (aimedCodeur instanceof CodeurMeca) {
				codeurName = decorateName(aimedCodeur.getIdNom());
				CodeurMeca mecaCodeur = (CodeurMeca) aimedCodeur;

				// The mechanical type label is looked up only when the coder has at least one
				// axis; the decorated name is shown either way.
				if (!mecaCodeur.getAxe().isEmpty()) {
					codeurType = ResourceBundle.getString(PropertyTypes.getCoderMecaType(mecaCodeur));
				}
			}
		}

		if (codeurType != null) {
			values.add(codeurType);
		}
		if (codeurName != null) {
			values.add(codeurName);
		}
		return values;
	}

	/**
	 * Retrieve informations about the technique of the inspection
	 * ({@code model}, Impact): scan type, TFM mode and focusing.
	 */
	private static List<String> retrieveTechniqueValues(Impact model) {
		// Yields up to three parts: technique label, TFM mode label, focusing label.
		List<String> techniqueValues = new ArrayList<>();

		if (model == null) {
			return techniqueValues;
		}

		EnumTechnique technique = null;
		EnumFTPMode ftpMode = null;
		EnumFocalisation focalisation = null;

		PrepVerif prepVerif = model.getPrepVerif();
		if (prepVerif != null) {
			Transducers transducers = prepVerif.getTransducers();
			if (transducers != null) {
				List<Transducer> transCollection = transducers.getTransducer();
				if (!transCollection.isEmpty()) {
					// Only a single multi-element transducer is classified by its rafales; several
					// transducers count as a multigroup inspection.
					if (transCollection.size() == 1) {
						Sonde aimedsonde = transCollection.get(0).getSonde();
						if (aimedsonde != null) {
							Decoupage probeDecoupage = aimedsonde.getDecoupage();
							if (probeDecoupage instanceof DecMulti) {
								List<Rafale> aimedBlades = model.getCalibration().getRafales().getRafale();
								// With no rafale nothing is added; several rafales count as a
								// multigroup inspection.
								if (!aimedBlades.isEmpty()) {
									if (aimedBlades.size() == 1) {
										Rafale blade = aimedBlades.get(0);

										// The checks run in this order and the first match wins;
										// sectorial, linear, compound and CIVA_LAWS also get a
										// focusing label.
										if (ImpactTools.isBalayageSectoriel(blade)) {
											technique = EnumTechnique.SECTORIAL_SCAN;
											focalisation = (retrieveFocalisation(blade) != null) ? EnumFocalisation.WITH_FOCUSING : EnumFocalisation.WITHOUT_FOCUSING;
										} else if (ImpactTools.isBalayageElectronique(blade)) {
											technique = EnumTechnique.LINEAR_SCAN;
											focalisation = (retrieveFocalisation(blade) != null) ? EnumFocalisation.WITH_FOCUSING : EnumFocalisation.WITHOUT_FOCUSING;
										} else if (ImpactTools.isBalayageCompound(blade)) {
											technique = EnumTechnique.COMPOUND_SCAN;
											focalisation = (retrieveFocalisation(blade) != null) ? EnumFocalisation.WITH_FOCUSING : EnumFocalisation.WITHOUT_FOCUSING;
										} else if (ImpactTools.isBalayageImportCivaLaws(blade)) {
											technique = EnumTechnique.CIVA_LAWS;
											focalisation = (retrieveFocalisation(blade) != null) ? EnumFocalisation.WITH_FOCUSING : EnumFocalisation.WITHOUT_FOCUSING;
										} else if (ImpactTools.isBalayageFTP(blade)) {
											// TFM adds the FTP mode only when the shots are
											// calibrated by a scan that is an FTP; ATFM adds
											// nothing more.
											technique = EnumTechnique.TFM;
											CalibrationTirs calibTirs = blade.getCalibTirs();
											if (calibTirs instanceof CalibrationBalayage) {
												Balayage balayage = ((CalibrationBalayage) calibTirs).getBalayage();
												if (balayage instanceof FTP) {
													ftpMode = ((FTP) balayage).getMode();
												}
											}
										} else if (ImpactTools.isBalayageATFM(blade)) {
											technique = EnumTechnique.ATFM;
										}
									} else {
										technique = EnumTechnique.MULTIGROUP_INSPECTION;
									}
								}
							} else if (probeDecoupage instanceof DecMono) {
								// Single-element probes are classified by their configuration
								// alone, with no focusing or mode part.
								technique = retrieveTechnique(aimedsonde.getConfigurationSonde());
							}
						}
					} else {
						technique = EnumTechnique.MULTIGROUP_INSPECTION;
					}
				}
			}
		}

		// The technique label is resolved through the enum's toString, hence from the bundle.
		if (technique != null) {
			techniqueValues.add(technique.toString());
		}
		if (ftpMode != null) {
			techniqueValues.add(ResourceBundle.getString(LangUtils.getBundleKey(ftpMode)));
		}
		if (focalisation != null) {
			techniqueValues.add(focalisation.toString());
		}
		return techniqueValues;
	}

	/**
	 * Returns the technique matching the configuration of a single-element
	 * probe<br>
	 */
	private static EnumTechnique retrieveTechnique(ConfigurationSonde config) {
		// TOFD and TRL configurations map to TOFD and DUAL; anything else, null included, since
		// instanceof is false for null, gives PULSE_ECHO.
		EnumTechnique technique = null;

		if (config instanceof ConfigSondeTOFD) {
			technique = EnumTechnique.TOFD;
		} else if (config instanceof ConfigSondeTRL) {
			technique = EnumTechnique.DUAL;
		} else {
			technique = EnumTechnique.PULSE_ECHO;
		}
		return technique;
	}

	/**
	 * Returns the focusing of the sectorial or compound scan of
	 * {@code blade}, or null if there is none<br>
	 */
	private static Focalisation retrieveFocalisation(Rafale blade) {
		// Only sectorial and compound scans carry a Focalisation here, so for any other scan
		// object the caller shows WITHOUT_FOCUSING.
		Focalisation focalisation = null;
		CalibrationTirs calibTirs = blade.getCalibTirs();

		if (calibTirs instanceof CalibrationBalayage) {
			Balayage balayage = ((CalibrationBalayage) calibTirs).getBalayage();
			if (balayage instanceof BalayageSectoriel) {
				focalisation = ((BalayageSectoriel) balayage).getFocalisation();
			} else if (balayage instanceof BalayageCompound) {
				focalisation = ((BalayageCompound) balayage).getFocalisation();
			}
		}
		return focalisation;
	}

	/**
	 * Scan distance and step of the first axis of the trajectory<br>
	 * <b>Retrieve distance and step</b>
	 */
	private static Pair<String, String> retrieveMotionScanValues(Impact impact) {
		// Null when the impact, PrepVerif, Reglage, motion or trajectory is missing, or when the
		// first axis gives no values.
		Pair<String, String> scanValues = null;
		if (impact == null) {
			return scanValues;
		}
		PrepVerif prepVerif = impact.getPrepVerif();

		if (prepVerif != null) {
			Reglage reglage = impact.getReglage();
			if (reglage != null) {
				Motion motion = reglage.getMotion();
				if (motion != null) {
					MotionTrajectory trajectory = motion.getTrajectory();
					if (trajectory != null) {
						TrajectoryAxis axis = trajectory.getFirstAxis();
						// Index 0 tells the converter lookup this is the first axis, which matters
						// for nozzle second-cylinder controls.
						scanValues = retrieveTrajectoryAxisValues(axis, impact, 0);
						if (scanValues != null) {
							// Each raw value gets its label in front, for example "<scan distance
							// label> 120mm".
							String distance = StringUtil.join(Delimiter,
									ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_SCAN_DISTANCE),
									scanValues.first());
							String step = StringUtil.join(Delimiter,
									ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_SCAN_STEP),
									scanValues.second());
							scanValues = new Pair<String, String>(distance, step);
						}
					}
				}
			}
		}
		return scanValues;
	}

	/**
	 * Increment distance and step of the second axis of the trajectory<br>
	 * 
	 * <b>Retrieve distance and step</b>
	 */
	private static Pair<String, String> retrieveMotionIncrementValues(Impact impact) {
		// No null check on impact: the only caller reaches this after retrieveMotionScanValues
		// succeeded, which needs a non-null impact.
		Pair<String, String> incrValues = null;

		PrepVerif prepVerif = impact.getPrepVerif();

		if (prepVerif != null) {
			Reglage reglage = impact.getReglage();
			if (reglage != null) {
				Motion motion = reglage.getMotion();
				if (motion != null) {
					MotionTrajectory trajectory = motion.getTrajectory();
					if (trajectory != null) {
						TrajectoryAxis axis = trajectory.getSecondAxis();
						// Index 1 marks the second axis for the converter lookup.
						incrValues = retrieveTrajectoryAxisValues(axis, impact, 1);
						if (incrValues != null) {
							String distance = StringUtil.join(Delimiter,
									ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_INCREMENT_DISTANCE),
									incrValues.first());
							String step = StringUtil.join(Delimiter,
									ResourceBundle.getString(LocalizedResources.Specific.Home.Preview.LBL_INCREMENT_STEP),
									incrValues.second());
							incrValues = new Pair<String, String>(distance, step);
						}
					}
				}
			}
		}
		return incrValues;
	}

	/**
	 * Calculates two values: the distance and the step, based on the information
	 * in the calculation of the {@link TrajectoryAxis}<br>
	 * <b>Calculates two values: the distance and the step, based on the
	 * information</b>
	 */
	private static Pair<String, String> retrieveTrajectoryAxisValues(TrajectoryAxis axis, Impact impact, int indexAxis) {
		// Time axes and unknown axis types give null, which removes the motion row or the
		// increment row.
		Pair<String, String> values = null;
		Double computedValue = null;
		Double step = null;
		EnumUnit inputUnit = null;

		if (axis instanceof TrajectoryTimeAxis) {
			// a time axis has no distance to show
		} else if (axis instanceof TrajectoryEncodedAxis) {
			TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) axis;
			// The encoded and increment branches are the same apart from the axis type: distance
			// from computeDistance, step and unit from the axis.
			computedValue = ImpactReferenceTools.computeDistance(encodedAxis);
			step = encodedAxis.getStep();
			inputUnit = encodedAxis.getUnit();

			// getDisplayedUnit throws for units other than millimetre and degree, so those axes
			// stop the preview build.
			String unit = getDisplayedUnit(inputUnit);
			NumberFormat format = InfoReglagesDistanceResume.getNumberFormat(inputUnit);
			// getDistanceConverter needs a parametric piece and a full motion trajectory on
			// impact.
			Converter converter = getDistanceConverter(inputUnit, impact, indexAxis);

			// Distance and step are converted by the same converter and formatted by the same
			// NumberFormat, with the unit appended without a space, as in "120mm".
			String distance = String.format("%s%s", format.format(converter.convertForward(computedValue)), unit); //$NON-NLS-1$
			String stepptable = String.format("%s%s", format.format(converter.convertForward(step)), unit); //$NON-NLS-1$

			values = new Pair<String, String>(distance, stepptable);
		} else if (axis instanceof TrajectoryIncrementAxis) {
			TrajectoryIncrementAxis incrementAxis = (TrajectoryIncrementAxis) axis;
			computedValue = ImpactReferenceTools.computeDistance(incrementAxis);
			step = incrementAxis.getStep();
			inputUnit = incrementAxis.getUnit();

			String unit = getDisplayedUnit(inputUnit);
			NumberFormat format = InfoReglagesDistanceResume.getNumberFormat(inputUnit);
			Converter converter = getDistanceConverter(inputUnit, impact, indexAxis);

			String distance = String.format("%s%s", format.format(converter.convertForward(computedValue)), unit); //$NON-NLS-1$
			String stepptable = String.format("%s%s", format.format(converter.convertForward(step)), unit); //$NON-NLS-1$

			values = new Pair<String, String>(distance, stepptable);
		}
		return values;
	}

	/**
	 * Build HTML Report in the selected home page<br>
	 * <b>Build HTML Report in the selected home page</b>
	 */
	public static String buildHTMLReport(Impact impactModel,String fileName, AImpactDataFile<?> dataFile) throws InterruptedException {
	
		// The report stylesheet is loaded as text from the GUI resources on every call.
		String css = ResourceService.getDefault().getGUIResourceAsString("css/rapportImpact.css");	
		String HTMLReport ;
		Reglage reglageUi = impactModel.getReglage();
        String job_logo_name = reglageUi.getJobDetails().getJobLogoPath();
        IAppProperties appProperties = GekkoUtil.getApplication().getAppProperties();
        // The logo path is the library path, a backslash, and the job's logo name.
        String logo_path = appProperties.getLogoLibraryPath() + "\\" + job_logo_name;
		File file_logo = new File(logo_path);
		String imagePath;
		// The job logo is used only if its name is non-empty and the file exists; otherwise the
		// application's default logo is used.
		if (job_logo_name != null && !job_logo_name .isEmpty() && file_logo.exists()) {
			imagePath = file_logo.getAbsolutePath();
		} else {
			imagePath = appProperties.getDefaultLogoPath();
		}
		Path pathImg	= Paths.get(imagePath);
		// The chosen image is passed as a file URI to the report builder.
		URI uri	= pathImg.toUri();
		boolean replanSectors = false;
		// Sectors are replanned only for inspection data files, not for applications or wizard
		// files.
		if (dataFile instanceof InspectionImpactDataFile) {
			replanSectors = true;
		}

		//build report
		
		HTMLReport = ImpactRapportHTMLBuilder.buildSynchronHTMLReport(UiGenerationRapportPr.buildDefaultRapport(impactModel,fileName, reglageUi.getJobDetails(), true,dataFile, replanSectors),css,uri,true); 
	
		return HTMLReport;
	}

	/**
	 * The preference is read on every call, so a change of time mode applies to the next preview
	 * built.
	 */
	private static DateFormat getHourFormat() {
		return (DefaultContext.getGlobalContext().getPreferencesNode().getEnumTimeModeNode().getValue() == EnumTimeMode.H_12) ? EnglishHourFormat : FrenchHourFormat;
	}

	/**
	 * Current distance-unit preference from the global context; read anew on every call.
	 */
	private static EnumUnit getUnitSettings() {
		return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
	}

	/**
	 * Millimetre axes follow the preference (inch or millimetre); degree axes always show degrees;
	 * any other coder unit, INCH included, throws UnsupportedOperationException.
	 */
	private static String getDisplayedUnit(EnumUnit codeurUnit) {
		EnumUnit preferenceUnit = getUnitSettings();
		EnumUnit unit = null;
		switch (codeurUnit) {
			case MILIMETER:
				if (preferenceUnit == EnumUnit.INCH) {
					unit = EnumUnit.INCH;
				} else {
					unit = EnumUnit.MILIMETER;
				}
				break;
			case DEGREE:
				// even if the pref is mm/inch, degree is shown for axes that have a degree unit
				unit = EnumUnit.DEGREE;
				break;
			default:
				throw new UnsupportedOperationException();
		}
		return UnitStringUtilities.createLocalizedUnit(unit).getValue();
	}

	/**
	 * Returns the converter from model values to displayed values for the axis
	 * {@code indexAxis} of the trajectory of {@code impact}.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Converter<Double, Double> getDistanceConverter(EnumUnit codeurUnit, Impact impact, int indexAxis) {
		// Casts the piece to PieceParametrique, so a non-parametric piece fails with
		// ClassCastException; the Reglage, motion and trajectory chain must all be present.
		Geometrie geom = ((PieceParametrique) impact.getPrepVerif().getPiece()).getGeometrie();
		EnumOrientation orientation = impact.getReglage().getMotion().getTrajectory().getOrientation();
		return getDistanceConverter(codeurUnit, geom, orientation, indexAxis);
	}

	/**
	 * Returns the converter from model values to displayed values, depending on
	 * the coder unit, the unit preference, the geometry and, for the second
	 * cylinder of a nozzle, the orientation of the axis.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Converter<Double, Double> getDistanceConverter(EnumUnit codeurUnit, Geometrie geometrie, EnumOrientation orientation, int indexAxis) {

		// Pass-through converter by default; the switch below replaces it according to unit and
		// geometry.
		NumberConverter converter = NoneDoubleConverter.get();
		EnumUnit preferenceUnit = getUnitSettings();

		switch (codeurUnit) {
			case MILIMETER:
				// Millimetre values are converted to inches only when the preference asks for
				// inches.
				if (preferenceUnit == EnumUnit.INCH) {
					converter = MmInchConverter.get();
				}
				// For a second-cylinder nozzle control, the axis runs over the second cylinder
				// when it is axis 0 with ALONG orientation or axis 1 with ACROSS. Such an axis
				// gets a linear converter built from that cylinder's outer radius, replacing the
				// plain one.
				if (geometrie instanceof Nozzle) {
					Nozzle nozzleGeom = (Nozzle) geometrie;
					if (nozzleGeom.getControlType() == EnumControlType.SECOND) {
						if ((indexAxis == 0 && orientation == EnumOrientation.ALONG) || (indexAxis == 1 && orientation == EnumOrientation.ACROSS)) {
							if (preferenceUnit == EnumUnit.INCH) {
								converter = new InchLinearConverter(((Nozzle) geometrie).getSecondCylinder().getRayonExterne());
							} else {
								converter = new LinearConverter(((Nozzle) geometrie).getSecondCylinder().getRayonExterne());
							}
						}
					}
				}
				break;
			case DEGREE:
				// Degree axes on an outer cylinder or a revolution Cao2D5 are converted with that
				// radius; on other geometries the pass-through converter stays and values show as
				// raw degrees.
				if (geometrie instanceof CylindreExterne) {
					converter = new RadialConverter(((CylindreExterne) geometrie).getRayonExterne());
				} else if (geometrie instanceof Cao2D5Cyl) {
					converter = new RadialConverter(((Cao2D5Cyl) geometrie).getRayonRevol());
				}
				break;
			case INCH:
				// Inch coder units always use MmInchConverter, whatever the preference; the nozzle
				// case uses the inch linear converter.
				converter = MmInchConverter.get();
				if (geometrie instanceof Nozzle) {
					Nozzle nozzleGeom = (Nozzle) geometrie;
					if (nozzleGeom.getControlType() == EnumControlType.SECOND) {
						if ((indexAxis == 0 && orientation == EnumOrientation.ALONG) || (indexAxis == 1 && orientation == EnumOrientation.ACROSS)) {
							converter = new InchLinearConverter(((Nozzle) geometrie).getSecondCylinder().getRayonExterne());
						}
					}
				}
				break;
			// Unitless and time values are shown as they are.
			case NONE:
			case SECONDS:
				converter = NoneDoubleConverter.get();
				break;
			default:
				throw new UnsupportedOperationException();
		}

		return converter;
	}

	/**
	 * Wraps the name in an italic font tag with a fixed colour; null gives null, which the
	 * retrieve methods then leave out.
	 */
	private static String decorateName(String name) {
		String decoratedString = null;
		if (name != null) {
			decoratedString = String.format("<font color=\"#265077\"><i>%s</i></font>", name);
		}
		return decoratedString;
	}

	/**
	 * Red font tag around the message; null gives null.
	 */
	private static String decorateWarningMessage(String warningMessage) {
		String decoratedMessage = null;
		if (warningMessage != null) {
			decoratedMessage = String.format("<font color=\"red\">%s</font>", warningMessage);
		}
		return decoratedMessage;
	}

}
