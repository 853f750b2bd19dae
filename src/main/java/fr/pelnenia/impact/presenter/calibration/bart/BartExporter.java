/*
 * Exports calibration measurements as semicolon-separated text: one header line, then one row per
 * salvo or per channel. writeHeader creates or truncates the file. writePaResult and
 * writeConvResult first fill arrays by pushing snapshot tasks to the acquisition control and
 * waiting, then append every row in one write. The file is opened with APPEND but not CREATE, so
 * it must already exist and the header must be written first. Each row starts with the row
 * separator, which is why the header needs no trailing newline.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.ampRms.AmpRmsUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.uimodel.EnumTypeTest;
import fr.pelnenia.impact.util.CaptureFileLockedException;
import fr.pelnenia.impact.util.FullDiskException;
import fr.m2m.capture.collection.list.array.FloatArrayList;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import unnamed.Application2;

public class BartExporter implements IBartExporter {

	/**
	 * English symbols make the decimal separator a dot whatever the default locale. The formats
	 * differ only in their maximum fraction digits: 12.34567 prints as 12.346, 12.34567 and 12.35.
	 * Trailing zeros are dropped, so 2.50 prints as 2.5.
	 */
	private static final DecimalFormat DEAFULT_FORMAT = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ENGLISH));
	private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.######", new DecimalFormatSymbols(Locale.ENGLISH));
	private static final DecimalFormat MICROSEC_FORMAT = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ENGLISH));
	private static final DecimalFormat DECIBEL_FORMAT = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ENGLISH));

	/**
	 * A row has 14 columns, matching the 14 header names: the 4 measured values written by the
	 * result methods, then the 10 settings columns written by addParam.
	 */
	private static final String COLUMN_SEPARATOR = ";";
	private static final String ROW_SEPARATOR = "\n";

	private String filePath = null;

	public BartExporter(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void writeHeader() {
		writeHeader(getFilePath());
	}

	private String getFilePath() {
		return this.filePath;
	}

	/**
	 * Opening with append set to false replaces any earlier content, so each call starts a new
	 * export.
	 */
	public static void writeHeader(String str) {
		try (FileWriter fW = new FileWriter(str, false)) {

			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("Chanel").append(COLUMN_SEPARATOR);
			stringBuilder.append("Amp (%)").append(COLUMN_SEPARATOR);
			stringBuilder.append("TOF (µs)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Amp rms (%)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Delay (µs)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Range (µs)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Analogic gain (dB)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Digital gain (dB)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Pulse voltage (V) ").append(COLUMN_SEPARATOR);
			stringBuilder.append("Pulse width (ns)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Rx only").append(COLUMN_SEPARATOR);
			stringBuilder.append("Gate start (µs)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Gate end (µs)").append(COLUMN_SEPARATOR);
			stringBuilder.append("Time (ms)");

			fW.append(stringBuilder);
			stringBuilder.setLength(0);

		} catch (final IOException exc) {
			onIOException(exc);
		}
	}

	/**
	 * Only full-disk and locked-file failures go to the user as an error panel. The caller then
	 * returns normally with its write abandoned. Any other I/O error is rethrown wrapped in a
	 * RuntimeException.
	 */
	private static void onIOException(IOException exc) {
		if (FullDiskException.match(exc)) {
			GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
		} else if (CaptureFileLockedException.match(exc)) {
			GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFileLockedWarningPopup());
		} else {
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Appends the ten settings columns that follow the measured values, ending with the time
	 * column and no trailing separator. Only the Rx only flag comes from the caller.
	 */
	private static void addParam(StringBuilder strBld, IImmutableModelImpact acquisition, final boolean rxOnly) {

		final IUnit microSecondescalToImageryUnitSystem = MicrosecondUnit.get();
		strBld.append(MICROSEC_FORMAT.format(microSecondescalToImageryUnitSystem.getDisplayed(acquisition.getDigitDelay()))).append(COLUMN_SEPARATOR);
		// Range is depth times sampling period, converted like the delay; 1000 samples at a period
		// of 0.02 give 20 before conversion.
		strBld.append(MICROSEC_FORMAT.format(microSecondescalToImageryUnitSystem.getDisplayed(acquisition.getDigitDepth() * acquisition.getSamplingPeriod())))
				.append(COLUMN_SEPARATOR);
		strBld.append(DECIBEL_FORMAT.format(acquisition.getGain().getGainAnaElementaire())).append(COLUMN_SEPARATOR);

		strBld.append(DECIBEL_FORMAT.format(acquisition.getGain().getGainNumSomme())).append(COLUMN_SEPARATOR);
		// formatValue prints NaN and infinities as text instead of passing them to the decimal
		// format.
		strBld.append(formatValue(acquisition.getPulseTension())).append(COLUMN_SEPARATOR);
		strBld.append(formatValue(acquisition.getPulseWidth())).append(COLUMN_SEPARATOR);
		strBld.append(rxOnly ? "true" : "false").append(COLUMN_SEPARATOR);
		strBld.append(MICROSEC_FORMAT.format(microSecondescalToImageryUnitSystem.getDisplayed(acquisition.getGateForId(0).getMinStart())))
				.append(COLUMN_SEPARATOR);
		strBld.append(MICROSEC_FORMAT.format(microSecondescalToImageryUnitSystem.getDisplayed(acquisition.getGateForId(0).getMaxEnd())))
				.append(COLUMN_SEPARATOR);
		// Wall-clock milliseconds when the row is built, so rows from the same call can carry
		// different times.
		strBld.append(System.currentTimeMillis());
	}

	/**
	 * salvoNumer sizes every work array and sets the row count. Both snapshot tasks finish before
	 * any writing, so a timeout aborts the export before the file is touched.
	 */
	public static void writePaResult(final IImmutableModelImpact acquisition, final Path fullFilePath, final int frame_number, final int channelNumber,
			final int salvoNumer, boolean rxOnly) {

		// The tasks fill one sample array per salvo, plus the peak value and its sample index per
		// salvo.
		final float[][] allSamples = new float[salvoNumer][];
		final float[] maxSamplesValue = new float[salvoNumer];
		final int[] maxSamplesIndex = new int[salvoNumer];
		final IUnit amp_unit = new AmpPercentUnit(acquisition.getAmplitudeRefValue());
		final IUnit microSecondescalToImageryUnitSystem = MicrosecondUnit.get();

		try {
			getApplication().getControleAcquisition().pushTaskAndWait(
					GraphicTaskFactory.getSamplesSnapShot(getApplication().getFrameReaderManager(), frame_number, 0, salvoNumer, channelNumber, 1, allSamples));
			getApplication().getControleAcquisition().pushTaskAndWait(
					GraphicTaskFactory.getMaxPeakSnapShot(getApplication().getFrameReaderManager(), frame_number, 0, salvoNumer, channelNumber, maxSamplesValue,
							maxSamplesIndex));
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}

		try (BufferedWriter bfWriter = Files.newBufferedWriter(fullFilePath, StandardOpenOption.APPEND)) {

			final StringBuilder stringBuilder = new StringBuilder();
			// Rows are built in memory and appended in one write, so an exception while building
			// them leaves the file as it was.
			for (int salvo_index = 0; salvo_index < salvoNumer; salvo_index++) {
				stringBuilder.append(ROW_SEPARATOR);
				// In Rx only mode the first column holds -1 instead of the 1-based salvo number.
				stringBuilder.append(rxOnly ? -1 : salvo_index + 1).append(COLUMN_SEPARATOR);
				stringBuilder.append(PERCENT_FORMAT.format(amp_unit.getDisplayed(maxSamplesValue[salvo_index]))).append(COLUMN_SEPARATOR);

				// Time of flight is the gate 0 start for this salvo plus peak index times sampling
				// period; a start of 5.0, index 200 and period 0.01 give 7.0 before conversion.
				double sampleTofConv = acquisition.getGateForId(0).getStart(salvo_index) + maxSamplesIndex[salvo_index] * acquisition.getSamplingPeriod();

				stringBuilder.append(MICROSEC_FORMAT.format(microSecondescalToImageryUnitSystem.getDisplayed(sampleTofConv))).append(COLUMN_SEPARATOR);
				// The RMS is taken over this salvo's whole sample array and shown in the same
				// percent unit as the peak.
				stringBuilder.append(PERCENT_FORMAT.format(amp_unit.getDisplayed(AmpRmsUtil.computeAmpRms(new FloatArrayList(allSamples[salvo_index])))))
						.append(COLUMN_SEPARATOR);

				// Rx only when no emission channel is enabled
				boolean rxOnlyyy = false;
				// The reported Rx-only flag is true only when no emission channel of the ExRy
				// test is enabled; an empty channel list therefore also yields true.
				if (rxOnly) {
					rxOnlyyy = true;
					for (boolean b : acquisition.getCalibrationBart().getTestExRy().getChannelEmission()) {
						if (b) {
							rxOnlyyy = false;
							break;
						}
					}
				} else {
					// Outside Rx only mode the flag depends only on the PA test type being
					// E_NONE_R_ONE.
					rxOnlyyy = acquisition.getCalibrationBart().getTestPA().getEnumTypeTest() == EnumTypeTest.E_NONE_R_ONE;
				}

				addParam(stringBuilder, acquisition, rxOnlyyy);
			}
			bfWriter.append(stringBuilder);
			stringBuilder.setLength(0);

		} catch (final IOException exc) {
			onIOException(exc);
		}
	}

	/**
	 * Writes one row per channel, numbered from 1, with the Rx only column always false.
	 */
	public static void writeConvResult(final IImmutableModelImpact acquisition, final Path fullFilePath, final int frame_number, final int channelNumber) {

		final float[][] allSamples = new float[channelNumber][];
		final float[] maxSamplesValue = new float[channelNumber];
		final int[] maxSamplesIndex = new int[channelNumber];
		final IUnit amp_unit = new AmpPercentUnit(acquisition.getAmplitudeRefValue());
		final IUnit microSecondescalToImageryUnitSystem = MicrosecondUnit.get();

		try {
			// One task captures every channel's samples; the peaks are then fetched channel by
			// channel.
			getApplication().getControleAcquisition().pushTaskAndWait(
					GraphicTaskFactory.getSamplesSnapShotPE(getApplication().getFrameReaderManager(), 0, channelNumber, frame_number, 1, allSamples));
			// Single-element scratch arrays are reused by each peak task and copied out after each
			// wait, before the next task overwrites them.
			final float[] floats = new float[1];
			final int[] ints = new int[1];
			for (int channel_index = 0; channel_index < channelNumber; channel_index++) {
				getApplication().getControleAcquisition()
						.pushTaskAndWait(GraphicTaskFactory.getMaxPeakSnapShot(getApplication().getFrameReaderManager(), channel_index, 0, 1, frame_number, floats, ints));
				maxSamplesValue[channel_index] = floats[0];
				maxSamplesIndex[channel_index] = ints[0];
			}
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}

		try (BufferedWriter bfWriter = Files.newBufferedWriter(fullFilePath, StandardOpenOption.APPEND)) {

			final StringBuilder stringBuilder = new StringBuilder();
			for (int channel_index = 0; channel_index < channelNumber; channel_index++) {

				stringBuilder.append(ROW_SEPARATOR);
				stringBuilder.append(channel_index + 1).append(COLUMN_SEPARATOR);
				stringBuilder.append(PERCENT_FORMAT.format(amp_unit.getDisplayed(maxSamplesValue[channel_index]))).append(COLUMN_SEPARATOR);
				double sampleTofConv = acquisition.getGateForId(0).getStart(channel_index) + maxSamplesIndex[channel_index] * acquisition.getSamplingPeriod();
				stringBuilder.append(MICROSEC_FORMAT.format(microSecondescalToImageryUnitSystem.getDisplayed(sampleTofConv))).append(COLUMN_SEPARATOR);
				stringBuilder.append(PERCENT_FORMAT.format(amp_unit.getDisplayed(AmpRmsUtil.computeAmpRms(new FloatArrayList(allSamples[channel_index]))))).append(COLUMN_SEPARATOR);

				addParam(stringBuilder, acquisition, false);

			}
			bfWriter.append(stringBuilder);
			stringBuilder.setLength(0);

		} catch (final IOException exc) {
			onIOException(exc);
		}
	}

	private static Application2 getApplication() {
		return GekkoUtil.getApplication();
	}

	/**
	 * Maps NaN to "NaN", positive infinity to "Inf" and negative infinity to "-Inf"; other values
	 * use the three-digit format, so 3.14159 becomes "3.142".
	 */
	private static String formatValue(double value) {
		if (Double.isNaN(value))
			return "NaN";
		else
			if (value == Double.POSITIVE_INFINITY)
				return "Inf";
			else
				if (value == Double.NEGATIVE_INFINITY)
					return "-Inf";
				else
					return DEAFULT_FORMAT.format(value);
	}

	/**
	 * The element count becomes the channel number passed to the snapshot tasks, and rows are
	 * numbered by salvo.
	 */
	@Override
	public void writePAResult(IImmutableModelImpact currentModel, int frameNbr, int elementsNbr, int salvoNumber) {
		writePaResult(currentModel, Paths.get(getFilePath()), frameNbr, elementsNbr, salvoNumber, false);
	}

	@Override
	public void writeConvResult(IImmutableModelImpact currentModel, int frameNbr, int elementsNbr) {
		writeConvResult(currentModel, Paths.get(getFilePath()), frameNbr, elementsNbr);
	}

	/**
	 * An ExRy result is one salvo in Rx only mode, giving a single row whose first column is -1.
	 */
	@Override
	public void writeExRyResult(IImmutableModelImpact currentModel, int frameNbr, int elementsNbr) {
		writePaResult(currentModel, Paths.get(getFilePath()), frameNbr, elementsNbr, 1, true);
	}

}
