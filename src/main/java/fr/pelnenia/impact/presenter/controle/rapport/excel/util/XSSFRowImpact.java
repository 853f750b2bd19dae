package fr.pelnenia.impact.presenter.controle.rapport.excel.util;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Class qui contient la sheet et la row, et garde les cellules et styles déjà créés pour les réutiliser
 * 
 */
public class XSSFRowImpact{
	
	public final XSSFSheet sheet;
	public final XSSFRow row;
	public final XSSFCell[] cells;
	public final XSSFCellStyle[] cellStyles;
	/**
	 * Creates the sheet row right away; width fixes the highest usable column index, beyond which
	 * getCell throws.
	 */
	public XSSFRowImpact(int ligne,int width, XSSFSheet sh){
		
		this.sheet = sh;
		this.row = sheet.createRow(ligne);
		this.cells=new XSSFCell[width];
		this.cellStyles = new XSSFCellStyle[width];
	}

	public XSSFCell getCell(int col){
		if(cells[col]==null)
			cells[col]=this.row.createCell(col);
		return this.cells[col] ;
	}

	/**
	 * Creates one style per column on first use and returns the same instance afterward, so
	 * changing it affects every later caller for that column.
	 */
	public XSSFCellStyle getCellStyle(int col){
		if(cellStyles[col]==null){
			this.cellStyles[col]=this.sheet.getWorkbook().createCellStyle();
		}
		return this.cellStyles[col] ;
	}
	
}
