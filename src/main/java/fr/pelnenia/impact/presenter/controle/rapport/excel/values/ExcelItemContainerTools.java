/*
 * Static helpers that position, stretch, outline, fill and check report items on an XSSF sheet,
 * working on half-open cell rectangles from an item's position to that position plus its lengths.
 * The two position proxies place an item relative to its parent, and
 * ExcelItemContainerPlacement2D.setPosition consults an item's proxy when one is set. Styling goes
 * cell by cell through the exporter, which supplies both the cell and the style to edit at each
 * coordinate. The check methods only print warnings, and only while
 * ImpactRapportEXCELBuilder.useCheckPositionItem is set.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportEXCELBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemPositionProxy;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class ExcelItemContainerTools {
	/**
	 * Each component is cast to a byte, which keeps its low 8 bits, so 255 becomes the byte -1
	 * that Excel reads as full intensity. No color map is passed.
	 */
	public static XSSFColor createCustomColor(int r, int g, int b) {
		byte[] rgbB = new byte[] {(byte) r,(byte) g,(byte) b};
		return new XSSFColor(rgbB, null);
	}
	/**
	 * Ignores the offered position and right-aligns the item on its parent's top edge. Example: a
	 * parent at (10,5) with width 8 and an item of width 3 give (15,5), so both end at column 18.
	 * The parent must already be positioned.
	 */
	public static IExcelItemPositionProxy proxyPositionTopRight = new IExcelItemPositionProxy(){ //classe anonyme
		@Override
		public ExcelItemPosition computePosition(IExcelItem itemAdjusted, ExcelItemPosition position) {
			final ExcelItemPosition posParent = itemAdjusted.getItemParent().getPosition();
			final int xParent = itemAdjusted.getItemParent().getCaseOnXLenght();
			
			final ExcelItemPosition posApres = new ExcelItemPosition(posParent.getX() + xParent - itemAdjusted.getCaseOnXLenght(), posParent.getY());		
			return posApres;
		}
	};
	/**
	 * Centers the item in its parent. Integer division drops the half cell, so an odd gap puts the
	 * extra cell after the item. Example: a parent at (0,0) sized 9 by 4 and an item sized 4 by 1
	 * give offsets (5/2, 3/2) = (2,1). A child larger than its parent gets a negative offset.
	 */
	public static IExcelItemPositionProxy proxyPositionCenter = new IExcelItemPositionProxy(){ //classe anonyme
		@Override
		public ExcelItemPosition computePosition(IExcelItem itemAdjusted, ExcelItemPosition position) {
			final ExcelItemPosition posParent = itemAdjusted.getItemParent().getPosition();
			final int xParent = itemAdjusted.getItemParent().getCaseOnXLenght();
			final int yParent = itemAdjusted.getItemParent().getCaseOnYLenght();
			
			final int xx = (xParent - itemAdjusted.getCaseOnXLenght())/2 ;
			final int yy = (yParent - itemAdjusted.getCaseOnYLenght())/2 ;
			
			final ExcelItemPosition posApres = new ExcelItemPosition(posParent.getX() +xx, posParent.getY() + yy);		
			return posApres;
		}
	};
	/**
	 * Needs both the item and its parent already positioned, so it runs after placement. It only
	 * raises the item's minimum X length, which takes effect at the next length computation.
	 */
	public static void extendXlenghtFromParent(IExcelItem item) {
		final int xAdjusted = item.getPosition().getX();
		final int yAdjusted = item.getPosition().getY();
		final int xCaseAdjusted = item.getCaseOnXLenght();
		final int yCaseAdjusted = item.getCaseOnYLenght();
		
		final int xParent = item.getItemParent().getPosition().getX();
		final int yParent = item.getItemParent().getPosition().getY();
		final int xCaseParent = item.getItemParent().getCaseOnXLenght();
		final int yCaseParent = item.getItemParent().getCaseOnYLenght();
		if(xCaseAdjusted < xCaseParent) {// stretch the item up to the right edge of its parent
			final int xFinalAdjusted = xParent + xCaseParent;
			// Example: a parent at x=2 with width 10 ends at 12. An item at x=4 gets a minimum of
			// 12-4-1=7 and so ends at 11, one cell before the parent's end. Items at least as wide
			// as the parent are left unchanged.
			final int nouveauCase = xFinalAdjusted - xAdjusted -1;
			item.setCaseOnXMinimum(nouveauCase);
		}		
	}
	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> style
	public static void makeBox(IExcelItem item, BorderStyle style, IExcelExporter export) {
		// End coordinates are exclusive: an item at x=3 with length 4 covers columns 3 to 6.
		final int x1 = item.getPosition().getX();
		final int x2 = x1 + item.getCaseOnXLenght();
		final int y1 = item.getPosition().getY();
		final int y2 = y1 + item.getCaseOnYLenght();
		makeBox(x1, y1, x2, y2, style, export);
	}
	public static void makeBox(int xStart, int yStart, int xEnd, int yEnd, BorderStyle style, IExcelExporter export) {
		// The exclusive ends become the last column and last row, which receive the right and
		// bottom borders.
		int inverseOne = xEnd-1;
		int inverseTwo = yEnd-1;
		// Each column in the range gets a top border on the first row and a bottom border on the
		// last. The next loop adds the left and right borders row by row.
		for (int j = xStart; j <= inverseOne; j++) {
			XSSFCell cellTop = export.getExcelCell(j, yStart);
			XSSFCell cellBot = export.getExcelCell(j, inverseTwo);
			
			XSSFCellStyle styleTop = export.getExcelCellStyle(j, yStart);
			XSSFCellStyle styleBot = export.getExcelCellStyle(j, inverseTwo);
			styleTop.setBorderTop(style);
			styleBot.setBorderBottom(style);
			cellTop.setCellStyle(styleTop);
			cellBot.setCellStyle(styleBot);
		}
		for(int i = yStart; i <= inverseTwo; i++) {
			XSSFCell cellLeft = export.getExcelCell(xStart, i);
			XSSFCell cellRight = export.getExcelCell(inverseOne,i);
			
			XSSFCellStyle styleLeft = export.getExcelCellStyle(xStart, i);
			XSSFCellStyle styleRight = export.getExcelCellStyle(inverseOne, i);
			styleLeft.setBorderLeft(style);
			styleRight.setBorderRight(style);
			cellLeft.setCellStyle(styleLeft);
			cellRight.setCellStyle(styleRight);
		}
	}
	public static void makeColor(IExcelItem item, IndexedColors forColor, IndexedColors bgColor, IExcelExporter export) {
		final int x1 = item.getPosition().getX();
		final int x2 = x1 + item.getCaseOnXLenght();
		final int y1 = item.getPosition().getY();
		final int y2 = y1 + item.getCaseOnYLenght();
		makeColor(x1, y1, x2, y2, forColor, bgColor, export);
	}
	public static void makeColor(IExcelItem item, XSSFColor color, IExcelExporter export) {
		final int x1 = item.getPosition().getX();
		final int x2 = x1 + item.getCaseOnXLenght();
		final int y1 = item.getPosition().getY();
		final int y2 = y1 + item.getCaseOnYLenght();
		makeColor(x1, y1, x2, y2, color, export);
	}
	public static void makeColor(int xStart, int yStart, int xEnd, int yEnd, IndexedColors forColor, IndexedColors bgColor, IExcelExporter export) {
		// Fills every cell of the half-open rectangle with a solid pattern. With SOLID_FOREGROUND
		// the foreground color is the one shown, and the background color is stored alongside it.
		for(int i = yStart; i < yEnd; i++) {
			for (int j = xStart; j < xEnd; j++) {
				XSSFCell cell = export.getExcelCell(j, i);
				XSSFCellStyle sty = export.getExcelCellStyle(j, i);
				sty.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				sty.setFillForegroundColor(forColor.getIndex());
				sty.setFillBackgroundColor(bgColor.getIndex());
				cell.setCellStyle(sty);
			}
		}
	}
	public static void makeColor(int xStart, int yStart, int xEnd, int yEnd, XSSFColor forColor, XSSFColor bgColor, IExcelExporter export) {
		for(int i = yStart; i < yEnd; i++) {
			for (int j = xStart; j < xEnd; j++) {
				XSSFCell cell = export.getExcelCell(j, i);
				XSSFCellStyle sty = export.getExcelCellStyle(j, i);
				sty.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				sty.setFillForegroundColor(forColor);
				sty.setFillBackgroundColor(bgColor);
				cell.setCellStyle(sty);
			}
		}
	}
	/**
	 * Shortcut that pairs the fill color with a black background built from zero RGB components.
	 */
	public static void makeColor(int xStart, int yStart, int xEnd, int yEnd, XSSFColor forColor, IExcelExporter export) {
		XSSFColor bgColor = createCustomColor(0, 0, 0);
		makeColor(xStart, yStart, xEnd, yEnd, forColor, bgColor, export);
	}
	public static void checkItemParentPosition(IExcelItem item) {
		// All checks are skipped unless the builder's static flag is on.
		if(ImpactRapportEXCELBuilder.useCheckPositionItem) {
			final IExcelItem itemParent = item.getItemParent();
			// A root item has no parent to compare against.
			if(itemParent == null) return;
			final int lengthX = itemParent.getCaseOnXLenght();
			final int lengthY = itemParent.getCaseOnYLenght();
			final ExcelItemPosition positionBase = itemParent.getPosition();
			final ExcelItemPosition positionFinale3 = itemParent.getPosition().add(lengthX, lengthY);
			
			final int lengthX2 = item.getCaseOnXLenght();
			final int lengthY2 = item.getCaseOnYLenght();
			final ExcelItemPosition positionBase2 = item.getPosition();
			final ExcelItemPosition positionFinale4 = item.getPosition().add(lengthX2, lengthY2);
			
			// Each of the four edges is tested on its own, so an item that overflows both sides of
			// an axis prints two warnings. Edges that are equal pass, because the comparisons are
			// strict.
			if(positionBase2.getX() < positionBase.getX()) ExcelItemTools.printWarning("in setPosition on X for ItemParent : <" + item.getNameFull() + "> x = " + positionBase2.getX() + ", minX = " + positionBase.getX());
			if(positionFinale4.getX() > positionFinale3.getX()) ExcelItemTools.printWarning("in setPosition on X for ItemParent : <" + item.getNameFull() + "> x = " + positionFinale4.getX() + ", maxX = " + positionFinale3.getX());
			if(positionBase2.getY() < positionBase.getY()) ExcelItemTools.printWarning("in setPosition on Y for ItemParent : <" + item.getNameFull() + "> y = " + positionBase2.getY() + ", minY = " + positionBase.getY());
			if(positionFinale4.getY() > positionFinale3.getY()) ExcelItemTools.printWarning("in setPosition on Y for ItemParent : <" + item.getNameFull() + "> y = " + positionFinale4.getY() + ", maxY = " + positionFinale3.getY());
		}
	}
	public static void checkSubItemPosition(IExcelItem item) {
		// permet de vérifier si le sous-item est plus grand que le conteneur principal.
		if(ImpactRapportEXCELBuilder.useCheckPositionItem) {
			// Compares each direct child's rectangle with this item's and prints one warning per
			// edge that falls outside; grandchildren are not visited.
			final int lengthX = item.getCaseOnXLenght();
			final int lengthY = item.getCaseOnYLenght();
			final ExcelItemPosition positionBase = item.getPosition();
			final ExcelItemPosition positionFinale = item.getPosition().add(lengthX, lengthY);
			for(IExcelItem itemSub : item.getSubItemList()) {
				final int lengthX2 = itemSub.getCaseOnXLenght();
				final int lengthY2 = itemSub.getCaseOnYLenght();
				final ExcelItemPosition positionBase2 = itemSub.getPosition();
				final ExcelItemPosition positionFinale2 = itemSub.getPosition().add(lengthX2, lengthY2);
				
				if(positionBase2.getX() < positionBase.getX()) ExcelItemTools.printWarning("in setPosition on X for ItemContainer : <" + item.getNameFull() + "> x = " + positionBase2.getX() + ", minX = " + positionBase.getX());
				if(positionFinale2.getX() > positionFinale.getX()) ExcelItemTools.printWarning("in setPosition on X for ItemContainer : <" + item.getNameFull() + "> x = " + positionFinale2.getX() + ", maxX = " + positionFinale.getX());
				if(positionBase2.getY() < positionBase.getY()) ExcelItemTools.printWarning("in setPosition on Y for ItemContainer : <" + item.getNameFull() + "> y = " + positionBase2.getY() + ", minY = " + positionBase.getY());
				if(positionFinale2.getY() > positionFinale.getY()) ExcelItemTools.printWarning("in setPosition on Y for ItemContainer : <" + item.getNameFull() + "> y = " + positionFinale2.getY() + ", maxY = " + positionFinale.getY());
			}
		}
	}
}
