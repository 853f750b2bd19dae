/*
 * Creates sheet rows 0 to height-1 up front and passes each cell or style lookup to that row's
 * wrapper, which creates it on first use.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.util;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class XSSFSheetImpact{
	public final XSSFRowImpact[] rows;
	
	public XSSFSheetImpact(int width,int height, XSSFSheet sh){
		rows=new XSSFRowImpact[height];
		for(int row=0;row<height;row++){
			rows[row]=new XSSFRowImpact(row,width,  sh);
		}
		
	}

	/**
	 * Column comes before row, and indices beyond width or height throw.
	 */
	public XSSFCell getCell(int col,int row){
		return rows[row].getCell(col) ;
	}

	public XSSFCellStyle getCellStyle(int col, int row){
		return rows[row].getCellStyle(col) ;
	}
}
