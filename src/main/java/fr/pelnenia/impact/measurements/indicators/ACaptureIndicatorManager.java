/*
 * Holds the indicators a manager offers: one is built per CaptureMeasIdentite value through
 * CaptureIndicatorFactory and kept when isIndicatorValid accepts it, and validateManager repeats
 * that build from an empty list. Lookups by data type scan this list, and one export service is
 * created per manager, told whether the manager is an acquisition manager.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.measurements.ACaptureMeasManager;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.ICaptureMeasFactory;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.export.CaptureIndicatorExport;
import fr.pelnenia.impact.measurements.indicators.export.IIndicatorExportService;
import fr.pelnenia.impact.uimodel.EnumDataType;

import java.util.Optional;

public abstract class ACaptureIndicatorManager<C extends ICaptureIndicatorContext> extends ACaptureMeasManager<ICaptureIndicator, C> implements ICaptureIndicatorManager<C> {
	/**
	 * Field initialisers run before the constructor body, so the factory is ready for the loop
	 * below.
	 */
	private final ICaptureMeasFactory<ICaptureIndicator> factory = new CaptureIndicatorFactory();
	private final CaptureIndicatorExport export;

	public ACaptureIndicatorManager() {
		super(CaptureMeasDestination.Indicator);
		for (CaptureMeasIdentite identite : CaptureMeasIdentite.values()) {
			ICaptureIndicator indicator = factory.build(identite);
			// Called from the constructor, so an override runs before the subclass's own fields
			// are initialised and must not rely on them.
			if (isIndicatorValid(indicator)) {
				listMeas.add(indicator);
			}
		}
		export = new CaptureIndicatorExport(this, this instanceof ICaptureAcqIndicatorManager);
	}

	@Override public final IIndicatorExportService getIndicatorExportService() {
		return export;
	}

	@Override public void validateManager(){
		// Cleared first so a rebuild never keeps indicators from an earlier build.
		listMeas.clear();
		for (CaptureMeasIdentite identite : CaptureMeasIdentite.values()) {
			ICaptureIndicator indicator = factory.build(identite);
			if (isIndicatorValid(indicator)) {
				listMeas.add(indicator);
			}
		}
	}

	/**
	 * Accepts every indicator unless a subclass overrides it.
	 */
	public boolean isIndicatorValid(ICaptureIndicator indicator) {
		return true;
	}

	@Override public final Optional<ICaptureIndicator> getMeasure(EnumDataType dataType) {
	    // Returns the first match in list order, which follows CaptureMeasIdentite.values(), so
	    // when two indicators share a data type the earlier identity wins.
	    for(ICaptureIndicator indicator : listMeas) {
			if(indicator.getEnumDataType() == dataType) {
				return Optional.of(indicator);
			}
		}
		return Optional.empty();
	}

}
