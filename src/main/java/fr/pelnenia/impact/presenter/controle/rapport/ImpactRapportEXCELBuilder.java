package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.impact.presenter.controle.rapport.excel.ImpactEXCELParser;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Class to handle the generation of the
 * EXCEL file from the report.
 */


public class ImpactRapportEXCELBuilder {


    /**
     * These static flags are shared by every build in the process; changing them affects every
     * report generated afterwards.
     */
    public static boolean useCheckPositionItem = false;


    public static boolean showExcelParserStep = false;
    public static boolean showExcelParserInfo = false;
    public static boolean showExcelParserWarning = true;
    public static boolean showExcelParserError = true;

    public static boolean showExcelHtml = false;

    public static boolean showExcelItemBlock = false;
    public static boolean showExcelItemTrace = false;


    /**
     * The number of case we use to shift the items following a rapport.
     */
    public static int itemRapport_NbrCaseShift = 0;


    /**
     * The number of high of case for a html box (if our rapport contains an image).
     */
    public static int itemImage_NbrCaseHalfBox = 2;


    /**
     * The number of line we ignore between two items on Y.
     */
    public static int itemBlock_nbrSeparateCaseOnY = 1;




    //----------------------------------------------------------------------
    //      Public methods
    //----------------------------------------------------------------------

    /**
     * Build synchron the EXCEL file which corresponds to the report given in the parameter html.
     * @param html - html input (must be a valide HTML).
     * @param cssContent - CSS content applied for parsing the html.
     * @param productIconURI - URI of the product icon.
     * @return an instance of {@link XSSFWorkbook} which refers to the Excel file.
     * @throws InterruptedException - If the current thread is interrupted.
     */
    public static XSSFWorkbook buildSynchronEXCELReport(final String html, final String cssContent, final URI productIconURI) throws InterruptedException {
	return buildSynchronEXCELReport(html, cssContent, productIconURI, false);
    }

    /**
     * Build synchron the EXCEL file which corresponds to the report given in the parameter html.
     * @param html - html input (must be a valide HTML).
     * @param cssContent - CSS content applied for parsing the html.
     * @param productIconURI - URI of the product icon.
     * @param usePositionOnY - flag passed to the parser for Y positioning.
     * @return an instance of {@link XSSFWorkbook} which refers to the Excel file.
     * @throws InterruptedException - If the current thread is interrupted.
     */
    public static XSSFWorkbook buildSynchronEXCELReport(
	    final String html,
	    final String cssContent,
	    final URI productIconURI,
	    final boolean usePositionOnY)
		    throws InterruptedException {
	// All three inputs are checked before any parsing, so a null fails fast with
	// IllegalArgumentException instead of inside the parser.
	if (html == null) {
	    throw new IllegalArgumentException("html can't be null.");
	} else if (cssContent == null) {
	    throw new IllegalArgumentException("cssContent can't be null.");
	} else if (productIconURI == null) {
	    throw new IllegalArgumentException("productIconURI can't be null.");
	}

	// Debug dump of the full input HTML to standard output, turned on by the showExcelHtml flag.
	if (showExcelHtml) {
	    ExcelItemTools.print(System.out, "======== html =======\n");
	    ExcelItemTools.print(System.out, html);
	    ExcelItemTools.print(System.out, "=====================\n");
	}

	// The parser runs on the calling thread, so this call blocks until the workbook is fully
	// generated.
	return new ImpactEXCELParser(html, cssContent, productIconURI, usePositionOnY).generate();
    }


    /**
     * Saves the workbook in the {@link File} build with both directory and filename.<br/>
     * The workbook is generally the one returned by the {@link #buildSynchronEXCELReport(String, String, URI)}.
     * @param directory - directory where to save the file.
     * @param filename - name of the file to save (with extension).
     * @param workbook - the workbook to save.
     * @throws FileNotFoundException - if the file is a directory rather than a regular file,
     * <br/>                          or for some other reason cannot be opened for writing.
     * @throws IOException - if an I/O error occurs
     */
    public static void saveEXCELReport(
	    final String directory,
	    final String filename,
	    final XSSFWorkbook workbook)
		    throws FileNotFoundException, IOException {

	// The file is created or overwritten; the directory must already exist or
	// FileNotFoundException is thrown.
	File f = new File(directory, filename);
	ExcelItemTools.printStep("--------------------------< 11 - Start Write To File >");
	// try-with-resources closes the stream even when writing fails; the end step is then not
	// printed.
	try (FileOutputStream outputStream = new FileOutputStream(f)) {
	    workbook.write(outputStream);
	}
	ExcelItemTools.printStep("--------------------------< 12 - End   Write To File >");
    }



}
