/*
 * Returns a new array holding the input's elements in reverse order.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.depth;

public class ArrayHelper {
	public static double[] reverse(double[] in){
		int m = in.length;
		double[] res = new double[m];
		
		for(int i = 0; i<m; i++)	res[m-1-i] = in[i];
		
		return res;
	}
}
