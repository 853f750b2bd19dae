package fr.pelnenia.impact.core.node.validator.builders.jobDetails;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of validator builders for job recording nodes
 *
 */
public class JobRecordingBuilders
{
  /** Map used to store all builders */
  private static Map<String, IValidatorBuilder<?>> builderMap = null;

  /**
   * Getter of builder map
   * @return Return always the same Map of builders
   */
  public static Map<String, IValidatorBuilder<?>> getBuilderMap()
  {
    // The map is created lazily without synchronisation, so concurrent first calls may each build
    // a separate map.
    if (builderMap == null)
    {
      builderMap = createBuilderMap();
    }
    return builderMap;
  }

  /**
   * Method used to create the map of validator builders for job recording
   * @return a Map with all IValidatorBuilders created
   */
  private static Map<String, IValidatorBuilder<?>> createBuilderMap()
  {
    Map<String, IValidatorBuilder<?>> builder = new HashMap<String, IValidatorBuilder<?>>();
    // The keys must match the job recording property names, because builders are looked up by
    // name.
    builder.put("inspectionFileName", InspectionFileNameBuilder.getSingleton());
    builder.put("destination", DestinationBuilder.getSingleton());
    return builder;
  }

}
