package fr.pelnenia.impact.model.data;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.presenter.controle.acquisition.information.ImmutableModelImpactWrapperBase;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.INativeTrajet;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Read-only snapshot of a model, taken when the settings are made: the values that the
 * acquisition views size their data with (the probes, the sampling period, the FTP and ATFM
 * settings, the ray paths that the 3D scans are drawn along) stay those of that moment until the
 * next snapshot, whatever the model becomes in between (a screen that undoes its changes, or
 * deletes its laws as their sweep changes). A value that the model could not give when the
 * snapshot was taken (a model with no probe or no laws yet), and every other reading, go to the
 * model.
 */
public class ImmutableModelImpact extends ImmutableModelImpactWrapperBase {

	private final Map<EnumModeER, Optional<Transducer>> transducers = new EnumMap<>(EnumModeER.class);
	private final Double samplingPeriod;
	private final Boolean ftp;
	private final Boolean atfm;
	private final Optional<FTP> ftpSettings;
	private final Optional<ATFM> atfmSettings;
	private final INativeTrajet rayPaths;

	public ImmutableModelImpact(IImmutableModelImpact model) {
		super(model);
		for (EnumModeER mode : EnumModeER.values()) {
			// A mode is left out of the map only when the reading threw, so the getter asks the
			// model again. If the model returned null, an empty Optional is stored, and the getter
			// keeps returning null.
			Optional<Transducer> transducer = taken(() -> Optional.ofNullable(model.getTransducer(mode)));
			if (transducer != null) {
				transducers.put(mode, transducer);
			}
		}
		// These fields are boxed so that null can mark a reading that threw. The getters unbox
		// them only after the null check.
		samplingPeriod = taken(model::getSamplingPeriod);
		ftp = taken(model::isFTP);
		atfm = taken(model::isATFM);
		ftpSettings = taken(() -> Optional.ofNullable(model.getFTP()));
		atfmSettings = taken(() -> Optional.ofNullable(model.getATFM()));
		// Only a ModelImpact gives native paths; for any other model the ray paths fall back to
		// the wrapped model.
		rayPaths = model instanceof ModelImpact ? taken(((ModelImpact) model)::getNativeTrajet) : null;
	}

	/** What the model gives now, or null when it can't give it yet. */
	private static <T> T taken(Supplier<T> reading) {
		// Only RuntimeException is turned into null; an Error still escapes the constructor.
		try {
			return reading.get();
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public Transducer getTransducer(EnumModeER mode) {
		Optional<Transducer> transducer = transducers.get(mode);
		return transducer != null ? transducer.orElse(null) : super.getTransducer(mode);
	}

	@Override
	public double getSamplingPeriod() {
		return samplingPeriod != null ? samplingPeriod : super.getSamplingPeriod();
	}

	@Override
	public boolean isFTP() {
		return ftp != null ? ftp : super.isFTP();
	}

	@Override
	public boolean isATFM() {
		return atfm != null ? atfm : super.isATFM();
	}

	@Override
	public FTP getFTP() {
		return ftpSettings != null ? ftpSettings.orElse(null) : super.getFTP();
	}

	@Override
	public ATFM getATFM() {
		return atfmSettings != null ? atfmSettings.orElse(null) : super.getATFM();
	}

	@Override
	public RayPath3D getRayPath3D(int group, int shot) {
		// The path is recomputed on every call from the native paths kept at construction, with 0
		// and null fixed as the first and last arguments.
		return rayPaths != null ? ModelImpact.computeRayPath3D(rayPaths.getTrajet3D(0, group, shot, null)) : super.getRayPath3D(group, shot);
	}
}
