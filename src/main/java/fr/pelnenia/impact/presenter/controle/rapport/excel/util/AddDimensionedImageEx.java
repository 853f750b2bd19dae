package fr.pelnenia.impact.presenter.controle.rapport.excel.util;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * 
 *conversions d'unités (EMU, millimètres, pixels) pour ajuster les dimensions et la position de l'image
 */
public class AddDimensionedImageEx extends AddDimensionedImage {


	/**
	 * 
	 *
	 * @param anchorDxyEmu
	 * @return a partir des unités EMU qui servent à paramétrer l'ancre d'une image, on obtient en MM
	 */
	public static double getAnchorDxyEmuToMillimeters(int anchorDxyEmu){
		// One millimetre is 36000 EMU, so 360000 EMU gives 10 mm; integer input times 10 can
		// overflow above about 214 million EMU.
		return anchorDxyEmu * 10 / 360000.0;
	}

	/**
	 * 
	 *
	 * @param anchorDxyMillimeter
	 * @return a partir des unités du Millimeter, on obtient en unités EMU pour paramétrer l'ancre d'une image
	 */
	public static int getAnchorDxyMillimeterToEmu(double anchorDxyMillimeter){
		// Truncates toward zero: 2.5 mm gives 90000 EMU, and a fraction of an EMU is dropped.
		return (int) ( anchorDxyMillimeter * 360000 / 10);
	}

	/**
	 * 
	 *
	 * @param anchorDxyEmu
	 * @return a partir des unités EMU qui servent à paramétrer l'ancre d'une image, on obtient en Pixel
	 */
	public static int getAnchorDxyEmuToPixels(int anchorDxyEmu){
		// 9525 EMU per pixel at 96 dpi; integer division drops partial pixels, so 9524 EMU gives
		// 0.
		return anchorDxyEmu / 9525;
	}

	/**
	 * 
	 *
	 * @param anchorDxyPixel
	 * @return a partir des unités du Pixel, on obtient en unités EMU pour paramétrer l'ancre d'une image
	 */
	public static int getAnchorDxyPixelToEmu(int anchorDxyPixel){
		return anchorDxyPixel * 9525;
	}

	/**
	 * 
	 *
	 * @param sheet
	 * @param column_index
	 * @return obtient la widthUnits de la cellule en Pixels
	 */
	public static double getColumnWidthInPixels(Sheet sheet, int column_index){
		// The cast to short wraps column widths above 32767 units into negative values.
		return ConvertImageUnits.widthUnits2Pixel( (short) sheet.getColumnWidth(column_index));
	}

	/**
	 * 
	 *
	 * @param sheet
	 * @param column_index
	 * @return obtient la widthUnits de la cellule en Millimeter
	 */
	public static double getColumnWidthInMillimeters(Sheet sheet, int column_index){
		return ConvertImageUnits.widthUnits2Millimetres( (short) sheet.getColumnWidth(column_index));
	}

	/**
	 * 
	 *
	 * @param sheet
	 * @param row_index
	 * @return Obtient la HeightInPoints de la ligne en Millimeter
	 */
	public static double getRowHeightInMillimeters(Sheet sheet, int row_index){
		// Divides points by about 2.83 points per millimetre; throws if the row was never created,
		// since getRow then returns null.
		return sheet.getRow(row_index).getHeightInPoints() / 2.83;
	}

}
