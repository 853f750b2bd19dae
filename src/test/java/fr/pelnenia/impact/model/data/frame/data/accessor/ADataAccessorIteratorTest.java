/*
 * Checks that the accessor iterator walks each increment over its own positions, starting each
 * increment at the start that the domain gives for it. A proxy domain and a proxy grid stand in
 * for real sources, and the anonymous subclass accepts every position, so the visited order
 * depends only on the domain's counts and starts.
 */
package fr.pelnenia.impact.model.data.frame.data.accessor;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ADataAccessorIteratorTest {

	/** Increment 0 scans positions 0-1, increment 1 scans positions 5-6; one sequence, one shot. */
	@Test
	public void scanRestartsAtTheStartOfTheNextIncrement() throws InterruptedException {
		// Two increments of two positions each; getStartBalMec gives 0 for increment 0 and 5 for
		// increment 1; every method not listed answers 0.
		IDomainDefinition domain = (IDomainDefinition) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDomainDefinition.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getNbIncMec": case "getNbBalMec": return 2;
					case "getStartBalMec": return ((Integer) args[0]) == 0 ? 0 : 5;
					case "getNbBalElec": case "getNbTir": return 1;
					default: return 0;
					}
				});
		// Every grid method answers 10.
		IIbstGridPart grid = (IIbstGridPart) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IIbstGridPart.class }, (proxy, method, args) -> 10);
		ADataAccessorIterator iterator = new ADataAccessorIterator(grid, null, domain) {
			@Override
			public boolean hasPosition(int position) {
				return true;
			}

			@Override
			public ANext buildNext() {
				return new ANext() {
				};
			}
		};

		List<String> visited = new ArrayList<>();
		while (iterator.hasNext()) {
			IDataAccessor accessor = iterator.next();
			visited.add(accessor.getNumIncMec() + "/" + accessor.getNumBalMec());
		}

		// Increment 1 starts at 5, not at 2: its positions are 5 + 0 and 5 + 1.
		assertEquals(Arrays.asList("0/0", "0/1", "1/5", "1/6"), visited);
	}
}
