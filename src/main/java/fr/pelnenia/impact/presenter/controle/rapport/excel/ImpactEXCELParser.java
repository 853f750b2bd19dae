/*
 * Converts an HTML report string into an Excel workbook. generate runs parse, which classifies
 * each sub-line from IterableSubLine through parseSubLine and parseKeyAttribut and then drives the
 * shared ImpactEXCELStackItem. Opening tags push a child item, closing tags pop it, and text goes
 * to the current item. The finished tree, rooted at a "rapport" item, is then packed, exported and
 * finished on the one sheet made in the constructor.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportTextResourceProvider;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.AnalyseSubLine;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IterableLine;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IterableSubLine;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.ParserTypeLine;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.StringRef;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemRapport;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.control.ExcelItemStackControlerDefault;

import java.net.URI;
import java.util.ArrayList;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImpactEXCELParser
{
	public final String html;
	public final String cssContent;
	public final boolean previewMode;
	public final XSSFWorkbook workbook;
	public final XSSFSheet sheet;
	public final ImpactEXCELStackItem stackItems;

	
	public ImpactEXCELParser(String html, String cssContent, URI refBaseURI, boolean previewMode)
	{
		this.html = html;
		this.cssContent = cssContent;
		this.previewMode = previewMode;
		workbook = new XSSFWorkbook();
		sheet = workbook.createSheet("Datatypes in Java");
		stackItems = new ImpactEXCELStackItem(new ExcelItemStackControlerDefault());
		stackItems.setItemRoot( new ExcelItemRapport( "rapport"));
	}
	
	/**
	 * Reads the body of an opening tag. The first space-delimited word is the tag name, and
	 * key=value pairs follow: a quoted value runs to the closing quote, and a bare value runs to
	 * the next space. A "class" key sets the class id and other keys become attributes. A trailing
	 * lone "/" with nothing after it marks the line as a self-closing Tag.
	 */
	public void parseKeyAttribut( AnalyseSubLine item, StringRef line )
	{
		StringRef value;
		StringRef tagName = line.extractUntil( " ");
		if( tagName == null)
		{
			ExcelItemTools.setError(item, "no tagOpen");
			return;
		}
		if( tagName.length() == 0)
		{
			ExcelItemTools.setError(item, "tagOpen is empty");
			return;
		}
		item.setTagName( tagName.getText());
		while( line.length() > 0)
		{
			StringRef key = line.extractUntil( "=");
			if( key == null )
				continue;
			if( line.length() <= 0)
			{
				if( key.getText().equals("/"))
				{
					item.setType( ParserTypeLine.Tag);
					return;
				}
				continue;
			}
			if( line.getText().charAt(0) == '"')
				value = line.extract("\"", "\"");
			else
				value = line.extractUntil(" ");
			if( value == null )
				continue;
			if( key.getText().equals("class"))
				item.setClassId(value.getText());
			else
				item.setKeyAttribut( key.getText(), value.getText());
		}
	}
	
	/**
	 * Splits a line into tag pieces, which start at "<", and text pieces, which run up to the next
	 * "<"; null pieces are dropped.
	 */
	public static StringRef [] parseLineToSubLines( StringRef line )
	{
		StringRef x;
		ArrayList<StringRef> x_subLines = new ArrayList<StringRef>();
		while( line.length() > 0)
		{
			if( line.getText().charAt(0) == '<')
				x = line.extractWithTags("<", ">");
			else
				x = line.extractBefore("<");
			if( x != null )
				x_subLines.add( x);
		}
		return x_subLines.toArray( new StringRef[x_subLines.size()]);
	}
	
	/**
	 * Builds an AnalyseSubLine from the type already set on line. Text becomes trimmed Data. An
	 * opening tag becomes a Comment if it starts with "!--", a TagOpen with attributes if it
	 * contains a space, and a bare TagOpen otherwise. A closing tag is accepted only if the item
	 * is Undefined or TagOpen and any tag name it already holds matches.
	 */
	public AnalyseSubLine parseSubLine(StringRef line)
	{
		StringRef x;
		AnalyseSubLine item = new AnalyseSubLine(line);
		if( line.isError())
			return item;
		switch( line.getType() )
		{
		case Empty : break;
		case Comment : break;
		case Data : item.setData( line.trim()); item.setType( ParserTypeLine.Data); break;
		case TagOpen :
			x = line.extractTagOpen();
			if( x == null )
			{
				ExcelItemTools.setError( "no header extracted");
				break;
			}
			if( x.isError())
				break;
			if( x.getText().indexOf("!--") == 0)
			{
				item.setComment( x.getText());
				item.setType( ParserTypeLine.Comment);
			}
			else if( x.getText().contains( " ") == true)
			{
				item.setType( ParserTypeLine.TagOpen);
				parseKeyAttribut( item, x);
			}
			else
			{
				item.setType( ParserTypeLine.TagOpen);
				item.setTagName( x.getText());
			}
			break;
		case TagClose :
			x = line.extractTagClose();
			if( x == null )
			{
				ExcelItemTools.setError( "no footer extracted");
				break;
			}
			if( x.isError() )
				break;
			if( item.getType() != ParserTypeLine.Undefined &&
				item.getType() != ParserTypeLine.TagOpen )
				return ExcelItemTools.setError( item, "line not tagged : " + x.getText());
			else if( item.getTagName().length() > 0 &&
					 item.getTagName().equals(x.getText()) == false )
				return ExcelItemTools.setError( item, "tag not correct : " + item.getTagName() + " - " + x.getText());
			else
			{
				item.setTagName( x.getText());
				item.setType( ParserTypeLine.TagClose);
			}
			break;
		default : return ExcelItemTools.setError( item, "sub line undefined : " + line.getType());
		}
		return item;
	}
	
	/**
	 * Remarks text is routed apart from other data. First a sub-line must equal the localized
	 * Remarks category name, and then a sub-line must contain "fieldValue". After that the next
	 * Data goes to setDataRemarks and both flags reset. For example, the Remarks heading, then
	 * `<td class="fieldValue">`, then "ok" stores "ok" as remarks.
	 */
	public void parse(String line)
	{
		IterableSubLine x_subLine = new IterableSubLine( new IterableLine(line));
		AnalyseSubLine lineParse;
		boolean remarkFound = false;
		boolean remarkValueFound = false;
		
		for(StringRef subLine : x_subLine)
		{
			if (subLine.getText().equals(ImpactRapportTextResourceProvider.getCategoryName(RapportItemCategory.REMARKS, false)))
			{
				remarkFound = true;
			}
			
			if (remarkFound && subLine.getText().contains("fieldValue"))
			{
				remarkValueFound = true;
			}
			
			lineParse = parseSubLine( subLine);
			// A sub-line that fails classification is reported and skipped, so it neither pushes
			// nor pops the stack.
			if( lineParse.isError())
			{
				ExcelItemTools.setError( "-- " + lineParse.getTextOrigin());
				lineParse.show(0);
				continue;
			}
			switch(lineParse.getType())
			{
			case TagOpen :
				stackItems.incIndexer(lineParse);
				break;
			case TagClose :
				stackItems.decIndexer(lineParse.getTagName());
				break;
			case Data :
				if (remarkFound && remarkValueFound)
				{
					stackItems.setDataRemarks(lineParse.getData());
					remarkFound = false;
					remarkValueFound = false;
				}
				else
				{
					stackItems.setData(lineParse.getData());
				}
				break;
			case Empty:
				break;
			// A self-closing tag pushes, takes its data and pops at once, so the current item ends
			// up unchanged.
			case Tag :
				stackItems.incIndexer(lineParse);
				stackItems.setData(lineParse.getData());
				stackItems.decIndexer(lineParse.getTagName());
				break;
			case Comment :
				break;
			default : ExcelItemTools.setError( "(error)");
			}
		}
		// Unclosed tags leave a current item other than the root; this is only reported.
		if( stackItems.getCurrentItem() != stackItems.getItemRoot())
			ExcelItemTools.setError( "root not finish parsing");
	}
	
	/**
	 * The tree must be complete before pack sizes it, and cells must be written before
	 * afterExportToWorkbook auto-sizes and finishes them.
	 */
	public XSSFWorkbook generate( )
	{
		/* do parsing */
		parse( html);
		IExcelExporter exporter = stackItems.pack( workbook, sheet);
		stackItems.exportToWorkbook( exporter);
		stackItems.afterExportToWorkbook( exporter);
		return workbook;
	}
	
}
