/*
 * Loads the first A-scan CSV file, scales its samples into a float array and prints getAmp and
 * getTof for each peak found by findFirstPeak and findMaxFlank. The whole run is timed with the
 * shared LogSettings chrono.
 */
package fr.pelnenia.impact.presenter.tools.testAlgo;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;

import java.io.IOException;

import org.junit.Test;

public class Test1 extends ATest {

	@Test
	public void test1() throws IOException {
		final double adcMax = 4095;

		// A scan 1 data
		final double tofMin = 13.629;
		final double depUnknown = 15.32;
		final double backUnknown = 21.87;
		final double pasAscan = 0.061;

		// The timer starts before the file is read, so the printed time includes CSV loading as
		// well as both searches.
		LogSettings.chrono.start();
		final String path = "..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//AScans//A-Scan1.csv";
		System.out.println("Test:" + path);
		double[][] output = getDataFromCSVFile(path);

		final double hSeuil1 = 0.01;
		final double hSeuil2 = 10;
		// A scan data convert to float
		float[] AScanData = new float[output[1].length];
		for (int j = 0; j < AScanData.length; j++) {
			// Each sample is multiplied by adcMax/100 and truncated by the int cast. For example,
			// 50.0 gives 2047.5, which becomes 2047.
			AScanData[j] = (int) (adcMax * output[1][j] / 100);
		}

		// 4095 × 0.061 = 249.795
		final double mesure = adcMax * pasAscan;
		final double hinibi = 0.4;
		for (IPeak peak : AlgoAScanPeaks.findFirstPeak(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());
		System.out.println("findMaxFlank");
		for (IPeak peak : AlgoAScanPeaks.findMaxFlank(AScanData, mesure, hinibi, tofMin, hSeuil1, depUnknown, backUnknown, 2))
			System.out.println("A:" + peak.getAmp() + ", Tof: " + peak.getTof());

		LogSettings.chrono.stop();
		System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr() + "ms");
	}
}
