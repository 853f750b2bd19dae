/*
 * Renders each page of a PDF file as an image and stacks the images in one column. The constructor
 * loads the file with PDFBox and calls addAllPages. addAllPages replaces the children with one
 * PagePanel per page, rendered at the stored dpi, and then closes the document.
 */
package fr.pelnenia.impact.swing.panel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Capture all pages of a pdf file.
 */
public class CapturePdfPanel extends JPanel
{

	private GridLayout gridLayout;

	private final float dpi;

	/**
	 * @param pdfFileName file to be load
	 * @param dpi         dpi to render pdf images.
	 */
	public CapturePdfPanel(String pdfFileName, float dpi)
	{
		this.dpi = dpi;

		File file = new File(pdfFileName);
		PDDocument document;
		try
		{
			document = Loader.loadPDF(file);
			addAllPages(document);
		}
		catch (IOException e)
		{
			System.err.println("Error while trying to load file");
			// Load failures escape as unchecked exceptions, so no panel object is produced.
			throw new RuntimeException(e);
		}
	}

	public void addAllPages(PDDocument document)
	{
		removeAll();

		// One row per page with 10 px between rows; a document with no pages gives GridLayout(0,
		// 1), which Swing accepts, and adds nothing.
		this.gridLayout = new GridLayout(document.getNumberOfPages(), 1);
		gridLayout.setVgap(10);
		setLayout(gridLayout);

		for (int i = 0; i < document.getNumberOfPages(); i++)
		{
			add(createPagePanel(document, i, dpi));
		}

		try
		{
			// Closed only after the loop, since each page is rendered from the open document; the
			// caller cannot reuse the document afterwards.
			document.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

	}

	private static JPanel createPagePanel(PDDocument document, int pageIndex, float dpi)
	{
		//create  renderer
		PDFRenderer renderer = new PDFRenderer(document);
		try
		{
			BufferedImage image = renderer.renderImageWithDPI(pageIndex, dpi);
			return new PagePanel(image);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

	}

	private static class PagePanel extends JPanel
	{
		private final BufferedImage image;

		public PagePanel(BufferedImage image)
		{
			this.image = image;
			setMinimumSize(new Dimension(image.getWidth(), image.getHeight()));
			setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
		}

		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Centers horizontally: a 600 px image in an 800 px panel is drawn at x = 100, and in
			// a narrower panel the offset goes negative and both sides are cut.
			g.drawImage(image, (getWidth() - image.getWidth()) / 2, 0, null);
		}

	}

	/**
	 * @param gridLayout the gridLayout to set
	 */
	public void setGridLayout(GridLayout gridLayout)
	{
		this.gridLayout = gridLayout;
	}

}
