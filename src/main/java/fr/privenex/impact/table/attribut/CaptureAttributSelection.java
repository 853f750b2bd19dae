/*
 * Describes the row-selection column: a Boolean, non-editable attribute with a fixed identifier
 * and empty labels. Its accessor reads a line's selection state by looking up the line's row index
 * and then the selectable entry at that row.
 */
package fr.privenex.impact.table.attribut;

import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.privenex.impact.table.ICaptureLineSelectable;
import fr.privenex.impact.table.ICaptureLineSelectableAccessor;

public class CaptureAttributSelection implements ICaptureAttribut {

    private static final String ATTRIBUT_SELECTION = "table_selection";






    private final ICaptureLineSelectableAccessor accessor;

    public CaptureAttributSelection(final ICaptureLineSelectableAccessor captureLineSelectableAccessor) {
        super();
        this.accessor = captureLineSelectableAccessor;
    }

    @Override
    public String getLocalizedLabelWithUnit() {
        return "";
    }

    @Override
    public String getLocalizedUnit() {
        return "";
    }

    @Override
    public String getLocalizedLabel() {
        return "";
    }

    @Override
    public EnumUnit getEnumUnit() {

        return null;
    }

    @Override
    public String getIdentifiant() {
        return CaptureAttributSelection.ATTRIBUT_SELECTION;
    }

    @Override
    public Class<?> getDataType() {
        return Boolean.class;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public ICaptureAttributAccessor getAttributAccessor() {
        // A new accessor object is built on each call; all of them read through the same line
        // selectable accessor given to the constructor.
        return new ICaptureAttributAccessor() {

            @Override
            public ICaptureAttributAccessor.RData getData(final Object line, final ICaptureAttributAccessor.RData rData) {
                // The caller's RData is reset, refilled and returned, so value holds a Boolean and
                // valueFormat its text, "true" or "false".
                rData.resetData();
                final int rowid = accessor.getCaptureRowIndex(line);
                final ICaptureLineSelectable selectable = accessor.getCaptureLines(rowid);
                rData.value = selectable.isSelected();
                rData.valueFormat = Boolean.toString(selectable.isSelected());
                return rData;
            }

            @Override
            public RData getData(final Object line) {
                return getData(line, new RData());
            }

            @Override
            public void setData(final Object line, final Object value) {
                // Writing always throws, consistent with isEditable returning false.
                throw new UnsupportedOperationException();
            }

        };
    }
}
