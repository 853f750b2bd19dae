package fr.pelnenia.impact.presenter.controle.rapport;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicNumberEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.PercentUnit;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources.General;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import java.util.List;
import org.jdesktop.beansbinding.Converter;

/**
 * This object is responsible for building the different report item elements used by the report collection.
 */
public class RapportItemBuilder
{

	/**
	 * ...used to access resource
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();


	/*
	 * Converters
	 */

	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();
	private static final IToStringConverter microsecondConveter = new RapportUnitConverter(MicrosecondUnit.get());
	private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());
	private static final IToStringConverter percentConverter = new RapportUnitConverter(PercentUnit.get());
	private static final IToStringConverter decibelConverter = new RapportUnitConverter(DecibelUnit.get());
	/**
	 * Returns null for a null value and the value's string form otherwise; used for the plain shot
	 * numbers.
	 */
	private static final IToStringConverter defaultConverter = new IToStringConverter() {
		@Override
		public String valueToString(Object value) {
			if (value == null)
				return null;


			return value + "";
		}
	};

	/**
	 * Adds one table item for the rafale's amplitude calibration curves to list. In export mode it
	 * holds only counts (curves, and zones for a multi calibration); otherwise it holds one row
	 * per curve point, with times shifted by offset.
	 */
	private static void buildTcgTableItem(final Impact model, Preferences pref, List<ARapportItemElement<?>> list, Rafale rafale, final String title, final double offset, boolean isExport) {
		CalibrationAmplitude calibAmpl = rafale.getCalibAmplitude();

		final List<Curve> curves = calibAmpl.getDac().getCurve();
		ElementTab tab;
		// Export mode gives a summary table of counts instead of the per-point values.
		if (isExport) {
			final BasicIntegerEntry[] curvesCount = new BasicIntegerEntry[] {new BasicIntegerEntry(curves.size(), EEntryValueUnit.NONE)};
			BasicIntegerTabColumn curvesColumn = new BasicIntegerTabColumn(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_CURVES), curvesCount);

			if (calibAmpl instanceof CalibrationAmplitudeMulti) {
				final CalibrationAmplitudeMulti calibMulti = (CalibrationAmplitudeMulti) calibAmpl;
				// The zones column is added only when the multi calibration has a zone list; a
				// null list gives a curves-only table.
				if (calibMulti.getZones() != null) {

					final BasicIntegerEntry[] listElements = new BasicIntegerEntry[] {new BasicIntegerEntry(calibMulti.getZones().size(), EEntryValueUnit.NONE)};
					BasicIntegerTabColumn listColumn = new BasicIntegerTabColumn(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_ZONES), listElements);
					tab = new ElementTab(new BasicTabColumn[] {curvesColumn, listColumn});
				} else {
					tab = new ElementTab(new BasicTabColumn[] {curvesColumn});
				}
			} else {
				tab = new ElementTab(new BasicTabColumn[] {curvesColumn});
			}

		} else {
			// The last argument is true only when the rafale has gates and a synchro gate, so the
			// depth conversion follows the synchro only in that case.
			Converter converter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(model, pref.getUnit(), rafale, (rafale.getPortes() != null && rafale.getPortes().getPorteSynchro() != null));
			final ILocalizedString colShotTitle = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS);
			final ILocalizedString colTimeTitle = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_TIME);
			final ILocalizedString colSoundPathTitle = new LocalizedString(resourceBundle, General.Cursors.Short.Soundpath);
			final ILocalizedString colAmplitudeTitle = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_AMPLITUDE);

			// Every column array has this many rows, and index below fills them across all curves
			// in turn. The count of points walked must not exceed it, or the writes go past the
			// end of the arrays.
			final int nbElements = ImpactCalibrationTools.getNbElementsDac(calibAmpl);

			final BasicIntegerEntry[] colShot = new BasicIntegerEntry[nbElements];
			final BasicDoubleEntry[] colTime = new BasicDoubleEntry[nbElements];
			final BasicDoubleEntry[] colSoundPath = new BasicDoubleEntry[nbElements];
			final BasicDoubleEntry[] colAmplitude = new BasicDoubleEntry[nbElements];
			double amplitudeValue;

			// Runs across all curves. Curves of 3 and 2 points fill rows 0-2, then rows 3-4.
			int index = 0;
			final boolean hasDacMono = ImpactCalibrationTools.hasDacMono(calibAmpl);
			final boolean isManual = ImpactCalibrationTools.isManual(calibAmpl);
			for (int i = 0; i < curves.size(); i++) {
				final Curve currentCurve = curves.get(i);

				// The shot id is written only on the first row of each curve, so the other rows of
				// that curve have no shot entry.
				colShot[index] = new BasicIntegerEntry(currentCurve.getIdTir(), EEntryValueUnit.NONE);
				for (int z = 0; z < currentCurve.getNbPoints(); z++) {

					final double time = (double) currentCurve.getTofs().get(z);
					// Times are shown relative to the rafale's time delay. A time of flight of
					// 12.5 with an offset of 2.5 is shown as 10.0 µs.
					colTime[index] = new BasicDoubleEntry(Double.valueOf(time - offset), microsecondConveter, EEntryValueUnit.NONE);
					// The sound path uses the same shifted time as the time column, so both
					// columns match for each row.
					colSoundPath[index] = new BasicDoubleEntry((Double) converter.convertForward(Double.valueOf(time - offset)), mmInchConverter, EEntryValueUnit.NONE);
					// In DAC mono mode the stored gain in dB is shown as a percentage, using the
					// gain threshold from the global preferences; otherwise the gain is shown in
					// dB as stored.
					if (hasDacMono) {

						double amplitudeInDb = (double) currentCurve.getGains().get(index);
						amplitudeValue = ImpactCalibrationTools.dbToPercent(amplitudeInDb, DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue());
						colAmplitude[index] = new BasicDoubleEntry(Double.valueOf(amplitudeValue), percentConverter, EEntryValueUnit.NONE);
					} else {
						colAmplitude[index] = new BasicDoubleEntry((Double) currentCurve.getGains().get(z), decibelConverter, EEntryValueUnit.NONE);
					}

					index = index + 1;
				}

				// In manual mode only the first curve is listed
				if (isManual) {
					// Setting i to the curve count ends the loop after the first curve.
					i = curves.size();
				}
			}

			BasicIntegerTabColumn column1 = new BasicIntegerTabColumn(colShotTitle.getValue(), colShot);
			BasicDoubleTabColumn column2 = new BasicDoubleTabColumn(colTimeTitle.getValue() + " (" + UnitStringUtilities.createLocalizedUnit(EnumUnit.MICROSECONDS).getValue() + ")", colTime);
			BasicDoubleTabColumn column3 = new BasicDoubleTabColumn(colSoundPathTitle.getValue() + " (" +
					UnitStringUtilities.createLocalizedUnit(getFacade().getPreferencesNode().getDistanceUnitNode().getValue()).getValue()
					+ ")", colSoundPath);

			// The unit in the header must match the branch above: percent with DAC mono, decibel
			// otherwise.
			final BasicDoubleTabColumn column4 = new BasicDoubleTabColumn(colAmplitudeTitle.getValue() + " (" +
					(hasDacMono ? UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT).getValue() : UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL).getValue())
					+ ")", colAmplitude);

			tab = new ElementTab(new BasicTabColumn[] {column1, column2, column3, column4});
		}


		list.add(new RapportTabItemElement(title, tab, false, false));
	}

	/**
	 * Adds the amplitude calibration items of the rafale at rafaleIndex. Nothing is added when the
	 * calibration is missing or switched off.
	 */
	private static void buildTcgAvgItem(final Impact model, Preferences pref, List<ARapportItemElement<?>> list, int rafaleIndex, final JobDetails jdet, boolean isExport) {
		final Rafale rafale = (Rafale) model.getCalibration().getRafales().getRafale().get(rafaleIndex);
		final CalibrationAmplitude calibAmpl = rafale.getCalibAmplitude();


		final String amplitudeTitle = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_TCG);
		boolean hasTableInRapport = true;
		final String noneVal = resourceBundle.getString(Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE);

		// Without job details the calibration table is included by default.
		if (jdet != null) {
			hasTableInRapport = jdet.getJobRecording().isInsertCalibTable();
		}

		if ((calibAmpl != null) && calibAmpl.isOn()) {
			if (calibAmpl instanceof AVG) {
				final AVG calibAvg = (AVG) calibAmpl;
				final String avgVal = resourceBundle.getString(Specific.Analysis.Rapport.Generation.AVG);
				RapportItemElement<?> item;
				// With tables requested, an AVG without a reference is reported as not computed,
				// under the AVG label as title.
				if (hasTableInRapport) {
					if (calibAvg.getCalibrationAVGRef() != null) {
						item = new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(avgVal));
					} else {
						item = new RapportItemElement<>(avgVal, new BasicStringEntry(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_TCG_NOT_COMPUTED)));
					}
				} else {
					item = new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(avgVal));
				}
				list.add(item);
			} else {
				double timeDelay;
				final AnalysisOffset analysisOffset = model.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
				// The analysis offset's time delay takes precedence over the motion setting's time
				// delay for the same rafale index.
				if (analysisOffset != null) {
					timeDelay = (double) analysisOffset.getTimeDelay().get(rafaleIndex);
				} else {
					timeDelay = (double) model.getReglage().getMotion().getTimeDelay().get(rafaleIndex);
				}

				if (calibAmpl instanceof CalibrationAmplitudeMulti) {
					final boolean isManual = ImpactCalibrationTools.isManual(rafale.getCalibAmplitude());
					final boolean hasTcg = ImpactCalibrationTools.hasTCG(rafale.getCalibAmplitude());
					// Synchro counts only for models that are not of a version before the one
					// given here.
					final boolean hasSynchro = GateTools.hasSynchroL0(rafale) && !ModelCoherency.isPreviousVersion(model, "3.1 a12 dev");
					final boolean hasBeamBalancing = ImpactCalibrationTools.hasBalancedBeam(rafale);
					// Electronic or mechanical scanning
					boolean isElectronicScanning = ImpactTools.isBalayageElectronique(rafale);

					if (hasBeamBalancing) {
						String beamBalancingValue = "";
						final CalibrationAmplitudeMulti calibMulti = (CalibrationAmplitudeMulti) calibAmpl;
						final BeamBalancing beamBalancing = calibMulti.getBeamBalancing();
						if (beamBalancing.getMode() == EnumBeamBalancingMode.N_BEAMS) {
							beamBalancingValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NBEAMS);
						} else {
							beamBalancingValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_ALLBEAMS);
						}

						// Insert curves table
						if (hasTableInRapport) {
							// Init columns
							final int nbBeams = beamBalancing.getBeams().size();
							// The scanning calibration is read only in the mechanical scanning
							// branch, where it gives the beam angle.
							final CalibrationBalayage calibBalayage = (CalibrationBalayage) rafale.getCalibTirs();
							final BasicDoubleEntry[] columnShotBeamBalancing = new BasicDoubleEntry[nbBeams];
							final BasicDoubleEntry[] columnGainBeamBalancing = new BasicDoubleEntry[nbBeams];

							final ILocalizedString colShot = new LocalizedString(resourceBundle,
									isElectronicScanning ? Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS : General.LBL_ANGLE);
							final ILocalizedString colCompensation = new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_COMPENSATION);

							// Fill arrays with values
							for (int i = 0; i < nbBeams; i++) {
								final Beam currentBeam = (Beam) beamBalancing.getBeams().get(i);
								// Export shot id or angle depending on scanning mode
								if (isElectronicScanning) {
									// Shot ids are shown starting at 1: shot id 0 appears as 1.
									columnShotBeamBalancing[i] = new BasicDoubleEntry(Double.valueOf(currentBeam.getShotId() + 1), defaultConverter, EEntryValueUnit.NONE);
								} else {
									// Angle of the beam's shot in the scanning
									final double beamAngle = ImpactModelUtilities.getAngle(calibBalayage.getBalayage(), currentBeam.getShotId());
									columnShotBeamBalancing[i] = new BasicDoubleEntry(Double.valueOf((double) beamAngle), degreeConverter, EEntryValueUnit.NONE);
								}

								columnGainBeamBalancing[i] = new BasicDoubleEntry(Double.valueOf(currentBeam.getGain()), decibelConverter, EEntryValueUnit.NONE);
							}


							// Init table columns
							final BasicDoubleTabColumn column1 = new BasicDoubleTabColumn(isElectronicScanning? colShot.getValue() : colShot.getValue() + " (" + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue() + ")", columnShotBeamBalancing);
							final BasicDoubleTabColumn column2 = new BasicDoubleTabColumn(colCompensation.getValue() + " (" + UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL).getValue() + ")", columnGainBeamBalancing);

							final ElementTab tabBeamBalancing = new ElementTab(new BasicTabColumn[] {column1, column2});

							String modeTxt = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING);
							list.add(new RapportTabItemElement(modeTxt + " - " + beamBalancingValue, tabBeamBalancing, false, false));
						} else {
							list.add(new RapportItemElement<>(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING), new BasicStringEntry(beamBalancingValue)));
						}
					} else {
						list.add(new RapportItemElement<>(resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING), new BasicStringEntry(noneVal)));
					}

					if (hasTcg) {
						String tcgCalibModeValue = "";
						if (isManual) {
							tcgCalibModeValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_BASIC);
							// A synchronised manual TCG is labelled as synchronised instead of
							// basic.
							if (hasSynchro) {
								tcgCalibModeValue = resourceBundle.getString(Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE);
							}
						} else {
							tcgCalibModeValue = resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_ADVANCED);
						}

						if (hasTableInRapport) {
							buildTcgTableItem(model, pref, list, rafale, amplitudeTitle + " - " + tcgCalibModeValue, timeDelay, isExport);
						} else {
							list.add(new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(tcgCalibModeValue)));
						}
					} else {
						// With no TCG, the amplitude entry reads "none" so the report still shows
						// the line.
						list.add(new RapportItemElement<>(amplitudeTitle, new BasicStringEntry(noneVal)));
					}
				} else {
					// A mono calibration is titled DAC or TCG depending on whether it has a DAC
					// mono.
					final String title = ImpactCalibrationTools.hasDacMono(rafale.getCalibAmplitude()) ? resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DAC) : resourceBundle.getString(Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_TCG);

					if (hasTableInRapport) {
						buildTcgTableItem(model, pref, list, rafale, title, timeDelay, isExport);
					} else {
						list.add(new RapportItemElement<>(title, new BasicStringEntry(noneVal)));
					}
				}
			}
		}
	}


}
