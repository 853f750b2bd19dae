/*
 * Orders measurement identities by grouping them by measurement order (Gate, Cursor, Cscan, Area,
 * Other). It then sorts each group by the identity's toString text and joins the groups in that
 * fixed order. Only the one-argument filter is supported; the application and category overloads
 * throw UnsupportedOperationException.
 */
package fr.pelnenia.impact.measurements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CaptureMeasFilter implements ICaptureMeasFilter {


	@Override
	public List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList){

		// Bucket positions 0 to 4 set the output order, and the switch below indexes them
		// directly, so both must change together.
		List<List<CaptureMeasIdentite>> resultList = new ArrayList<>();

		// 1 - one list per measurement order
		List<CaptureMeasIdentite> gatesBestList = new ArrayList<>();	
		List<CaptureMeasIdentite> cursorsBestList = new ArrayList<>();
		List<CaptureMeasIdentite> cscanBestList = new ArrayList<>();
		List<CaptureMeasIdentite> areaBestList = new ArrayList<>();
		List<CaptureMeasIdentite> otherBestList = new ArrayList<>();
		resultList.add(gatesBestList);
		resultList.add(cursorsBestList);
		resultList.add(cscanBestList);		
		resultList.add(areaBestList);
		resultList.add(otherBestList);

		// 2 - Sorted by  list
		for (CaptureMeasIdentite iMeas : inputList) {
			// An order outside the five cases throws RuntimeException and fails the whole call; a
			// null order throws NullPointerException from the switch.
			switch (iMeas.getMeasOrder()) {

			case Gate:				
				resultList.get(0).add(iMeas);				
				break;

			case Cursor:
				resultList.get(1).add(iMeas);	
				break;

			case Cscan:
				resultList.get(2).add(iMeas);		
				break;

			case Area:
				resultList.get(3).add(iMeas);
				break;

			case Other:
				resultList.get(4).add(iMeas);
				break;

			default:
				throw new RuntimeException();

			}
		}
		//3 - sort inside each list

		for (List<CaptureMeasIdentite> list : resultList) {
			// Lexical, case-sensitive String.compareTo on toString; for example, "Zeta" sorts
			// before "alpha".
			list.sort(this.comparator);
		}

		// The result is a new list; inputList itself is not reordered.
		List<CaptureMeasIdentite> result = new ArrayList<>();
		for (List<CaptureMeasIdentite> list : resultList) {
			result.addAll(list);
		}
		return result;
	}
	
	@Override
	public List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList, CaptureMeasApplication measApplication){
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList, CaptureMeasCategory measCategory){
		throw new UnsupportedOperationException();
	}

	/**
	 * Declared after the methods but set at construction, before filter can run.
	 */
	private final Comparator<CaptureMeasIdentite> comparator = new Comparator<CaptureMeasIdentite>() {

		@Override
		public int compare(CaptureMeasIdentite m1, CaptureMeasIdentite m2) {			
			String str1 = m1.toString();
			String str2 = m2.toString();		
			return str1.compareTo(str2);
		}
	};

}
