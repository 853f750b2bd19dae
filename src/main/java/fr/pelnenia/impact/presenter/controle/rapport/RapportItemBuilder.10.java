package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleImage;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElementProperty;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemList;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicImageEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Rapport model item factory according to the context
 *
 */
public class RapportItemBuilder {

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Builds rapport indication item for edition context
	 * 
	 * @param indicationStruct
	 */
	public static ARapportItem<?> buildIndicationTableItem(UiGenerationRapportPr.IndicationStruct indicationStruct) {

		// No indication data
		if (indicationStruct == null || indicationStruct.indications == null
				|| indicationStruct.provider == null || indicationStruct.inspectionImpactDataFile == null) {
			return null;
		}

		// Indication list
		List<RapportIndexItemElement> indications = new ArrayList<>();
		int countIndications = indicationStruct.indications.getIndication().size();
		if (countIndications == 0) {
			return null;
		}

		for (int indicationIndex = 0; indicationIndex < countIndications; ++indicationIndex) {
			Indication indication = indicationStruct.indications.getIndication().get(indicationIndex);
			// Indications whose tag marks them as G-segment indications are left out of the report
			// table; the id shown in the header is the indication id, so skipped entries leave
			// gaps in the numbering.
			if (CaptureIndicationTools.isGSegmentIndication(indication.getTag())) {
				continue;
			}

			List<ARapportItemElement<?>> elements = new ArrayList<>();

			// Images
			List<String> images = indication.getImages();

			// Table
			ICaptureCharacteristicProvider provider = indicationStruct.provider;
			List<BasicTabColumn> stringTabColumns = new ArrayList<>(provider.getCharacteristicIds().size());

			// One Data instance is reused across all characteristics; each print call overwrites
			// valueFormat before it is read on the next line, so the order of print then read must
			// stay together.
			ICaptureCharacteristicAccessor.Data data = new ICaptureCharacteristicAccessor.Data();
			for (ICaptureCharacteristic characteristic : provider.getCharacteristics()) {
				characteristic.getCharacteristicPrint().printCaptureCharacteristic(indication, data);

				// Each characteristic yields one column holding a single cell formatted as value,
				// space, unit, e.g. "12.5 mm".
				stringTabColumns.add(new BasicStringTabColumn(characteristic.getLocalizedLabel(), new BasicStringEntry[] { new BasicStringEntry(data.valueFormat + " " + characteristic.getLocalizedUnit(), 0) }));
			}

			RapportTabItemElement tableElement = new RapportTabItemElement("",
					new ElementTab(stringTabColumns.toArray(new BasicStringTabColumn[stringTabColumns.size()])));
			List<ARapportItemElement<?>> pageableElements = new ArrayList<>();
			if (tableElement != null) {
				pageableElements.add(tableElement);
			}

			MultipleElement tableItem = new MultipleElement(pageableElements);
			elements.add(new RapportItemElementProperty("", tableItem));

			// Images
			buildImagesElement(indicationStruct.inspectionImpactDataFile.getCaptureIndicationFolder(), images, elements);

			// Add ARapportItem to indication element
			buildIndexIndicationElement(indications, indication.getId(), elements);
		}

		return new RapportItemList(RapportItemCategory.INDICATION_TABLE, indications);
	}

	/**
	 * Builds indication table item
	 * 
	 * @param manager
	 */
	public static ARapportItem<?> buildIndicationTableItem(ICaptureIndicationManager manager) {

		// Indication list
		List<RapportIndexItemElement> indications = new ArrayList<>();
		// Returns null rather than an empty list when there are no indications, so callers can
		// omit the table section.
		int countIndications = manager.getIndicationModel().getIndicationAccessor().getCountIndications();
		List<ICaptureIndicationSelectable> captureIndications = manager.getIndicationModel().getIndicationAccessor().getCaptureIndications();
		if (countIndications == 0) {
			return null;
		}

		// The count and the list come from the same accessor; the loop assumes the list holds at
		// least countIndications entries.
		for (int indicationIndex = 0; indicationIndex < countIndications; ++indicationIndex) {
			ICaptureIndication indication = captureIndications.get(indicationIndex).getCaptureIndication();
			if (CaptureIndicationTools.isGSegmentIndication(indication)) {
				continue;
			}

			List<ARapportItemElement<?>> elements = new ArrayList<>();

			// Images
			List<String> images = indication.getImages();

			// Table
			buildIndicationTableElement(manager, indication, elements);

			// Images
			buildImagesElement(RelectureViewProvider.getSingleton().getControlImpactDataFile().getCaptureIndicationFolder(), images, elements);

			// Add ARapportItem to indication element
			buildIndexIndicationElement(indications, indication.getId(), elements);
		}

		return new RapportItemList(RapportItemCategory.INDICATION_TABLE, indications);
	}

	public static String INVISIBLE_SUFFIX = ".invisible";

	/**
	 * Builds screenshot elements
	 * 
	 * @param screenshot
	 * @param indications
	 * @param index
	 * @param dataFile
	 */
	private static void buildScreenshotElements(String screenshot, List<RapportIndexItemElement> indications, int index, List<ARapportItemElement<?>> elements, AImpactDataFile<?> dataFile) {
		List screenshotElements = new ArrayList<>();

		File screenshotFile = new File(dataFile.getScreenshotReportFolder(), screenshot);
		if (screenshotFile.exists()) {
			// The property label is the screenshot name without its extension.
			String fileNamewithoutExtension = FilenameUtils.removeExtension(screenshot);
			screenshotElements.add(new RapportItemElement("", new BasicImageEntry(screenshotFile.toURI().toString())));

			elements.add(new RapportItemElementProperty(fileNamewithoutExtension, new MultipleImage(screenshotElements)));

			ILocalizedString lbl_screenshot_prefix = new LocalizedString(resourceBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionData.LBL_SCREENSHOT);
			// The label uses index + 1 so the first screenshot is shown as "#1". Nothing is added
			// when the file is missing.
			indications.add(new RapportIndexItemElement(lbl_screenshot_prefix.getValue() + " #" + (index + 1), new MultipleElement(elements), false, true));
		}
	}

	/**
	 * Build indication item header element
	 * 
	 * @param indications
	 * @param id
	 * @param elements
	 */
	private static void buildIndexIndicationElement(List<RapportIndexItemElement> indications, int id, List<ARapportItemElement<?>> elements) {
		indications.add(new RapportIndexItemElement(ImpactRapportTextResourceProvider.getIndicationTableIndicationLabel() + " #" + id, new MultipleElement(elements), false, false));
	}

	/**
	 * Builds images elements
	 * 
	 * @param images
	 * @param elements
	 */
	private static void buildImagesElement(File indicationDirectory, List<String> images, List<ARapportItemElement<?>> elements) {
		// Images
		if (!images.isEmpty()) {
			List imageElements = new ArrayList<>();

			for (String image : images) {
				File anImage = new File(image);

				// An image path is tried first as given, then relative to the indication folder,
				// then relative to the screenshot library path. Only the first existing match is
				// added; images found nowhere are silently dropped.
				boolean imageInCaptureIndicationFolder = anImage.exists();
				if (!imageInCaptureIndicationFolder) {

					// check image is a relative path of the capture indication folder
					anImage = new File(indicationDirectory, image);
					imageInCaptureIndicationFolder = anImage.exists();
					if (!anImage.exists()) {
						anImage = new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath(), image);
						imageInCaptureIndicationFolder = anImage.exists();
					}
				}
				if (imageInCaptureIndicationFolder) {
					imageElements.add(new RapportItemElement("", new BasicImageEntry(anImage.toURI().toString())));
				}
			}
			// The images property is added whenever the indication has image names, even if none
			// of them exist on disk, giving an empty image block.
			elements.add(new RapportItemElementProperty(ImpactRapportTextResourceProvider.getIndicationTableImagesLabel(), new MultipleImage(imageElements)));
		}
	}

	/**
	 * Builds indication table element
	 * 
	 * @param indication
	 * @param elements
	 */
	private static void buildIndicationTableElement(ICaptureIndicationManager manager, ICaptureIndication indication, List<ARapportItemElement<?>> elements) {
		ICaptureCharacteristicProvider provider = (ICaptureCharacteristicProvider) manager.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue();
		List<BasicTabColumn> stringTabColumns = new ArrayList<>(provider.getCharacteristicIds().size());

		for (ICaptureCharacteristic characteristic : provider.getCharacteristics()) {
			ICaptureCharacteristicAccessor.Data data = characteristic.getCharacteristicAccessor().getData(indication);
			stringTabColumns.add(new BasicStringTabColumn(characteristic.getLocalizedLabel(), new BasicStringEntry[] { new BasicStringEntry(data.valueFormat + " " + characteristic.getLocalizedUnit(), 0) }));
		}

		RapportTabItemElement tableElement = new RapportTabItemElement("",
				new ElementTab(stringTabColumns.toArray(new BasicStringTabColumn[stringTabColumns.size()])));
		List<ARapportItemElement<?>> pageableElements = new ArrayList<>();
		if (tableElement != null) {
			pageableElements.add(tableElement);
		}

		MultipleElement tableItem = new MultipleElement(pageableElements);
		elements.add(new RapportItemElementProperty("", tableItem));
	}

	/**
	 * Tests if value is correct
	 */
	public static boolean isValid(double value) {
		// NaN and both infinities are rejected; every finite value, including zero and negatives,
		// is valid.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds rapport remarks item
	 * 
	 * @param jobDetails
	 */
	public static ARapportItem<?> buildRemarksItem(JobDetails jobDetails) {
		List comments = new ArrayList<>();

		if (jobDetails == null || jobDetails.getJobFields() == null) {
			return null;
		}

		JobField commentField = null;
		// Only the first COMMENTS field is used.
		for (JobField field : jobDetails.getJobFields().getFields()) {
			if (field.getFieldType() == EnumJobFieldType.COMMENTS) {
				commentField = field;
				break;
			}
		}

		if (commentField == null) {
			// When the job has no comments field, one is created with an empty value and added to
			// the job, so calling this method changes jobDetails and later calls find that field.
			commentField = ObjectFactoryEx.createJobField(EnumJobFieldType.COMMENTS, "", EnumJobFieldType.COMMENTS.name());
			jobDetails.getJobFields().getFields().add(commentField);
		}

		comments.add(new RapportItemElement(commentField.getLocalizedName(), new BasicStringEntry(commentField.getFieldValue()), false, true));

		return new RapportItem(RapportItemCategory.REMARKS, comments);
	}

	/**
	 * Gets facade
	 */
	private static IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	/**
	 * Formats Number value
	 * 
	 * @param clazz
	 * @param attributeName
	 */
	@SuppressWarnings("unchecked")
	public static <N extends Number> N formatValue(Class<?> clazz, String attributeName, Class<N> type, N number) {
		// The validator for the given class and attribute decides the formatting; the cast assumes
		// it returns the same Number type it was given.
		return (N) getFacade().getNumberValidator(clazz, attributeName, type).formatValue(number);
	}

	/**
	 * Formats Double value
	 * 
	 * @param clazz
	 * @param attributeName
	 */
	public static Double formatDouble(Class<?> clazz, String attributeName, Double double1) {
		return formatValue(clazz, attributeName, Double.class, double1);
	}

	/**
	 * Formats Integer value
	 * 
	 * @param clazz
	 * @param attributeName
	 */
	public static Integer formatInteger(Class<?> clazz, String attributeName, Integer integer) {
		return formatValue(clazz, attributeName, Integer.class, integer);
	}

	/**
	 * Tests if rapport item exists
	 * - There are inspection data
	 * - There are some screenshots in report list
	 * @param model
	 */
	public static boolean isInspectionData(ARapportItem<?> model) {
		boolean result = false;
		
		// Set from inspection edition
		if (model instanceof InspectionDataRapportItemList) {
			result = true;
		}
		// Set from control edition
		else {
			// For control edition, the item counts as inspection data only when it is an
			// indication table, holds at least one editable element and the screenshot report
			// folder exists.
			if (RelectureViewProvider.getSingleton().getControlImpactDataFile() != null) {
				File folder = RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder();
				if (model.getCategory() == RapportItemCategory.INDICATION_TABLE) {
					for (ARapportItemElement<?> element : model.getElements()) {
						if (element.isEditableValue()) {
							if (folder != null && folder.exists()) {
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}

	private static class InspectionDataRapportItemList extends RapportItemList {

		public InspectionDataRapportItemList(RapportItemCategory category, List<RapportIndexItemElement> itemElements) {
			super(category, itemElements);
		}

		public InspectionDataRapportItemList(RapportItemCategory category, List<RapportIndexItemElement> itemElements, String index) {
			super(category, itemElements, index);
		}
	}

	/**
	 * Extracts screenshot file for inspection data from RapportIndexItemElement
	 * @param indexElement
	 */
	public static File getScreenshotFile(RapportIndexItemElement indexElement) {
		MultipleImage multipleImage = null;
		File result = null;

		// Only the first element of the index item is examined. An index item with no elements
		// throws here rather than returning null.
		if (indexElement.getValue().getElements()[0].getValue() instanceof MultipleImage) {
			multipleImage = (MultipleImage) indexElement.getValue().getElements()[0].getValue();
			
			// The stored entry is a file URI string; it is decoded before building the File, so
			// percent-escapes such as %20 become spaces and only the final name is kept.
			File existingFile = new File(getFileNameFromURI((BasicImageEntry) multipleImage.getElements().get(0).getValue()));
			// The name is resolved against the current control screenshot folder, not the folder
			// the URI pointed to, so a moved report folder still resolves. This needs a non-null
			// control data file.
			result = new File(RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder(), existingFile.getName());
		}
		return result;
	}

	/**
	 * Extracts screenshot filename for inspection data from RapportIndexItemElement
	 * @param indexElement
	 */
	public static String getScreenshotFileName(RapportIndexItemElement indexElement) {
		MultipleImage multipleImage = null;
		String result = null;

		if (indexElement.getValue().getElements()[0].getValue() instanceof MultipleImage) {
			multipleImage = (MultipleImage) indexElement.getValue().getElements()[0].getValue();
			
			File existingFile = new File(getFileNameFromURI((BasicImageEntry) multipleImage.getElements().get(0).getValue()));
			result = existingFile.getName();
		}
		return result;
	}

	/**
	 * Gets filename from URI string
	 * @param imageEntry
	 */
	public static String getFileNameFromURI(BasicImageEntry imageEntry) {
		String uri = imageEntry.getValue();
		try {
			// UTF-8 is always supported by the JVM, so the rethrow is not expected to run. Note
			// that URLDecoder also turns '+' into a space.
			return URLDecoder.decode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tests if image is considered as invisible
	 * @param indexElement
	 */
	public static boolean isInvisibleElement(RapportIndexItemElement indexElement) {
		boolean result = false;
		String filename = getScreenshotFileName(indexElement);
		if (filename != null) {
			result = isInvisibleFile(filename);
		}
		return result;
	}

	/**
	 * Tests if file is considered as invisible
	 * @param filename
	 */
	public static boolean isInvisibleFile(String filename) {
		// The check is case-sensitive and only looks at the suffix, so "x.INVISIBLE" counts as
		// visible.
		return filename.endsWith(INVISIBLE_SUFFIX);
	}

	/**
	 * Switches screenshot filename for inspection data from visible to invisible report image or opposite
	 * @param filename
	 */
	public static String switchVisibleFileName(String filename) {
		String fileNamewithoutExtension = FilenameUtils.removeExtension(filename);
		if (isInvisibleFile(filename)) {
			return fileNamewithoutExtension + ".png";
		}
		return fileNamewithoutExtension + INVISIBLE_SUFFIX;
	}
}
