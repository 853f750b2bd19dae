package fr.pelnenia.impact.access;

import fr.pelnenia.impact.core.merge.IMergedManager;
import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Merge;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.io.IOException;

/**
 * The final merged manager.
 */
public final class MergedManager implements IMergedManager {

  /**
   * The impact.
   */
  private final Impact impact;
  /**
   * le merge.
   */
  private final Merge merge;
  /**
   * axe.
   */
  private final boolean hardwareAxisInversion;

  /**
   * Static method used to build the merged manager.
   *
   * @param impact   The model object.
   * @param dataFile THe data file object.
   */
  public static IMergedManager buildMergeManager(
      Impact impact,
      InspectionImpactDataFile dataFile,
      AcquisitionInfoProperties params
  ) {
    // Without a merged inspection, a fake manager is returned whose services report disabled and
    // throw UnsupportedOperationException on every position call, so callers must check
    // isServiceEnabled first.
    if (dataFile.isInspectionMerged()) {
      try {
        Merge merge = (Merge) ModelImpactFileHelper.getSingleton().load(Merge.class, dataFile.getMergeFile());
        return new MergedManager(impact, merge, params.getHardwareAxisInversion());
      } catch (IOException e) {
        // A merge file that cannot be read is rethrown unchecked, which aborts the build.
        throw new RuntimeException(e);
      }
    } else {
      return new FakeMergedManager();
    }
  }

  /**
   * Constructor.
   *
   * @param impactFile         The impact model used for the acquisition.
   * @param merge              The merge instance.
   * @param hardwareAxisInvert is scan axis inverted.
   */
  private MergedManager(Impact impactFile, Merge merge, boolean hardwareAxisInvert) {
    this.impact = impactFile;
    this.merge = merge;
    this.hardwareAxisInversion = hardwareAxisInvert;
  }

  public boolean isServiceEnabled() {
    return true;
  }

  @Override
  public IMergedService build(int salvoIndex) {
    // A new service is built on every call, one per salvo index.
    return MergedService.buildMergeService(impact, merge, hardwareAxisInversion, salvoIndex);
  }


  /**
   * Fake implementation of the merged manager.
   */
  public final static class FakeMergedManager implements IMergedManager {
    public boolean isServiceEnabled() {
      return false;
    }

    @Override
    public IMergedService build(int salvoIndex) {
      return new MergedService.FakeMergedService();
    }
  }


}
