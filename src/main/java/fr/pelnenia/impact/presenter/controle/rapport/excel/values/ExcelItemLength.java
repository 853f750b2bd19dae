/*
 * Immutable pair of cell counts along x and y; add returns a new instance, so (2,3).add(1,0) gives
 * (3,3) and leaves the original unchanged.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

public class ExcelItemLength {
  private final int lx;
  private final int ly;
  public ExcelItemLength(int newLx, int newLy) {
    lx = newLx;
    ly = newLy;
  }
  public int getXLength() {
    return lx;
  }
  public int getYLength() {
    return ly;
  }
  public ExcelItemLength add(int nlx, int nly) {
    return new ExcelItemLength(lx+nlx, ly+nly);
  }
  
  @Override
  public ExcelItemLength clone() {
    return new ExcelItemLength(lx, ly);
  }
}
