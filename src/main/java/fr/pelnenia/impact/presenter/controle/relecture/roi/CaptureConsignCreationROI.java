package fr.pelnenia.impact.presenter.controle.relecture.roi;

import fr.pelnenia.impact.core.node.model.SegmentConsignNode;
import fr.pelnenia.impact.uimodel.Sizing;

import java.util.Optional;

/**
 * Utility class to capture info needed before creating a new ROI.
 *
 */
public class CaptureConsignCreationROI {

	/**
	 * At most one of sizing and seqConsignNode is set by the factories; both are null for the
	 * default and WT buffers.
	 */
	private final Sizing sizing;
	private final SegmentConsignNode seqConsignNode;

	/**
	 * Builds a default Buffer containing no consign.
	 *
	 * @return
	 */
	public static CaptureConsignCreationROI buildDefault() {
		// Same as buildSizingWT except that modeDetection stays false.
		return new CaptureConsignCreationROI();
	}

	/**
	 * Builds a CaptureConsignCreationROI referencing a sizing consign to be used
	 * when creating a new ROI. The <code>modeDetection</code> has no meaning and is
	 * set to <code>false</code>.
	 *
	 * @param sizing
	 * @return
	 */
	public static CaptureConsignCreationROI build(Sizing sizing) {
		// Sizing-only buffer: getSegmentationConsign() will return an empty Optional.
		return new CaptureConsignCreationROI(sizing, false, null);
	}

	/**
	 * Builds a CaptureConsignCreationROI referencing a segment creation consign to
	 * be used when creating a new ROI. The <code>modeDetection</code> has no
	 * meaning and is set to <code>false</code>.
	 *
	 * @param node
	 * @return
	 */
	public static CaptureConsignCreationROI build(SegmentConsignNode node) {
		// Segment-only buffer: getConsignSizing() will return an empty Optional.
		return new CaptureConsignCreationROI(null, false, node);
	}

	/**
	 * Builds a CaptureConsignCreationROI with <code>modeDetection</code> set to
	 * <b>WT</b> and no consign set to create a new ROI.
	 *
	 * @return
	 */
	public static CaptureConsignCreationROI buildSizingWT() {
		// Only this factory sets modeDetection to true, and it carries no consign.
		return new CaptureConsignCreationROI(null, true, null);
	}

	/**
	 * Default privatized constructor.
	 */
	private CaptureConsignCreationROI() {
		this(null, false, null);
	}

	/**
	 * Not final, yet only the constructor ever assigns it; the initializer is overwritten by every
	 * constructor call.
	 */
	private boolean modeDetection = false;

	/**
	 * Constructor from sizing consign, detection mode and segment consign.
	 *
	 * @param sizing
	 * @param modeDetection
	 * @param node
	 */
	private CaptureConsignCreationROI(Sizing sizing, boolean modeDetection, SegmentConsignNode node) {
		this.sizing = sizing;
		this.modeDetection = modeDetection;
		this.seqConsignNode = node;
	}

	/**
	 * gets the {@link Optional} value of the aquisition sizing.
	 * 
	 * @return
	 */
	public Optional<Sizing> getConsignSizing() {
		// Empty for the default, segment and WT buffers.
		return Optional.ofNullable(this.sizing);
	}

	/**
	 * Checks if the mode detection is WT.
	 * 
	 * @return
	 */
	public boolean isModeDetectionWT() {
		return this.modeDetection;
	}

	/**
	 * gets the {@link Optional} value of the aquisition consign on segement.
	 * 
	 * @return
	 */
	public Optional<SegmentConsignNode> getSegmentationConsign() {
		// Empty for the default, sizing and WT buffers.
		return Optional.ofNullable(this.seqConsignNode);
	}
}
