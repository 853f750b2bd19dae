/*
 * Exports the indications currently selected in the review view. write produces
 * semicolon-separated text: a header row built from the table characteristics, then one row per
 * selected indication. exportScreenshots copies each selected indication's image files from the
 * screenshot library into a folder. Both methods read the selection from the RelectureViewProvider
 * singleton at call time, and both skip indications for which isGSegmentIndication is true.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.csv;

import com.google.common.io.Files;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelected;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CaptureIndicationTableExport {

	/**
	 * Every cell, including the last, is followed by this separator, so each row ends with a
	 * trailing semicolon.
	 */
	private static final String COLUMN_SEPARATOR = ";";
	private static final String ROW_SEPARATOR = "\n";

	public static void write(String filePath) throws Exception {
		ICaptureIndicationManager iCaptureIndicationManager = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
		List<ICaptureIndication> indications = ((ICaptureIndicationSelected) iCaptureIndicationManager.getIndicationModel().getIndicationSelectedNode().getValue()).getAllSelectedIndications();
		ICaptureCharacteristicProvider captureCharacteristicProvider = (ICaptureCharacteristicProvider) iCaptureIndicationManager.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue();

		
		File file=new File(filePath);
			
		File parent = file.getParentFile();
		// A bare file name has no parent, so no directory is created. The result of mkdirs is
		// ignored, and any failure shows up when the writer opens the file.
		if (parent != null) {
			parent.mkdirs();
		}
		
			// FileWriter replaces any existing file and encodes text with the platform default
			// charset.
			try (FileWriter writer = new FileWriter(filePath)) {
				// write header
				StringBuilder buffer = new StringBuilder();
				for(ICaptureCharacteristic characteristic : captureCharacteristicProvider.getCharacteristics()) {
					// With a unit, the header cell shows the label followed by the unit in
					// parentheses; for example, label Depth and unit mm give Depth (mm);.
					if(characteristic.getEnumUnit() != null) {
						buffer.append(characteristic.getLocalizedLabel() + " (" + characteristic.getLocalizedUnit() + ")");
					} else {
						buffer.append(characteristic.getLocalizedLabel());
					}

					buffer.append(COLUMN_SEPARATOR);
				}
				
				buffer.append(ROW_SEPARATOR);
				// The header is written straight away. All data rows then build up in the cleared
				// buffer and are appended in a single call after the loop.
				writer.append(buffer);
				buffer.setLength(0);
				
				// write data
				for(ICaptureIndication indication : indications) {
					
					if(CaptureIndicationTools.isGSegmentIndication(indication)) {
						continue;
					}
					
					// The characteristics are read in the same order as for the header, so each
					// cell lines up with its column.
					for(ICaptureCharacteristic characteristic : captureCharacteristicProvider.getCharacteristics()) {
						buffer.append(characteristic.getCharacteristicAccessor().getData(indication).valueFormat);
						buffer.append(COLUMN_SEPARATOR);

					}
					buffer.append(ROW_SEPARATOR);
				}
				writer.append(buffer);
				buffer.setLength(0);
				
			}catch (Exception e) {
				throw e;	
			}
			
	}

	/**
	 * Image names are resolved against the screenshot library path and copied under the same name
	 * into folderPath, which this method does not create. The first failing copy stops the loop,
	 * and files copied before it stay in place.
	 */
	public static void exportScreenshots(String folderPath) {
		ICaptureIndicationManager iCaptureIndicationManager = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
		List<ICaptureIndication> indications = ((ICaptureIndicationSelected) iCaptureIndicationManager.getIndicationModel().getIndicationSelectedNode().getValue()).getAllSelectedIndications();

		for(ICaptureIndication indication : indications) {
			if(CaptureIndicationTools.isGSegmentIndication(indication)) {
				continue;
			}
			List<String> images = indication.getImages();
			for(String image : images) {
				try {
					Files.copy(
							new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath() + File.separator + image), 
							new File(folderPath + File.separator + image));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
