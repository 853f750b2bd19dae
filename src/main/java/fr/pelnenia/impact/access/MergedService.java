package fr.pelnenia.impact.access;

import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.Contributor;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Merge;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * The merged service.
 */
public final class MergedService implements IMergedService {

  /**
   * Associated wrapper.
   */
  public final MergeInfo mergeInfo;

  public static IMergedService buildMergeService(Impact impact, Merge merge, boolean hardwareAxisInversion, int salvoIndex) {
    return new MergedService(buildMergeInfoInternal(impact, merge, hardwareAxisInversion, salvoIndex));
  }

  private static MergeInfo buildMergeInfoInternal(Impact impact, Merge merge, boolean hardwareAxisInversion, int salvoIndex) {
    MergeInfo mergeInfo = new MergeInfo();
    // Each contributor becomes an Info in list order, and getInfo returns the first one whose
    // frame range contains the index, so overlapping ranges resolve to the earlier contributor.
    for (Contributor contributor : (List<Contributor>) (List) merge.getContributors()) {
      Info info = new Info(impact, contributor, salvoIndex, hardwareAxisInversion);
      mergeInfo.infos.add(info);
    }
    return mergeInfo;
  }


  /**
   * Base implementation of the codeur coder axis finder.
   */
  private static abstract class AFinderCoderAxis implements ImpactTools.IFinderCoderAxis {

    /**
     * The contributor.
     */
    public final Contributor contributor;

    /**
     * Constructor.
     *
     * @param contributor Associated contributor.
     */
    public AFinderCoderAxis(Contributor contributor) {
      this.contributor = contributor;
    }


    /**
     * Find the good axis.
     *
     * @param codeur The codeur model.
     * @param axis   The code axis.
     * @return The axis, never null.
     */
    public AxeCodeur findCoderAxis(CodeurMeca codeur, int axis) {
      // The axis is deep-cloned before setInverted, so the inversion flag is never written back
      // into the shared coder model.
      AxeCodeur ret = ImpactTools.findCoderAxis(codeur, axis).deepClone();
      ret.setInverted(contributor.isScannerInverted());
      return ret;
    }
  }

  /**
   * Scan implementation.
   */
  private static class FinderCoderScanAxis extends AFinderCoderAxis {

    public FinderCoderScanAxis(Contributor contributor) {
      super(contributor);
    }

    @Override
    public AxeCodeur findCoderAxis(CodeurMeca axis, int code) {
      AxeCodeur ret = ImpactTools.findCoderAxis(axis, code).deepClone();
      ret.setInverted(contributor.isScannerInverted());
      return ret;
    }
  }

  /**
   * Index implementation.
   */
  private static class FinderCoderIndexAxis extends AFinderCoderAxis {

    public FinderCoderIndexAxis(Contributor contributor) {
      super(contributor);
    }

    @Override
    public AxeCodeur findCoderAxis(CodeurMeca axis, int code) {
      AxeCodeur ret = ImpactTools.findCoderAxis(axis, code).deepClone();
      // The index axis takes the index inversion flag; the scan axis uses the scanner flag.
      ret.setInverted(contributor.isScannerAxisIndexInverted());
      return ret;
    }
  }

  /**
   * Internal holder of merge info.
   */
  private static class Info {

    /**
     * The first frame index of the contributor.
     */
    private final int startFrameIndex;
    /**
     * The last frame index of the contributor.
     */
    private final int endFrameIndex;

    /**
     * The inner contributor instance.
     */
    private final Contributor contributor;

    /**
     * The impact.
     */
    private final Impact impact;

    /**
     * Scan extractor.
     */
    private final IPositionExtractor scanExtractor;

    /**
     * Index extractor.
     */
    private final IPositionExtractor indexExtractor;

    /**
     * merge info.
     */
    private final MergeInfo mergeInfo;

    public Info(Impact impact, Contributor contributor, int transducerIndex, boolean hardwareAxisInversion) {
      this.contributor = contributor;
      this.impact = impact;
      if (contributor.getMerge() != null) {
        // Nested merges are built recursively, each with its own contributors.
        this.mergeInfo = MergedService.buildMergeInfoInternal(impact, contributor.getMerge(), hardwareAxisInversion, transducerIndex);
      } else {
        this.mergeInfo = null;
      }
      startFrameIndex = contributor.getFromTrigger();
      endFrameIndex = contributor.getEndTrigger();
      this.scanExtractor = GekkoPosUtil.getScanningPositionExtractor(impact, new FinderCoderScanAxis(contributor), ImpactReferenceTools.computeAnalysisScanOffset(impact, transducerIndex), hardwareAxisInversion);
      this.indexExtractor = GekkoPosUtil.getIncrementPositionExtractor(impact, new FinderCoderIndexAxis(contributor), ImpactReferenceTools.computeAnalysisIndexOffset(impact, transducerIndex), hardwareAxisInversion);
    }

    /**
     * Test if frame index is in line.
     *
     * @param frameIndex frame index.
     * @return test result.
     */
    public boolean isIn(int frameIndex) {
      // Both bounds are inclusive.
      if (frameIndex >= startFrameIndex && frameIndex <= endFrameIndex) {
        return true;
      }
      return false;
    }

    /**
     * Compute the merged scan position.
     *
     * @param value         The value of the scan encoder.
     * @param codeurs       The list of all codeurs.
     * @param frameIndex    frame index.
     * @param axePositioner The positioner axis.
     * @return Applied value.
     */
    public double positionScanMerged(float value, IntList codeurs, int frameIndex, IAxisPositionAccessor axePositioner) {
      if (mergeInfo != null) {
        // Nested contributors use frame indices relative to this contributor's first frame.
        // Example: start 100 and frame 130 look up 30 in the nested merge.
        int offsetIndex = frameIndex - startFrameIndex;
        Info next = mergeInfo.getInfo(offsetIndex);
        if (next != null) {
          // Offsets add up along the chain: each level adds its own scan offset on top of the
          // nested result.
          return next.positionScanMerged(value, codeurs, offsetIndex, axePositioner) + validOffsetToApply(axePositioner, contributor.getOffsetScan());
        }
      }
      return scanExtractor.getPosition(value, codeurs) + validOffsetToApply(axePositioner, contributor.getOffsetScan());
    }


    /**
     * Compute the merged index position.
     *
     * @param value         The value of the index encoder.
     * @param codeurs       The list of all codeurs.
     * @param frameIndex    frame index.
     * @param axePositioner The positioner axis.
     * @return Applied value.
     */
    public double positionIncrementMerged(float value, IntList codeurs, int frameIndex, IAxisPositionAccessor axePositioner) {
      if (mergeInfo != null) {
        int offsetIndex = frameIndex - startFrameIndex;
        Info next = mergeInfo.getInfo(offsetIndex);
        if (next != null) {
          return next.positionIncrementMerged(value, codeurs, offsetIndex, axePositioner) + validOffsetToApply(axePositioner, contributor.getOffsetInc());
        }
      }
      return indexExtractor.getPosition(value, codeurs) + validOffsetToApply(axePositioner, contributor.getOffsetInc());
    }


    /**
     * Compute valid offset.
     *
     * @param axePositioner Axe position accessor.
     * @param offset        Offset to apply.
     * @return A valid offset to apply.
     */
    private double validOffsetToApply(IAxisPositionAccessor axePositioner, double offset) {
      return offset;
    }


    /**
     * Compute the merged skew position.
     *
     * @param value      The value of the skew codeur.
     * @param frameIndex frame index.
     * @param plan       The plan concerned .
     * @return Applied value.
     */
    public double positionSkewMerged(double value, int frameIndex, int plan) {
      if (mergeInfo != null) {
        int offsetIndex = frameIndex - startFrameIndex;
        Info next = mergeInfo.getInfo(offsetIndex);
        if (next != null) {
          return next.positionSkewMerged(value, offsetIndex, plan);
        }
      }
      // A leaf contributor ignores the measured skew value and returns only its skew difference,
      // folded into the range 0 to 360.
      return MathUtil.modulo(contributor.getDiffSkew(), 0.0, 360.0);
    }
  }

  /**
   * Internal holder of merge info.
   */
  private static class MergeInfo {

    /**
     * The merge info list.
     */
    public final List<Info> infos = new ArrayList<>();


    /**
     * Return merge info from index.
     *
     * @param frameIndex in index.
     * @return The good info, null if none.
     */
    public Info getInfo(int frameIndex) {
      for (Info info : infos) {
        if (info.isIn(frameIndex)) {
          return info;
        }
      }
      return null;
    }
  }


  /**
   * Constructor.
   *
   * @param mergeInfo internal info.
   */
  private MergedService(MergeInfo mergeInfo) {
    this.mergeInfo = mergeInfo;
  }


  public double positionScanMerged(float value, IntList codeurs, int frameCountIndex, IAxisPositionAccessor axePositioner) {
    Info current = mergeInfo.getInfo(frameCountIndex);
    if (current != null) {
      return current.positionScanMerged(value, codeurs, frameCountIndex, axePositioner);
    }
    // NaN marks a frame that no contributor covers.
    return Double.NaN;
  }

  public double positionIncrementMerged(float value, IntList codeurs, int frameCountIndex, IAxisPositionAccessor axePositioner) {
    Info current = mergeInfo.getInfo(frameCountIndex);
    if (current != null) {
      return current.positionIncrementMerged(value, codeurs, frameCountIndex, axePositioner);
    }
    return Double.NaN;
  }

  public double positionSkewMerged(double value, int frameCountIndex, int plan) {
    Info current = mergeInfo.getInfo(frameCountIndex);
    if (current != null) {
      return current.positionSkewMerged(value, frameCountIndex, plan);
    }
    // For an uncovered frame, the skew value passes through unchanged, unlike scan and index which
    // return NaN.
    return value;
  }

  @Override
  public boolean isServiceEnabled() {
    return true;
  }


  /**
   * Fake implementation of the merged service.
   */
  public static class FakeMergedService implements IMergedService {
    @Override
    public boolean isServiceEnabled() {
      return false;
    }

    public double positionScanMerged(float value, IntList codeurs, int frameCountIndex, IAxisPositionAccessor axePositioner) {
      throw new UnsupportedOperationException();
    }

    public double positionIncrementMerged(float value, IntList codeurs, int frameCountIndex, IAxisPositionAccessor axePositioner) {
      throw new UnsupportedOperationException();
    }

    public double positionSkewMerged(double value, int frameCountIndex, int plan) {
      throw new UnsupportedOperationException();
    }
  }
}
