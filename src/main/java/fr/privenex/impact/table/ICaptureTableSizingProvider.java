/*
 * Declares per-column width lookups keyed by column id, optional maximum widths, and shared pixel
 * constants such as the table row height.
 */
package fr.privenex.impact.table;

public interface ICaptureTableSizingProvider {

  int SIZE_ICON = 24;
  int SIZE_HEIGHT = 28;
  int SIZE_WIDTH = 36;


  int getSizeColumn(final String idCol, String minText);

  void setSizeMax(final String idCol, final int sizeMax);

  boolean hasSizeMax(final String idCol);

  int getSizeMax(final String idCol);

  void setSizeColumn(final String idCol, int sizeColumn);

}
