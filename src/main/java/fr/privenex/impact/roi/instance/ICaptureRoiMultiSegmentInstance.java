/*
 * Its segments can be walked with an iterator or taken as a list, and each one is itself a segment
 * instance.
 */
package fr.privenex.impact.roi.instance;

import java.util.Iterator;
import java.util.List;

/**
 * ROI made of several segments.
 */
public interface ICaptureRoiMultiSegmentInstance extends ICaptureRoiInstance, Iterable<ICaptureRoiSegmentInstance> {

    Iterator<ICaptureRoiSegmentInstance> iterator();

    List<ICaptureRoiSegmentInstance> getInstances();
}
