/*
 * Serves a remote test client for an acquisition system. Incoming actions are dispatched by type
 * to setters and getters that validate their input, update the per-salvo BartServerModel objects
 * and then push hardware settings through the wrapped HAL. Changes that alter the salvo structure
 * regenerate full settings with initializeSettingsGenerator and apply them with updateSettings.
 * Gain, voltage and pulse-width changes go through updateSettingsPartial. Readings are taken by
 * pushing blocking snapshot tasks to the acquisition controller, and amplitudes are scaled against
 * a firmware reference value. setTestMode or setCustomScan must run first, because they create the
 * models and the current mode that almost every other action depends on.
 */
package fr.pelnenia.impact.application.bart;

import fr.pelnenia.impact.app.EnumBartDisplayMode;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.IBartServerEvents;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.WrapperHALBart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.EncodersAccessor;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.ShotStatisticData;
import fr.pelnenia.impact.model.data.frame.data.StatisticDataAccessor;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.calibration.bartserver.BartModelImpact;
import fr.pelnenia.impact.presenter.tools.AScanPresenterTools;
import fr.m2m.bart.actions.ActionGetAScan;
import fr.m2m.bart.actions.ActionGetAScanF;
import fr.m2m.bart.actions.ActionGetAllAScanF;
import fr.m2m.bart.actions.ActionGetAnalogicGain;
import fr.m2m.bart.actions.ActionGetCodersValues;
import fr.m2m.bart.actions.ActionGetCurrentGateAmplitude;
import fr.m2m.bart.actions.ActionGetCurrentGateTOF;
import fr.m2m.bart.actions.ActionGetDigitalizingDelay;
import fr.m2m.bart.actions.ActionGetDigitalizingLength;
import fr.m2m.bart.actions.ActionGetGainGeneral;
import fr.m2m.bart.actions.ActionGetGainPaTable;
import fr.m2m.bart.actions.ActionGetGainUtTable;
import fr.m2m.bart.actions.ActionGetMaxPeak;
import fr.m2m.bart.actions.ActionGetNumericGain;
import fr.m2m.bart.actions.ActionGetPaCalibrationStatus;
import fr.m2m.bart.actions.ActionGetPulseRepetitionFrequency;
import fr.m2m.bart.actions.ActionGetPulseWidth;
import fr.m2m.bart.actions.ActionGetReceptionChannelActive;
import fr.m2m.bart.actions.ActionGetReceptionDelay;
import fr.m2m.bart.actions.ActionGetSamplingFrequency;
import fr.m2m.bart.actions.ActionGetSystemStatus;
import fr.m2m.bart.actions.ActionGetTransmissionChannelActive;
import fr.m2m.bart.actions.ActionGetTransmissionDelay;
import fr.m2m.bart.actions.ActionGetUtCalibrationStatus;
import fr.m2m.bart.actions.ActionGetVoltage;
import fr.m2m.bart.actions.ActionSetAnalogicGain;
import fr.m2m.bart.actions.ActionSetCustomScan;
import fr.m2m.bart.actions.ActionSetDigitalizingDelay;
import fr.m2m.bart.actions.ActionSetDigitalizingLength;
import fr.m2m.bart.actions.ActionSetFIRCenterFrequency;
import fr.m2m.bart.actions.ActionSetFIREnable;
import fr.m2m.bart.actions.ActionSetGainGeneral;
import fr.m2m.bart.actions.ActionSetGainPaTable;
import fr.m2m.bart.actions.ActionSetGainUtTable;
import fr.m2m.bart.actions.ActionSetNumericGain;
import fr.m2m.bart.actions.ActionSetPulseRepetitionFrequency;
import fr.m2m.bart.actions.ActionSetPulseWidth;
import fr.m2m.bart.actions.ActionSetReceptionChannelActive;
import fr.m2m.bart.actions.ActionSetReceptionDelay;
import fr.m2m.bart.actions.ActionSetSamplingFrequency;
import fr.m2m.bart.actions.ActionSetTestMode;
import fr.m2m.bart.actions.ActionSetTransmissionChannelActive;
import fr.m2m.bart.actions.ActionSetTransmissionDelay;
import fr.m2m.bart.actions.ActionSetVoltage;
import fr.m2m.bart.actions.EnumActionErrCode;
import fr.m2m.bart.actions.EnumTestMode;
import fr.m2m.bart.interfaces.IAction;
import fr.m2m.bart.interfaces.IBartProtocolServer;
import fr.m2m.bart.interfaces.IProtocolServerEvents;
import fr.m2m.bart.protocol.server.ProtocolServer;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.calibration.ICalibrationData;
import fr.m2m.hal.calibration.ICalibrationManager;
import fr.m2m.hal.exceptions.HALInvalidMuxValueException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.implementations.base.FIRBandPass;
import fr.m2m.hal.settings.data.implementations.base.FIROff;
import fr.m2m.hal.settings.data.implementations.generator.SalvoOneConvGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoOneConvGenerator.ModeConv;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator.ModePA;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAOneChannelGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAOneChannelGenerator.ModePA1Chan;
import fr.m2m.hal.settings.data.implementations.generator.SettingsDataGenericGenerator;
import fr.m2m.hal.settings.data.implementations.generator.TriggerContinueGenerator;
import fr.m2m.hal.settings.data.implementations.generator.TriggerDisplayOnTimerGenerator;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsGain;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsTransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.generator.ISalvoGenerator;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import unnamed.Application2;

/**
 * Receives protocol-server events: the constructor passes this instance to ProtocolServer as its
 * event target. The class also exposes open/close to the rest of the application through
 * IBartServer.
 */
public class BartServer implements IBartServer, IProtocolServerEvents {

	/**
	 * TCP-style listening port handed to protocolServer.connect inside the connection thread;
	 * fixed for the lifetime of the instance.
	 */
	private final int port;
	/**
	 * Created in the constructor with this instance as the event receiver, so server callbacks
	 * land back here.
	 */
	private final IBartProtocolServer protocolServer;

	// thread waiting for the client connection
	private Thread thConnection;

	// recovery of object to propagate Bart Server events.
	private final IBartServerEvents bartServerEvents;

	// object returning the parameters properties
	private final IParameterManager<EnumBartParameter> parameterPropertiesManager;

	/**
	 * The HAL as presented to the bart application.
	 */
	private final IHAL hal;

	/**
	 * The graphic mode currently displayed Default Mode == No display.
	 */
	private static EnumBartDisplayMode displayMode = EnumBartDisplayMode.NO_DISPLAY;

	/**
	 * Rebuilt from bartServerModels each time setTestMode or setCustomScan succeeds in building
	 * models. It stays null until then, so a close() before any mode is chosen hands null to
	 * changeBartMode.
	 */
	private BartModelImpact bartModelImpact;

	/**
	 * The different test modes.
	 */
	private enum ModeTest {
		/**
		 * Multi-element mode driven by one SalvoPAAllChannelsGenerator; covers every scan-all,
		 * receive-only and emit-only PA test mode chosen in setTestMode.
		 */
		PA_AllCh,// PA-TX all
		/**
		 * Single active emission/reception channel mode; the only mode in which the active-channel
		 * setters and getters are accepted.
		 */
		PA_OneCh,// PA-TX 1Ch
		/**
		 * Entered only through setCustomScan; the generator mode is forced to CUSTOM and the scan
		 * comes from the static customChannels list.
		 */
		PA_Custom, // PA custom scan
		/**
		 * Conventional mode: one model, and so one salvo, per conventional emission channel, each
		 * salvo addressed by the client's channel index.
		 */
		PE,// Conv

	};
	/**
	 * Null until the first successful setTestMode or setCustomScan; isConv, isPAAllCh and
	 * isPAOneCh all return false while it is null.
	 */
	private ModeTest currentMode;
	/**
	 * Index in this array equals the salvo index used in partial settings and in snapshot tasks.
	 * Its length is the platform's conventional emission channel count in PE and 1 in every other
	 * mode.
	 */
	private BartServerModel[] bartServerModels;

	/**
	 * Last test mode passed to setBsmValues; read back by the setTestMode(action) switch right
	 * after being stored.
	 */
	private EnumTestMode testMode;
	/**
	 * Platform properties captured when defaults were last built; getPlatformProperties feeds the
	 * conventional channel count in setTestMode.
	 */
	private IPlatformProperties platformProperties;
	/**
	 * Default-values template from BartServerDefaultValuesProvider, passed to each BartServerModel
	 * constructor when a mode is (re)built.
	 */
	private IBartServerModel bsmValues;

	private final Application2 application;

	/**
	 * Channel Custom
	 */
	private static List<List<Set<Integer>>> customChannels;

	/**
	 * No network activity happens here; the protocol server only starts listening when open() is
	 * called.
	 */
	public BartServer(IBartServerEvents bartServerEvents, Application2 application, int port, IParameterManager<EnumBartParameter> parameterPropertiesManager) {
		this.application = application;
		protocolServer = new ProtocolServer(this);
		this.bartServerEvents = bartServerEvents;
		// Every hal call in this class goes through this wrapper, which is built over both the
		// application's HAL and its acquisition controller.
		hal = new WrapperHALBart(application.getHAL(), application.getControleAcquisition());
		this.port = port;
		this.parameterPropertiesManager = parameterPropertiesManager;
	}

	/**
	 * Returns the application.
	 *
	 * @return the application.
	 */
	private Application2 getApplication() {
		return application;
	}

	/**
	 * Returns immediately and always reports true; the client connection and the firmware bring-up
	 * happen later on the background thread.
	 */
	@Override
	public boolean open() {
		// Calling open again while the waiting thread is still alive does not start a second
		// listener.
		if (thConnection != null && thConnection.isAlive())
			return true;
		// A separate thread is used so the caller of open is not held while the protocol server
		// waits for a client.
		thConnection = new Thread(new Runnable() {
			@Override
			public void run() {
				// The finalizer's boolean answer is handed back to the protocol server: false
				// after a refused connection, true once the firmware is open.
				protocolServer.connect(port, new IBartProtocolServer.IConnectionFinalizer() {
					@Override
					public boolean run() {
						// The application may refuse the client; the disconnect event is still
						// fired, so listeners see the session end even though it never started.
						if (!bartServerEvents.acceptBartClientConnection()) {
							// if refused callback call disconnect
							bartServerEvents.clientBartDisconnected();
							return false;
						}

						// Power up the firmware
						hal.powerOnFirmware();
						// Configure the firmware
						if (hal.isFirmwareSelected()) {
							// Only the STANDARD category is used here. A different selected
							// firmware must be unselected before STANDARD can be selected, and
							// that order is kept.
							if (hal.getFirmwareCategory() != EnumFirmwareCategory.STANDARD) {
								hal.unselectFirmware();
								hal.selectFirmware(EnumFirmwareCategory.STANDARD);
							}
						} else {
							// Nothing selected yet, so STANDARD is selected directly. In both
							// branches the firmware is powered on before selection and opened
							// after it.
							hal.selectFirmware(EnumFirmwareCategory.STANDARD);
						}

						// Open the firmware
						hal.openFirmware();

						// Reached only after power-on, selection and opening have all returned.
						return true;
					}
				});
			}
		});
		// Thread name makes the waiting listener identifiable in thread dumps.
		thConnection.setName("Bart waiting connection");
		thConnection.start();

		return true;
	}

	/**
	 * Undoes open in reverse order: hide the display, stop acquisition, close firmware, unselect
	 * it, power it off, then tell listeners the client is gone.
	 */
	@Override
	public void close() {

		// Switches the display off first, so nothing tries to draw from an acquisition that is
		// about to stop.
		bartServerEvents.changeBartMode(EnumBartDisplayMode.NO_DISPLAY, bartModelImpact);

		// if in acquisition mode : stopTest
		if(getApplication().getControleAcquisition().isStarted()) {
			// Acquisition must stop before the firmware is closed underneath it.
			getApplication().getControleAcquisition().stop();
		}

		// close firmware and unselect the firmware before leaving bart mode
		hal.closeFirmware();
		// Unselecting after closing leaves no firmware selected, so the next open goes through the
		// selection branch again.
		hal.unselectFirmware();
		hal.powerOffFirmware();
		// Fired last, once all hardware teardown calls have returned.
		bartServerEvents.clientBartDisconnected();

	}

	/**
	 * @return the dataAccessorProvider
	 */
	public DataAccessorProvider createDataAccessorProvider(IFullSettingsDataGeneric fullSettingsData) {
		// Indexes each accessor by the salvo's position i in getSalvoes. Entries that are not
		// ISalvo are skipped but keep their index, so later salvoes stay aligned. If getSalvoes is
		// null, the builder is built with no gate, statistic or encoder accessor set.
		DataAccessorProvider.Builder builderDataAccessor = new DataAccessorProvider.Builder();
		if (fullSettingsData.getSalvoes() != null) {
			GateDataAccessor gateDataAccessor = new GateDataAccessor();
			StatisticDataAccessor statisticDataAccessor = new StatisticDataAccessor();
			for (int i = 0; i < fullSettingsData.getSalvoes().size(); i++) {
				ISalvoBase salvoBase = fullSettingsData.getSalvoes().get(i);
				if (salvoBase instanceof ISalvo) {
					// set the statistic data
					ISalvo salvo = (ISalvo) salvoBase;
					// One statistic slot per timeslot of the salvo, e.g. a salvo with 16 timeslots
					// gets a 16-entry ShotStatisticData at key i.
					ShotStatisticData shotStatisticData = new ShotStatisticData(salvo.getTimeslotCount());
					statisticDataAccessor.addShotStatisticData(i, shotStatisticData);
					// set the gate data
					final double samplingFrequency = salvo.getTransducerReception().getSamplingFrequency();
					AScanPresenterTools.updateDataAccessorProviderGates(gateDataAccessor, i, salvo.getTimeslotCount(), salvo.getGates(), hal.getPlatformTools(), samplingFrequency);
				}
			}

			// Encoder capacity comes from the HAL reached through GekkoUtil, not from the wrapped
			// hal field.
			final int countOfCoderMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
			builderDataAccessor.setEncoderAccessor(new EncodersAccessor(countOfCoderMax));
			builderDataAccessor.setGateDataAccessor(gateDataAccessor);
			builderDataAccessor.setStatisticDataAccessor(statisticDataAccessor);
		}
		return builderDataAccessor.build();
	}

	/**
	 * Builds settings from the models alone. It is static, so it reads the static displayMode and
	 * customChannels rather than instance state. cUByteDataForced starts true and is kept for PE,
	 * becomes true for PA_AllCh only in R1_ONLY or RALL_ONLY, false for PA_Custom, and true for
	 * PA_OneCh only in R_ONLY. For example, EALL_R1 gives false and R1_ONLY gives true. The result
	 * is wrapped in GekkoGenericFwGenericExpertOverride with that flag.
	 */
	private static IFullSettingsDataGeneric initializeSettingsGenerator(ModeTest mode, IBartServerModel[] bartServerModels) {
		boolean cUByteDataForced = true;

		SettingsDataGenericGenerator settingsDataGenericGenerator = new SettingsDataGenericGenerator();

		// With no display, acquisition is triggered continuously; any display mode uses a timer
		// trigger instead.
		if (displayMode == EnumBartDisplayMode.NO_DISPLAY) {
			settingsDataGenericGenerator.setTriggerGenerator(new TriggerContinueGenerator());
		} else {
			TriggerDisplayOnTimerGenerator triggerDisplayOnTimerGenerator = new TriggerDisplayOnTimerGenerator();
			// Only the first model's timer frequency is used, even in PE where there is one model
			// per channel.
			triggerDisplayOnTimerGenerator.timerFrequency = bartServerModels[0].getTimerFrequency();
			settingsDataGenericGenerator.setTriggerGenerator(triggerDisplayOnTimerGenerator);
		}

		List<ISalvoGenerator> salvoGenerators = new ArrayList<>();

		switch (mode) {
		case PE:
			// one conventional salvo generator per model
			for (IBartServerModel bartServerModel : bartServerModels) {
				SalvoOneConvGenerator salvoOneConvGen = new SalvoOneConvGenerator();
				salvoOneConvGen.transducerEmission = bartServerModel.getTransducerEmission();
				salvoOneConvGen.transducerReception = bartServerModel.getTransducerReception();
				salvoOneConvGen.analogicGainOnElementaryChannel = bartServerModel.getGainAnaElementaire();
				salvoOneConvGen.firstNumericGainOnSum = bartServerModel.getGainNumSomme();
				salvoOneConvGen.prf = bartServerModel.getPRF();
				salvoOneConvGen.fir = bartServerModel.getFIR();
				salvoOneConvGen.signalType = bartServerModel.getSignalType();
				salvoOneConvGen.mode = bartServerModel.getModeConv();
				salvoOneConvGen.numerisationGate = bartServerModel.getNumerisationGate();
				salvoOneConvGen.delayEmission = bartServerModel.getDelayEmission(0);
				salvoOneConvGen.delayReception = bartServerModel.getDelayReception(0);
				salvoGenerators.add(salvoOneConvGen);
			}
			break;
		// Only model 0 is read; the PA salvo covers all elements in one salvo.
		case PA_AllCh:
			// only one PA salvo
			SalvoPAAllChannelsGenerator salvoPAAllChGen = new SalvoPAAllChannelsGenerator();
			IBartServerModel bartServerModel = bartServerModels[0];
			// Example: mode RALL_ONLY yields true, EALL_ONLY yields false.
			cUByteDataForced = (bartServerModel.getModePA() == ModePA.R1_ONLY) || (bartServerModel.getModePA() == ModePA.RALL_ONLY);
			salvoPAAllChGen.transducerEmission = bartServerModel.getTransducerEmission();
			salvoPAAllChGen.transducerReception = bartServerModel.getTransducerReception();
			salvoPAAllChGen.analogicGainOnElementaryChannel = bartServerModel.getGainAnaElementaire();
			salvoPAAllChGen.firstNumericGainOnSum = bartServerModel.getGainNumSomme();
			salvoPAAllChGen.prf = bartServerModel.getPRF();
			salvoPAAllChGen.fir = bartServerModel.getFIR();
			salvoPAAllChGen.signalType = bartServerModel.getSignalType();
			salvoPAAllChGen.mode = bartServerModel.getModePA();
			salvoPAAllChGen.numerisationGate = bartServerModel.getNumerisationGate();
			// Delays are copied only for channels reported active. An inactive channel gets no map
			// entry, whatever delay the model holds for it.
			for (int emissionChannelIndex : salvoPAAllChGen.transducerEmission.getActiveChannels()) {
				salvoPAAllChGen.emissionDelays.put(emissionChannelIndex, bartServerModel.getDelayEmission(emissionChannelIndex));
			}
			for (int receptionChannelIndex : salvoPAAllChGen.transducerReception.getActiveChannels()) {
				salvoPAAllChGen.receptionDelays.put(receptionChannelIndex, bartServerModel.getDelayReception(receptionChannelIndex));
			}
			salvoGenerators.add(salvoPAAllChGen);
			break;
		// Same field mapping as PA_AllCh, but the model's own mode is ignored in favour of CUSTOM
		// and the scan comes from the static customChannels.
		case PA_Custom:

			SalvoPAAllChannelsGenerator salvoPA = new SalvoPAAllChannelsGenerator();
			// The cast holds because setCustomScan fills the array with BartServerModel instances.
			BartServerModel bartServerModelPA = (BartServerModel) bartServerModels[0];

			// Custom scans never force the cU byte data flag, unlike the other PA modes.
			cUByteDataForced = false;
			salvoPA.transducerEmission = bartServerModelPA.getTransducerEmission();
			salvoPA.transducerReception = bartServerModelPA.getTransducerReception();
			salvoPA.analogicGainOnElementaryChannel = bartServerModelPA.getGainAnaElementaire();
			salvoPA.firstNumericGainOnSum = bartServerModelPA.getGainNumSomme();
			salvoPA.prf = bartServerModelPA.getPRF();
			salvoPA.fir = bartServerModelPA.getFIR();
			salvoPA.signalType = bartServerModelPA.getSignalType();
			salvoPA.mode = ModePA.CUSTOM;
			salvoPA.numerisationGate = bartServerModelPA.getNumerisationGate();

			// customChannels must already be set; setCustomScan stores it before it calls this
			// method.
			salvoPA.setCustomScan(getCustomChannels());

			for (int emissionChannelIndex : salvoPA.transducerEmission.getActiveChannels()) {
				salvoPA.emissionDelays.put(emissionChannelIndex, bartServerModelPA.getDelayEmission(emissionChannelIndex));
			}
			for (int receptionChannelIndex : salvoPA.transducerReception.getActiveChannels()) {
				salvoPA.receptionDelays.put(receptionChannelIndex, bartServerModelPA.getDelayReception(receptionChannelIndex));
			}
			salvoGenerators.add(salvoPA);
			break;

		// One salvo, with emission and reception each on the single active index held by the
		// model.
		case PA_OneCh:
			// only one PA salvo
			SalvoPAOneChannelGenerator salvoPAOneChGen = new SalvoPAOneChannelGenerator();
			IBartServerModel bartServerModelPA1Ch = bartServerModels[0];
			// Only receive-only single-channel mode forces the cU byte data flag; E_R and E_ONLY
			// leave it false.
			cUByteDataForced = bartServerModelPA1Ch.getModePA1Chan() == SalvoPAOneChannelGenerator.ModePA1Chan.R_ONLY;
			salvoPAOneChGen.transducerEmission = bartServerModelPA1Ch.getTransducerEmission();
			salvoPAOneChGen.transducerReception = bartServerModelPA1Ch.getTransducerReception();
			salvoPAOneChGen.analogicGainOnElementaryChannel = bartServerModelPA1Ch.getGainAnaElementaire();
			salvoPAOneChGen.firstNumericGainOnSum = bartServerModelPA1Ch.getGainNumSomme();
			salvoPAOneChGen.prf = bartServerModelPA1Ch.getPRF();
			salvoPAOneChGen.fir = bartServerModelPA1Ch.getFIR();
			salvoPAOneChGen.signalType = bartServerModelPA1Ch.getSignalType();
			salvoPAOneChGen.mode = bartServerModelPA1Ch.getModePA1Chan();
			salvoPAOneChGen.numerisationGate = bartServerModelPA1Ch.getNumerisationGate();
			salvoPAOneChGen.transmissionActiveChannel = bartServerModelPA1Ch.getChannelEmissionActiveIndex();
			salvoPAOneChGen.receptionActiveChannel = bartServerModelPA1Ch.getChannelReceptionActiveIndex();
			// Delays are read at the active channel indices, so a delay set on another element has
			// no effect until that element becomes active.
			salvoPAOneChGen.delayEmission = bartServerModelPA1Ch.getDelayEmission(bartServerModelPA1Ch.getChannelEmissionActiveIndex());
			salvoPAOneChGen.delayReception = bartServerModelPA1Ch.getDelayReception(bartServerModelPA1Ch.getChannelReceptionActiveIndex());
			salvoGenerators.add(salvoPAOneChGen);

			break;
		// Every ModeTest constant has a case, so this is only reached if a constant is added
		// without one.
		default:
			throw new UnsupportedOperationException();
		}

		// add salvo generator to full settings generator
		for (ISalvoGenerator salvoGenerator : salvoGenerators) {
			settingsDataGenericGenerator.addSalvoGenerator(salvoGenerator);
		}

		// generate the full settings data
		IFullSettingsDataGeneric fullSettingsDataGeneric = settingsDataGenericGenerator.createFullSettingsData();

		// wrap the settings, forcing the cU byte data when requested
		return new GekkoGenericFwGenericExpertOverride(fullSettingsDataGeneric, cUByteDataForced, true);
	}

	/**
	 * Applies full settings off the caller's thread. If acquisition is running, it is stopped, the
	 * settings task is queued, and acquisition is started again in VISUALIZATION mode. If it was
	 * stopped, it stays stopped.
	 */
	private void updateSettings(final IFullSettingsData fullSettingsDataGeneric) {

		// The immutable snapshot is taken now, on the caller's thread, so the queued task
		// publishes the model state as it was at this call.
		final IImmutableModelImpact immutableModel = bartModelImpact.createImmutableModelImpact();

		// Records whether this call stopped acquisition, so only an acquisition that was running
		// gets restarted.
		boolean acquisitionStopped = false;
		if (getApplication().getControleAcquisition().isStarted()) {
			getApplication().getControleAcquisition().stop();
			acquisitionStopped = true;
		}

		// Queued on the controller's settings queue; the caller returns without waiting for the
		// HAL to be configured.
		GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

			@Override
			public void run() {
				// Inside the task the HAL is configured first. The frame reader's accessors are
				// then rebuilt from the same settings, so gates and statistics match the
				// configured salvoes. The model snapshot is published next, and listeners are
				// notified last.
				hal.configure(fullSettingsDataGeneric);

				// The cast holds for callers here because initializeSettingsGenerator returns
				// IFullSettingsDataGeneric.
				getApplication().getFrameReaderManager().setDataAccessorProvider(createDataAccessorProvider((IFullSettingsDataGeneric)fullSettingsDataGeneric));

				bartModelImpact.updateImmutableModelImpact(immutableModel);

				bartServerEvents.settingsBartUpdated();

			}
		});

		// The restart call is issued right after the task is pushed.
		if (acquisitionStopped) {
			getApplication().getControleAcquisition().start(EAcquisitionMode.VISUALIZATION);
		}

	}

	/**
	 * Lighter path than updateSettings. Acquisition is not stopped, accessors are not rebuilt,
	 * bartModelImpact is not refreshed and settingsBartUpdated is not fired; only configurePartial
	 * runs on the settings queue. Used for voltage, pulse width and gains.
	 */
	private void updateSettingsPartial(final List<IPartialSettingsGeneratorData> partialSettingsGeneratorDatas) {

		GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

			@Override
			public void run() {
				hal.configurePartial(partialSettingsGeneratorDatas);
			}
		});

	}

	/**
	 * Maps each action type to its handler and returns the handler's code. Each cast assumes the
	 * action's class matches its reported type. Types not listed return UNSUPPORTED.
	 */
	public EnumActionErrCode processAction(IAction<?, ?> theAction) {
		switch (theAction.getActionType()) {
		// Goes through close, so the client-initiated disconnect performs the full hardware
		// teardown.
		case DISCONNECT:
			return disconnect();
		case START_TEST:
			return startTest();
		case STOP_TEST:
			return stopTest();
		case PA_GAIN_RESET:
			return ResetPaGain();
		case UT_GAIN_RESET:
			return ResetUtGain();

		// Must precede most other actions: it creates the models and sets the mode that the
		// setters and getters index into.
		case SET_TEST_MODE:
			return setTestMode((ActionSetTestMode) theAction);

		case SET_VOLTAGE:
			return setVoltage((ActionSetVoltage) theAction);
		case SET_SAMPLING_FREQUENCY:
			return setSamplingFrequency((ActionSetSamplingFrequency) theAction);
		case SET_PULSE_WIDTH:
			return setPulseWidth((ActionSetPulseWidth) theAction);
		case SET_TRANSMISSION_DELAY:
			return setTransmissionDelay((ActionSetTransmissionDelay) theAction);
		case SET_RECEPTION_DELAY:
			return setReceptionDelay((ActionSetReceptionDelay) theAction);
		case SET_PULSE_REPETITION_FREQUENCY:
			return setPulseRepetitionFrequency((ActionSetPulseRepetitionFrequency) theAction);
		case SET_DIGITALIZING_DELAY:
			return setDigitalizingDelay((ActionSetDigitalizingDelay) theAction);
		case SET_DIGITALIZING_LENGTH:
			return setDigitalizingLength((ActionSetDigitalizingLength) theAction);
		case SET_GAIN_GENERAL:
			return setGainGeneral((ActionSetGainGeneral) theAction);
		case SET_ANALOGIC_GAIN:
			return setAnalogicGain((ActionSetAnalogicGain) theAction);
		case SET_NUMERIC_GAIN:
			return setNumericGain((ActionSetNumericGain) theAction);
		case SET_RECEPTION_CHANNEL_ACTIVE:
			return setReceptionChannelActive((ActionSetReceptionChannelActive) theAction);
		case SET_TRANSMISSION_CHANNEL_ACTIVE:
			return setTransmissionChannelActive((ActionSetTransmissionChannelActive) theAction);
		case SET_FIR_ENABLE:
			return setFIREnable((ActionSetFIREnable) theAction);
		case SET_FIR_CENTER_FREQUENCY:
			return setFIRCenterFrequency((ActionSetFIRCenterFrequency) theAction);

		// Alternative to SET_TEST_MODE that enters PA_Custom mode.
		case SET_CUSTOM_SCAN:
			return setCustomScan((ActionSetCustomScan) theAction);

		case SET_PA_GAIN_TABLE:
			return setGainPaTable((ActionSetGainPaTable) theAction);

		case SET_UT_GAIN_TABLE:
			return setGainUtTable((ActionSetGainUtTable) theAction);

		case GET_VOLTAGE:
			return getVoltage((ActionGetVoltage) theAction);

		case GET_SAMPLING_FREQUENCY:
			return getSamplingFrequency((ActionGetSamplingFrequency) theAction);

		case GET_PULSE_WIDTH:
			return getPulseWidth((ActionGetPulseWidth) theAction);

		case GET_TRANSMISSION_DELAY:
			return getTransmissionDelay((ActionGetTransmissionDelay) theAction);

		case GET_RECEPTION_DELAY:
			return getReceptionDelay((ActionGetReceptionDelay) theAction);

		case GET_PULSE_REPETITION_FREQUENCY:
			return getPulseRepetitionFrequency((ActionGetPulseRepetitionFrequency) theAction);

		case GET_DIGITALIZING_DELAY:
			return getDigitalizingDelay((ActionGetDigitalizingDelay) theAction);

		case GET_DIGITALIZING_LENGTH:
			return getDigitalizingLength((ActionGetDigitalizingLength) theAction);

		case GET_GAIN_GENERAL:
			return getGainGeneral((ActionGetGainGeneral) theAction);

		case GET_ANALOGIC_GAIN:
			return getAnalogicGain((ActionGetAnalogicGain) theAction);

		case GET_NUMERIC_GAIN:
			return getNumericGain((ActionGetNumericGain) theAction);

		case GET_RECEPTION_CHANNEL_ACTIVE:
			return getReceptionChannelActive((ActionGetReceptionChannelActive) theAction);

		case GET_TRANSMISSION_CHANNEL_ACTIVE:
			return getTransmissionChannelActive((ActionGetTransmissionChannelActive) theAction);

		case GET_ASCAN:
			return getAScan((ActionGetAScan) theAction);

		case GET_ALL_ASCAN_F:
			return getAllAScanF((ActionGetAllAScanF) theAction);

		case GET_ASCAN_F:
			return getAScanF((ActionGetAScanF) theAction);

		case GET_CURRENT_GATE_AMPLITUDE:
			return getCurrentGateAmplitude((ActionGetCurrentGateAmplitude) theAction);

		case GET_CURRENT_GATE_TOF:
			return getCurrentGateTOF((ActionGetCurrentGateTOF) theAction);

		case GET_CODERS_VALUES:
			return getCodersValues((ActionGetCodersValues) theAction);

		case GET_MAX_PEAK:
			return getMaxPeak((ActionGetMaxPeak) theAction);

		case GET_PA_GAIN_TABLE:
			return getPaTable((ActionGetGainPaTable) theAction);

		case GET_UT_GAIN_TABLE:
			return getUtTable((ActionGetGainUtTable) theAction);
		case GET_PA_CALIBRATION_STATUS:
			return getPaCalibrationStatus((ActionGetPaCalibrationStatus) theAction);

		case GET_UT_CALIBRATION_STATUS:
			return getUtCalibrationStatus((ActionGetUtCalibrationStatus) theAction);

		case GET_SYSTEM_STATUS:
			return getSystemStatus((ActionGetSystemStatus) theAction);

		// Unknown or unhandled action types are reported rather than thrown.
		default:
			return EnumActionErrCode.UNSUPPORTED;
		}
	}

	/**
	 * Returns SUCCESS whenever close returns without throwing.
	 */
	private EnumActionErrCode disconnect() {
		close();
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Starting an acquisition that is already running is a no-op that still reports SUCCESS. Any
	 * Throwable is printed and mapped to FAILED.
	 */
	private EnumActionErrCode startTest() {
		try {
			if (!getApplication().getControleAcquisition().isStarted())
				getApplication().getControleAcquisition().start(EAcquisitionMode.VISUALIZATION);
			return EnumActionErrCode.SUCCESS;
		} catch (Throwable t) {
			t.printStackTrace();
			return EnumActionErrCode.FAILED;
		}
	}

	/**
	 * Symmetric to startTest: stopping an idle acquisition reports SUCCESS, and any Throwable maps
	 * to FAILED.
	 */
	private EnumActionErrCode stopTest() {
		try {
			if (getApplication().getControleAcquisition().isStarted())
				getApplication().getControleAcquisition().stop();
			return EnumActionErrCode.SUCCESS;
		} catch (Throwable t) {
			t.printStackTrace();
			return EnumActionErrCode.FAILED;
		}
	}

	/**
	 * Resets only PA gain calibration table 0, matching the single PA table used by the PA gain
	 * getters and setters.
	 */
	private EnumActionErrCode ResetPaGain() {
		try {
			hal.getCalibrationManager().resetCalibration(ICalibrationManager.Type.PA_GAIN, 0);
			return EnumActionErrCode.SUCCESS;
		} catch (Throwable t) {
			t.printStackTrace();
			return EnumActionErrCode.FAILED;
		}
	}

	/**
	 * UT gain has two tables, 0 and 1. If the first reset throws, the second is skipped and FAILED
	 * is returned.
	 */
	private EnumActionErrCode ResetUtGain() {
		try {
			hal.getCalibrationManager().resetCalibration(ICalibrationManager.Type.UT_GAIN, 0);
			hal.getCalibrationManager().resetCalibration(ICalibrationManager.Type.UT_GAIN, 1);

			return EnumActionErrCode.SUCCESS;
		} catch (Throwable t) {
			t.printStackTrace();
			return EnumActionErrCode.FAILED;
		}
	}

	private void setTestMode(EnumTestMode testMode) {
		this.testMode = testMode;
	}

	private EnumTestMode getTestMode() {
		return testMode;
	}

	private void setPlatformProperties(final IPlatformProperties platformProperties) {
		this.platformProperties = platformProperties;
	}

	private IPlatformProperties getPlatformProperties() {
		return platformProperties;
	}

	/**
	 * Builds defaults for a named test mode and records both the mode and the platform properties
	 * that the setTestMode switch reads next.
	 */
	private void setBsmValues(EnumTestMode testMode, final IPlatformProperties platformProperties) {
		setTestMode(testMode);
		setPlatformProperties(platformProperties);
		bsmValues = BartServerDefaultValuesProvider.getBartServerDefaultValuesProvider().createDefaultValuesFor(testMode, platformProperties);
	}

	/**
	 * Builds defaults sized by a channel count; used by setCustomScan. testMode is written back
	 * with its own value, so it keeps whatever setTestMode last stored.
	 */
	private void setBsmValues(int channelCount, final IPlatformProperties platformProperties) {
		setTestMode(testMode);
		setPlatformProperties(platformProperties);
		bsmValues = BartServerDefaultValuesProvider.getBartServerDefaultValuesProvider().createDefaultValuesFor(channelCount, platformProperties);
	}

	private IBartServerModel getBsmValues() {
		return bsmValues;
	}

	/**
	 * Every test mode maps to a ModeTest, a display mode, a model count and a generator mode.
	 * NO_DISPLAY_ variants mirror their partner with NO_DISPLAY. Modes with no reception (the
	 * RX_NO ones) also get NO_DISPLAY even without the prefix. Defaults are rebuilt before the
	 * switch, so an unsupported value still replaces testMode and bsmValues but leaves
	 * currentMode, the models and the display untouched.
	 */
	private EnumActionErrCode setTestMode(ActionSetTestMode testModeAction) {

		// decode the test mode and create the bart server models depending on
		// the mode

		setBsmValues((EnumTestMode) testModeAction.getParameter(), hal.getPlatformProperties());

		// Reads back the value just stored by setBsmValues from the action's parameter.
		switch (getTestMode()) {
		// Display on BART
		case CONV_TX_ALL_RX_ALL:
			setCurrentMode(ModeTest.PE);
			displayMode = EnumBartDisplayMode.CONV_DISPLAY;
			// One model per conventional emission channel, with model i emitting and receiving on
			// channel i. For example, 4 channels give 4 models and 4 salvoes.
			bartServerModels = new BartServerModel[getPlatformProperties().getCountOfConvChannelEmissionMax()];
			for (int index = 0; index < bartServerModels.length; index++) {
				bartServerModels[index] = new BartServerModel(getBsmValues());
				bartServerModels[index].setActiveChannelEmission(index);
				bartServerModels[index].setActiveChannelReception(index);
				// E_R: each channel both emits and receives, and the result is shown on the
				// display.
				bartServerModels[index].setMode(ModeConv.E_R);
			}
			break;
		// No display on BART
		case NO_DISPLAY_CONV_TX_ALL_RX_ALL:
			setCurrentMode(ModeTest.PE);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[getPlatformProperties().getCountOfConvChannelEmissionMax()];
			for (int index = 0; index < bartServerModels.length; index++) {
				bartServerModels[index] = new BartServerModel(getBsmValues());
				bartServerModels[index].setActiveChannelEmission(index);
				bartServerModels[index].setActiveChannelReception(index);
				bartServerModels[index].setMode(ModeConv.E_R);
			}
			break;

		case CONV_TX_ALL_RX_NO:
			setCurrentMode(ModeTest.PE);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[getPlatformProperties().getCountOfConvChannelEmissionMax()];
			for (int index = 0; index < bartServerModels.length; index++) {
				bartServerModels[index] = new BartServerModel(getBsmValues());
				bartServerModels[index].setActiveChannelEmission(index);
				bartServerModels[index].setActiveChannelReception(index);
				// E_ONLY: channels emit with nothing received, which is why this mode has no
				// display.
				bartServerModels[index].setMode(ModeConv.E_ONLY);
			}
			break;
		// No display on BART
		case NO_DISPLAY_CONV_TX_ALL_RX_NO:
			setCurrentMode(ModeTest.PE);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[getPlatformProperties().getCountOfConvChannelEmissionMax()];
			for (int index = 0; index < bartServerModels.length; index++) {
				bartServerModels[index] = new BartServerModel(getBsmValues());
				bartServerModels[index].setActiveChannelEmission(index);
				bartServerModels[index].setActiveChannelReception(index);
				bartServerModels[index].setMode(ModeConv.E_ONLY);
			}
			break;
		// Display on BART
		case CONV_TX_NO_RX_ALL:
			setCurrentMode(ModeTest.PE);
			displayMode = EnumBartDisplayMode.CONV_DISPLAY;
			bartServerModels = new BartServerModel[getPlatformProperties().getCountOfConvChannelEmissionMax()];
			for (int index = 0; index < bartServerModels.length; index++) {
				bartServerModels[index] = new BartServerModel(getBsmValues());
				bartServerModels[index].setActiveChannelEmission(index);
				bartServerModels[index].setActiveChannelReception(index);
				// R_ONLY: reception without emission, still displayed in conventional mode.
				bartServerModels[index].setMode(ModeConv.R_ONLY);
			}
			break;
		// No display on BART
		case NO_DISPLAY_CONV_TX_NO_RX_ALL:
			setCurrentMode(ModeTest.PE);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[getPlatformProperties().getCountOfConvChannelEmissionMax()];
			for (int index = 0; index < bartServerModels.length; index++) {
				bartServerModels[index] = new BartServerModel(getBsmValues());
				bartServerModels[index].setActiveChannelEmission(index);
				bartServerModels[index].setActiveChannelReception(index);
				bartServerModels[index].setMode(ModeConv.R_ONLY);
			}
			break;
		// Display on BART
		case PA_TX_1_CH_RX_1_CH:
			setCurrentMode(ModeTest.PA_OneCh);
			displayMode = EnumBartDisplayMode.PA_1_CH_DISPLAY;
			// Single-channel PA modes use one model; the active element indices come from the
			// defaults until the active-channel setters change them.
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA1Chan.E_R);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_1_CH_RX_1_CH:
			setCurrentMode(ModeTest.PA_OneCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA1Chan.E_R);
			break;
		case PA_TX_1_CH_RX_NO:
			setCurrentMode(ModeTest.PA_OneCh);
			// Emit-only single channel mode: not displayed, as for every mode without reception.
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA1Chan.E_ONLY);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_1_CH_RX_NO:
			setCurrentMode(ModeTest.PA_OneCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA1Chan.E_ONLY);
			break;

		case PA_TX_ALL_RX_NO:
			setCurrentMode(ModeTest.PA_AllCh);
			// All elements emit and none receive, so there is nothing to display.
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.EALL_ONLY);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_ALL_RX_NO:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.EALL_ONLY);
			break;

		// Display on BART
		case PA_TX_ALL_RX_SCAN_ELTS:
			setCurrentMode(ModeTest.PA_AllCh);
			// EALL_R1 is displayed with the PA display; in initializeSettingsGenerator it leaves
			// the cU byte data flag false.
			displayMode = EnumBartDisplayMode.PA_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.EALL_R1);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_ALL_RX_SCAN_ELTS:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.EALL_R1);
			break;
		// Display on BART
		case PA_TX_NO_RX_1_CH:
			setCurrentMode(ModeTest.PA_OneCh);
			displayMode = EnumBartDisplayMode.PA_1_CH_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			// Receive-only single channel: displayed, and the only PA_OneCh mode that forces the
			// cU byte data flag.
			bartServerModels[0].setMode(ModePA1Chan.R_ONLY);
			break;
		// NO display on BART
		case NO_DISPLAY_PA_TX_NO_RX_1_CH:
			setCurrentMode(ModeTest.PA_OneCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA1Chan.R_ONLY);
			break;
		// Display on BART
		case PA_TX_NO_RX_ALL:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.PA_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			// RALL_ONLY is one of the two PA_AllCh modes that force the cU byte data flag.
			bartServerModels[0].setMode(ModePA.RALL_ONLY);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_NO_RX_ALL:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.RALL_ONLY);
			break;
		// Display on BART
		case PA_TX_NO_RX_SCAN_ELTS:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.PA_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			// R1_ONLY is the other PA_AllCh mode that forces the cU byte data flag.
			bartServerModels[0].setMode(ModePA.R1_ONLY);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_NO_RX_SCAN_ELTS:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.R1_ONLY);

			break;
		case PA_TX_SCAN_ELTS_RX_NO:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			// E1_ONLY has no reception, so it gets no display even without the NO_DISPLAY_ prefix.
			bartServerModels[0].setMode(ModePA.E1_ONLY);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_SCAN_ELTS_RX_NO:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.E1_ONLY);
			break;
		// Display on BART
		case PA_TX_SCAN_ELTS_RX_SCAN_ELTS:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.PA_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			// E1_R1 is displayed with the PA display and leaves the cU byte data flag false.
			bartServerModels[0].setMode(ModePA.E1_R1);
			break;
		// No display on BART
		case NO_DISPLAY_PA_TX_SCAN_ELTS_RX_SCAN_ELTS:
			setCurrentMode(ModeTest.PA_AllCh);
			displayMode = EnumBartDisplayMode.NO_DISPLAY;
			bartServerModels = new BartServerModel[1];
			bartServerModels[0] = new BartServerModel(getBsmValues());
			bartServerModels[0].setMode(ModePA.E1_R1);
			break;

		default:
			// Returned after defaults were already rebuilt; the previous models and mode stay in
			// effect.
			return EnumActionErrCode.UNSUPPORTED_VALUE;
		}

		// Built before updateSettings, which snapshots this object when the settings are queued.
		bartModelImpact = new BartModelImpact(bartServerModels);

		// update the settings from the models
		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		// change display mode.
		bartServerEvents.changeBartMode(displayMode, bartModelImpact);

		// The display-mode change is announced after the settings task is queued, not after it has
		// run.
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The allowed range depends on the mode: the PE voltage range applies in conventional mode,
	 * the PA range otherwise, including before any mode is set. An invalid value returns
	 * OUT_OF_RANGE and changes no model.
	 */
	private EnumActionErrCode setVoltage(ActionSetVoltage theAction) {
		double voltage = theAction.getParameter();

		IParameterValidity tensionValidity;
		if (isConv())
			tensionValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.VOLTAGE_PE);
		else
			tensionValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.VOLTAGE_PA);
		if (!tensionValidity.isValid(voltage))
			return EnumActionErrCode.OUT_OF_RANGE;

		// update settings
		List<IPartialSettingsGeneratorData> partialSettings = new ArrayList<>();
		// One partial per salvo, each built around that salvo's transducer emission, while the
		// same loop stores the new pulse tension on the model.
		for (int salvoIdx = 0; salvoIdx < bartServerModels.length; salvoIdx++) {
			PartialSettingsTransducerEmission partialSettingsTransducerEmission = new PartialSettingsTransducerEmission();
			partialSettingsTransducerEmission.salvoIdx = salvoIdx;
			partialSettingsTransducerEmission.transducerEmission = bartServerModels[salvoIdx].getTransducerEmission();
			bartServerModels[salvoIdx].setPulseTension(voltage);
			partialSettings.add(partialSettingsTransducerEmission);
		}

		// Applied without stopping acquisition and without regenerating full settings.
		updateSettingsPartial(partialSettings);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * An invalid value returns UNSUPPORTED_VALUE rather than OUT_OF_RANGE. A full update is used
	 * because gate accessors are derived per salvo from the sampling frequency and are rebuilt
	 * only by updateSettings.
	 */
	private EnumActionErrCode setSamplingFrequency(ActionSetSamplingFrequency theAction) {
		double samplingFrequency = theAction.getParameter();
		IParameterValidity samplingFrequencyValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.SAMPLING_FREQUENCY);

		if (!samplingFrequencyValidity.isValid(samplingFrequency))
			return EnumActionErrCode.UNSUPPORTED_VALUE;

		for (BartServerModel bartServerModel : bartServerModels)
			bartServerModel.setSamplingFrequency(samplingFrequency);

		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Same partial-update pattern as setVoltage, with one emission partial per salvo after the
	 * model's pulse width is set.
	 */
	private EnumActionErrCode setPulseWidth(ActionSetPulseWidth theAction) {

		double width = theAction.getParameter();

		if (!getParameterPropertiesManager().getParameterValidity(EnumBartParameter.PULSE_WIDTH).isValid(width))
			return EnumActionErrCode.OUT_OF_RANGE;

		// update settings
		List<IPartialSettingsGeneratorData> partials = new ArrayList<>();
		for (int salvoidx = 0; salvoidx < bartServerModels.length; salvoidx++) {
			// prepare new settings data
			PartialSettingsTransducerEmission partialSettingsTransducerEmission = new PartialSettingsTransducerEmission();
			partialSettingsTransducerEmission.salvoIdx = salvoidx;
			partialSettingsTransducerEmission.transducerEmission = bartServerModels[salvoidx].getTransducerEmission();

			bartServerModels[salvoidx].setPulseWidth(width);

			partials.add(partialSettingsTransducerEmission);
		}
		updateSettingsPartial(partials);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The delay is checked before the channel, so a bad delay reports OUT_OF_RANGE even when the
	 * channel is also bad. Index -1 means all channels, and the channel range must accept -1 for
	 * that path to run. In PE, channel 3 selects model 3 at elementary index 0. In PA, channel 3
	 * selects model 0 at elementary index 3.
	 */
	private EnumActionErrCode setTransmissionDelay(ActionSetTransmissionDelay theAction) {
		int channelIndex = theAction.getChannelIndex();
		double delay = theAction.getParameter();
		IParameterValidity parameterValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.EMISSION_DELAY);
		IParameterValidity channelValidity = getParameterPropertiesManager()
				.getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);

		if (!parameterValidity.isValid(delay))
			return EnumActionErrCode.OUT_OF_RANGE;
		if (!channelValidity.isValid(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		if (channelIndex == -1) // Set for all
		{
			// Writes every elementary channel of every model. In PA only active channels are later
			// copied into the generator's delay map.
			for (BartServerModel bartServerModel : bartServerModels) {
				for (int elementaryChannelIndex = 0; elementaryChannelIndex < bartServerModel.getChannelCountEmission(); ++elementaryChannelIndex)
					bartServerModel.setDelayEmission(elementaryChannelIndex, delay);
			}
		} else // Set for a single channel
			bartServerModels[getSalvoIdx(channelIndex)].setDelayEmission(getChannelIdx(channelIndex), delay);

		// Delays are baked into the salvo generators, so the whole settings set is regenerated.
		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Mirror of setTransmissionDelay for the reception side, using the reception channel count of
	 * each model.
	 */
	private EnumActionErrCode setReceptionDelay(ActionSetReceptionDelay theAction) {
		int channelIndex = theAction.getChannelIndex();
		double delay = theAction.getParameter();
		IParameterValidity parameterValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.RECEPTION_DELAY);
		IParameterValidity channelValidity = getParameterPropertiesManager()
				.getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);

		if (!parameterValidity.isValid(delay))
			return EnumActionErrCode.OUT_OF_RANGE;
		if (!channelValidity.isValid(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		if (channelIndex == -1) // Set for all
		{
			for (BartServerModel bartServerModel : bartServerModels) {
				for (int elementaryChannelIndex = 0; elementaryChannelIndex < bartServerModel.getChannelCountReception(); ++elementaryChannelIndex)
					bartServerModel.setDelayReception(elementaryChannelIndex, delay);
			}
		} else // Set for a single channel
			bartServerModels[getSalvoIdx(channelIndex)].setDelayReception(getChannelIdx(channelIndex), delay);

		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * PRF is set on every model, and each salvo generator reads it, so a full regeneration
	 * follows.
	 */
	private EnumActionErrCode setPulseRepetitionFrequency(ActionSetPulseRepetitionFrequency theAction) {
		double frequency = theAction.getParameter();

		IParameterValidity prfValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.PULSE_REPETITION_FREQUENCY);

		if (!prfValidity.isValid(frequency))
			return EnumActionErrCode.OUT_OF_RANGE;

		for (BartServerModel bartServerModel : bartServerModels)
			bartServerModel.setPRF(frequency);

		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Stored through setDigitDelay; getDigitalizingDelay reads it back as the numerisation gate's
	 * minimum start.
	 */
	private EnumActionErrCode setDigitalizingDelay(ActionSetDigitalizingDelay theAction) {
		double delay = theAction.getParameter();

		IParameterValidity delayValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.DIGITALIZING_DELAY);

		if (!delayValidity.isValid(delay))
			return EnumActionErrCode.OUT_OF_RANGE;

		for (BartServerModel bartServerModel : bartServerModels)
			bartServerModel.setDigitDelay(delay);

		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Stored through setDepth; getDigitalizingLength reads it back as the numerisation gate's
	 * maximum length.
	 */
	private EnumActionErrCode setDigitalizingLength(ActionSetDigitalizingLength theAction) {
		double length = theAction.getParameter();

		IParameterValidity lengthValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.DIGITALIZING_LENGTH);

		if (!lengthValidity.isValid(length))
			return EnumActionErrCode.OUT_OF_RANGE;

		for (BartServerModel bartServerModel : bartServerModels)
			bartServerModel.setDepth(length);

		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Splits one general gain into analogic and numeric parts. Analogic is min(gain, anaMax) and
	 * numeric is whatever exceeds anaMax, floored at 0. With anaMax 40, gain 55 gives 40 + 15 and
	 * gain 30 gives 30 + 0. getGainGeneral adds the two back together.
	 */
	private EnumActionErrCode setGainGeneral(ActionSetGainGeneral theAction) {
		double gain = theAction.getParameter();
		IParameterValidity gainValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.GAIN_GENERAL);

		// The analogic ceiling comes from the HAL reached through GekkoUtil and is read before the
		// range check.
		double anaMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getGainAnaEltMaxForCalibration();
		if (!gainValidity.isValid(gain)) {
			return EnumActionErrCode.OUT_OF_RANGE;
		}

		// the part of the gain above the analogic maximum goes to the numeric gain
		double numGain = gain - anaMax;
		if (numGain < 0) {
			numGain = 0;
		}

		double analogicGainOnElementaryChannel = Math.min(gain, anaMax);
		// update settings
		List<IPartialSettingsGeneratorData> partials = new ArrayList<>();
		// Every salvo receives the same split, and the models are updated in the same loop so the
		// getters report the new values.
		for (int salvoIdx = 0; salvoIdx < bartServerModels.length; salvoIdx++) {
			// prepare new settings data
			PartialSettingsGain partialSettingsGain = new PartialSettingsGain();
			partialSettingsGain.salvoIdx = salvoIdx;
			partialSettingsGain.analogicGainOnElementaryChannel = analogicGainOnElementaryChannel;
			bartServerModels[salvoIdx].setGainAnaElementaire(analogicGainOnElementaryChannel);
			partialSettingsGain.firstNumericGainOnSum = numGain;
			bartServerModels[salvoIdx].setGainNumSomme(numGain);

			partials.add(partialSettingsGain);
		}
		updateSettingsPartial(partials);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Only the analogic part changes; each salvo keeps the numeric gain its model already holds,
	 * so the general gain becomes the new analogic gain plus the old numeric gain.
	 */
	private EnumActionErrCode setAnalogicGain(ActionSetAnalogicGain theAction) {
		double gain = theAction.getParameter();
		IParameterValidity gainValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.ANALOGIC_GAIN);

		if (!gainValidity.isValid(gain))
			return EnumActionErrCode.OUT_OF_RANGE;

		// update settings
		List<IPartialSettingsGeneratorData> partials = new ArrayList<>();
		for (int salvoIdx = 0; salvoIdx < bartServerModels.length; salvoIdx++) {
			// prepare new settings data
			PartialSettingsGain partialSettingsGain = new PartialSettingsGain();
			partialSettingsGain.salvoIdx = salvoIdx;
			partialSettingsGain.analogicGainOnElementaryChannel = gain;
			bartServerModels[salvoIdx].setGainAnaElementaire(gain);
			partialSettingsGain.firstNumericGainOnSum = bartServerModels[salvoIdx].getGainNumSomme();

			partials.add(partialSettingsGain);
		}
		updateSettingsPartial(partials);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The requested numeric gain is split across two numeric stages. For example, 15 gives 7.5 and
	 * 7.5, and the model stores their sum of 15.
	 */
	private EnumActionErrCode setNumericGain(ActionSetNumericGain theAction) {
		double gain = theAction.getParameter();
		IParameterValidity gainValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.NUMERIC_GAIN);

		if (!gainValidity.isValid(gain))
			return EnumActionErrCode.OUT_OF_RANGE;

		double firstNumericGainOnSumToSet = gain / 2;
		// Computed as a remainder, so the two stages add back to the requested gain.
		double secondNumericGainOnSumToSet = gain - firstNumericGainOnSumToSet;
		// update settings
		List<IPartialSettingsGeneratorData> partials = new ArrayList<>();
		for (int salvoIdx = 0; salvoIdx < bartServerModels.length; salvoIdx++) {
			// prepare new settings data
			PartialSettingsGain partialSettingsGain = new PartialSettingsGain();
			partialSettingsGain.salvoIdx = salvoIdx;
			partialSettingsGain.analogicGainOnElementaryChannel = bartServerModels[salvoIdx].getGainAnaElementaire();
			partialSettingsGain.firstNumericGainOnSum = firstNumericGainOnSumToSet;
			partialSettingsGain.secondNumericGainOnSum = secondNumericGainOnSumToSet;
			// A fresh Java array is all zeros, so every shot's beam balancing gain is sent as 0
			// with this change.
			partialSettingsGain.beamBalancingGain = new double[bartServerModels[salvoIdx].getShotCount()];
			bartServerModels[salvoIdx].setGainNumSomme(firstNumericGainOnSumToSet + secondNumericGainOnSumToSet);

			partials.add(partialSettingsGain);
		}
		updateSettingsPartial(partials);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Accepted only in PA_OneCh, the one mode whose generator uses an active emission index. The
	 * index is checked against the PA channel range.
	 */
	private EnumActionErrCode setTransmissionChannelActive(ActionSetTransmissionChannelActive action) {
		if (getCurrentMode() != ModeTest.PA_OneCh)
			return EnumActionErrCode.UNSUPPORTED;
		int channelIndex = action.getParameter();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		bartServerModels[0].setChannelEmissionActiveIndex(channelIndex);

		// Full regeneration, because the active index and its delay are fixed into the
		// single-channel salvo generator.
		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Mirror of setTransmissionChannelActive for the reception side.
	 */
	private EnumActionErrCode setReceptionChannelActive(ActionSetReceptionChannelActive action) {
		if (getCurrentMode() != ModeTest.PA_OneCh)
			return EnumActionErrCode.UNSUPPORTED;
		int channelIndex = action.getParameter();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		bartServerModels[0].setChannelReceptionActiveIndex(channelIndex);

		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * No range check applies. Enabling rebuilds a band-pass filter around each model's stored
	 * center frequency, so disabling and re-enabling restores the same band.
	 */
	private EnumActionErrCode setFIREnable(ActionSetFIREnable action) {
		boolean enabled = action.getParameter();

		// apply settings
		for (BartServerModel bartServerModel : bartServerModels) {
			IFIR fir;
			if (enabled) {
				// set the fir to the previous values (previous center frequency is retained in bartservermodel)
				double[] minMaxFrequency = hal.getPlatformTools().computeDefaultFIRFreqMinMax(bartServerModel.getFIRCenterFrequency(), false);
				FIRBandPass firBandPass = new FIRBandPass();
				firBandPass.minFreq = minMaxFrequency[0];
				firBandPass.maxFreq = minMaxFrequency[1];
				fir = firBandPass;
			} else {
				// turn off the fir
				fir = new FIROff();
			}
			bartServerModel.setFIR(fir);
		}

		// update settings
		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Stores the center frequency on every model, where setFIREnable reads it when it builds a
	 * band-pass filter, then regenerates full settings.
	 */
	private EnumActionErrCode setFIRCenterFrequency(ActionSetFIRCenterFrequency theAction) {
		double firCenterFrequency = theAction.getParameter();
		IParameterValidity firCenterFrequencyValidity = getParameterPropertiesManager().getParameterValidity(EnumBartParameter.FIR_CENTER_FREQUENCY);

		if (!firCenterFrequencyValidity.isValid(firCenterFrequency))
			return EnumActionErrCode.OUT_OF_RANGE;

		// apply settings
		for (BartServerModel bartServerModel : bartServerModels) {
			bartServerModel.setFIRCenterFrequency(firCenterFrequency);
		}

		// set new settings
		updateSettings(initializeSettingsGenerator(getCurrentMode(), bartServerModels));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Refused with UNEXPECTED while acquisition runs, so the following updateSettings never needs
	 * to restart acquisition. Defaults are sized by the number of outer list entries: a list of 3
	 * entries calls createDefaultValuesFor(3, ...). displayMode is not changed here and keeps the
	 * value from the last setTestMode.
	 */
	private EnumActionErrCode setCustomScan(ActionSetCustomScan action) {
		if (getApplication().getControleAcquisition().isStarted()) {
			return EnumActionErrCode.UNEXPECTED;
		}
		List<List<Set<Integer>>> active = action.getParameter();

		// Mode, channel list and models are all replaced before settings are built, and they stay
		// replaced even if MUX_ERROR is returned below.
		setCurrentMode(ModeTest.PA_Custom);
		// Writes the static list that the static initializeSettingsGenerator reads.
		setCustomChannels(active);
		setBsmValues(getCustomChannels().size(), hal.getPlatformProperties());

		bartServerModels = new BartServerModel[1];
		bartServerModels[0] = new BartServerModel(getBsmValues());
		bartServerModels[0].setMode(ModePA.CUSTOM);

		bartModelImpact = new BartModelImpact(bartServerModels);
		try {
			updateSettings(initializeSettingsGenerator(ModeTest.PA_Custom, bartServerModels));
		} catch (HALInvalidMuxValueException e) {
			// A mux error raised while building or queuing the settings is reported to the client;
			// changeBartMode is then not called.
			return EnumActionErrCode.MUX_ERROR;
		}
		bartServerEvents.changeBartMode(displayMode, bartModelImpact);

		return EnumActionErrCode.SUCCESS;

	}

	/**
	 * Element 0 is a reset flag that must lie in [0, 1]; only exactly 1 requests a reset. The rest
	 * of the array is the table data. For example, [1, 0.5, 0.7] stores [0.5, 0.7] with reset
	 * true, and a one-element array stores an empty table.
	 */
	private EnumActionErrCode setGainPaTable(ActionSetGainPaTable theAction) {
		Float[] theTable = theAction.getParameter();
		if (theTable == null || theTable.length == 0)
			return EnumActionErrCode.BAD_REQUEST;
		// update the calibration table
		double data[] = new double[theTable.length - 1];

		boolean reset = false;

		if ((theTable[0] < 0) || (theTable[0] > 1))
			return EnumActionErrCode.BAD_REQUEST;
		else if (theTable[0] == 1)
			reset = true;

		for (int i = 1; i < theTable.length; ++i)
			data[i - 1] = theTable[i];

		// The existing table object is fetched, its data is replaced, and it is written back with
		// the flag, all on PA table 0.
		ICalibrationData calibrationData = hal.getCalibrationManager().getCalibrationTable(ICalibrationManager.Type.PA_GAIN, 0);
		calibrationData.setData(data);
		hal.getCalibrationManager().setCalibrationTable(ICalibrationManager.Type.PA_GAIN, 0, calibrationData, reset);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Same layout as setGainPaTable, for UT tables 0 or 1. The channel is checked first, so a bad
	 * channel reports OUT_OF_RANGE before the table itself is checked.
	 */
	private EnumActionErrCode setGainUtTable(ActionSetGainUtTable theAction) {
		int idx = theAction.getChannelIndex();
		if (idx < 0 || idx > 1)
			return EnumActionErrCode.OUT_OF_RANGE;
		Float[] theTable = theAction.getParameter();
		if (theTable == null || theTable.length == 0)
			return EnumActionErrCode.BAD_REQUEST;
		// update the calibration table
		double data[] = new double[theTable.length - 1];

		boolean reset = false;

		if ((theTable[0] < 0) || (theTable[0] > 1))
			return EnumActionErrCode.BAD_REQUEST;
		else if (theTable[0] == 1)
			reset = true;

		for (int i = 1; i < theTable.length; ++i)
			data[i - 1] = theTable[i];

		ICalibrationData calibrationData = hal.getCalibrationManager().getCalibrationTable(ICalibrationManager.Type.UT_GAIN, idx);
		calibrationData.setData(data);
		hal.getCalibrationManager().setCalibrationTable(ICalibrationManager.Type.UT_GAIN, idx, calibrationData, reset);

		return EnumActionErrCode.SUCCESS;
	}

	private boolean isConv() {
		return getCurrentMode() == ModeTest.PE;
	}

	private boolean isPAAllCh() {
		return getCurrentMode() == ModeTest.PA_AllCh;
	}

	private boolean isPAOneCh() {
		return getCurrentMode() == ModeTest.PA_OneCh;
	}

	/**
	 * Maps a client channel to a salvo: in PE each channel is its own salvo, and every PA mode
	 * uses salvo 0.
	 */
	private int getSalvoIdx(int channelIdx) {
		if (isConv())
			return channelIdx;
		return 0;
	}

	/**
	 * PE and PA_OneCh read timeslot 0 of their salvo. PA_AllCh and PA_Custom treat the channel as
	 * a timeslot, so channel 5 reads timeslot 5 of salvo 0.
	 */
	private int getTimeslotIdx(int channelIdx) {
		if (isConv() || isPAOneCh())
			return 0;
		return channelIdx;
	}

	/**
	 * Elementary index inside a model: 0 in PE, where each model holds one channel, and the
	 * channel itself in PA.
	 */
	private int getChannelIdx(int channelIdx) {
		if (isConv())
			return 0;
		return channelIdx;
	}

	private ModeTest getCurrentMode() {
		return currentMode;
	}

	private void setCurrentMode(ModeTest currentMode) {
		this.currentMode = currentMode;
	}

	/**
	 * Public and static so the static initializeSettingsGenerator can read the list without an
	 * instance.
	 */
	public static List<List<Set<Integer>>> getCustomChannels() {
		return customChannels;
	}

	/**
	 * An instance method, but it writes the static field, so the list is shared by every
	 * BartServer instance.
	 */
	public void setCustomChannels(List<List<Set<Integer>>> customChanActived) {
		BartServer.customChannels = customChanActived;
	}

	/**
	 * Reads model 0 only; setVoltage writes the same value to every model.
	 */
	private EnumActionErrCode getVoltage(ActionGetVoltage theAction) {
		theAction.setResult(bartServerModels[0].getTransducerEmission().getPulseTension());
		return EnumActionErrCode.SUCCESS;
	}

	private EnumActionErrCode getSamplingFrequency(ActionGetSamplingFrequency theAction) {
		theAction.setResult(bartServerModels[0].getTransducerReception().getSamplingFrequency());
		return EnumActionErrCode.SUCCESS;
	}

	private EnumActionErrCode getPulseWidth(ActionGetPulseWidth theAction) {
		theAction.setResult(bartServerModels[0].getTransducerEmission().getPulseWidth());
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The index is used as given. -1 returns every elementary delay flattened model by model; any
	 * other index goes through the same salvo and channel mapping as the setter.
	 */
	private EnumActionErrCode getTransmissionDelay(ActionGetTransmissionDelay theAction) {
		int channelIndex = theAction.getChannelIndex();
		List<Double> values = new ArrayList<Double>();

		if (channelIndex == -1) // Get for all
		{
			for (BartServerModel bartServerModel : bartServerModels) {
				for (int elementaryChannelIndex = 0; elementaryChannelIndex < bartServerModel.getChannelCountEmission(); ++elementaryChannelIndex)
					values.add(bartServerModel.getDelayEmission(elementaryChannelIndex));
			}
		} else // Get for a single channel
			values.add(bartServerModels[getSalvoIdx(channelIndex)].getDelayEmission(getChannelIdx(channelIndex)));

		// Converted to a boxed Double array for the action result.
		theAction.setResult(values.toArray(new Double[values.size()]));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Mirror of getTransmissionDelay on the reception side.
	 */
	private EnumActionErrCode getReceptionDelay(ActionGetReceptionDelay theAction) {
		int channelIndex = theAction.getChannelIndex();
		List<Double> values = new ArrayList<Double>();

		if (channelIndex == -1) // Get for all
		{
			for (BartServerModel bartServerModel : bartServerModels) {
				for (int elementaryChannelIndex = 0; elementaryChannelIndex < bartServerModel.getChannelCountReception(); ++elementaryChannelIndex)
					values.add(bartServerModel.getDelayReception(elementaryChannelIndex));
			}
		} else // Get for a single channel
			values.add(bartServerModels[getSalvoIdx(channelIndex)].getDelayReception(getChannelIdx(channelIndex)));

		theAction.setResult(values.toArray(new Double[values.size()]));

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * PRF is written to all models alike, so model 0 is representative.
	 */
	private EnumActionErrCode getPulseRepetitionFrequency(ActionGetPulseRepetitionFrequency theAction) {
		theAction.setResult(bartServerModels[0].getPRF());
		return EnumActionErrCode.SUCCESS;
	}

	private EnumActionErrCode getDigitalizingDelay(ActionGetDigitalizingDelay theAction) {
		theAction.setResult(bartServerModels[0].getNumerisationGate().getMinStart());
		return EnumActionErrCode.SUCCESS;
	}

	private EnumActionErrCode getDigitalizingLength(ActionGetDigitalizingLength theAction) {
		theAction.setResult(bartServerModels[0].getNumerisationGate().getMaxLength());
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Sum of the two parts that setGainGeneral splits apart: 40 analogic + 15 numeric reads back
	 * as 55.
	 */
	private EnumActionErrCode getGainGeneral(ActionGetGainGeneral theAction) {
		theAction.setResult(bartServerModels[0].getGainAnaElementaire() + bartServerModels[0].getGainNumSomme());
		return EnumActionErrCode.SUCCESS;
	}

	private EnumActionErrCode getAnalogicGain(ActionGetAnalogicGain theAction) {
		theAction.setResult(bartServerModels[0].getGainAnaElementaire());
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * In the model, the numeric gain is the sum of both stages, as stored by setNumericGain.
	 */
	private EnumActionErrCode getNumericGain(ActionGetNumericGain theAction) {
		theAction.setResult(bartServerModels[0].getGainNumSomme());
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Only PA_OneCh has a single active reception index; other modes answer UNSUPPORTED.
	 */
	private EnumActionErrCode getReceptionChannelActive(ActionGetReceptionChannelActive theAction) {
		if (!isPAOneCh())
			return EnumActionErrCode.UNSUPPORTED;

		theAction.setResult(bartServerModels[0].getChannelReceptionActiveIndex());
		return EnumActionErrCode.SUCCESS;
	}

	private EnumActionErrCode getTransmissionChannelActive(ActionGetTransmissionChannelActive theAction) {
		if (!isPAOneCh())
			return EnumActionErrCode.UNSUPPORTED;

		theAction.setResult(bartServerModels[0].getChannelEmissionActiveIndex());
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * -1 is rejected explicitly because it means "all" elsewhere. In PA_OneCh the channel must
	 * also be receiving. The blocking snapshot maps a timeout to FAILED. Samples are scaled to
	 * percent of the firmware reference amplitude: a sample of 512 with a reference of 1024
	 * becomes 50.0.
	 */
	private EnumActionErrCode getAScan(ActionGetAScan theAction) {
		int channelIndex = theAction.getChannelIndex();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex) || channelIndex == -1)
			return EnumActionErrCode.BAD_CHANNEL;

		if (isPAOneCh() && !bartServerModels[0].isReceptionActive(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		float[] ascanSample;
		try {
			ascanSample = getAScanSample(channelIndex);
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}
		// The reference value depends on the mode: the conventional reference in PE, the PA
		// elementary reference otherwise.
		double amplitudeFactor = 100. / (isConv() ? hal.getFirmwareProperties().asFwStandardProperties().getConvAmplitudeRefValue()
				: hal.getFirmwareProperties().asFwStandardProperties().getPAElemAmplitudeRefValue());
		Double[] result = new Double[ascanSample.length];
		for (int i = 0, length = result.length; i < length; ++i)
			result[i] = ascanSample[i] * amplitudeFactor;
		theAction.setResult(result);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Same checks and scaling as getAScan, but the result is a primitive float array instead of
	 * boxed Doubles.
	 */
	private EnumActionErrCode getAScanF(ActionGetAScanF theAction) {
		int channelIndex = theAction.getChannelIndex();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex) || channelIndex == -1)
			return EnumActionErrCode.BAD_CHANNEL;

		if (isPAOneCh() && !bartServerModels[0].isReceptionActive(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		float[] ascanSample;
		try {
			ascanSample = getAScanSample(channelIndex);
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}
		float[] result = new float[ascanSample.length];
		double amplitudeFactor = 100. / (isConv() ? hal.getFirmwareProperties().asFwStandardProperties().getConvAmplitudeRefValue()
				: hal.getFirmwareProperties().asFwStandardProperties().getPAElemAmplitudeRefValue());
		for (int i = 0, length = result.length; i < length; ++i)
			result[i] = (float) (ascanSample[i] * amplitudeFactor);
		theAction.setResult(result);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Takes no channel index. It returns one scaled row per channel from getChannelCount, using
	 * the same percent scaling as the single-channel reads.
	 */
	private EnumActionErrCode getAllAScanF(ActionGetAllAScanF theAction) {
		float[][] ascanSample;
		try {
			ascanSample = getAllAScanSample();
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}
		float[][] result = new float[ascanSample.length][];
		double amplitudeFactor = 100. / (isConv() ? hal.getFirmwareProperties().asFwStandardProperties().getConvAmplitudeRefValue()
				: hal.getFirmwareProperties().asFwStandardProperties().getPAElemAmplitudeRefValue());
		// Rows may differ in length; each row is sized from its own snapshot.
		for (int j = 0; j < result.length; ++j) {
			result[j] = new float[ascanSample[j].length];
			for (int i = 0, length = result[j].length; i < length; ++i)
				result[j][i] = (float) (ascanSample[j][i] * amplitudeFactor);
		}
		theAction.setResult(result);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The one-element outer array is the output slot that the snapshot task fills. pushTaskAndWait
	 * blocks until the task finishes or throws TimeoutException.
	 */
	private float[] getAScanSample(int channelIndex) throws TimeoutException {
		int salvoIdx = getSalvoIdx(channelIndex);
		int timeslotIdx = getTimeslotIdx(channelIndex);
		float[][] samples = new float[1][];

		// The snapshot is taken on the salvo's numerisation gate, identified by id.
		int numerisationGateRef = bartServerModels[salvoIdx].getNumerisationGate().getId();

		// Blocking take screen shot
		getApplication().getControleAcquisition().pushTaskAndWait(
				GraphicTaskFactory.getSamplesSnapShot(getApplication().getFrameReaderManager(), salvoIdx, timeslotIdx, 1, numerisationGateRef, 1, samples));

		return samples[0];
	}

	/**
	 * Reports whether PA gain table 0 holds a calibration, the same table the PA reset and set
	 * actions use.
	 */
	private EnumActionErrCode getPaCalibrationStatus(final ActionGetPaCalibrationStatus theAction) {
		theAction.setResult(hal.getCalibrationManager().hasCalibration(ICalibrationManager.Type.PA_GAIN, 0));
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Copies the table into boxed Floats; each double is narrowed to float precision on the way.
	 */
	private Float[] getPaGainCalibration() throws TimeoutException {
		ICalibrationData cal = hal.getCalibrationManager().getCalibrationTable(ICalibrationManager.Type.PA_GAIN, 0);
		double data[] = cal.getData();
		Float[] result = new Float[data.length];
		for (int i = 0; i < data.length; ++i)
			result[i] = (float) data[i];
		return result;
	}

	/**
	 * Same conversion as the PA table, for the given UT table.
	 */
	private Float[] getUtGainCalibration(int channel) throws TimeoutException {
		ICalibrationData cal = hal.getCalibrationManager().getCalibrationTable(ICalibrationManager.Type.UT_GAIN, channel);
		double data[] = cal.getData();
		Float[] result = new Float[data.length];
		for (int i = 0; i < data.length; ++i)
			result[i] = (float) data[i];
		return result;

	}

	private EnumActionErrCode getPaTable(final ActionGetGainPaTable theAction) {
		Float[] result;
		try {
			result = getPaGainCalibration();
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}
		theAction.setResult(result);
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The channel check sits inside the try but returns OUT_OF_RANGE before any table is read.
	 */
	private EnumActionErrCode getUtTable(final ActionGetGainUtTable theAction) {
		int channelIdx = theAction.getChannelIndex();
		Float[] result;
		try {
			if (channelIdx < 0 || channelIdx > 1)
				return EnumActionErrCode.OUT_OF_RANGE;

			result = getUtGainCalibration(channelIdx);
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}
		theAction.setResult(result);
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Same 0-or-1 channel rule as the other UT gain actions.
	 */
	private EnumActionErrCode getUtCalibrationStatus(final ActionGetUtCalibrationStatus theAction) {
		int channelIdx = theAction.getChannelIndex();
		if (channelIdx < 0 || channelIdx > 1)
			return EnumActionErrCode.OUT_OF_RANGE;

		theAction.setResult(hal.getCalibrationManager().hasCalibration(ICalibrationManager.Type.UT_GAIN, channelIdx));
		return EnumActionErrCode.SUCCESS;
	}

	/*
	 * Acquires the samples of all channels.
	 */
	private float[][] getAllAScanSample() throws TimeoutException {
		// In PE the snapshot spans channelCount salvoes from salvo 0. In PA it spans channelCount
		// timeslots of salvo 0.
		int channelCount = getChannelCount();

		float[][] samples = new float[channelCount][];

		// Model 0's gate id is used for the whole snapshot, including in PE where every channel
		// has its own model.
		int numerisationGateRef = bartServerModels[0].getNumerisationGate().getId();

		// Blocking take screen shot
		if (isConv())
			getApplication().getControleAcquisition().pushTaskAndWait(GraphicTaskFactory.getSamplesSnapShotPE(getApplication().getFrameReaderManager(), 0, channelCount, numerisationGateRef, 1, samples));
		else
			getApplication().getControleAcquisition().pushTaskAndWait(GraphicTaskFactory.getSamplesSnapShot(getApplication().getFrameReaderManager(), 0, 0, channelCount, numerisationGateRef, 1, samples));

		return samples;
	}

	/**
	 * In PE this equals the model count built in setTestMode; in PA it is model 0's shot count,
	 * which sets the number of timeslots read.
	 */
	private int getChannelCount() {
		if (isConv())
			return hal.getPlatformProperties().getCountOfConvChannelEmissionMax();
		else
			return bartServerModels[0].getShotCount();
	}

	/**
	 * Same channel checks as getAScan. The gate maximum is scaled by the same 100 / reference
	 * factor, so it reads as percent of the reference.
	 */
	private EnumActionErrCode getCurrentGateAmplitude(ActionGetCurrentGateAmplitude theAction) {
		int channelIndex = theAction.getChannelIndex();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex) || channelIndex == -1)
			return EnumActionErrCode.BAD_CHANNEL;

		if (isPAOneCh() && !bartServerModels[0].isReceptionActive(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		float maxPeakAmplitude;
		try {
			maxPeakAmplitude = getAScanMaxPeakAmplitude(channelIndex);
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}

		Double result = maxPeakAmplitude
				* (100. / (isConv() ? hal.getFirmwareProperties().asFwStandardProperties().getConvAmplitudeRefValue() : hal.getFirmwareProperties().asFwStandardProperties().getPAElemAmplitudeRefValue()));

		theAction.setResult(result);

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * The single-element array receives the maximum found by the blocking snapshot task.
	 */
	private float getAScanMaxPeakAmplitude(int channelIndex) throws TimeoutException {
		int salvoIdx = getSalvoIdx(channelIndex);
		int timeslotIdx = getTimeslotIdx(channelIndex);
		float[] samples = new float[1];

		int numerisationGateRef = bartServerModels[salvoIdx].getNumerisationGate().getId();

		// Blocking take screen shot

		getApplication().getControleAcquisition()
				.pushTaskAndWait(GraphicTaskFactory.getMaxSnapShot(getApplication().getFrameReaderManager(), salvoIdx, timeslotIdx, 1, numerisationGateRef, samples));

		return samples[0];
	}

	/**
	 * Same channel checks as the amplitude read, but the value returned is a time position, not an
	 * amplitude, so no scaling is applied.
	 */
	private EnumActionErrCode getCurrentGateTOF(ActionGetCurrentGateTOF theAction) {
		int channelIndex = theAction.getChannelIndex();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex) || channelIndex == -1)
			return EnumActionErrCode.BAD_CHANNEL;

		if (isPAOneCh() && !bartServerModels[0].isReceptionActive(channelIndex))
			return EnumActionErrCode.BAD_CHANNEL;

		double result;
		try {
			result = getAScanMaxPeakTOF(channelIndex);
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}
		theAction.setResult(result);

		return EnumActionErrCode.SUCCESS;
	}

	private double getAScanMaxPeakTOF(int channelIndex) throws TimeoutException {
		int salvoIdx = getSalvoIdx(channelIndex);
		int timeslotIdx = getTimeslotIdx(channelIndex);
		int[] offsets = new int[1];

		int numerisationGateRef = bartServerModels[salvoIdx].getNumerisationGate().getId();

		// Blocking take screen shot
		getApplication().getControleAcquisition()
				.pushTaskAndWait(GraphicTaskFactory.getMaxTofSnapShot(getApplication().getFrameReaderManager(), salvoIdx, timeslotIdx, 1, numerisationGateRef, offsets));

		// Time of flight is the gate start for the timeslot plus the peak offset in samples
		// divided by the sampling frequency. With start 10, offset 200 and frequency 100, the
		// result is 12.
		return bartServerModels[salvoIdx].getNumerisationGate().getStart(timeslotIdx) + offsets[0] / bartServerModels[salvoIdx].getSamplingFrequency();
	}

	private EnumActionErrCode getCodersValues(ActionGetCodersValues theAction) {
		theAction.setResult(getAllCodersValues());
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Copies the frame reader's encoder values into boxed Integers for the action result.
	 */
	private Integer[] getAllCodersValues() {
		// get Encoders
		int encoders[] = getApplication().getFrameReaderManager().getEncoders();

		// prepare result (convert to Integer[] from int[])
		Integer[] result = new Integer[encoders.length];
		for (int i = 0; i < encoders.length; ++i) {
			result[i] = encoders[i];
		}

		return result;
	}

	/**
	 * Returns a pair: the peak amplitude scaled to percent of the reference, followed by the
	 * unscaled time of flight.
	 */
	private EnumActionErrCode getMaxPeak(ActionGetMaxPeak theAction) {
		int channelIndex = theAction.getChannelIndex();
		IParameterValidity channelIndexValidity = getParameterPropertiesManager().getParameterValidity(isConv() ? EnumBartParameter.PE_CHANNEL_COUNT : EnumBartParameter.PA_CHANNEL_COUNT);
		if (!channelIndexValidity.isValid(channelIndex) || channelIndex == -1)
			return EnumActionErrCode.BAD_CHANNEL;
		int salvoIdx = getSalvoIdx(channelIndex);

		double pamaxPeak[];
		try {
			pamaxPeak = getAScanMaxPeak(channelIndex);
		} catch (TimeoutException te) {
			return EnumActionErrCode.FAILED;
		}

		Double amplitudeFactor = 100. / (isConv() ? hal.getFirmwareProperties().asFwStandardProperties().getConvAmplitudeRefValue()
				: hal.getFirmwareProperties().asFwStandardProperties().getPAElemAmplitudeRefValue());
		theAction.setResult(new Double[] { pamaxPeak[0] * amplitudeFactor, pamaxPeak[1] });

		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * Reports true on every call without querying the hardware.
	 */
	private EnumActionErrCode getSystemStatus(final ActionGetSystemStatus theAction) {
		theAction.setResult(true);
		return EnumActionErrCode.SUCCESS;
	}

	/**
	 * One snapshot returns both the peak amplitude and its offset, so both values come from the
	 * same acquisition. The time of flight uses the same formula as getAScanMaxPeakTOF.
	 */
	private double[] getAScanMaxPeak(int channelIndex) throws TimeoutException {
		int salvoIdx = getSalvoIdx(channelIndex);
		int timeslotIdx = getTimeslotIdx(channelIndex);
		float[] maxPeakAmplitudePerChannel = new float[1];
		int[] maxPeakAmplitudeOffsetPerChannel = new int[1];

		int numerisationGateRef = bartServerModels[salvoIdx].getNumerisationGate().getId();
		// Blocking take screen shot
		getApplication().getControleAcquisition().pushTaskAndWait(GraphicTaskFactory.getMaxPeakSnapShot(getApplication().getFrameReaderManager(), salvoIdx, timeslotIdx, 1, numerisationGateRef,
				maxPeakAmplitudePerChannel, maxPeakAmplitudeOffsetPerChannel));

		double tof = bartServerModels[salvoIdx].getNumerisationGate().getStart(timeslotIdx) + maxPeakAmplitudeOffsetPerChannel[0] / bartServerModels[salvoIdx].getSamplingFrequency();

		return new double[] { maxPeakAmplitudePerChannel[0], tof };
	}

	/**
	 * The parameter manager given to the constructor; every range check above goes through its
	 * validity objects.
	 */
	private IParameterManager<EnumBartParameter> getParameterPropertiesManager() {
		return parameterPropertiesManager;
	}
}
