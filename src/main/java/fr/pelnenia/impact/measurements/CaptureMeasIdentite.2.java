package fr.pelnenia.impact.measurements;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundleKey;

import java.util.ArrayList;
import java.util.List;

// Holds the resource keys, the measure order and the platform list, and the accessors that expose them.
public enum CaptureMeasIdentite implements ICaptureMeas
{
  /**
   * The semicolon ends an empty constant list; Java needs it before the fields and constructor can
   * follow.
   */
  ;
  private final IResourceBundleKey key;
  private final IResourceBundleKey keyIndicatorMain;
  private final IResourceBundleKey keyIndicatorSec;
  private final IResourceBundleKey keyTable;
  private final IResourceBundleKey keyDescriptionIndicator;
  private final IResourceBundleKey keyDescriptionTable;
  private final CaptureMeasOrder captureMeasOrder;
  private final List<CaptureMeasLicence> platforms = new ArrayList<>();

  CaptureMeasIdentite(final IResourceBundleKey key, final  IResourceBundleKey keyIndicatorMain, final IResourceBundleKey keyIndicatorSec, final IResourceBundleKey keyTable, final  IResourceBundleKey keyDescriptionIndicator, final IResourceBundleKey keyDescriptionTable, CaptureMeasOrder captureMeasOrder)
  {
    this.key = key;
    this.keyIndicatorMain = keyIndicatorMain;
    this.keyIndicatorSec = keyIndicatorSec;
    this.keyTable = keyTable;
    this.keyDescriptionIndicator = keyDescriptionIndicator;
    this.keyDescriptionTable = keyDescriptionTable;
    this.captureMeasOrder = captureMeasOrder;
    // Each constant gets its own list, always holding Go, Pc, Pro in that order.
    platforms.add(CaptureMeasLicence.Go);
    platforms.add(CaptureMeasLicence.Pc);
    platforms.add(CaptureMeasLicence.Pro);

  }

  @Override
  public final String toString()
  {
    return ResourceService.getDefault().getBundle().getString(key);
  }

  @Override
  public final CaptureMeasOrder getMeasOrder()
  {
    return captureMeasOrder;
  }

  @Override
  public final String getIdentifiant()
  {
    // The identifier is the constant name, so renaming a constant changes it.
    return name();
  }

  @Override
  public IResourceBundleKey getBundleKeyDescription(final CaptureMeasDestination destination, final CaptureMeasCurseur curseur)
  {
    // Every destination other than Indicator, null included, gets the table description; curseur
    // has no effect.
    if (destination == CaptureMeasDestination.Indicator)
    {
      return keyDescriptionIndicator;
    }
    else
    {
      return keyDescriptionTable;
    }
  }

  @Override
  public final IResourceBundleKey getBundleKeyName()
  {
    return key;
  }


  @Override
  public final IResourceBundleKey getBundleKeyIndicatorMainName()
  {
    return keyIndicatorMain;
  }

  @Override
  public final IResourceBundleKey getBundleKeyIndicatorSecName()
  {
    return keyIndicatorSec;
  }

  @Override
  public final IResourceBundleKey getBundleKeyTableName()
  {
    return keyTable;
  }

  @Override
  public final CaptureMeasIdentite getIdentite()
  {
    return this;
  }

  @Override
  public List<CaptureMeasLicence> getPlatform()
  {
    // This is the list itself, so a caller's change applies to this constant everywhere.
    return platforms;
  }

  @Override
  public int getPriority(final CaptureMeasDestination destination, final CaptureMeasApplication application)
  {
    // The same 100 for every destination and application.
    return 100;
  }

  @Override
  public int getPriority(final CaptureMeasDestination destination, final CaptureMeasCategory category)
  {
    return 100;
  }

}
