/*
 * Maps the decimal powers 0, 3, 6, 9 and 12 to byte units with localized labels. translateByteSize
 * picks a unit from the number of digits in a size. It divides the size by that unit's power of
 * ten and formats the result. The number and the label are joined into one localized string.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.text.DecimalFormat;

/**
 * reprend les unités SI.
 */
public enum EnumByteUnit
    implements IResourceBundleKey {
  /**
   * Declaration order matters: getEnumFrom indexes values() by power / 3.
   */
  Byte(0, LocalizedResources.General.Units.LBL_BYTE),
  KByte(3, LocalizedResources.General.Units.LBL_KBYTE),
  MByte(6, LocalizedResources.General.Units.LBL_MBYTE),
  GByte(9, LocalizedResources.General.Units.LBL_GBYTE),
  TByte(12, LocalizedResources.General.Units.LBL_TBYTE);

  /**
   * Built when the enum is first loaded, so the application's language manager must already exist.
   * Shared by all calls; it allows at most one fraction digit.
   */
  private static DecimalFormat byteSizeFormatter =
      GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("# ###");

  static {
    byteSizeFormatter.setGroupingUsed(true);
    byteSizeFormatter.setGroupingSize(3);
    byteSizeFormatter.setMaximumFractionDigits(1);
  }

  private final int value;
  private final IResourceBundleKey key;

  EnumByteUnit(int value, IResourceBundleKey key) {
    this.value = value;
    this.key = key;
  }

  @Override
  public String getKey() {
    return this.key.getKey();
  }

  public int getValue() {
    return value;
  }

  /**
   * renvoi le fait que la taille donnée replete dans une unité ou l'autre. par example pour une
   * taille de 1 500 l'unité serait kbyte.
   *
   * @param power la puissance de 10, ex: 1 -> 10, 2 -> 100, 3 -> 1e3 ...
   * @return l'unité associé à la taille donnée.
   */
  public static EnumByteUnit getEnumFrom(int power) {
    // Example: power 4 gives index 1, KByte; power 15 or more is past TByte and throws.
    return values()[power / 3];
  }

  public static ILocalizedString translateByteSize(long size, EnumByteUnit byteUnit) {
    // Example: 1500 with KByte divides by 1000 and prints 1.5 with the locale's separator, a
    // space, then the label.
    double pow = Math.pow(10, byteUnit.getValue());
    return new LocalizedStringConcat(new ILocalizedString[]{
        new LocalizedStringConstant(byteSizeFormatter.format(size / pow) + " "),
        new LocalizedString(ResourceService.getDefault().getBundle(), byteUnit)
    });
  }

  public static ILocalizedString translateByteSize(long size) {
    // Sizes below 1 use Byte; otherwise the floor of log10 is used: 999 gives Byte, 1000 gives
    // KByte, 2500000 gives MByte.
    EnumByteUnit byteUnit = getEnumFrom(size < 1 ? 0 : (int) Math.log10(size));
    return translateByteSize(size, byteUnit);
  }
}
