/*
 * Runs the curved-wedge fit offline on recorded data. It loads a B-scan from a semicolon-separated
 * text file and takes one echo time per element as the strongest sample inside a time window. It
 * then passes those times and the starting guesses to
 * AlgoAngleHeightCurvedWedge.computeAngleHeight, which prints each iteration. The six scenario
 * methods differ only in their file and arguments. test runs them in order, main starts test, and
 * no fit result is checked.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot.algo.test;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.presenter.prepverif.sabot.algo.AlgoAngleHeightCurvedWedge;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestAlgoAngleHeightCurvedWedge {


    /**
     * Returns one array per text line, with each field split on ';' and parsed as a double, so any
     * field that is not a number throws NumberFormatException. Row i is time sample i and column j
     * is element j, which is how getEchoTime reads it.
     */
    private List<double[]> getDataFromFile(String path) throws IOException {
        FileReader myReader = new FileReader(path);
        BufferedReader reader = new BufferedReader(myReader);
        String line;
        List<double[]> bScan = new ArrayList<>();
        double[] dataElement;
        while ((line = reader.readLine()) != null) {
            String [] items = line.split(";");
            dataElement = new double[items.length];
            int count = 0;
            for(String item: items) {
                dataElement[count] = Double.parseDouble(item);
                count++;
            }
            bScan.add(dataElement);
        }

        reader.close();

        return bScan;
    }

    /**
     * Builds the [element index, echo time] rows that computeAngleHeight expects by scanning each
     * element's column for its largest absolute amplitude.
     */
    private double[][] getEchoTime(double frequency, double startTime, double endTime,
                                   double echoLowerSearchLevel, int nbElts, List<double[]> bScan) {
        double[][] echoes = new double[nbElts][2];
        // Conversion for time to index
        int searchStartIndex = (int) (startTime*frequency);
        int searchEndIndex = (int) (endTime*frequency);
        // echo computation
        for (int iProbeElement = 0; iProbeElement < nbElts; iProbeElement++) {
            echoes[iProbeElement][0] = iProbeElement;
            // Only samples strictly above this level count. If none is above it, the echo time
            // stays 0, and when two peaks are equal the earlier one is kept.
            double valueMax = echoLowerSearchLevel;
            for (int iTime = searchStartIndex; iTime < searchEndIndex; iTime++) {
                double[] data = bScan.get(iTime);
                double currentValue = Math.abs(data[iProbeElement]);
                if (currentValue > valueMax) {
                    valueMax = currentValue;
                    // Converts the row index back to a time: row 1000 at frequency 100 gives 10.0.
                    echoes[iProbeElement][1] = (((double) iTime) / frequency);
                }
            }
        }
        return echoes;
    }

    public void testAlgo(String path, double initialAngle, double initialHeight,
                         double frequency, double echoSearchStartTime, double echoSearchStopTime,
                         double echoLowerSearchLevel, double celerity, double radius, double pitch, int nbElts) throws IOException {
        System.out.println("Test:" + path);
        // Epsilon is 0.01 and the radius limit is 2500, with no reader, controller or model. The
        // fit counts its points from the rows of the echo array, not from the element count given
        // here.
        AlgoAngleHeightCurvedWedge algo = new AlgoAngleHeightCurvedWedge(null, null, null, 20, 0.01, 2500);
        List<double[]> bScans = getDataFromFile(path);

        double[][] echoes = getEchoTime(frequency, echoSearchStartTime, echoSearchStopTime, echoLowerSearchLevel,
                nbElts, bScans);


        // computeAngleHeight replaces the initial height set here with the mean echo path, so only
        // the angle and radius guesses shape its starting point.
        algo.initCurvedWedgeParameters(initialAngle, initialHeight, radius);

        // The returned status is discarded, and the final angle and height are only printed.
        algo.computeAngleHeight(nbElts, celerity, pitch, echoes);

    }

    public void test1() throws IOException {
        double frequency = 100;
        double echoSearchStartTime = 8; // us
        double echoSearchStopTime = 14.; // us
        double echoLowerSearchLevel = 0.;
        double celerity = 2.35;
        double radius = 66.;
        double pitch = 0.6;
        int nbElts = 32;
        // The chrono covers file reading, echo picking and the fit together, because
        // computeAngleHeight does not use it.
        LogSettings.chrono.start();
        // The arguments are, in order: file, initial angle in radians, initial height, frequency,
        // window start and end, detection level, speed, radius guess, pitch and element count.
        testAlgo("..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//Bscans//Sabot courbe FRE//acq_BscanElec.txt",
                Math.toRadians(36.), 12., 100, 8, 14.,
                0., 2.35, 66.0, 0.6, 32);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");
    }

    public void test2() throws IOException {
        double frequency = 100;
        double echoSearchStartTime = 2; // us
        double echoSearchStopTime = 10.; // us
        double echoLowerSearchLevel = 1965.6;
        double celerity = 2.35;
        double radius = 25.1;
        double pitch = 0.31;
        int nElt = 32;
        LogSettings.chrono.start();
        // This scenario uses a nonzero detection level of 1965.6, so any element whose peak never
        // rises above it gets an echo time of 0.
        testAlgo("..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//Bscans//Sabot courbe ABE//acq_BscanElec.txt",
                Math.toRadians(34.), 7., 100, 2, 10.,
                1965.6d, 2.35, 25.1, 0.31, 32);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");
    }

    public void test3() throws IOException {
        double frequency = 100;
        double echoSearchStartTime = 17; // us
        double echoSearchStopTime = 24.; // us
        double echoLowerSearchLevel = 0.;
        double celerity = 1.483;
        double radius = 66.;
        double pitch = 0.6;
        int nbElts = 64;
        LogSettings.chrono.start();
        testAlgo("..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//Bscans//Sabot eau tube 87mm//acq_BscanElec_angle.txt",
                0., 15.0, 100, 17, 24.,
                0., 1.483, 66.0, 0.6, 64);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");
    }

    public void test4() throws IOException {
        double frequency = 100;
        double echoSearchStartTime = 17.; // us
        double echoSearchStopTime = 24.; // us
        double echoLowerSearchLevel = 0.;
        double celerity = 1.483;
        double radius = 66.;
        double pitch = 0.6;
        int nbElts = 64;
        LogSettings.chrono.start();
        testAlgo("..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//Bscans//Sabot eau tube 87mm//acq_BscanElec_droit.txt",
                Math.toRadians(-1.7), 14.3, 100, 17, 24.,
                0., 1.483, 66.0, 0.6, 64);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");
    }

    public void test5() throws IOException {
        double frequency = 100;
        double echoSearchStartTime = 17.; // us
        double echoSearchStopTime = 24.; // us
        double echoLowerSearchLevel = 0.;
        double celerity = 1.483;
        double radius = 66.;
        double pitch = 0.6;
        int nbElts = 64;
        LogSettings.chrono.start();
        testAlgo("..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//Bscans//Sabot eau tube cladde KA28CW08//acq_BscanElec_angle.txt",
                Math.toRadians(-4.2), 15.7, 100, 17, 24.,
                0., 1.483, 66.0, 0.6, 64);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");
    }

    public void test6() throws IOException {
        double frequency = 100;
        double echoSearchStartTime = 17.; // us
        double echoSearchStopTime = 24.; // us
        double echoLowerSearchLevel = 0.;
        double celerity = 1.483;
        double radius = 66.;
        double pitch = 0.6;
        int nbElts = 64;
        LogSettings.chrono.start();
        testAlgo("..//..//TestsAutoEnv//scenarii//perimetre_2//scenarii_service_info//Bscans//Sabot eau tube cladde KA28CW08//acq_BscanElec_droit.txt",
                0., 15.7, 100, 17, 24.,
                0., 1.483, 66.0, 0.6, 64);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");
    }



    /**
     * Runs the six scenarios in order, and an IOException in one of them stops the rest.
     */
    public void test() throws IOException {
        test1();
        test2();
        test3();
        test4();
        test5();
        test6();
    }

    public static void main(String[] args) {
        TestAlgoAngleHeightCurvedWedge test = new TestAlgoAngleHeightCurvedWedge();
        try {
            test.test();
        } catch (IOException e) {
            // Wraps the IOException so that main needs no throws clause.
            throw new RuntimeException(e);
        }
    }
}
