/*
 * Holds the report item tree while the HTML is parsed, then turns that tree into sheet cells.
 * incIndexer creates a child of the current item and makes it current, and decIndexer moves back
 * to the parent, so the parent chain of the current item acts as the stack. setData and
 * setDataRemarks write into the current item. pack then aligns widths and positions and returns an
 * ExcelExporterStack, which exportToWorkbook and afterExportToWorkbook hand to the items.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelItemStackControler;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IImpactEXCELStack;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.XSSFSheetImpact;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemContainerTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemPosition;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemStyleCatalog;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemValue;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinalAfterExportToWorkbook;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImpactEXCELStackItem
implements IImpactEXCELStack
{
	public final IExcelItemStackControler stackControler;
	private IExcelItem rootItem;
	/**
	 * Top of the stack; the stack itself is only the parent links from here up to rootItem.
	 */
	private IExcelItem currentItem;
	/**
	 * Found or created lazily by getItemStyle, then reused on later calls.
	 */
	private ExcelItemStyleCatalog styleItem;
	/**
	 * Both counters start at 0 and move together in incIndexer and decIndexer, so each holds the
	 * current nesting depth below the root.
	 */
	private int x_numTab = 0;
	private int x_indexLabelInRowContainer = 0;
	
	public ImpactEXCELStackItem( IExcelItemStackControler control )
	{
		stackControler = control;
	}
	
	public void setItemRoot(IExcelItem item)
	{
		rootItem = item;
		setCurrentItem(rootItem);
	}

	/**
	 * The cast to T is unchecked: the caller picks T, and a wrong choice fails with
	 * ClassCastException only where the result is assigned.
	 */
	private <T extends IExcelItem> T setCurrentItem(IExcelItem item)
	{
		currentItem = item;
		return (T)currentItem;
	}
	
	public <T extends IExcelItem> T getItemRoot()
	{
		return (T)rootItem;
	}
	
	public <T extends IExcelItem> T getCurrentItem()
	{
		return (T)currentItem;
	}
	
	/**
	 * First looks for an ExcelItemStyleCatalog among the root's sub-items, and otherwise builds
	 * one with the root as parent. The result is cached in styleItem, so the search runs only
	 * while the field is null.
	 */
	public ExcelItemStyleCatalog getItemStyle()
	{
		if( styleItem == null )
		{
			styleItem = getItemRoot().getSubItem( ExcelItemStyleCatalog.class );
			if( styleItem == null )
			{
				styleItem = new ExcelItemStyleCatalog( getItemRoot(), "style", "");
			}
		}
		return styleItem;
	}

	/**
	 * The item must already name the current item as its parent, or a bare RuntimeException is
	 * thrown; it is then added as a child and becomes current.
	 */
	private <T extends IExcelItem> T pushSubItem(IExcelItem item)
	{
		if( getCurrentItem() != item.getItemParent() )
			throw new RuntimeException();
		getCurrentItem().addSubItem(item);
		return setCurrentItem(item);
	}
	
	/**
	 * The current item gets the first chance to build the child for this order; the stack
	 * controller creates it only when that returns null.
	 */
	public <T extends IExcelItem> T createAndPushSubItem(IOrderCreateItem order)
	{
		IExcelItem item = getCurrentItem().createSubItem(order);
		if( item == null )
			item = stackControler.createSubItem(getCurrentItem(), order);
		return pushSubItem(item);
	}

	public <T extends IExcelItem> T popCurrentItem()
	{
		return setCurrentItem(getCurrentItem().getItemParent());
	}
	
	@Override
	public void incIndexer(IOrderCreateItem order)
	{
		x_numTab++; x_indexLabelInRowContainer++;
		createAndPushSubItem( order);
	}

	@Override
	public void decIndexer(String regName)
	{
		x_numTab--; x_indexLabelInRowContainer--;
		popCurrentItem();
	}
	
	public void setData(String data)
	{
		getCurrentItem().setData( data );
	}

	/**
	 * Remarks text is stored only when the current item is an ExcelItemValue; otherwise it is
	 * dropped without notice.
	 */
	public void setDataRemarks(String data)
	{
		IExcelItem item = getCurrentItem( );
		if( item instanceof ExcelItemValue )
			((ExcelItemValue)item).setDataRemarks( data );
	}

	@Override
	public int getCurrentTab()
	{
		return x_numTab;
	}


	@Override
	public int getIndex()
	{
		return x_indexLabelInRowContainer;
	}
	
	/**
	 * Exporter over a fixed grid of lxExp by lyExp cells. Each write or decoration is checked with
	 * validateBounds first, and any that falls outside is skipped or answered with null.
	 */
	class ExcelExporterStack implements IExcelExporter
	{
		public final int lxExp;
		public final int lyExp;
		public final XSSFSheet sheetExp;
		public final XSSFWorkbook workbookExp;
		public final XSSFSheetImpact sheetImpactExp;
		
		public ExcelExporterStack(int lxExp, int lyExp, XSSFSheetImpact sheetImpact, XSSFSheet sheet, XSSFWorkbook workbook)
		{
			this.lxExp = lxExp;
			this.lyExp = lyExp;
			this.sheetImpactExp = sheetImpact;
			this.sheetExp = sheet;
			this.workbookExp = workbook;
		}
		
		@Override
		public int getNbrCaseOnX()
		{
			return lxExp;
		}

		@Override
		public int getNbrCaseOnY()
		{
			return lyExp;
		}
		
		@Override
		public XSSFWorkbook getExcelWorkBook()
		{
			return workbookExp;
		}
		
		@Override
		public XSSFSheet getExcelSheet()
		{
			return sheetExp;
		}
		
		@Override
		public XSSFCell getExcelCell(int x,int y)
		{
			if( validateBounds( x, y) == false )
				return null;
			return sheetImpactExp.getCell( x, y );
			
		}
		
		@Override
		public ExcelItemStyle getItemStyle(IExcelItem item)
		{
			return ImpactEXCELStackItem.this.getItemStyle().getStyleCell( item );
		}
		
	    @Override
	    public XSSFCellStyle getExcelCellStyle(int x,int y)
		{
			if( validateBounds( x, y) == false )
				return null;
	    	return sheetImpactExp.getCellStyle( x, y);
		}

		@Override
		public void setData(IExcelItemFinal finalItem, int x,int y, double data)
		{
			if( validateBounds( finalItem, x, y) == false )
				return;
			XSSFCell cell = getExcelCell( x, y );
			cell.setCellType( CellType.NUMERIC );
			cell.setCellValue( data );
		}
		
		@Override
		public void setData(IExcelItemFinal finalItem, int x,int y, String data)
		{
			if( validateBounds( finalItem, x, y) == false )
				return;
			if( data != null )
			{
				XSSFCell cell = getExcelCell( x, y );
				cell.setCellType( CellType.STRING );
				cell.setCellValue( data );
			}
			else
			{
				ExcelItemTools.printWarning( "Export : data == null - " + getInfo( finalItem, x, y));
			}
		}
		
		@Override
		public void decor(IExcelItem item, int x,int y, IExcelExporterDecoratorAny d)
		{
			if( validateBounds( item, x, y) == false )
				return;
			XSSFCell c = getExcelCell( x, y );
			ExcelItemStyle s = getItemStyle( item );
			ExcelExporterDecoratorContext context = new ExcelExporterDecoratorContext(x, y, item, c, s, this);
			try
			{ d.decor( context );}
			catch( Exception exception )
			{ ExcelItemTools.setException( exception); }
		}
		
		@Override
		public void decor(IExcelItem item, int x,int y, IExcelExporterDecoratorStyle d)
		{
			if( validateBounds( item, x, y) == false )
				return;
			XSSFCell c = getExcelCell( x, y );
			ExcelItemStyle s = getItemStyle( item );
			ExcelExporterDecoratorContext context = new ExcelExporterDecoratorContext(x, y, item, c, s, this);
			XSSFCellStyle so = getExcelCellStyle( x, y );
			try
			{ c.setCellStyle( d.decor( so, context ) ); }
			catch( Exception exception)
			{ ExcelItemTools.setException( exception); }
		}
		
	}
	
	/**
	 * Lays out the tree before export. It measures the root, widens every block to the widest one,
	 * positions everything from (0,0), extends inside blocks to their parents, positions again,
	 * and then builds the exporter.
	 */
	public IExcelExporter pack(XSSFWorkbook x_workbook, XSSFSheet x_sheet)
	{
		ExcelItemTools.printStep( "--------------------------< 01 - Start    Pack >" );
		// The sheet size lx by ly is read here, before the widening steps, and it is what the
		// exporter and its bounds checks use.
		int lx = rootItem.getCaseOnXLenght();
		int ly = rootItem.getCaseOnYLenght();
		ExcelItemTools.printMessage( "case on X lenght : " + lx );
		ExcelItemTools.printMessage( "case on Y lenght : " + ly );
		ExcelItemTools.printStep( "--------------------------< 02 - Extend Pack-0 >" );
		IExcelItem.IExcelItemFinder blockFinder = new IExcelItem.IExcelItemFinder()
				{
					@Override
					public boolean isItemFound(IExcelItem item)
					{
						String x_IdClass;
						x_IdClass = item.getClassId();
						if( x_IdClass.equals("block") ) return true;
						if( x_IdClass.equals("blockFile") ) return true;
						if( x_IdClass.equals("reportHeader") ) return true;
						return false;
					}
				};
		ArrayList<IExcelItem> blockList = rootItem.findInSubSubItemList( blockFinder );
		// For example, blocks of widths 3, 5 and 4 give nbrCaseMax 5, and each block then gets a
		// minimum of 5. With no blocks, nothing changes.
		int nbrCaseMax = 0;
		for(IExcelItem block : blockList)
			if( nbrCaseMax < block.getCaseOnXLenght() )
				nbrCaseMax = block.getCaseOnXLenght();
		for(IExcelItem block : blockList)
			block.setCaseOnXMinimum( nbrCaseMax );
		/* pack */
		ExcelItemTools.printStep( "--------------------------< 03 - Set Position >" );
		// Positions are computed here, before the inner extension, and again after it, so the
		// final layout matches the extended widths.
		rootItem.setPosition( new ExcelItemPosition( 0, 0) );
		ExcelItemTools.printStep( "--------------------------< 04 - Extend Pack-1 >" );
		// resize contain :
		IExcelItem.IExcelItemFinder insideBlockFinder = new IExcelItem.IExcelItemFinder()
				{
					@Override
					public boolean isItemFound(IExcelItem item)
					{
						String x_IdClass;
						x_IdClass = item.getClassId();
						if( x_IdClass.equals("insideBlock") ) return true;
						return false;
					}
				};
		ArrayList<IExcelItem> insideBlockList = rootItem.findInSubSubItemList( insideBlockFinder );
		for(IExcelItem item : insideBlockList )
		{
			ArrayList<IExcelItem> gbFirstList = item.findInOverStackItem( true, true, new IExcelItem.IExcelItemFinder()
					{
						@Override
						public boolean isItemFound(IExcelItem item) { return item.isGraphicBox(); }
					});
			// Graphic boxes that are found are extended from the last found to the first. Only a
			// null result extends the insideBlock item itself, and an empty list extends nothing.
			if( gbFirstList != null )
			for( int idx=gbFirstList.size()-1; idx>=0; )
			{
				IExcelItem itemGB = gbFirstList.get(idx--);
				ExcelItemContainerTools.extendXlenghtFromParent( itemGB );
			}
			else
			{
				ExcelItemContainerTools.extendXlenghtFromParent( item );
			}
		}
		ExcelItemTools.printStep( "--------------------------< 03 - Set  Position (bis) >" );
		rootItem.setPosition( new ExcelItemPosition( 0, 0) );
		/* create export */
		ExcelItemTools.printStep( "--------------------------< 05 - Create Export >" );
		// The catalog must know the workbook and sheet before export, since each decor call
		// fetches item styles through it.
		getItemStyle().setWorkbook(x_workbook);
		getItemStyle().setSheet(x_sheet);
		XSSFSheetImpact sheetImpact = new XSSFSheetImpact( lx, ly, x_sheet );
		IExcelExporter res = new ExcelExporterStack( lx, ly, sheetImpact, x_sheet, x_workbook );
		ExcelItemTools.printStep( "--------------------------< 06 - End      Pack >" );
		return res;
	}
	
	/**
	 * Hands the exporter to the root's exportTo, which writes the tree's cells.
	 */
	public void exportToWorkbook(IExcelExporter excelExporter)
	{
		ExcelItemTools.printStep( "--------------------------< 07 - Start Export To Workbook >");
		getItemRoot().exportTo( excelExporter );
		ExcelItemTools.printStep( "--------------------------< 08 - End   Export To Workbook >");
	}
	
	/**
	 * First auto-sizes columns 0 to lx-1. Then each non-empty item implementing
	 * IExcelItemFinalAfterExportToWorkbook finishes its decoration; a failure in one item is
	 * reported and the rest still run.
	 */
	public void afterExportToWorkbook(IExcelExporter excelExporter)
	{
		int lx = excelExporter.getNbrCaseOnX();
		XSSFSheet x_sheet = excelExporter.getExcelSheet();
		ExcelItemTools.printStep( "--------------------------< 09 - Start After Export >");
		for(int idx=0; idx<lx; idx++)
			x_sheet.autoSizeColumn( idx );
		for(IExcelItemFinalAfterExportToWorkbook item : getItemRoot().findInSubSubItemList( IExcelItemFinalAfterExportToWorkbook.class))
			if( item.isEmpty() == false )
			try
			{
				item.finishDecor( excelExporter );
			}
			catch( Exception exception )
			{
				ExcelItemTools.setException( exception);
			}
		ExcelItemTools.printStep( "--------------------------< 10 - End   After Export >");
	}
	
}
