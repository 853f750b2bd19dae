/*
 * Reads a delay-law table from the first sheet of a spreadsheet, through Apache POI, into a
 * five-dimensional QuatroCell array indexed by numR, numS, numT, numL and numV. build checks the
 * header rows and hands the workbook to the constructor, which runs buildInternal and then closes
 * the workbook. buildInternal makes two passes over the data rows: the first finds the largest
 * index in each dimension, and the second stores a copy of each row's four values at its indexes.
 * The getters then report the table's sizes and cells.
 */
package fr.privenex.impact.laws.civa;

import java.io.File;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public final class CaptureCivaLawPoiParser implements ICaptureCivaLawParser {

    public static class FileStructInvalid extends Exception {
        public FileStructInvalid(String msg) {
            super(msg);
        }
    }

    /**
     * Returns null when the file is null or does not exist. Row 0 and row 1 must hold the expected
     * title and version text, and row 2 the nine column names in order; the first mismatch throws
     * FileStructInvalid naming the expected text.
     */
    public static CaptureCivaLawPoiParser build(File file) throws Exception {
        if (file == null || !file.exists()) return null;


        Workbook workbook = WorkbookFactory.create(file);
        Sheet sheet = workbook.getSheetAt(0);

        if (!sheet.getRow(0).getCell(0).getStringCellValue().equals("# LOIS DE RETARD")) {
            throw new FileStructInvalid("# LOIS DE RETARD expected");
        }

        if (!sheet.getRow(1).getCell(0).getStringCellValue().equals("Version 1.0")) {
            throw new FileStructInvalid("Version 1.0 expected");
        }

        if (!sheet.getRow(2).getCell(0).getStringCellValue().equals("numR")) {
            throw new FileStructInvalid("numR expected");
        }

        if (!sheet.getRow(2).getCell(1).getStringCellValue().equals("numS")) {
            throw new FileStructInvalid("numS expected");
        }

        if (!sheet.getRow(2).getCell(2).getStringCellValue().equals("numT")) {
            throw new FileStructInvalid("numT expected");
        }

        if (!sheet.getRow(2).getCell(3).getStringCellValue().equals("numL")) {
            throw new FileStructInvalid("numL expected");
        }

        if (!sheet.getRow(2).getCell(4).getStringCellValue().equals("numV")) {
            throw new FileStructInvalid("numV expected");
        }

        if (!sheet.getRow(2).getCell(5).getStringCellValue().equals("retE")) {
            throw new FileStructInvalid("retE expected");
        }

        if (!sheet.getRow(2).getCell(6).getStringCellValue().equals("ampE")) {
            throw new FileStructInvalid("ampE expected");
        }


        if (!sheet.getRow(2).getCell(7).getStringCellValue().equals("retR")) {
            throw new FileStructInvalid("retR expected");
        }

        if (!sheet.getRow(2).getCell(8).getStringCellValue().equals("ampR")) {
            throw new FileStructInvalid("ampR expected");
        }

        return new CaptureCivaLawPoiParser(workbook, sheet);
    }

    /**
     * The four values of one table cell: emission delay and amplitude, and reception delay and
     * amplitude.
     */
    public static class QuatroCell {
        public float retE, ampE, retR, ampR;

        public QuatroCell cloneValue() {
            QuatroCell quatroValues = new QuatroCell();
            quatroValues.retE = this.retE;
            quatroValues.ampE = this.ampE;
            quatroValues.retR = this.retR;
            quatroValues.ampR = this.ampR;
            return quatroValues;
        }

        /**
         * A channel counts as an emitter (or, below, as a receiver) whenever its amplitude is
         * non-zero, whatever its delay.
         */
        public boolean isValidEmission() {
            return ampE != 0.F;
        }

        public boolean isValidReception() {
            return ampR != 0.F;
        }
    }

    private final StuctInfo stuctInfo = new StuctInfo();

    private class StuctInfo {
        public int countR, countS, countT, countL, countV;

        /**
         * Reads each size from the first element of each level; arrays made by a single new with
         * five sizes are rectangular, so these lengths hold for every index.
         */
        private void fillThis(QuatroCell[][][][][] quatroValues) {
            countR = quatroValues.length;
            countS = quatroValues[0].length;
            countT = quatroValues[0][0].length;
            countL = quatroValues[0][0][0].length;
            countV = quatroValues[0][0][0][0].length;
        }
    }

    public QuatroCell[][][][][] tab;

    private CaptureCivaLawPoiParser(Workbook wb, Sheet sheet) throws IOException {
        buildInternal(sheet);
        wb.close();
    }

    private void buildInternal(Sheet sheet) {
        int indexR = 0, indexS = 0, indexT = 0, indexL = 0, indexV = 0;
        Stuct stuctBuffer = new Stuct();

        // Data starts at row 3 and ends at the first missing row, so a gap stops the scan and any
        // later rows are ignored.
        int indexRow = 3;
        Row row = sheet.getRow(indexRow++);
        while (row != null) {
            stuctBuffer.fillThis(row);
            if (stuctBuffer.numR < 0 || stuctBuffer.numS < 0 || stuctBuffer.numT < 0
                    || stuctBuffer.numL < 0 || stuctBuffer.numV < 0) {
                // The message gives the index of the row just read, because indexRow has already
                // been incremented.
                throw new IllegalArgumentException("Negative index at row " + (indexRow - 1));
            }
            if (stuctBuffer.numR > indexR) indexR = stuctBuffer.numR;
            if (stuctBuffer.numS > indexS) indexS = stuctBuffer.numS;
            if (stuctBuffer.numT > indexT) indexT = stuctBuffer.numT;
            if (stuctBuffer.numL > indexL) indexL = stuctBuffer.numL;
            if (stuctBuffer.numV > indexV) indexV = stuctBuffer.numV;
            row = sheet.getRow(indexRow++);
        }

        // Each size is the largest index plus one; with no data rows every size is 1 and the
        // single cell stays null. The product of the five sizes is computed only so that an
        // overflow becomes an IllegalArgumentException before allocation.
        int countR, countS, countT, countL, countV;
        try {
            countR = Math.addExact(indexR, 1);
            countS = Math.addExact(indexS, 1);
            countT = Math.addExact(indexT, 1);
            countL = Math.addExact(indexL, 1);
            countV = Math.addExact(indexV, 1);
            Math.multiplyExact(Math.multiplyExact(Math.multiplyExact(Math.multiplyExact(
                    countR, countS), countT), countL), countV);
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Law table dimensions too large", e);
        }

        tab = new QuatroCell[countR][countS][countT][countL][countV];
        stuctInfo.fillThis(tab);

        // Second pass over the same rows. Each row's cell is cloned because stuctBuffer reuses one
        // QuatroCell. A later row with the same five indexes overwrites the earlier one, and
        // positions without a row stay null.
        indexRow = 3;
        row = sheet.getRow(indexRow++);

        while (row != null) {
            stuctBuffer.fillThis(row, tab);
            row = sheet.getRow(indexRow++);
        }
    }

    @Override
    public int getCountMaxBalayage() {
        return stuctInfo.countR;
    }

    @Override
    public int getCountMaxSequence() {
        return stuctInfo.countS;
    }

    @Override
    public int getCountMaxShot() {
        return stuctInfo.countT;
    }

    @Override
    public int getCountMaxLawReception() {
        return stuctInfo.countL;
    }

    @Override
    public int getCountMaxChannel() {
        return stuctInfo.countV;
    }

    @Override
    public QuatroCell getValues(int numR, int numS, int numT, int numL, int numV) {
        // Throws ArrayIndexOutOfBoundsException for any index outside the table sizes, and returns
        // null for a position no row filled.
        return tab[numR][numS][numT][numL][numV];
    }

    @Override
    public QuatroCell[][][][][] getValues() {
        // Returns the internal array itself, so changes made by callers are seen by this parser.
        return tab;
    }

    private class Stuct {
        public int numR, numS, numT, numL, numV;
        public final QuatroCell cellule = new QuatroCell();

        /**
         * Numeric cells are cast, so index values are truncated toward zero (2.9 becomes 2) and
         * the four values are narrowed to float.
         */
        private void fillThis(Row row) {
            numR = (int) row.getCell(0).getNumericCellValue();
            numS = (int) row.getCell(1).getNumericCellValue();
            numT = (int) row.getCell(2).getNumericCellValue();
            numL = (int) row.getCell(3).getNumericCellValue();
            numV = (int) row.getCell(4).getNumericCellValue();

            cellule.retE = (float) row.getCell(5).getNumericCellValue();
            cellule.ampE = (float) row.getCell(6).getNumericCellValue();

            cellule.retR = (float) row.getCell(7).getNumericCellValue();
            cellule.ampR = (float) row.getCell(8).getNumericCellValue();
        }

        private void fillThis(Row row, QuatroCell[][][][][] quatroValues) {
            fillThis(row);
            quatroValues[numR][numS][numT][numL][numV] = cellule.cloneValue();
        }
    }

}
