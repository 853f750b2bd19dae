/*
 * Builds a profile from paired left and right array sets by interleaving them into the single
 * array the superclass takes.
 */
package fr.pelnenia.impact.core;

public class NativeProfil extends ANativeProfil
{
    public NativeProfil(double[][][] leftArrays, double[][][] rightArrays)
    {
        super(build(leftArrays, rightArrays));
    }

    private static double[][][] build(double[][][] leftArrays, double[][][] rightArrays)
    {
        assert leftArrays.length == rightArrays.length;
        int length = 2*leftArrays.length;
        double[][][] profilArray = new double[length][][];
        for(int i = 0; i < leftArrays.length; ++i) {
            // Pair i fills slots 2i and 2i+1, so two pairs give L0, R0, L1, R1.
            profilArray[2*i]    = leftArrays[i];
            profilArray[2*i+1] = rightArrays[i];
        }
        return profilArray;
    }
}
