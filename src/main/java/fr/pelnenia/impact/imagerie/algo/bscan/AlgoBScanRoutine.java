package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.impact.imagerie.algo.bscan.accessor.base.IBScan2DAccessor;
import fr.m2m.capture.collection.iterator.FloatIterator;

/**
 * Class "routine" de B-Scan 3D
 */
public final class AlgoBScanRoutine {

    /**
     * Constructeur par défaut privé.
     */
    private AlgoBScanRoutine() {
    }


    // --------- code -------------------------------------------------------

    /**
     * Traite le fragment recu
     *
     * @param fragImg Image du B-Scan.
     * @param tir     Accesseur du tir
     * @param width   Largeur du tableau de données
     * @param data    Tableau de données
     */
    public static void processShort(short[] fragImg, IBScan2DAccessor tir, final int width, short[] data) {
        // Fragment layout: repeated records x, y, nb_ech, then nb_ech triplets (decoup, start,
        // end+1), ended by x == -1. A missing -1 runs past the array.
        int x, y, ich;
        int moy, BL = 0, WH = 255;
        // 254 gray steps above black, so in-range values map to 1..255 and 0 stays for pixels with
        // no samples.
        final int BLWH = WH - BL - 1;
        int ifrag = 0;
        final float lMaxRef = tir.getAmpRef();
        float max;
        int nb_ech;
        int decoup, echdeb, echfin;
        FloatIterator eit;
        float a = 0;
        float echval;
        int pixel;
        // Example: with getAmpRef() = 127, factor = 2, so a peak of 63.5 gives 127 + 1 = 128. A
        // zero reference makes factor infinite.
        final float factor = BLWH / lMaxRef;

        for (; ; ) {
            x = fragImg[ifrag++];
            if (x == -1) {
                break;
            }
            y = fragImg[ifrag++];
            nb_ech = fragImg[ifrag++];
            pixel = x + width * y;
            // Each listed pixel is reset first, so a record with nb_ech <= 0 leaves it black.
            data[pixel] = 0;
            if (nb_ech > 0) {
                max = 0f;
                for (ich = 0; ich < nb_ech; ++ich) {
                    // découpage puis bornes des échantillons à parcourir
                    decoup = fragImg[ifrag++];
                    // Masked to read the bounds as unsigned 16-bit, so 0..65535 stays positive;
                    // the stored end is exclusive, hence the -1.
                    echdeb = fragImg[ifrag++] & 0xFFFF;
                    echfin = (fragImg[ifrag++] & 0xFFFF) - 1;
                    eit = tir.getEchs(decoup, echdeb, echfin);
                    while (eit.hasNext()) {
                        echval = eit.next();
                        echval = echval < 0 ? -echval : echval;
                        max = echval >= max ? echval : max;
                    }
                }

                // Peaks above the reference saturate to 255 instead of overflowing the scale.
                if (max > (1.f * lMaxRef)) {
                    data[pixel] = 255;
                } else {
                    a = max * factor;
                    // The +1 keeps any scanned pixel, even a zero peak, at level 1 or more, above
                    // the empty level 0.
                    moy = BL + (int) (a + 1.0);
                    data[pixel] = (short) moy;
                }
            }
        }
    }


    /**
     * Traite le fragment recu
     *
     * @param fragImg Image du B-Scan.
     * @param tir     Accesseur du tir
     * @param width   Largeur du tableau de données
     * @param data    Tableau de données
     */
    public static void processByte(short[] fragImg, IBScan2DAccessor tir, final int width, byte[] data) {
        int x, y;
        int moy, BL = 0, WH = 255;
        final int BLWH = WH - BL - 1;
        int ifrag = 0;
        final float lMaxRef = tir.getAmpRef();
        float max;

        int nb_ech;
        int decoup, echdeb, echfin;
        FloatIterator eit;
        float a = 0;
        float echval;
        int pixel;

        final float factor = BLWH / lMaxRef;

        for (; ; ) {
            x = fragImg[ifrag++];
            if (x == -1) {
                break;
            }
            y = fragImg[ifrag++];
            nb_ech = fragImg[ifrag++];
            pixel = x + width * y;
            data[pixel] = 0;
            if (nb_ech > 0) {
                max = 0f;
                for (int ich = 0; ich < nb_ech; ++ich) {
                    // découpage puis bornes des échantillons à parcourir
                    decoup = fragImg[ifrag++];
                    echdeb = fragImg[ifrag++] & 0xFFFF;
                    echfin = (fragImg[ifrag++] & 0xFFFF) - 1;
                    eit = tir.getEchs(decoup, echdeb, echfin);
                    while (eit.hasNext()) {
                        echval = eit.next();
                        echval = echval < 0 ? -echval : echval;
                        max = echval >= max ? echval : max;
                    }
                }

                if (max > (1.f * lMaxRef)) {
                    // (byte) -1 is 0xFF, the unsigned 255 saturation level.
                    data[pixel] = (byte) -1;
                } else {
                    a = max * factor;
                    moy = BL + (int) (a + 1.0);
                    // Values up to 255 wrap into negative bytes; readers must treat them as
                    // unsigned.
                    data[pixel] = (byte) moy;
                }
            }
        }
    }


    /**
     * Traite le fragment recu
     *
     * @param fragImg Image du B-Scan.
     * @param tir     Accesseur du tir
     * @param width   Largeur du tableau de données
     * @param data    Tableau de données
     */
    public static void processFloat(short[] fragImg, IBScan2DAccessor tir, final int width, float[] data) {
        int x, y;
        int ifrag = 0;
        final float lMaxRef = tir.getAmpRef();
        float max;

        int nb_ech;
        int decoup, echdeb, echfin;
        FloatIterator eit;
        float echval;
        int pixel;

        for (; ; ) {
            x = fragImg[ifrag++];
            if (x == -1) {
                break;
            }
            y = fragImg[ifrag++];
            nb_ech = fragImg[ifrag++];
            pixel = x + width * y;
            data[pixel] = 0;
            if (nb_ech > 0) {
                max = 0f;
                for (int ich = 0; ich < nb_ech; ++ich) {
                    // découpage puis bornes des échantillons à parcourir
                    decoup = fragImg[ifrag++];
                    echdeb = fragImg[ifrag++] & 0xFFFF;
                    echfin = (fragImg[ifrag++] & 0xFFFF) - 1;
                    eit = tir.getEchs(decoup, echdeb, echfin);
                    while (eit.hasNext()) {
                        echval = eit.next();
                        echval = echval < 0 ? -echval : echval;
                        max = echval >= max ? echval : max;
                    }
                }

                // Unscaled ratio to the reference, so values above 1 mark saturation; nothing is
                // clamped.
                data[pixel] = max / lMaxRef;
            }
        }
    }
}


/* End of File */
