package fr.m2m.capture.review.data.tfm;

import java.util.List;

/**
 * One row of a total focusing image.
 */
public interface IRowData {

    List<IPixelData> getPixels();
}
