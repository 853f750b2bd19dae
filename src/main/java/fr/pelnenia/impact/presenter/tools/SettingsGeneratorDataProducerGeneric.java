/*
 * Builds one full acquisition-settings object from an array of immutable impact models, one salvo
 * per model. create takes the trigger, the coder and the auto-stop flag from the first model only.
 * It then adds one transducer calibration per model, and builds one salvo per model: a SalvoTFM
 * when the model reports FTP, otherwise a plain Salvo with gates. Both salvo kinds go through
 * initializeSalvo and initializeFirFilter and then get one timeslot per sequence and shot, each
 * holding its active channels and its emission and reception delay maps. The static helpers build
 * the coder, the transducer descriptions and the coder top-detection modes.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.utils.PropertyTypes;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.Action;
import fr.pelnenia.impact.uimodel.ActionReset;
import fr.pelnenia.impact.uimodel.AxeBoutonCodeur;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.implementations.base.ASalvoBase;
import fr.m2m.hal.settings.data.implementations.base.ATimeslotBase;
import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.CoderButton;
import fr.m2m.hal.settings.data.implementations.base.CoderInput;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.implementations.base.Salvo;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.implementations.base.TCGCurve;
import fr.m2m.hal.settings.data.implementations.base.TCGPoint;
import fr.m2m.hal.settings.data.implementations.base.Timeslot;
import fr.m2m.hal.settings.data.implementations.base.TimeslotTFM;
import fr.m2m.hal.settings.data.implementations.base.TransducerCalibration;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.base.EAverageMode;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.base.ECoderTopDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.EFilterMode;
import fr.m2m.hal.settings.data.interfaces.base.ELongPressDuration;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.ETfmEnvelopeMode;
import fr.m2m.hal.settings.data.interfaces.base.EThresholdType;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Has no fields, so a single instance can be reused, and each create call starts from a fresh
 * FullSettingsDataGeneric.
 */
public class SettingsGeneratorDataProducerGeneric implements ISettingsDataProducer <IFullSettingsData, IImmutableModelImpact []> {

	@Override
	public IFullSettingsData create(final IImmutableModelImpact[] iModelImpactList) {
		// Trigger, coder and auto-stop settings come from element 0 only. An empty array throws
		// ArrayIndexOutOfBoundsException here, before the try block is entered.
		final IImmutableModelImpact m = iModelImpactList[0];
		final int imodelImpactLen;
		
		imodelImpactLen = iModelImpactList.length;
		// Only InterruptedException is caught, and it is rethrown wrapped in a RuntimeException.
		// Java requires some call in this block to declare it, and callers receive it unchecked.
		try {
			final FullSettingsDataGeneric fullSettingsData = new FullSettingsDataGeneric();
			// Trigger
			fullSettingsData.trigger = createTrigger(m);

			// Coder 
			fullSettingsData.coder = createCoder(m);

			// Acquisition Auto stop
			fullSettingsData.acquisitionAutoStop = m.isAcquisitionAutoStopped();

			// Saturation Detection
			boolean saturationDetectionEnabled = false;

			// production des donnees
			for (IImmutableModelImpact mi : iModelImpactList) {
				// Transducer
				fullSettingsData.transducerCalibrations.add(createTransducerCalibration(mi));
			}

			// Calibrations are added in the earlier loop, and salvoes are appended here in the
			// same array order. Calibration i and salvo i therefore both describe
			// iModelImpactList[i].
			for (int i = 0; i < imodelImpactLen; i++) {
				final IImmutableModelImpact modelImpact = iModelImpactList[i];
				// Each non-null row is read as alternating gain,time pairs, and its element 0
				// doubles as the curve's gainOffset. Example: row {3, 0, 6, 10} gives offset 3 and
				// points (3,0),(6,10). A row of odd length drops its last value.
				final double[][] tcg = modelImpact.getDacCurves();

				// Salvo
				final ASalvoBase salvo ;

				if (modelImpact.isFTP()) {
					// The timeslot count is sequences times shots per salvo, for example 4
					// sequences × 16 shots = 64 timeslots. The shot count is read from index 0
					// only.
					final int nbTimeSlotsPerSalvoTFM = modelImpact.getNbTirsE(0);
					final int timeslotCounterTFM = modelImpact.getNbSequences() * nbTimeSlotsPerSalvoTFM; // nombre de
					// sequence
					// par
					// configuration *
					// nombre de
					// timeslots par
					// sequence

					final SalvoTFM salvoTFM = new SalvoTFM(timeslotCounterTFM);
					// Both branches assign salvo, which keeps the final local definitely assigned
					// before it is added at the end of the loop.
					salvo = salvoTFM;

					// booster
					salvoTFM.isBoostEnabled = !modelImpact.isPWI() && modelImpact.getFTP().isBoostEnabled();

					// PCI
					salvoTFM.isPCIEnabled = modelImpact.getFTP().isPci();

					// Pitch Catch
					salvoTFM.isPitchCatch = ImpactTools.isPitchCatch(
							modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));

					// Salvo base
					this.initializeSalvo(salvoTFM, modelImpact);

					// FIR
					this.initializeFirFilter(salvoTFM, modelImpact);

					// IIR
					salvoTFM.iirFilterEnabled = modelImpact.isIIREnabled();

					// data option
					salvoTFM.isEnabled = true; // toujours true

					// The pixel, echo-dynamic X and echo-dynamic Z outputs are switched on for
					// every TFM salvo, whatever the model says.
					salvoTFM.isPixelDataEnabled = true;
					salvoTFM.isEchoDynXEnabled = true;
					salvoTFM.isEchoDynZEnabled = true;

					// Top envelope 
					final FtpInfo ftpInfo = modelImpact.getFTP().getFtpInfo();
					// The vertical pixel step is computed once and reused: for the COLUMN envelope
					// coefficient and for the column high-pass coefficients below.
					final double ftpPixelYStepMillimeter = FTPTools.getPixelYStep(
							modelImpact.getFTP().getHauteur(),
							ftpInfo);
					final double lambda = ImpactTools.computeLambda(
							modelImpact.getFTP().getMode(),
							modelImpact.getMateriau(),
							modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION));

					// DIRECT or INDIRECT rebound filters along columns using the Y pixel step; any
					// other rebound filters along rows using the X pixel step. Without envelope
					// mode the mode is OFF and envelopeFilterCoef keeps its default value.
					if (modelImpact.isEnvelopMode()) {
						if (modelImpact.getFTPTypeRebond() == EnumRebond.DIRECT
								|| modelImpact.getFTPTypeRebond() == EnumRebond.INDIRECT) {
							salvoTFM.envelopeMode = ETfmEnvelopeMode.COLUMN;
							salvoTFM.envelopeFilterCoef =

									FTPTools.computeEnvelopeFilterCoef(
											ftpPixelYStepMillimeter,
											lambda);

						} else {
							salvoTFM.envelopeMode = ETfmEnvelopeMode.ROW;
							final double ftpPixelXStepMillimeter = FTPTools.getPixelXStep(
									modelImpact.getFTP().getLargeur(),
									ftpInfo
							);

							salvoTFM.envelopeFilterCoef =
									FTPTools.computeEnvelopeFilterCoef(
											ftpPixelXStepMillimeter,
											lambda);
						}
					} else {
						salvoTFM.envelopeMode = ETfmEnvelopeMode.OFF;
					}

					// Filter
					if (modelImpact.getFTP().isFilterEnabled()) {
						// The column coefficients are always derived from the Y step and twice
						// lambda, even when the mode chosen below is ROW.
						salvoTFM.colummHighPassFilterCoeff = PCI_Tools.computeColumnHighPassFilterCoeffs(
								ftpPixelYStepMillimeter,
								2 * lambda);

						if (modelImpact.getFTPTypeRebond() == EnumRebond.DIRECT
								|| modelImpact.getFTPTypeRebond() == EnumRebond.INDIRECT) {
							salvoTFM.filterMode = EFilterMode.COLUMN;
						} else {
							salvoTFM.filterMode = EFilterMode.ROW;
						}
					} else {
						salvoTFM.filterMode = EFilterMode.OFF;
					}

					// size
					salvoTFM.pixelXCount = ftpInfo.getCountOfPixelX();
					salvoTFM.pixelYCount = ftpInfo.getCountOfPixelY();
					salvoTFM.tofXCount = ftpInfo.getCountOfTofX();
					salvoTFM.tofYCount = ftpInfo.getCountOfTofY();
					
					// Logs the pixel grid size and the TOF grid size with their products, for
					// example pixelX=100 pixelY=50 = 5000.
					LogSettings.printLn("TFM: pixelX=" + salvoTFM.pixelXCount
							+ " pixelY=" + salvoTFM.pixelYCount
							+ " = " + salvoTFM.pixelXCount * salvoTFM.pixelYCount
							+ " (TOF " + salvoTFM.tofXCount + "x" + salvoTFM.tofYCount + "=" + salvoTFM.tofXCount * salvoTFM.tofYCount + ")"
					);

					// TOF
					salvoTFM.tof = modelImpact.getFTPTofByteBuffer();

					// TOF E/R identical
					salvoTFM.isTOFERIdentical = modelImpact.isTofERIdentical();

					// DT
					salvoTFM.dt = FTPTools.getDt(modelImpact.getMateriau(), modelImpact.getFTP());

					// FMC
					salvoTFM.isFMCEnabled = false;

					// TCG
					final int CountOfTcg = Math.min(modelImpact.getNbTirs(), HardwarePropertiesManager.getCountOfColumnTcgMax());
					// Stays -1 when every examined column is null. When tcg itself is null,
					// tcgFirstColumn is never written here.
					int tcgFirstColumn = -1;

					if (tcg != null) {
						for (int col = 0; col < CountOfTcg; col++) {
							// Null columns are skipped, so the curves list is packed. For example,
							// with tcg[0] and tcg[1] null and tcg[2] set, tcgFirstColumn is 2 and
							// curves[0] holds column 2.
							if (tcg[col] != null) {
								if (tcgFirstColumn == -1) {
									tcgFirstColumn = col;
								}

								final TCGCurve tcgCurve = new TCGCurve();
								tcgCurve.gainOffset = tcg[col][0];

								for (int i_point = 0; i_point < tcg[col].length / 2; ++i_point) {
									final TCGPoint tcgPoint = new TCGPoint();
									tcgPoint.gain = tcg[col][2 * i_point];
									tcgPoint.time = tcg[col][2 * i_point + 1];

									tcgCurve.points.add(tcgPoint);
								}

								salvoTFM.curves.add(tcgCurve);
							}
						}

						salvoTFM.tcgFirstColumn = tcgFirstColumn;
					}

					// Sampling Depth
					salvoTFM.samplingDelay = modelImpact.getDigitDelay();
					// Converts a sample count into a duration. For example, 1000 points at a
					// period of 0.01 gives 10, in the period's time unit.
					salvoTFM.samplingDepth = modelImpact.getDigitDepth() * modelImpact.getSamplingPeriod();

					// Gain
					salvoTFM.analogicGainOnElementaryChannel = modelImpact.getGain().getGainAnaElementaire();
					salvoTFM.firstNumericGainOnSum = modelImpact.getGain().getGainNumSomme();
					salvoTFM.secondNumericGainOnSum = modelImpact.getGain().getGainNumAjustement();
					
					// Reception balancing gains
					salvoTFM.beamBalancingGains = modelImpact.getBeamBalancingGains();

					// Ordre du filtrage
					salvoTFM.isAnaFirst = modelImpact.isAnaFirst();
					
					// Timeslots
					for (int it = 0; it < timeslotCounterTFM; ++it) {
						// Splits the flat index into sequence and shot. For example, it = 37 with
						// 16 shots per salvo gives sequence 2, shot 5.
						final int i_sequence = it / nbTimeSlotsPerSalvoTFM;
						final int i_tir = it % nbTimeSlotsPerSalvoTFM;

						final TimeslotTFM timeslotTFM = new TimeslotTFM();

						// Voies Actives
						this.initializeTimeslotChannelActive(timeslotTFM, modelImpact, i_sequence);

						// Loi d'emission
						final Map<Integer, Double> emissionDelays = createEmissionDelayLaws(modelImpact, i_sequence,
								i_tir, salvoTFM.getTransducerEmission());
						// Clearing first makes the timeslot hold exactly this law, with no entries
						// left from construction.
						timeslotTFM.emissionDelays.clear();
						timeslotTFM.emissionDelays.putAll(emissionDelays);

						// Loi de reception
						final Map<Integer, Double> receptionDelays = createReceptionDelayLaws(modelImpact, i_sequence,
								i_tir, salvoTFM.getTransducerReception());

						timeslotTFM.receptionDelays.clear();
						timeslotTFM.receptionDelays.putAll(receptionDelays);

						// In PCI mode, reception and emission TOF grid indices come from positions
						// in the sequence's reception channel list. In PWI mode, emission uses the
						// timeslot index and reception comes after all emissions.
						if (!modelImpact.isPWI()) { // en TFM-PCI
							// build reception tof grid indexes map
							final TreeMap<Integer, Integer> receptionChannelToIndexMap = new TreeMap<>(); // TreeMap to get indexes ordered
							final int channels2[] = modelImpact.getListVoiesReceptions(0, i_sequence);

							for (int i_ch2 = 0; i_ch2 < channels2.length; ++i_ch2) {
								if (modelImpact.isTofERIdentical()) {
									// With identical emission/reception TOF, reception channel
									// positions share the emission indices. Otherwise they are
									// shifted past them: with 16 channels, position 3 maps to 3 or
									// to 19.
									timeslotTFM.receptionTofGridIndices.put(channels2[i_ch2], i_ch2);
								} else {
									// TOF reception idx = TOF emissions idx + nb TOF emissions idx

									timeslotTFM.receptionTofGridIndices.put(channels2[i_ch2], channels2.length + i_ch2);
								}

								// remplir la map triee par numero de voie
								receptionChannelToIndexMap.put(channels2[i_ch2], i_ch2);
							}

							// par defaut l'index de TOF d'emission est l'index du timeslot
							timeslotTFM.emissionTofGridIndex = it;

							// Overrides the default with the list position of the it-th smallest
							// reception channel. For example, channels {5,3,4} sort to 3→1, 4→2,
							// 5→0, so timeslot 0 gets index 1. When it is at least the number of
							// channels, the index stays it.
							int i_entry = 0;
							for (Map.Entry<Integer, Integer> e : receptionChannelToIndexMap.entrySet()) {
								if (i_entry++ == it) {
									timeslotTFM.emissionTofGridIndex = e.getValue(); // value is the nth card in TOF grid
									break;
								}
							}
						} else { // PWI
							// For example, with 8 timeslots the emission index is 0 to 7, and
							// reception positions 0, 1, … map to 8, 9, ….
							timeslotTFM.emissionTofGridIndex = it;

							final int channels2[] = modelImpact.getListVoiesReceptions(0, i_sequence);
							for (int i_ch2 = 0; i_ch2 < channels2.length; ++i_ch2) {
								// TOF reception idx commence a nb TOF emissions
								timeslotTFM.receptionTofGridIndices.put(channels2[i_ch2], timeslotCounterTFM + i_ch2);
							}
						}

						((Object[])salvoTFM.timeslots)[it] = timeslotTFM;
					}
				} else {
					// The non-FTP branch counts its timeslots the same way as the TFM branch, but
					// builds gates and a TCG curve per timeslot instead of pixel and TOF data.
					final int nbTimeslotsPerSalvo = modelImpact.getNbTirsE(0);
					final int timeslotCounter = modelImpact.getNbSequences() * nbTimeslotsPerSalvo;
					final Salvo salvoUT = new Salvo(timeslotCounter);
					salvo = salvoUT;

					// Salvo base
					this.initializeSalvo(salvoUT, modelImpact);

					// FIR
					this.initializeFirFilter(salvoUT, modelImpact);

					// IIR
					salvoUT.iirFilterEnabled = modelImpact.isIIREnabled();

					// Envelope mode selects an envelope signal, which also decides below how gate
					// thresholds are handled.
					salvoUT.signalType = modelImpact.isEnvelopMode() ?
							ESignalType.ENVELOPE : ESignalType.HF;

					// UT Saturation detection
					saturationDetectionEnabled |= modelImpact.isSaturationDetectionEnabled();

					// Set to true once any gate is synchronized while the model is L0. It is then
					// copied into every TCG curve of this salvo.
					boolean arrayOfGatesSynchronized = false;

					// Gates
					for (final Gate gate : modelImpact.getGates()) {
						// An envelope signal only gets positive thresholds. The change is made on
						// a new Gate built from the model's gate, and all other gates are added as
						// the model gives them.
						if (salvoUT.getSignalType() == ESignalType.ENVELOPE
								&& gate.getThresholdType() != EThresholdType.POSITIVE) {
							final Gate gateCopied = new Gate(gate);
							gateCopied.thresholdType = EThresholdType.POSITIVE;
							salvoUT.gates.add(gateCopied);
						} else {
							salvoUT.gates.add(gate);
						}

						// C-scan gate ids are taken in getGates order among peak-enabled gates
						// until the hardware limit is reached, and later ones are dropped. The
						// check reads the model's gate, not the copy.
						if (gate.isPeakEnabled() && salvoUT.gateIdUsedForCScan.size() < HardwarePropertiesManager.getCountOfCScanMax()) {
							salvoUT.gateIdUsedForCScan.add(gate.getId());
						}

						if (modelImpact.isSynchronizedGate(gate.getId())) {
							if (modelImpact.isL0()) {
								arrayOfGatesSynchronized = true;
							}
						}
					}

					// Sampling Depth
					salvoUT.samplingDelay = modelImpact.getDigitDelay();
					salvoUT.samplingDepth = modelImpact.getDigitDepth() * modelImpact.getSamplingPeriod();

					// Gain
					salvoUT.analogicGainOnElementaryChannel = modelImpact.getGain().getGainAnaElementaire();
					salvoUT.firstNumericGainOnSum = modelImpact.getGain().getGainNumSomme();
					salvoUT.secondNumericGainOnSum = modelImpact.getGain().getGainNumAjustement();

					// Reception balancing gains
					salvoUT.beamBalancingGains = modelImpact.getBeamBalancingGains();
					
					// Ordre du filtrage
					salvoUT.isAnaFirst = modelImpact.isAnaFirst();

					// Uses the same flat index split as the TCG loop above, and the index also
					// selects tcg[it] below.
					for (int it = 0; it < timeslotCounter; ++it) { // nombre de timeslots = nb sequences * nb tirs par sequence
						final int i_sequence = it / nbTimeslotsPerSalvo;
						final int i_tir = it % nbTimeslotsPerSalvo;

						final Timeslot timeslotCurrent = new Timeslot();

						// Voies Actives
						this.initializeTimeslotChannelActive(timeslotCurrent, modelImpact, i_sequence);

						// Loi d'emission
						Map<Integer, Double> emissionDelays = null;
						// Emission delay laws are computed only when the emission transducer is a
						// phased array. Otherwise every active emission channel gets a zero delay.
						if (salvoUT.getTransducerEmission().isPhasedArray()) {
							emissionDelays = createEmissionDelayLaws(modelImpact, i_sequence, i_tir, salvoUT.getTransducerEmission());
							timeslotCurrent.emissionDelays.clear();
							timeslotCurrent.emissionDelays.putAll(emissionDelays);
						} else {
							for (final int chel : salvoUT.getTransducerEmission().getActiveChannels()) {
								timeslotCurrent.emissionDelays.put(chel, 0d);
							}
						}

						// Loi de reception
						Map<Integer, Double> receptionDelays = null;
						// As with emission, a non-phased-array receiver gets a zero delay on each
						// of its active channels instead of a computed law.
						if (salvoUT.getTransducerReception().isPhasedArray()) {
							receptionDelays = createReceptionDelayLaws(modelImpact, i_sequence, i_tir, salvoUT.getTransducerReception());
							timeslotCurrent.receptionDelays.clear();
							timeslotCurrent.receptionDelays.putAll(receptionDelays);
						} else {
							for (int chel : salvoUT.getTransducerReception().getActiveChannels()) {
								timeslotCurrent.receptionDelays.put(chel, 0d);
							}
						}

						// TCG
						if (tcg != null && tcg.length > 0 && tcg[it] != null) {
							final TCGCurve tcgCurve = new TCGCurve();
							tcgCurve.isSynchronized = arrayOfGatesSynchronized;
							tcgCurve.gainOffset = tcg[it][0];

							for (int i_point = 0; i_point < tcg[it].length / 2; ++i_point) {
								final TCGPoint tcgPoint = new TCGPoint();
								tcgPoint.gain = tcg[it][2 * i_point];
								tcgPoint.time = tcg[it][2 * i_point + 1];
								tcgCurve.points.add(tcgPoint);
							}

							timeslotCurrent.tcgCurve = tcgCurve;
						}

						((Object[])salvoUT.timeslots)[it] = timeslotCurrent;
					}
				}

				// Appending in loop order keeps salvo i matched with calibration i.
				fullSettingsData.salvoes.add(salvo);
			}

			// Only non-FTP models feed this flag, and it is true as soon as one of them enables
			// saturation detection.
			fullSettingsData.isSaturationDetectionEnabled = saturationDetectionEnabled;

			return fullSettingsData;
		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the FIR filter for either salvo kind from the model, through the shared tools class.
	 */
	private void initializeFirFilter(final ASalvoBase salvo, final IImmutableModelImpact m) {
		salvo.fir = SettingsGeneratorDataProducerTools.createFIR(m);
	}

	public ITrigger createTrigger(final IImmutableModelImpact m) {
		return SettingsGeneratorDataProducerTools.createTrigger(m);
	}

	/**
	 * Covers every ECoderInput value. A missing or non-button axis becomes a plain CoderInput, and
	 * a missing axis defaults to not inverted with QUADRATURE detection. A button axis becomes a
	 * CoderButton with a one-second long press. A mode other than QUADRATURE or CLOCK_DIR makes
	 * getTopDetectionMode throw.
	 */
	public static Coder createCoder(final IImmutableModelImpact m) {
		final Codeur codeur = m.getCodeur();
		final Coder coder = new Coder();

		for (final ECoderInput coderInput : ECoderInput.values()) {
			final AxeCodeur axe = ImpactTools.findCoderAxis(codeur, coderInput.getIdx());
			// The null test is kept explicit, although instanceof alone is already false for null.
			if (axe == null || !(axe instanceof AxeBoutonCodeur)) {
				final CoderInput newCoderInput = new CoderInput();

				if (axe != null) {
					newCoderInput.inverted = axe.isInverted();
					newCoderInput.topDetectionMode = getTopDetectionMode(axe.getMode());
				} else {
					newCoderInput.inverted = false;
					newCoderInput.topDetectionMode = ECoderTopDetectionMode.QUADRATURE;
				}

				coder.coderInputs.put(coderInput, newCoderInput);
			} else {
				final CoderButton codeurBtn = new CoderButton();
				final Action action = ((AxeBoutonCodeur) axe).getLongPressAction();
				codeurBtn.longPressDuration = ELongPressDuration.LPD_1_SECOND;

				if (action instanceof ActionReset) {
					final ActionReset actionReset = (ActionReset) action;
					// getAxeCodeurIdx is used as a list index into the coder's axes. The input of
					// that axis is the one a long press resets.
					final AxeCodeur axeReset = codeur.getAxe().get(actionReset.getAxeCodeurIdx());

					codeurBtn.addCoderInputResetByLongPress(
							ECoderInput.getInputFromIdx(axeReset.getInput()));
				}

				codeurBtn.topDetectionMode = getTopDetectionMode(((AxeBoutonCodeur) axe).getMode());
				coder.coderInputs.put(coderInput, codeurBtn);
			}
		}

		return coder;
	}

	private void initializeSalvo(final ASalvoBase salvo, final IImmutableModelImpact m) {
		salvo.transducerEmission = createTransducerEmission(m);
		salvo.transducerReception = createTransducerReception(m);
		// Scales the model PRF by one millionth, for example 2000 becomes 0.002.
		salvo.prf = m.getPRF() * 0.000001;
		salvo.samplingDelayOffset = m.getTimeDelay();
	}

	/**
	 * Keeps, in sequence order, each channel of the sequence list that also belongs to the model's
	 * emission or reception channel set. Channels outside the set are left out.
	 */
	private void initializeTimeslotChannelActive(final ATimeslotBase timeslotTFM, final IImmutableModelImpact m, final int i_sequence) {
		final int[] channels = m.getListVoiesEmissions(0, i_sequence);
		final Set<Integer> setChannels = m.getEmissionChannels();

		for (int i_voie = 0; i_voie < channels.length; ++i_voie) {
			if (setChannels.contains(channels[i_voie])) {
				timeslotTFM.emissionActiveChannels.add(channels[i_voie]);
			}
		}

		final int[] channels2 = m.getListVoiesReceptions(0, i_sequence);
		final Set<Integer> setChannels2 = m.getReceptionChannels();

		for (int i_voie2 = 0; i_voie2 < channels2.length; ++i_voie2) {
			if (setChannels2.contains(channels2[i_voie2])) {
				timeslotTFM.receptionActiveChannels.add(channels2[i_voie2]);
			}
		}
	}

	/**
	 * Position i of the delay array belongs to position i of the sequence's emission channel list.
	 * For example, channels {4,7} with delays {0,12.5} give 4→0.0 and 7→12.5 when both are active.
	 * Fewer delays than channels throws, and channels inactive on the transducer get no entry.
	 */
	private Map<Integer, Double> createEmissionDelayLaws(final IImmutableModelImpact m, final int i_sequence, final int i_tir,
			final ITransducerEmission emissionTransducer) {
		final Map<Integer/*channel*/, Double/*delay ns*/> emissionDelayLawTFM = new HashMap<>();
		final float[] retards = m.getListRetardsEmission(0, i_sequence, i_tir);

		// remplir les emissions delays
		final int[] emissionChannels = m.getListVoiesEmissions(0, i_sequence);
		final int nbEmissionTrainsElements = emissionChannels.length;

		if (retards.length < nbEmissionTrainsElements)
			throw new RuntimeException();

		for (int i_ch = 0; i_ch < nbEmissionTrainsElements; ++i_ch) {
			int emissionChannel = emissionChannels[i_ch];

			// seuls les canaux actifs du transducteur recoivent un retard
			if (emissionTransducer.getActiveChannels().contains(emissionChannel)) {
				emissionDelayLawTFM.put(emissionChannel, (double) retards[i_ch]);
			}
		}

		return emissionDelayLawTFM;
	}

	private Map<Integer, Double> createReceptionDelayLaws(final IImmutableModelImpact m, final int i_sequence, final int i_tir,
			final ITransducerReception receptionTransducer) {
		final Map<Integer/*channel*/, Double/*delay ns*/> receptionDelayLawTFM = new HashMap<>();
		// Applies the same pairing rule as the emission law, reading the reception delays with a
		// final argument of 0.
		final float[] retards = m.getListRetardsReception(0, i_sequence, i_tir, 0);

		// remplir les receptions delays
		final int[] receptionChannels = m.getListVoiesReceptions(0, i_sequence);
		final int nbReceptionTrainsElements = receptionChannels.length;
		
		if (retards.length < nbReceptionTrainsElements) {
			throw new RuntimeException();
		}

		for (int i_ch = 0; i_ch < nbReceptionTrainsElements; ++i_ch) {
			int receptionChannel = receptionChannels[i_ch];

			if (receptionTransducer.getActiveChannels().contains(receptionChannel)) {
				receptionDelayLawTFM.put(receptionChannel, (double) retards[i_ch]);
			}
		}

		return receptionDelayLawTFM;
	}

	/**
	 * The phased-array flag is taken from the emission transducer even though the gains come from
	 * the reception transducer. Each reception channel is mapped, marked active and given a 0 dB
	 * gain first, so channels without balancing still have an entry.
	 */
	public static TransducerCalibration createTransducerCalibration(final IImmutableModelImpact modelImpact) {
		final boolean isPhasedArray = ImpactTools.isPA(
				modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION),
				modelImpact.getConnector());

		final TransducerCalibration transducerCalibration = new TransducerCalibration();

		transducerCalibration.isPhasedArray = isPhasedArray;
		
		for (final int receptionChannel : modelImpact.getReceptionChannels()) {
			final int machineSpecChannel = modelImpact.getChannelMappingReception(receptionChannel);
			transducerCalibration.channelsMapping.put(receptionChannel, machineSpecChannel);
			transducerCalibration.activeChannels.add(receptionChannel);
			transducerCalibration.balancingGains.put(receptionChannel, 0d);
		}

		// la calibration de voie est basee sur l'equilibrage du transducteur de reception
		if (isPhasedArray &&
				modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getEquilibrage() != null
				&& modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getEquilibrage().getAmplicationParVoie().size() > 0) {
			// Disabled channels get -100. The others get 20·log10 of their amplification: 2 gives
			// about 6.02, 1 gives 0, and 0.5 gives about -6.02.
			for (final int channel2 : modelImpact.getReceptionChannels()) {
				if (modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getEquilibrage().getDisabledChannels().contains(channel2)) {
					transducerCalibration.balancingGains.put(channel2, -100.0);
				} else {
					final double gain = (20. * Math.log10(
							modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getEquilibrage().getAmplicationParVoie().get(channel2)));

					transducerCalibration.balancingGains.put(channel2, gain);
				}
			}
		}

		return transducerCalibration;
	}

	/**
	 * Maps each model emission channel to its machine channel and marks it active. Phased-array,
	 * dual-continuous, pulse and central-frequency values are read from the emission transducer
	 * and the model.
	 */
	public static TransducerEmission createTransducerEmission(final IImmutableModelImpact m) {
		final TransducerEmission transducerEmission = new TransducerEmission();
		transducerEmission.isPhasedArray = ImpactTools.isPA(
				m.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION),
				m.getConnector());
		transducerEmission.isDualContinous = ImpactTools.isDualContinuous(m.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION));
		transducerEmission.pulseTension = m.getPulseTension();
		transducerEmission.pulseWidth = m.getPulseWidth();

		final double centralFreqMHz = m.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getFreqCentrale();
		transducerEmission.centralFrequency = centralFreqMHz;

		for (int emissionChannel : m.getEmissionChannels()) {
			final int machineSpecChannel = m.getChannelMappingEmission(emissionChannel);
			transducerEmission.channelsMapping.put(emissionChannel, machineSpecChannel);
			transducerEmission.activeChannels.add(emissionChannel);
		}

		return transducerEmission;
	}

	public static TransducerReception createTransducerReception(final IImmutableModelImpact m) {
		final TransducerReception transducerReception = new TransducerReception();
		transducerReception.isPhasedArray = ImpactTools.isPA(
				m.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION),
				m.getConnector());
		transducerReception.isDualContinous = ImpactTools.isDualContinuous(m.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));

		// The sampling frequency is the reciprocal of the period, so a period of 0.01 gives 100. A
		// zero period gives infinity under Java double division.
		final double fSMHz = 1. / m.getSamplingPeriod();
		transducerReception.samplingFrequency = fSMHz;

		// Forces TOFD off in every listed preparation or verification mode; all other modes use
		// the model's TOFD flag.
		switch (m.getMode()) {
			case PrepVerif_Equilibrage:
			case PrepVerif_Piece:
			case PrepVerif_Sonde:
			case PrepVerif_VerificationCaleVitesse:
			case PrepVerif_VerificationSabotAngleHauteur:
			case PrepVerif_VerificationCodeur:
			case PrepVerif_VerificationSabotVitesse:
			case PrepVerif_ZeroCalibration:
				transducerReception.tofd = false;
				break;
			default:
				transducerReception.tofd = m.isTOFDModel();
		}

		// Converts the model's averaging step value into the matching average mode.
		transducerReception.averageMode = EAverageMode.getModeFromStep(m.getMoyennage().value());

		// Follows the same mapping pattern as emission, using the reception channel set and the
		// reception mapping.
		for (int receptionChannel : m.getReceptionChannels()) {
			int machineSpecChannel = m.getChannelMappingReception(receptionChannel);
			transducerReception.channelsMapping.put(receptionChannel, machineSpecChannel);
			transducerReception.activeChannels.add(receptionChannel);
		}

		return transducerReception;
	}

	/**
	 * Gets the coder mode through PropertyTypes and then applies the same mapping, including its
	 * exception.
	 */
	public static ECoderTopDetectionMode getCoderTopDetectionMode(final Codeur codeur) {
		return getTopDetectionMode(PropertyTypes.getCoderMode(codeur));
	}
	
	/**
	 * Only QUADRATURE and CLOCK_DIR are mapped, and every other mode throws
	 * UnsupportedOperationException. A null mode fails in the switch itself with
	 * NullPointerException.
	 */
	public static ECoderTopDetectionMode getTopDetectionMode(final EnumMode codMode) {
		final ECoderTopDetectionMode topDetectionMode;
		
		switch (codMode) {
			case QUADRATURE:
				topDetectionMode = ECoderTopDetectionMode.QUADRATURE;
				break;
			case CLOCK_DIR:
				topDetectionMode = ECoderTopDetectionMode.CLOCK_AND_DIRECTION;
				break;
			default:
				throw new UnsupportedOperationException();
		}
		
		return topDetectionMode;
	}
}
