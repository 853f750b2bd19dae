/*
 * Runs the three tests in order outside JUnit, rethrowing any IOException unchecked, so the first
 * failing file stops the remaining tests.
 */
package fr.pelnenia.impact.presenter.tools.testAlgo;

import java.io.IOException;

public class TestAlgoAScanPeaks {

	public static void main(String[] args) {

		Test1 test1 = new Test1();
		Test2 test2 = new Test2();
		Test3 test3 = new Test3();
		try {

			test1.test1();
			test2.test2();
			test3.test3();

		}

		catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

}
