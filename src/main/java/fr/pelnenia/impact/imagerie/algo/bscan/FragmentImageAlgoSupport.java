package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.IDataAlgo;
import fr.pelnenia.civavisu.us.data.ImageFragmentOptim;
import fr.pelnenia.civavisu.us.data.SecteurAlgoImpact;
import fr.pelnenia.civavisu.us.data.SecteurFragmentsAlgo;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Support de construction des fragments d'image.
 */
public class FragmentImageAlgoSupport {
    private short[] fragmentImage = null;
    private final Rectangle boundingBox = new Rectangle();

    /**
     * Construit un fragment d'image.
     *
     * @param drawingContext Contexte de vue.
     * @param secteurTir     TIR.
     */
    public void buildFragmentImage(CoordContext drawingContext, SecteurAlgoImpact.Accessor secteurTir) {
        final IDataAlgo alg = new SecteurFragmentsAlgo();

        try {
            // A null transform leaves both corners at the origin, giving an empty user-space
            // window.
            final AffineTransform luFd = drawingContext.getDraw2UserTransform();
            final Point2D luHg = new Point2D.Double();
            final Point2D luBd = new Point2D.Double();

            if (luFd != null) {
                // Device corner (0,0) maps to the top-left user point, the device width and height
                // corner to the bottom-right.
                luFd.transform(new Point2D.Double(0, 0), luHg);
                luFd.transform(new Point2D.Double(drawingContext.getDevDrawWidth(), drawingContext.getDevDrawHeight()), luBd);
            }

            // prise en compte du zoom, pour affiner ou pas le calcul de fragment
            final ImageFragmentOptim image = new ImageFragmentOptim(luHg.getX(), luHg.getY(), luBd.getX(), luBd.getY(), drawingContext.getDevDrawWidth(), drawingContext.getDevDrawHeight());

            alg.buildData(image, secteurTir, null);
            // The bounding box is filled in place and replaced on each call, so callers holding
            // getBoundingBox() see the latest zone.
            this.fragmentImage = image.computeFragmentImageIntTab(this.boundingBox);
        } catch (java.lang.InterruptedException e) {
            // Interruption is rethrown unchecked without restoring the thread's interrupt flag.
            throw new RuntimeException(e);
        }
    }

    /**
     * @return L'image fragmentée.
     */
    public short[] getFragmentImage() {
        return this.fragmentImage;
    }


    /**
     * @return boite englobante de la zone traitée
     */
    public Rectangle getBoundingBox() {
        return this.boundingBox;
    }

}


/* End of File */
