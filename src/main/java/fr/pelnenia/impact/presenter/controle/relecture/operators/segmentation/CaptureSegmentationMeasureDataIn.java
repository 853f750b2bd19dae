/*
 * Immutable input for segmenting one salvo. It keeps the salvo id and the segment consign, and the
 * constructor derives the detection, 2D and 3D settings from that consign once. Because of this,
 * each getter returns the same object every time instead of rebuilding it.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.segmentation.detection.CaptureSegDetectionConsign;
import fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DConsign;
import fr.pelnenia.impact.segmentation.param3d.CaptureSeg3DConsign;
import fr.pelnenia.impact.uimodel.SegmentConsign;

/**
 * Input of the segmentation of one salvo: the detection, 2D and 3D settings, all built once from
 * the segmentation consign.
 */
public class CaptureSegmentationMeasureDataIn {

    /**
     * The salvo the settings apply to. It is carried along but plays no part in deriving the
     * settings.
     */
    private final int salvoId;
    private final SegmentConsign segmentConsign;
    private final CaptureSegDetectionConsign detectionConsign;
    private final CaptureSeg2DConsign seg2dConsign;
    private final CaptureSeg3DConsign seg3dConsign;

    /**
     * A null consign throws NullPointerException, at the latest when the 3D settings read its
     * values. The detection and 2D factories receive the whole consign, while the 3D settings take
     * only three of its values.
     */
    public CaptureSegmentationMeasureDataIn(int salvoId, SegmentConsign segmentConsign) {
        this.salvoId = salvoId;
        this.segmentConsign = segmentConsign;
        this.detectionConsign = CaptureSegDetectionConsign.build(segmentConsign);
        this.seg2dConsign = CaptureSeg2DConsign.build(segmentConsign);
        // 3D grouping: neighbouring layer sets, largest time distance and scanning threshold.
        this.seg3dConsign = new CaptureSeg3DConsign(segmentConsign.getDy(), segmentConsign.getDt(),
                segmentConsign.getScanningThreshold());
    }

    public int getSalvoId() {
        return salvoId;
    }

    public SegmentConsign getSegmentConsign() {
        return segmentConsign;
    }

    public CaptureSegDetectionConsign getDetectionConsign() {
        return detectionConsign;
    }

    public CaptureSeg2DConsign getSeg2dConsign() {
        return seg2dConsign;
    }

    public CaptureSeg3DConsign getSeg3dConsign() {
        return seg3dConsign;
    }
}
