package fr.m2m.capture.review.data.tfm;

import java.util.List;

/**
 * A total focusing image, row by row.
 */
public interface IImageData {

    List<IRowData> getRows();

    List<IColumnData> getColumns();
}
