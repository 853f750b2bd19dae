/*
 * Parses the XHTML in _content into a DOM and renders it with ITextRenderer into the PDF file
 * _reportName inside _folder. Parsing runs before the file is opened, so malformed content throws
 * without creating it. A full disk while writing shows a warning popup instead of throwing.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.util.FullDiskException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xml.sax.SAXException;

public class ImpactRapportPDFBuilder {

	public static void buildPDFReport(File _folder, String _reportName, String _content)
			throws InterruptedException, IOException, ParserConfigurationException, SAXException, DocumentException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// No external general entities may be pulled into the report.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setXIncludeAware(false);
		Document document = factory.newDocumentBuilder()
				.parse(IOUtils.toInputStream(_content, "utf-8"));

		try (OutputStream fileOS = new FileOutputStream(new File(_folder, _reportName));
				BufferedOutputStream bodyPaml = new BufferedOutputStream(fileOS);) {

			ITextRenderer renderer = new ITextRenderer(434.66666f, 326);
			File[] fontFiles = new File(GekkoUtil.getApplication().getAppProperties().getFontDirPath()).listFiles();
			// listFiles gives null if the font path is not a readable directory, and then no font
			// is added; each file found is embedded with Identity-H encoding.
			if (fontFiles != null) {
				for (File fontFile : fontFiles) {
					renderer.getFontResolver().addFont(fontFile.getAbsolutePath(), BaseFont.IDENTITY_H, true);
				}
			}
			renderer.setDocument(document, null);
			renderer.layout();
			renderer.createPDF(bodyPaml);
		} catch (Exception e) {
			// The streams are already closed here; a full disk ends in the popup and a normal
			// return, and any other failure is rethrown unchanged.
			if (FullDiskException.match(e)) {
				GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
			} else {
				throw e;
			}
		}

	}
}
