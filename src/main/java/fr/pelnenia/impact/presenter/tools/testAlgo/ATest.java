package fr.pelnenia.impact.presenter.tools.testAlgo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ATest {
	
	/**
	 * Parses a semicolon-separated file with one array row per line and the first field of each
	 * line dropped. A non-numeric field throws NumberFormatException.
	 */
	public double[][] getDataFromCSVFile(String csvFilePath) throws IOException {
		FileReader fr=new FileReader(csvFilePath);
		BufferedReader reader = new BufferedReader(fr);
		String input_next = null;

		// init array with two lines
		double[][] output = new double[2][];
		int i = 0;
		while ((input_next = reader.readLine()) != null) {
			String[] input_next_split = input_next.split(";");
			output[i] = new double[input_next_split.length - 1];
			// the first column of each line is skipped
			for (int j = 1; j < input_next_split.length; ++j) {

				output[i][j-1] = Double.parseDouble(input_next_split[j]);
			}
			++i;
		}
		reader.close();
		return output;
	}

}
