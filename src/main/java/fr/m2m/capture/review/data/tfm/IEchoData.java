package fr.m2m.capture.review.data.tfm;

import java.util.List;

/**
 * Echo-dynamic curve of a total focusing image: the maximum pixel of each row or column.
 */
public interface IEchoData {

    List<IPixelData> getPixels();
}
