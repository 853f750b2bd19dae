/*
 * Loads the third A-scan CSV file and converts its second data array to scaled, truncated floats.
 * It then prints getAmp and getTof for the peaks returned by five AlgoAScanPeaks searches: first
 * flank, max peak, first peak, last peak and max flank. The same arguments are passed to every
 * search. The shared LogSettings chrono times everything from the file read to the last search.
 */
package fr.pelnenia.impact.presenter.tools.testAlgo;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;

import java.io.IOException;

import org.junit.Test;

public class Test3 extends ATest {

	@Test
	public void test3() throws IOException {

		final double adcMax = 4095;

		// A scan  data
		final double tofMin = 15.75;
		final double depUnknown = 17.57;
		final double backUnknown = 19.31;
		// Together with adcMax, this sets mesure below.
		final double pasAscan = 0.107;

		final double hSeuil1 = 0.01;
		final double hSeuil2 = 10;

		// The timer runs across the CSV load as well as the searches.
		LogSettings.chrono.start();
		final String path = "..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//AScans//A-Scan3.csv";
		System.out.println("Test:" + path);
		double[][] output = getDataFromCSVFile(path);

		// A scan data convert to float
		float[] AScanData = new float[output[1].length];
		for (int j = 0; j < AScanData.length; j++) {
			// For example, a sample of 25.0 gives 4095 × 25 / 100 = 1023.75, which the int cast
			// truncates to 1023.
			AScanData[j] = (int) (adcMax * output[1][j] / 100);
		}

		// 4095 × 0.107 = 438.165
		final double mesure = adcMax * pasAscan;
		final double hinibi = 0.4;

		System.out.println("findFirstFlank");
		// Each search scans the same AScanData with identical parameters.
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

		LogSettings.chrono.stop();
		System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr() + "ms");
	}
}
