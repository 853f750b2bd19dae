/*
 * Computes odd-length, symmetric FIR high-pass coefficients for column filtering. The taps are a
 * unit impulse minus a sinc low-pass at a normalised cut-off ratio nr.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

public final class PCI_Tools {
	
    public static float[] computeColumnHighPassFilterCoeffs(
    		double columnVelocity,
    		double scanAxisMaximumSpeedInOperatingArea,
    		double Z_filter)
    {
        
		/* fs  : sampling frequency, left gauged (column)
		 * fc  : cut off frequency
		 * H   : impulse responce function 
		 */ 
		 
    	// nr    : ratio nr = cutOffFrequency / Nyquist Frequency
        
        float fs, nr;
        double fc;
        fs=  (float) (columnVelocity/2);
        fc = scanAxisMaximumSpeedInOperatingArea;
        // nr equals Z_filter times columnVelocity divided by fc, e.g. velocity 100, fc 50 and
        // Z_filter 0.05 give fs 50 and nr 0.1.
        nr= (float) (Z_filter / (float) (fc / (2 * fs)));
        
        // Odd tap count of about 2/nr, capped at 31: nr 0.1 gives 2*10+1 = 21 taps, and nr 0.02
        // would give 101 but is capped at 31.
        int nsize = Math.min(2*Math.round(1/nr)+1,31);

        float[] H = new float[nsize];	
        float num;
        
        // k runs from -nsize/2 to +nsize/2, so the middle tap sits at k = 0.
        int k=-nsize/2;
        int i=0;
        while (i<nsize) {
            num = (float) (-2*nr*MathUtil.sinc(k*2*nr));
            
        	// The centre tap is 1-2nr, the impulse minus the low-pass peak, and the other taps are
        	// the negated low-pass values.
        	if (i != nsize/2)
            	H[i] = num;
            else
            	H[i] = 1-2* nr;
            
            i++;
            k++;
        }
        
        // Prints each coefficient to standard output on every call.
        for (int iPrint = 0; iPrint < H.length; iPrint++)
        {
            System.out.println(H[iPrint]);

        }
    	
    	return H;
    }
    
    public static float[] computeColumnHighPassFilterCoeffs(double cutOffFrequency, double columnVelocity)
    {
    	// nr    : ratio nr = cutOffFrequency / Nyquist Frequency
    	float nr; 
    	float num;
    	float[] H;
    	
        // Here nr is taken directly as cut-off divided by column velocity; the rest matches the
        // three-argument version without the printout.
        nr = (float) (cutOffFrequency / columnVelocity);
        int nsize = Math.min(2*Math.round(1/nr)+1,31);
        H = new float[nsize];

        int k=-nsize/2;
        int i=0;

        while (i<nsize) {

            num = (float) (-2*nr*MathUtil.sinc(k*2*nr));
            
        	if (i != nsize/2)
            	H[i] = num;
            else
            	H[i] = 1-2*nr;
            i++;
            k++;
        }
        
        return H;
    }
}
