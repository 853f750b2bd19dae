package fr.pelnenia.impact.presenter.controle.rapport.excel.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

/**
 * Ajoute une image à une feuille avec une taille donnée en millimètres, à partir d'une cellule :
 * l'image agrandit la colonne et/ou la ligne, ou déborde sur les suivantes.
 */
public class AddDimensionedImage {

	/** La ligne est agrandie pour contenir l'image. */
	public static final int EXPAND_ROW = 1;
	/** La colonne est élargie pour contenir l'image. */
	public static final int EXPAND_COLUMN = 2;
	/** La ligne et la colonne sont agrandies. */
	public static final int EXPAND_ROW_AND_COLUMN = 3;
	/** L'image déborde sur les lignes et colonnes suivantes, sans les modifier. */
	public static final int OVERLAY_ROW_AND_COLUMN = 7;

	/** EMU (English Metric Unit) par millimètre. */
	public static final int EMU_PER_MM = 36000;

	/**
	 * Ajoute l'image en (colNumber, rowNumber).
	 *
	 * @param reqImageWidthMM largeur voulue en millimètres
	 * @param reqImageHeightMM hauteur voulue en millimètres
	 * @param resizeBehaviour EXPAND_ROW, EXPAND_COLUMN, EXPAND_ROW_AND_COLUMN ou OVERLAY_ROW_AND_COLUMN
	 * @return l'image ajoutée
	 */
	public Picture addImageToSheet(int colNumber, int rowNumber, Sheet sheet, Drawing<?> drawing, URL imageFile,
			double reqImageWidthMM, double reqImageHeightMM, int resizeBehaviour) throws IOException {
		// Columns and rows are fitted first and may be resized before the image file is read or
		// its type checked.
		final ClientAnchorDetail colDetail = fitImageToColumns(sheet, colNumber, reqImageWidthMM, resizeBehaviour);
		final ClientAnchorDetail rowDetail = fitImageToRows(sheet, rowNumber, reqImageHeightMM, resizeBehaviour);

		final ClientAnchor anchor = sheet.getWorkbook().getCreationHelper().createClientAnchor();
		anchor.setDx1(0);
		anchor.setDy1(0);
		// Start offsets are zero, so the image begins at the top-left corner of the start cell;
		// end insets are in EMU.
		anchor.setDx2(colDetail.getInset());
		anchor.setDy2(rowDetail.getInset());
		anchor.setCol1(colDetail.getFromIndex());
		anchor.setRow1(rowDetail.getFromIndex());
		anchor.setCol2(colDetail.getToIndex());
		anchor.setRow2(rowDetail.getToIndex());
		anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);

		// An extension other than png, jpg or jpeg throws here, after any column or row resize
		// done above.
		final int imageType = imageType(imageFile.getPath());
		final byte[] bytes;
		try (InputStream in = imageFile.openStream()) {
			bytes = IOUtils.toByteArray(in);
		}
		final int index = sheet.getWorkbook().addPicture(bytes, imageType);
		return drawing.createPicture(anchor, index);
	}

	private static int imageType(String path) {
		final String lower = path.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".png")) {
			return Workbook.PICTURE_TYPE_PNG;
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return Workbook.PICTURE_TYPE_JPEG;
		}
		throw new IllegalArgumentException("Invalid Image file : " + path);
	}

	/**
	 * Colonnes occupées par l'image et retrait dans la dernière.
	 */
	private ClientAnchorDetail fitImageToColumns(Sheet sheet, int colNumber, double reqImageWidthMM, int resizeBehaviour) {
		// Example: a width of 2560 units gives 70 px, about 18.5 mm.
		double colWidthMM = ConvertImageUnits.widthUnits2Millimetres((short) sheet.getColumnWidth(colNumber));
		if (colWidthMM < reqImageWidthMM) {
			if (resizeBehaviour == EXPAND_COLUMN || resizeBehaviour == EXPAND_ROW_AND_COLUMN) {
				sheet.setColumnWidth(colNumber, ConvertImageUnits.millimetres2WidthUnits(reqImageWidthMM));
				colWidthMM = reqImageWidthMM;
				// The image now fills the single column, so the inset is its full width: 30 mm
				// gives 1080000 EMU.
				return new ClientAnchorDetail(colNumber, colNumber, (int) (colWidthMM * EMU_PER_MM));
			}
			// EXPAND_ROW leaves the column as it is, so the image spills over the next columns.
			if (resizeBehaviour == OVERLAY_ROW_AND_COLUMN || resizeBehaviour == EXPAND_ROW) {
				return calculateColumnLocation(sheet, colNumber, reqImageWidthMM);
			}
		}
		// Reached when the cell is already large enough or the behaviour is none of the constants:
		// one cell, inset of the requested size.
		return new ClientAnchorDetail(colNumber, colNumber, (int) (reqImageWidthMM * EMU_PER_MM));
	}

	/**
	 * Lignes occupées par l'image et retrait dans la dernière.
	 */
	private ClientAnchorDetail fitImageToRows(Sheet sheet, int rowNumber, double reqImageHeightMM, int resizeBehaviour) {
		Row row = sheet.getRow(rowNumber);
		if (row == null) {
			row = sheet.createRow(rowNumber);
		}
		double rowHeightMM = row.getHeightInPoints() / ConvertImageUnits.POINTS_PER_MILLIMETRE;
		if (rowHeightMM < reqImageHeightMM) {
			if (resizeBehaviour == EXPAND_ROW || resizeBehaviour == EXPAND_ROW_AND_COLUMN) {
				row.setHeightInPoints((float) (reqImageHeightMM * ConvertImageUnits.POINTS_PER_MILLIMETRE));
				rowHeightMM = reqImageHeightMM;
				return new ClientAnchorDetail(rowNumber, rowNumber, (int) (rowHeightMM * EMU_PER_MM));
			}
			// EXPAND_COLUMN leaves the row height as it is, so the image spills over the next
			// rows.
			if (resizeBehaviour == OVERLAY_ROW_AND_COLUMN || resizeBehaviour == EXPAND_COLUMN) {
				return calculateRowLocation(sheet, rowNumber, reqImageHeightMM);
			}
		}
		return new ClientAnchorDetail(rowNumber, rowNumber, (int) (reqImageHeightMM * EMU_PER_MM));
	}

	/**
	 * Avance de colonne en colonne jusqu'à couvrir la largeur voulue.
	 */
	private ClientAnchorDetail calculateColumnLocation(Sheet sheet, int startingColumn, double reqImageWidthMM) {
		// Called only when the request exceeds the first column, so the loop runs at least once.
		// Example: 20 mm columns and 50 mm requested give three columns and an inset of 50 - 40 =
		// 10 mm, 360000 EMU.
		double totalWidthMM = 0.0;
		double colWidthMM = 0.0;
		int toColumn = startingColumn;
		while (totalWidthMM < reqImageWidthMM) {
			colWidthMM = ConvertImageUnits.widthUnits2Millimetres((short) sheet.getColumnWidth(toColumn));
			totalWidthMM += colWidthMM;
			toColumn++;
		}
		// The loop stops one column past the last covered one.
		toColumn--;
		final double overlapMM = reqImageWidthMM - (totalWidthMM - colWidthMM);
		final int inset = (int) (Math.max(0.0, overlapMM) * EMU_PER_MM);
		return new ClientAnchorDetail(startingColumn, toColumn, inset);
	}

	/**
	 * Avance de ligne en ligne jusqu'à couvrir la hauteur voulue.
	 */
	private ClientAnchorDetail calculateRowLocation(Sheet sheet, int startingRow, double reqImageHeightMM) {
		double totalHeightMM = 0.0;
		double rowHeightMM = 0.0;
		int toRow = startingRow;
		// Missing rows are created so their height can be read; the sheet keeps these new rows.
		while (totalHeightMM < reqImageHeightMM) {
			Row row = sheet.getRow(toRow);
			if (row == null) {
				row = sheet.createRow(toRow);
			}
			rowHeightMM = row.getHeightInPoints() / ConvertImageUnits.POINTS_PER_MILLIMETRE;
			totalHeightMM += rowHeightMM;
			toRow++;
		}
		// As for columns, step back to the last row the loop covered.
		toRow--;
		final double overlapMM = reqImageHeightMM - (totalHeightMM - rowHeightMM);
		final int inset = (int) (Math.max(0.0, overlapMM) * EMU_PER_MM);
		return new ClientAnchorDetail(startingRow, toRow, inset);
	}

	/**
	 * Première et dernière cellule occupées sur un axe, et retrait (EMU) dans la dernière.
	 */
	public static class ClientAnchorDetail {

		private final int fromIndex;
		private final int toIndex;
		private final int inset;

		public ClientAnchorDetail(int fromIndex, int toIndex, int inset) {
			this.fromIndex = fromIndex;
			this.toIndex = toIndex;
			this.inset = inset;
		}

		public int getFromIndex() {
			return fromIndex;
		}

		public int getToIndex() {
			return toIndex;
		}

		public int getInset() {
			return inset;
		}
	}

	/**
	 * Conversions entre unités de largeur de colonne Excel, pixels et millimètres.
	 */
	public static class ConvertImageUnits {

		public static final int TOTAL_EXCEL_COLUMN_WIDTH_FACTOR = 256;
		public static final int UNIT_OFFSET_LENGTH = 7;
		private static final int[] UNIT_OFFSET_MAP = { 0, 36, 73, 109, 146, 182, 219 };
		public static final double PIXELS_PER_MILLIMETRES = 3.78;
		public static final double POINTS_PER_MILLIMETRE = 2.83;

		/**
		 * @return la largeur en pixels d'une largeur de colonne (1/256 de caractère)
		 */
		public static int widthUnits2Pixel(short widthUnits) {
			// Example: 2560 units are 10 whole steps of 256, so 70 px, with no remainder to round.
			int pixels = (widthUnits / TOTAL_EXCEL_COLUMN_WIDTH_FACTOR) * UNIT_OFFSET_LENGTH;
			final int offsetWidthUnits = widthUnits % TOTAL_EXCEL_COLUMN_WIDTH_FACTOR;
			pixels += Math.round(offsetWidthUnits / ((float) TOTAL_EXCEL_COLUMN_WIDTH_FACTOR / UNIT_OFFSET_LENGTH));
			return pixels;
		}

		public static double widthUnits2Millimetres(short widthUnits) {
			return widthUnits2Pixel(widthUnits) / PIXELS_PER_MILLIMETRES;
		}

		public static int pixel2WidthUnits(int pxs) {
			int widthUnits = TOTAL_EXCEL_COLUMN_WIDTH_FACTOR * (pxs / UNIT_OFFSET_LENGTH);
			// pxs must not be negative, or the remainder indexes outside the table. Example: 70 px
			// gives 2560 units.
			widthUnits += UNIT_OFFSET_MAP[pxs % UNIT_OFFSET_LENGTH];
			return widthUnits;
		}

		public static int millimetres2WidthUnits(double millimetres) {
			// Example: 50 mm is 189 px, so 27 steps of 7 and 6912 units.
			return pixel2WidthUnits((int) Math.round(millimetres * PIXELS_PER_MILLIMETRES));
		}
	}
}
