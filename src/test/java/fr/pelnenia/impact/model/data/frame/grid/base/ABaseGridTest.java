package fr.pelnenia.impact.model.data.frame.grid.base;

import static org.junit.Assert.assertEquals;

import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import org.junit.Test;

public class ABaseGridTest {

	/** After a reset, the top echo of a column is the strongest of the new data only. */
	@Test
	public void topEchoAfterResetPointsAtNewData() {
		FloatAdaptedList times = new FloatAdaptedList(1, i -> 0f);
		ABaseGrid grid = new ABaseGrid(1, 2, times, times, 1f) {
			@Override
			public boolean registerFrame(int frameId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
				return false;
			}
		};
		grid.setFrameData(0, 0, 1, 0, 0, 10f, true);
		grid.reset();
		// Without the reset clearing the column, the earlier 10 would beat the new 5 and frame 1
		// would stay on top.
		grid.setFrameData(0, 1, 2, 0, 0, 5f, true);

		assertEquals(2, grid.getTopFrameIdAt(0));
	}
}
