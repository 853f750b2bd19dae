/*
 * Builds synthetic ray paths for an FTP setup with a single position, sequence, segment and mode,
 * and a shot count from FTPTools.getNbTir. Each shot's path is a vertical line of three points at
 * a pixel position across the width, placed by the offset and skew angle. FtpTrajetUSMode computes
 * each path on first request and caches it.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class NativeTrajetFTP extends ANativeTrajet
{
    private static final int  MAX_HEIGHT = 1000;

    public NativeTrajetFTP(
            FtpInfo ftpInfo,
            Geometrie geometrie,
            Materiau materiau,
            double    dim1,
            EnumFTPMode mode,
            double xOffset,
            double angle)
    {
        super(1 , 1 , FTPTools.getNbTir(ftpInfo), 1,1);
        // Only L and T first waves are supported; they map to codes 8 and 16, and any other wave
        // type makes convertTypeOnde throw.
        int typeOnde = convertTypeOnde(FTPTools.getTypeOfFirstWave(mode));
        initbufferroot(typeOnde);

        addTrajetsMode(typeOnde, FtpTrajetUSMode.build(this, ftpInfo, geometrie, materiau, dim1, mode, xOffset, angle));
    }

    public static int convertTypeOnde(EnumTypeOnde typeOnde)
    {
        switch(typeOnde) {
            case ONDE_L: return 8;
            case ONDE_T: return 16;
        }
        throw new UnsupportedOperationException();  // A COMPLETER SI BESOIN
    }

    public static double[] getFTPTrajet(
            double width,
            int    localPix,
            FTP    ftp,
            PieceParametrique piece)
    {
        return getFTPTrajet(
                width,
                localPix,
                ftp.getFtpInfo(),
                piece.getGeometrie(),
                piece.getMateriau(),
                ftp.getMode(),
                ftp.getOffsetX(),
                ftp.getSkewAngle());
    }


    public static double[] getFTPTrajet(
            double width,
            int    localPix,
            FtpInfo ftpInfo,
            Geometrie geometrie,
            Materiau materiau,
            EnumFTPMode mode,
            double xOffset,
            double angle)
    {
        double[] trajet = new double[12]; //x1,   y1, z1, cumul1, x2,  y2,     z2, cumul2, x3, y3,     z3, cumul3
        // Maps pixels 0..count-1 linearly onto -width/2..+width/2: with width 10 and 5 pixels,
        // pixel 0 gives -5, pixel 2 gives 0 and pixel 4 gives 5.
        double  xPiece = width*((double)localPix/(ftpInfo.getCountOfPixelX()-1)-0.5);
        // Points sit at z = -1000, 0 and 100000, each followed by a cumul value of a distance over
        // speed*0.001. For example, speed 5000 gives -2000/5 = -400 before 0 and 200000/5 = 40000
        // after it.
        trajet[0] = xPiece; trajet[1] = 0; trajet[2] = -MAX_HEIGHT; trajet[3] = -2*MAX_HEIGHT/(FTPTools.getSpecimenSpeed(materiau, mode)*0.001);
        trajet[4] = xPiece; trajet[5] = 0; trajet[6] = 0;           trajet[7] = 0;
        trajet[8] = xPiece; trajet[9] = 0; trajet[10]= 100*MAX_HEIGHT;trajet[11]= 200*MAX_HEIGHT/(FTPTools.getSpecimenSpeed(materiau, mode)*0.001);

        Transformation3D accroche = Transformation3D.identity();
        Transformation3D myAccroche;
        // On an external cylinder oriented ALONG, the placement is a translation by the radius
        // along Z, a rotation about -Y by xOffset/radius radians and the opposite translation, so
        // offset 10 on radius 100 turns by 0.1 rad. Other geometries just shift along X.
        if(geometrie instanceof CylindreExterne && ((CylindreExterne)geometrie).getOrientation()==EnumOrientation.ALONG){
            double rayonExterne= ((CylindreExterne)geometrie).getRayonExterne();
            myAccroche = accroche.mult(Transformation3D.translation(Vecteur3D.VZ.mult(rayonExterne))).mult(Transformation3D.rotation(Vecteur3D.VY.inv(), xOffset/rayonExterne)).mult(Transformation3D.translation(Vecteur3D.VZ.inv().mult(rayonExterne)));
        }
        else{
            myAccroche = accroche.mult(Transformation3D.translation(Vecteur3D.VX.mult(xOffset)));
        }
        // The skew angle is in degrees and becomes a rotation about Z, composed with the placement
        // before the points are transformed.
        myAccroche.mult(Transformation3D.rotation(Vecteur3D.VZ, Math.toRadians(angle))).applyOnPoints(trajet, 0, 3, 4);
        return trajet;
    }

    private static class FtpTrajetUSMode extends TrajetUSMode
    {
        private final FtpInfo ftpInfo;
        private final Geometrie geometrie;
        private final Materiau materiau;
        private final double width;
        private final EnumFTPMode mode;
        private final double xOffset;
        private final double angle;

        //------------------------------------------------------------------------------------------------------------------

        public static FtpTrajetUSMode build(
                ANativeTrajet nativeTrajet,
                FtpInfo      ftpInfo,
                Geometrie    geometrie,
                Materiau     materiau,
                double       width,
                EnumFTPMode  mode,
                double       xOffset,
                double       angle)
        {
            int nbPos = nativeTrajet.getNbPos();
            int nbSeq = nativeTrajet.getNbSeq();
            int nbTir = nativeTrajet.getNbTir();
            // One slot per position, sequence and shot, filled lazily by getTrajet3D.
            double[][][][] cache = new double[nbPos][nbSeq][nbTir][];
            return new FtpTrajetUSMode(
                    ftpInfo, geometrie, materiau,
                    width, mode, xOffset, angle, cache);
        }

        //------------------------------------------------------------------------------------------------------------------

        private FtpTrajetUSMode(
                FtpInfo   ftpInfo,
                Geometrie geometrie,
                Materiau  materiau,
                double    width,
                EnumFTPMode mode,
                double xOffset,
                double angle,
                double[][][][] cache)
        {
            super(null, cache, null);
            this.ftpInfo = ftpInfo;
            this.geometrie = geometrie;
            this.materiau = materiau;
            this.width = width;
            this.mode = mode;
            this.xOffset = xOffset;
            this.angle = angle;
        }

        //------------------------------------------------------------------------------------------------------------------

        @Override
        public double[] getTrajet3D(int pos, int seq, int tir, double[] buffer)
        {
            // The first request for a shot computes its path with tir as the pixel index and
            // stores a copy, so the caller may change the returned array without touching the
            // cache; the passed buffer is not reused in that case.
            if(cache[pos][seq][tir] == null) {
                buffer = getFTPTrajet(width, tir, ftpInfo, geometrie, materiau, mode, xOffset, angle);
                cache[pos][seq][tir] = buffer.clone();
            }
            else {
                int nbValue = cache[pos][seq][tir].length;
                // Later requests copy into the caller's buffer, allocating a new one when it is
                // null or of the wrong length, here always 12 values.
                if(buffer == null || buffer.length != nbValue) {
                    buffer = new double[nbValue];
                }
                System.arraycopy(cache[pos][seq][tir], 0, buffer, 0, nbValue);
            }
            return buffer;
        }
    }
}
