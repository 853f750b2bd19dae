package fr.privenex.impact.table.attribut;

/**
 * Reads and writes one attribute of a table line.
 */
public interface ICaptureAttributAccessor {

    RData getData(Object line,RData rData);

    RData getData(Object line);

    void setData(Object line, Object value);

    /**
     * Buffer filled by getData: the raw value of the cell and its formatted text. It can be reused
     * from one line to the next, after resetData.
     */
    public static class RData {

        public Object value;

        public String valueFormat;

        /**
         * Clears both fields so that neither the value nor the text of the previous line is read
         * for the next.
         */
        public void resetData() {
            this.value = null;
            this.valueFormat = null;
        }
    }
}
