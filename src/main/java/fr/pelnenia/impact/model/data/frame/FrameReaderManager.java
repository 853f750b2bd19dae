/*
 * Routes acquisition frames from the hardware layer to frame grids and to a display, and fills
 * per-shot signal slices for gates. Streaming frames go to every grid of the current
 * DataAccessorProvider through readStreamingData, while readData hands each frame to the display
 * together with that same provider. computeAdditionnalGateData then uses the gate accessor to
 * copy, for each salvo, gate, decimation factor and shot, the part of the digitization-window
 * signal (gate 32) that lies inside the gate into that gate's own sample array. The provider is
 * shared state that setDataAccessorProvider can swap, and every grid operation uses whichever
 * provider is current.
 */
package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Set;

public class FrameReaderManager implements IFrameReaderManager {

	private final IFrameReaderDisplay frameReaderDisplay;
	private boolean isAcquisitionRunning;
	/**
	 * Starts with a provider built with no settings, so grid loops and accessor calls have a
	 * non-null object until setDataAccessorProvider replaces it.
	 */
	private DataAccessorProvider dataAccessorProvider = new DataAccessorProvider.Builder().build();
	final private IHAL hal;

	public FrameReaderManager(IHAL hal, IFrameReaderDisplay frameReaderDisplay) {
		this.frameReaderDisplay = frameReaderDisplay;
		this.hal = hal;
		// Binds key F, with the three flags as given, to asking the acquisition engine to export
		// all its buffers into a HAL folder under the application's log directory.
		KeyboardShortcuts.addKeyboardShorcut("Export current frames", true, true, false, KeyEvent.VK_F,
				new Runnable() {
					public void run() {
						hal.getAcquisitionEngine().exportAllBuffers(
								new File(GekkoUtil.getApplication().getAppProperties().getLogDirPath() + "/HAL/"));
					}
				});
	}

	@Override
	public IFrameReaderDisplay getFrameReaderDisplay() {
		return frameReaderDisplay;
	}

	@Override
	public boolean readStreamingData(int index, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {

		// On ATFM firmware running on an emulated, non-desktop platform, streaming frames are
		// refused before any grid sees them.
		if (((this.hal.getFirmwareCategory() == EnumFirmwareCategory.ATFM) && this.hal.getPlatform().isEmu()
				&& !this.hal.getPlatform().isDesktop())) {
			return false;
		}

		// In snapshot recording mode the frame is reported as handled without being passed to any
		// grid.
		if (this.hal.getAcquisitionEngine().getCurrentMode() == EAcquisitionMode.RECORDING_SNAPSHOT) {
			return true;
		}

		boolean registered = false;

		// Every grid gets the frame even after another grid has accepted it. The result is true if
		// at least one grid registered it, and false when there are no grids.
		for (IFrameGrid frameGrid : dataAccessorProvider.getAllGrids()) {
			boolean ok = frameGrid.registerFrame(index, info, extractor, frame);
			registered |= ok;
		}

		return registered;
	}

	@Override
	public boolean readData(int index, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// Any Throwable from the display, errors included, is printed and logged and then turned
		// into a false return instead of propagating.
		try {
			getFrameReaderDisplay().readDataDisplay(index, info, extractor, frame, this.dataAccessorProvider);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			LogSettings.printLn("BAD FRAME !");
			return false;
		}
	}

	@Override
	public void computeAdditionnalGateData() {

		GateDataAccessor accessor = dataAccessorProvider.getGateDataAccessor();
		if (accessor != null) {
			// Salvos without a gate 32 are skipped, because that gate's start and length define
			// the sample grid that the other gates are cut from.
			for (int salvoId : accessor.getSalvoIds()) {
				IGate digitGate = accessor.getGate(salvoId, 32);
				if (digitGate != null) {
					for (int gateId : accessor.getGateIds(salvoId)) {
						accessor.getGate(salvoId, ModelConstants.SYNCHRO_GATE_ID);

						IGate gate = accessor.getGate(salvoId, gateId);
						for (int decimationFactor : (Set<Integer>) (Set) gate.getDecimationFactors()) {
							SignalGateData digitData = accessor.getSignalGateData(salvoId, gateId, decimationFactor);
							SignalGateData signalData = accessor.getSignalGateData(salvoId, 32, decimationFactor);

							// Only gates whose signal is not enabled at this decimation are
							// filled. The source is gate 32's signal at the same decimation
							// factor, and the destination is the gate's own array.
							if (digitData != null && signalData != null && !gate.isSignalEnabled(decimationFactor)) {
								for (int shotId : (Iterable<Integer>) (Iterable) MathUtil.count(digitData.getShotCount())) {

									float[] signal = signalData.getSamples(shotId);
									float[] digitizedSignal = digitData.getSamples(shotId);

									// An empty destination array is left untouched for that shot.
									if (digitizedSignal.length > 0) {

										// Time between two samples is the window length divided by
										// the sample count minus one. For example, a length of 100
										// with 11 samples gives 10 per sample.
										double samplingPeriod = digitGate.getLength(shotId)
												/ (signalData.getSampleCount(shotId) - 1);

										int firstDigit, lastDigit;

										// For a synchronized gate, its start and end are taken as
										// offsets from a synchro sample index counted from the
										// window start. Both bounds are then clamped into the
										// signal.
										if (gate.isSynchronized()) {
											int synchroIndex = getSynchroIndex(salvoId,
													GateTools.getSynchroId(
															(Rafale) DefaultContext.getGlobalContext().getImpactNode()
																	.getCalibrationNode().getRafalesNode()
																	.getListRafaleNode().get(salvoId),
															gateId),
													shotId, decimationFactor, samplingPeriod);

											// shot synchronized gate
											// first digit can be lower than 0 if gate start < shot start
											firstDigit = MathUtil.clamp(
													synchroIndex
															+ (int) Math.ceil(gate.getStart(shotId) / samplingPeriod),
													0, signal.length - 1);
											// shot synchronized gate
											// last digit can be higher than decimation/signalData size
											// if gate end > shot end
											lastDigit = MathUtil.clamp(
													synchroIndex
															+ (int) Math.floor(gate.getEnd(shotId) / samplingPeriod)
															- 1,
													0, signal.length - 1);
										} else {
											// For an unsynchronized gate, start and end are
											// measured from the window start; ceil on the start
											// and floor minus one on the end keep only samples
											// inside the gate. For example, window start 0, gate
											// 25 to 60 and period 10 give firstDigit ceil(2.5)=3
											// and lastDigit floor(6)-1=5.
											firstDigit = MathUtil.clamp((int) Math.ceil(
													(gate.getStart(shotId) - digitGate.getStart(shotId)) / samplingPeriod),
													0, signal.length - 1);
											lastDigit = MathUtil
													.clamp(
															(int) Math.floor((gate.getEnd(shotId)
																	- digitGate.getStart(shotId)) / samplingPeriod) - 1,
															0, signal.length - 1);
										}

										// Copies signal[firstDigit..lastDigit] to the front of the
										// destination array, so that array must hold
										// lastDigit-firstDigit+1 values. Nothing is copied when
										// clamping makes lastDigit smaller than firstDigit.
										for (int digit = firstDigit; digit <= lastDigit; digit++) {
											digitizedSignal[digit - firstDigit] = signal[digit];
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/** Par décimation */
	private int getSynchroIndex(int salvoId, int gateId, int shotId, int decimationFactor, double samplingPeriod) {
		// return the digitIndex from begin digit
		GateDataAccessor accessor = dataAccessorProvider.getGateDataAccessor();
		// Returns, at the given decimation, the sample index counted from gate 32's window start
		// of the point that gate gateId is synchronized on.
		IGate gate = accessor.getGate(salvoId, gateId);

		int synchroId = GateTools.getSynchroId((Rafale) DefaultContext.getGlobalContext().getImpactNode()
				.getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvoId), gateId);
		IGate digitGate = accessor.getGate(salvoId, 32);
		IGate synchroGate = accessor.getGate(salvoId, synchroId);
		double digitStart = digitGate.getStart(shotId);

		int synchroIndex;
		// For the synchro gate, the result is its start converted to samples from the window start
		// plus its peak index divided by the decimation factor, with integer truncation. For
		// example, start 40 past the window, period 10 and peak index 8 at decimation 2 give 4 + 4
		// = 8.
		if (gateId == ModelConstants.SYNCHRO_GATE_ID) {// si la gate est synchronisé sur la porte peak, l'indexSynchro est
									// l'index précis du pic et donc défini. c'est sur celui-ci que les autres li&s
									// sont synchro
			PeakGateData gateData = accessor.getPeakGateData(salvoId, gateId);

			/*
			 * Dans le cas de la gate synchro C la position du pic fixe. On utilise donc la
			 * porte synchro D
			 */
			synchroIndex = (int) ((synchroGate.getStart(shotId) - digitStart) / (double) samplingPeriod)
					+ gateData.getPeakSampleIndex(shotId) / decimationFactor;
		} else {
			// si la gate n'est pas synchronisé sur le pic, elle l'ets par rapport à la gate
			// de synchro,
			// il faut donc calculer la position de cet index par rapport au début de la
			// digitalisation si l'on veut pouvoir
			// ajouter l'index d'apparition du pic dans cette gate & à cet index
			int indexSynchroSynchro = getSynchroIndex(salvoId, synchroId, shotId, decimationFactor, samplingPeriod);
			// Any other gate first recurses on its synchro gate, which ends only when that chain
			// reaches SYNCHRO_GATE_ID. It then adds its own start in samples and its own decimated
			// peak index.
			PeakGateData peakGateData = accessor.getPeakGateData(salvoId, gateId);
			int peakSampleIndex = peakGateData.getPeakSampleIndex(shotId) / decimationFactor;
			int offset = (int) (gate.getStart(shotId) / samplingPeriod); // sinon gate supérieures à la porte de synchro
																	// apparaissent mal
			synchroIndex = indexSynchroSynchro + offset + peakSampleIndex;
		}

		return synchroIndex;
	}

	@Override
	public int[] getEncoders() {
		// Encoders and time both come from the encoder accessor of the current provider.
		return dataAccessorProvider.getEncodersAccessor().getEncoders();
	}

	@Override
	public float getTime() {
		return dataAccessorProvider.getEncodersAccessor().getTime();
	}

	@Override
	public void setDataAccessorProvider(DataAccessorProvider dataAccessorProvider) {
		this.dataAccessorProvider = dataAccessorProvider;
	}

	@Override
	public DataAccessorProvider getDataAccessorProvider() {
		return this.dataAccessorProvider;
	}

	@Override
	public void setAcquisitionRunning(boolean isAcquisitionRunning) {
		this.isAcquisitionRunning = isAcquisitionRunning;
	}

	public boolean isAcquisitionRunning() {
		return this.isAcquisitionRunning;
	}

	@Override
	public void clearFrameGridProgressWindow() {
		// Acts on the grids of the provider current at call time, so a provider swapped earlier is
		// not touched.
		for (IFrameGrid frameGrid : dataAccessorProvider.getAllGrids()) {
			frameGrid.clearRefreshWindow();
		}
	}

	@Override
	public void resetFrameGrid() {
		for (IFrameGrid frameGrid : dataAccessorProvider.getAllGrids()) {
			frameGrid.reset();
		}
	}

}
