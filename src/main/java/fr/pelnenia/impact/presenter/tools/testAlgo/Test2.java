/*
 * Loads the second A-scan CSV file, scales it like the other tests and runs five AlgoAScanPeaks
 * searches in turn: first flank, max peak, first peak, last peak and max flank. It prints getAmp
 * and getTof for each peak returned. Every search receives identical arguments, so the printed
 * blocks differ only by the method called. Elapsed time is measured with the shared LogSettings
 * chrono.
 */
package fr.pelnenia.impact.presenter.tools.testAlgo;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;

import java.io.IOException;

import org.junit.Test;

public class Test2 extends ATest {

	@Test
	public void test2() throws IOException {

		final double adcMax = 4095;

		// A scan 2 data
		final double tofMin = 17.8;
		final double depUnknown = 21.17;
		final double backUnknown = 24.74;
		// This step is much larger than in the other two tests, so mesure grows accordingly.
		final double pasAscan = 0.52;

		final double hSeuil1 = 0.02;
		final double hSeuil2 = 5;

		// Timing begins before the CSV read, so loading time is part of the printed total.
		LogSettings.chrono.start();
		final String path = "..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//AScans//A-Scan2.csv";
		System.out.println("Test:" + path);
		double[][] output = getDataFromCSVFile(path);

		// A scan data convert to float
		float[] AScanData = new float[output[1].length];
		for (int j = 0; j < AScanData.length; j++) {
			// The value is scaled by adcMax/100 and truncated toward zero. For example, 10.0 gives
			// 409.5, which becomes 409.
			AScanData[j] = (int) (adcMax * output[1][j] / 100);
		}

		// 4095 × 0.52 = 2129.4
		final double mesure = adcMax * pasAscan;
		// This is 0.8 here, twice the value used by the other two tests.
		final double hinibi = 0.8;

		System.out.println("findFirstFlank");
		for (IPeak peak : AlgoAScanPeaks.findFirstFlank(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());
		System.out.println("findPeakMax");
		for (IPeak peak : AlgoAScanPeaks.findMaxPeak(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());
		System.out.println("findFirstPeak");
		for (IPeak peak : AlgoAScanPeaks.findFirstPeak(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());
		System.out.println("findLastPeak");
		for (IPeak peak : AlgoAScanPeaks.findLastPeak(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());
		System.out.println("findMaxFlank");
		for (IPeak peak : AlgoAScanPeaks.findMaxFlank(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());

		// The stop comes after all five searches, so the reported time covers the whole sequence.
		LogSettings.chrono.stop();
		System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr() + "ms");
	}
}
