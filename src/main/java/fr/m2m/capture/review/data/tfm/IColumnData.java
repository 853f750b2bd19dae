package fr.m2m.capture.review.data.tfm;

import java.util.List;

/**
 * A column of an image: its pixels from the top row down.
 */
public interface IColumnData {

    List<IPixelData> getPixels();
}
