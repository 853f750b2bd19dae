/*
 * Raises an alarm when the gap between a frame grid's coverage data count and its registered data
 * count grows from one build to the next. Each build looks up a grid for the configured salvo,
 * trying scan types and gates in a fixed fallback order. It then computes the gap and compares it
 * with the gap stored by the previous build. That stored gap is the alarm field, which is shared
 * across builds and starts at 0.
 */
package fr.pelnenia.impact.imagerie.algo.encoder;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;

public class MdrAlgo extends AAlgoImpact<IAccessor, MdrAlgo.Result> {
  private final FrameReaderManager frameReaderManager;
  private final int salvo;
  private final int gate;
  /**
   * Gap computed by the previous build that found a grid; 0 before the first one.
   */
  private int alarm = 0;

  public MdrAlgo(final FrameReaderManager frameReaderManager, final boolean isEmission, final int salvo, final int gate) {
    super(1, null, isEmission);
    this.frameReaderManager = frameReaderManager;
    this.salvo = salvo;
    this.gate = gate;
    this.updateAlgo(new CoordContext(), null);
  }

  @Override
  public Result build(final Result algoResult, final IAccessor paramsAccessor) {
    int countPaint, countPaintMax;

    // look for the first available grid, falling back to gate 32
    IFrameGrid specificgrid;
    // Scan types are tried for the configured gate in the order C_SCAN, C_SCAN_CUMUL,
    // C_SCAN_TIR_FIXE, D_SCAN, D_SCAN_CUMUL, B_SCAN_MECA; the first non-null grid is used and the
    // later lookups are skipped.
    specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, this.gate, EnumScanType.C_SCAN);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, this.gate, EnumScanType.C_SCAN_CUMUL);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, this.gate, EnumScanType.C_SCAN_TIR_FIXE);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, this.gate, EnumScanType.D_SCAN);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, this.gate, EnumScanType.D_SCAN_CUMUL);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, this.gate, EnumScanType.B_SCAN_MECA);
    // Gate 32 is tried only with D_SCAN, D_SCAN_CUMUL and B_SCAN_MECA, in that order, after every
    // type for the configured gate has returned null.
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, 32, EnumScanType.D_SCAN);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, 32, EnumScanType.D_SCAN_CUMUL);
    if (specificgrid == null)
      specificgrid = (IFrameGrid) this.frameReaderManager.getDataAccessorProvider().getGrid(this.salvo, 32, EnumScanType.B_SCAN_MECA);

    // When no grid is found, the result keeps its previous alarm flag and the stored gap is left
    // unchanged.
    if (specificgrid != null) {
      countPaintMax = specificgrid.getCoverageDataCount();
      countPaint = specificgrid.getRegisteredDataCount();
      int ecart = countPaintMax - countPaint;
      // Only strict growth raises the alarm. With a stored gap of 5, coverage 100 and registered
      // 92 give a gap of 8, so the alarm is set. A next build with 100 and 95 gives 5, which is
      // not above 8, so the alarm clears.
      if (ecart > this.alarm) {
        algoResult.alarm = true;
      } else {
        algoResult.alarm = false;
      }

      // The gap is stored whether or not it grew, so a shrinking gap lowers the threshold for the
      // next build.
      this.alarm = ecart;
    }

    return algoResult;
  }

  @Override
  public Result buildAlgoResult(CoordContext coordContext, IAccessor paramsAccessor) {
    return new Result();
  }

  @Override
  public void preBuildAlgo(final IAccessor paramsAccessor) {
    // Nothing to do
  }

  public static class Result {
    private boolean alarm;

    public boolean getAlarm() {
      return this.alarm;
    }

  }

  @Override
  public void releaseResourcesInternal() {
    // Nothing to do
  }
}
