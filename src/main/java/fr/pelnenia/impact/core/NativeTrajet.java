/*
 * Holds ray paths, either taken from a native ray-path manager pointer or loaded from binary
 * files, and registers one mode of paths per wave type with the superclass. The public constructor
 * keeps the pointer and asks APIRaypathUT for the paths at once. load reads a root, an H and a D
 * file and builds a limited mode from them with no pointer, so releaseNativeRessources frees a
 * manager only for pointer-backed instances.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.apiCivaUT.IRaypathMode;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.m2m.hal.exceptions.HALFileAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeTrajet extends ANativeTrajet
{
    public final long nativePtr;
    public final double[] repereControl;

    /**
     * Used only by load: nativePtr stays 0 and repereControl null.
     */
    private NativeTrajet(int typeOnde, int nbPos, int nbSeq, int nbTir, int nbSegment, int nbMode)
    {
        super(nbPos, nbSeq, nbTir, nbSegment, nbMode);

        this.nativePtr = 0;
        this.repereControl = null;

        initbufferroot(typeOnde);
    }

    public NativeTrajet(long nativePtr, double[] repereControl, int typeOnde, int nbPos, int nbSeq, int nbMode)
    {
        super(1, nbPos, nbSeq, APIRaypathUT.getNumeroSegmentDansPiece(nativePtr), nbMode);

        this.nativePtr = nativePtr;
        this.repereControl = repereControl;

        initbufferroot(typeOnde);
        addTrajetsMode(typeOnde,createTrajetUSMode( typeOnde, nbMode));
    }

    public IRaypathMode createTrajetUSMode(int typeOnde, int nbMode)
    {
        // Fetches paths for the instance's nbPos, nbSeq and nbTir counts and the given wave type
        // from the native manager, then wraps them with repereControl.
        IRaypathMode buffer = APIRaypathUT.getTrajetsUT(nativePtr, nbPos, nbSeq, nbTir, typeOnde, nbMode,false, -1,false);
        return TrajetUSMode.build(this, buffer, repereControl);
    }

    @Override
    public void releaseNativeRessources()
    {
        super.releaseNativeRessources();
        if(nativePtr != 0) {
            APIRaypathUT.releaseDTRayPathManager(nativePtr);
        }
    }

    @Override
    public String toString() { return "NativeTrajet :: nativePtr = "+nativePtr; }

    public static NativeTrajet load(String directoryName)
    {
        ByteBuffer nativeRootBuffer=null;
        NativeTrajet nativeTrajet = null;
        try
        {
            String fileName = StringUtil.last(directoryName,File.separator);
            directoryName = directoryName+"_raypaths";
            File rootFile = new File(directoryName, fileName+"_root.bin");
            try(FileInputStream fis = new FileInputStream(rootFile)) {
                // The whole root file is read into a direct buffer in native byte order; fields
                // are then taken at fixed byte offsets, so the rewind below does not affect them.
                nativeRootBuffer = ByteBuffer.allocateDirect((int)fis.getChannel().size());
                nativeRootBuffer.order(ByteOrder.nativeOrder());
                fis.getChannel().read(nativeRootBuffer);
            } catch (FileNotFoundException e) {
                // A missing file surfaces as HALFileAccessException naming it, here and for the H
                // and D files below.
                throw new HALFileAccessException(rootFile, e);
            }

            nativeRootBuffer.rewind();
            int version = nativeRootBuffer.getInt(0);

            // Version 1 or lower builds nothing and load returns null.
            if (version > 1) {
                int nbPos = nativeRootBuffer.getInt(20);
                int nbSeq = nativeRootBuffer.getInt(28);
                int nbTir = nativeRootBuffer.getInt(36);
                int typeOnde = nativeRootBuffer.getInt(ROOT_POS_Modes + 4);

                int nbMode = 1;

                // Before version 4, the wave type gets its top bit set when an H file for that
                // variant exists, and the H and D files below are then looked up under that
                // variant.
                if(version < 4 && new File(directoryName,fileName+"_H"+codeTypeOnde(typeOnde|0x80000000)+".bin").exists()) {
                    typeOnde = typeOnde | 0x80000000;
                }

                int nbSegment;
                // Version 4 and above store the segment and mode counts, version 3 only the
                // segment count; version 2 gets -1 segments and one mode.
                if (version > 3) {
                    nbSegment = nativeRootBuffer.getInt(ROOT_POS_Modes + 8);
                    nbMode = nativeRootBuffer.getInt(ROOT_POS_Modes + 12);
                } else if (version > 2){
                    nbSegment = nativeRootBuffer.getInt(ROOT_POS_Modes + 8);
                } else {
                    nbSegment = -1;
                }

                nativeTrajet = new NativeTrajet(typeOnde,nbPos, nbSeq, nbTir,nbSegment, nbMode);

                ByteBuffer hBuffer;
                File hFile = new File(directoryName,fileName+"_H"+ codeTypeOnde(typeOnde) +".bin");
                try (FileInputStream fis = new FileInputStream(hFile)) {
                    hBuffer = ByteBuffer.allocateDirect((int)fis.getChannel().size());
                    hBuffer.order(ByteOrder.nativeOrder());
                    fis.getChannel().read(hBuffer);
                } catch (FileNotFoundException e) {
                    throw new HALFileAccessException(hFile, e);
                }

                ByteBuffer dBuffer;
                File dFile = new File(directoryName, fileName+"_D"+codeTypeOnde(typeOnde)+".bin");
                try (FileInputStream fis = new FileInputStream(dFile)) {
                    dBuffer = ByteBuffer.allocateDirect((int)fis.getChannel().size());
                    dBuffer.order(ByteOrder.nativeOrder());
                    fis.getChannel().read(dBuffer);
                } catch (FileNotFoundException e) {
                    throw new HALFileAccessException(dFile, e);
                }

                IRaypathMode _TrajetUSMode = LimitedTrajetUSMode.build(nativeTrajet,APIRaypathUT.buildRaypathMode(hBuffer, dBuffer, nbPos, nbSeq, nbTir, typeOnde));
                nativeTrajet.addTrajetsMode(typeOnde,_TrajetUSMode);
            }
        }
        catch (IOException e) { e.printStackTrace(); }
        // When an IOException was caught and printed, this is null if it came before the
        // constructor call, or otherwise an instance with no mode added.
        return nativeTrajet;
    }
}
