package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.APICivaLibrary;
import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.apiCivaUT.AVGParamsRef;

import java.io.File;

/**
 * Holds one parameter reference from the native library; load frees the previous one first.
 */
public class NativeAvgParamsRef
{
    private static final APICivaLibrary wrapLibrary = APICivaUTModel.getWrapLibrary();
    private AVGParamsRef avgParamsRef;
    private boolean loaded;

    /**
     *  Creates a null parameter.
     */
    public NativeAvgParamsRef() {}

    /**
     *  Adopts the parameter.
     */
    public NativeAvgParamsRef(AVGParamsRef avgParamsRef)
    {
        this.avgParamsRef = avgParamsRef;
    }

    @Override
    public void finalize() throws Throwable
    {
        try {
            // Only a reference loaded here is owned; an adopted one may still be freed by its source.
            if (loaded) {
                free();
            }
        } finally {
            super.finalize();
        }
    }

    public boolean load(String fileName)
    {
        // The old reference is freed even when the new file does not exist, so a failed load
        // leaves this object empty and load returns false.
        free();
        if(new File(fileName).exists()) {
            avgParamsRef = wrapLibrary.AVG_loadParam(fileName);
            loaded = true;
        }
        return avgParamsRef != null;
    }

    public boolean save(String fileName)
    {
        // Always returns true; the result of the native save is not checked.
        wrapLibrary.AVG_saveParam(fileName, avgParamsRef);
        return true;
    }

    private void free()
    {
        if(avgParamsRef != null) {
            wrapLibrary.AVG_deleteParam(avgParamsRef);
            avgParamsRef = null;
        }
    }

    /**
    * @param obj
    * @return 'true' if this object is equal to the object argument; 'false' otherwise.
    */
    @Override
    public boolean equals(Object obj)
    {
        // Equality is by identity of the wrapped reference, so two objects loaded from the same
        // file are not equal.
        return obj != null && obj instanceof NativeAvgParamsRef && avgParamsRef == ((NativeAvgParamsRef)obj).avgParamsRef;
    }

    public AVGParamsRef getAvgParamsRef()
    {
        return avgParamsRef;
    }
}
