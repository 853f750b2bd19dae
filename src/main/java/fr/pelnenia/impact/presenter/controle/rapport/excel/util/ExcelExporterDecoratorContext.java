/*
 * Carries what a decorator needs about one exported cell: its coordinates, source item, style, POI
 * cell and owning exporter, all fixed at construction. Helper methods go back through the exporter
 * to fetch other cells or create fonts and styles in the same workbook.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.util;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemStyle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelExporterDecoratorContext {
	
	private final XSSFCell cell;
	private final ExcelItemStyle itemStyle;
	private final IExcelItem item;
	private final int xCell;
	private final int yCell;
	private final IExcelExporter exporter;
	
	
	public ExcelExporterDecoratorContext(int xCell, int yCell, IExcelItem item, XSSFCell cell, ExcelItemStyle itemStyle, IExcelExporter exporter){
		this.xCell = xCell;
		this.yCell = yCell;
		this.item = item;
		this.cell = cell;
		this.itemStyle = itemStyle;
		this.exporter = exporter;
	}
	
	
	public IExcelExporter getExporter(){
		return this.exporter;
	}
	
	public int getXCell(){
		return this.xCell;
	}
	
	public int getYCell(){
		return this.yCell;
	}
	
	public IExcelItem getItem(){
		return this.item;
	}
	
	public XSSFCell getExcelCell(){
		return this.cell;
	}
	
	/**
	 * Unlike the no-argument overload, this asks the exporter for any cell by coordinates, so a
	 * decorator can reach beyond its own cell.
	 */
	public XSSFCell getExcelCell(int xCell, int yCell){
		return exporter.getExcelCell(xCell, yCell);
	}
	
	public ExcelItemStyle getItemStyle(){
		return this.itemStyle;
	}
	
	/**
	 * Each call adds a new font to the exporter's workbook, and createExcelCellStyle likewise adds
	 * a new style.
	 */
	public XSSFFont createExcelFont(){
		return exporter.getExcelWorkBook().createFont();
	}
	
	public XSSFCellStyle createExcelCellStyle(){
		return exporter.getExcelWorkBook().createCellStyle();
	}

}
