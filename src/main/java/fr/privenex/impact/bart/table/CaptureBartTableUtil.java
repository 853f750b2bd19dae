/*
 * Builds the displayable BART table from the manager's shared context and the cell editor supplied
 * by CaptureBartAttributUtil.
 */
package fr.privenex.impact.bart.table;

import fr.privenex.impact.table.CaptureTableBuilder;
import fr.privenex.impact.table.ICaptureTableUI;

public final class CaptureBartTableUtil
{
    private CaptureBartTableUtil()
    {

    }

    public static ICaptureTableUI buildBartTableUI(CaptureBartTableManager tableManager)
    {
        return CaptureTableBuilder.buildTableUI(tableManager.getContext(), CaptureBartAttributUtil.buildEditor());
    }
}
