/*
 * Fills an image, row by row, with the sample ranges of the rays reaching each pixel, for a sector
 * bounded by successive ray paths. buildData first has Contexte.init load and time-clip every
 * path, which fills the first half of the progress range. Then, for each row and each pair of
 * adjacent paths, it collects in one reused IntersectionSet the pixel spans where the two paths
 * cross the row, and also where the two edges joining their first points and their last points
 * cross it. drawLine sorts those spans and walks them with an even-odd parity to tell pixels
 * between the paths from pixels outside. It picks the nearest segment for each pixel, and
 * drawPixelTrajet turns that segment into a sample range passed to the abstract setData.
 */
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.graph.IDataAlgo;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.IGraphicData;
import fr.pelnenia.civavisu.core.graph.image.IImageData;
import fr.pelnenia.civavisu.core.util.Geometrie;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.util.Arrays;

/**
 * Algorithme de calcul de la carte des impacts à partir d'un secteur d'emission.
 */
public abstract class SecteurAlgoImpact implements IDataAlgo {

    /**
     * Classe d'acces aux données d'entrée 1D.
     */
    public static interface Accessor extends IDataAccessor
    {
        /**
         * Path numbers used inside the context are relative: context index num maps to accessor
         * number getFirstTrajetNum() + num for every per-path call below.
         */
        public int getFirstTrajetNum();
        public int getNbTrajets()throws InterruptedException;
        public RayPath getTrajDesc(int numTrajet)throws InterruptedException;
        public int getNbEch(int numTrajet)throws InterruptedException;
        public double getT0(int numTrajet)throws InterruptedException;
        public double getDt(int numTrajet)throws InterruptedException;
    }

    @Override
    public void buildData(final IGraphicData data, final IDataAccessor accessor, IDataProgress progress) throws InterruptedException
    {
        // Both checks throw with no message when the accessor or the target is not of the expected
        // kind.
        if (!(accessor instanceof Accessor)) {
            throw new IllegalArgumentException() ;
        }
        if (!(data instanceof IImageData)) {
            throw new IllegalArgumentException() ;
        }
        Accessor acc = (Accessor)accessor;
        IImageData image = (IImageData)data;
        // An empty image is left as it is, before any path is read.
        if(image.isEmpty()){
            return;
        }
        final Contexte ctxt = new Contexte();
        ctxt.init(acc, image, progress);
        //parcours de l'image par ligne
        //recherche des intersections de trajet
        IntersectionSet inters = new IntersectionSet();
        // Rows report the second half of the progress range, from 0.5 up to just below 1.
        for(int ih=0; ih<ctxt.hima; ++ih){
        	TaskSerializer.checkInterrupt();
        	if (progress != null) {
        		progress.setProgressFraction(((double)ih/ctxt.hima)*0.5 + 0.5);
        	}
            //parcours des trajets 2 à 2
            int i1 = 0;
            // Paths are taken as adjacent pairs (0,1), (1,2) and so on, each pair bounding one
            // slice of the sector.
            int i2 = 1;
            // True when the set holds nothing reusable: at the start of each row and after a
            // skipped pair.
            boolean cleanInters = true ;
            while(i2 < ctxt.nbTraj){
                RayPath traj1 = ctxt.trajets[i1] ;
                RayPath traj2 = ctxt.trajets[i2] ;

                //Le trajet ne doit pas etre vide ni absent
                if(traj1 == null || traj1.isEmpty()
                        || traj2 == null || traj2.isEmpty()){
                    // A null slot (a path rejected by Contexte.init) or an empty path breaks the
                    // chain, so the next valid pair must recompute both of its paths.
                    cleanInters = true ;
                    i1++ ;
                    i2++ ;
                    continue ;
                }

                // After a skip, all entries are dropped and the first path's crossings are
                // recomputed. Otherwise the first path is the previous pair's second path, so its
                // crossings are kept. Only entries tagged with the previous first path are
                // cancelled, including the previous joining edges.
                if(cleanInters){
                    inters.cancelAll();
                    ctxt.intersTrajet(ih, traj1.trajectoires, i1, -1, inters);
                }
                else{
                    //Le trajet 1 doit etre conserve
                    inters.cancelTrajet(i1 - 1);
                }
                // Segment crossings carry numTraj2 = -1 and their segment index. The two joining
                // edges below carry numSeg = -1 and both path numbers; that is how drawLine and
                // cancelTrajet tell them apart.
                ctxt.intersTrajet(ih, traj2.trajectoires, i2, -1, inters);
                ctxt.intersSegment(ih, traj1.trajectoires, 0, traj2.trajectoires, 0, inters, i1, i2, -1);
                // length - 2 is the x index of the last point, so this edge joins the two end
                // points, as the previous call joins the two start points.
                ctxt.intersSegment(ih, traj1.trajectoires, traj1.trajectoires.length - 2, traj2.trajectoires, traj2.trajectoires.length - 2, inters, i1, i2, -1);
                drawLine(ctxt, ih, inters, i1, i2);

                cleanInters = false ;
                i1++ ;
                i2++ ;
            }
        }
    }

    /**
     * Fills row ih for one pair of paths from the spans in inters. A span lying on a path segment
     * is drawn from that segment. Joining-edge spans, and gaps judged inside the slice, go through
     * drawPixel; gaps judged outside go through drawPixelOutside.
     */
    private void drawLine(Contexte ctxt, int ih, IntersectionSet inters, int numTraj1, int numTraj2) throws InterruptedException
    {
        int i = 0 ;
        // Free entries have numPixDeb equal to Integer.MAX_VALUE and sort last, so getNext with a
        // growing index returns the live spans by ascending start column.
        inters.sort();
        Intersection last = inters.getNext(i++);
        if(last==null){return;}
        // The first span sets the parity and each later span toggles it. An odd count of
        // lower-bound crossings means the following pixels lie between the two paths.
        boolean inTrajet = last.isTrans ;

        // A span ending before column 0, or starting past the right edge, is not drawn; the pixel
        // methods also drop single columns outside [0, wima).
        if(last.numPixFin>=0 && last.numPixDeb < ctxt.wima){
            if(last.numSeg != -1){
                for(int iw=last.numPixDeb ; iw<last.numPixFin ; ++iw){
                	drawPixelTrajet(ctxt, ih, iw, last.numTraj1, last.numSeg,0.);
                }
            }
            else{
                for(int iw=last.numPixDeb ; iw<last.numPixFin ; ++iw){
                	drawPixel(ctxt, ih, iw, numTraj1, numTraj2);
                }
            }
        }

        Intersection curr ;
        while((curr = inters.getNext(i++)) != null){
            // The gap runs from the previous span's exclusive end to the current start, and is
            // empty when spans overlap.
            if(curr.numPixFin>=0 && last.numPixFin < ctxt.wima){
                if(inTrajet){
                    for(int iw=last.numPixFin ; iw<curr.numPixDeb ; ++iw){
                    	drawPixel(ctxt, ih, iw, numTraj1, numTraj2);
                    }
                }
                else{
                    for(int iw=last.numPixFin ; iw<curr.numPixDeb ; ++iw){
                    	drawPixelOutside(ctxt, ih, iw, numTraj1, numTraj2);
                    }
                }

                if(curr.numSeg != -1){
                    for(int iw=curr.numPixDeb ; iw<curr.numPixFin ; ++iw){
                    	drawPixelTrajet(ctxt, ih, iw, curr.numTraj1, curr.numSeg, 0.);
                    }
                }
                else{
                    for(int iw=curr.numPixDeb ; iw<curr.numPixFin ; ++iw){
                    	drawPixel(ctxt, ih, iw, numTraj1, numTraj2);
                    }
                }
            }

            inTrajet = inTrajet ^ curr.isTrans ;
            last = curr ;
        }
    }

    /**
     * Receives, for pixel (ih, iw) and context path numTrajet, a sample range from seg1 to seg2.
     * seg2 can equal the path's sample count, and drawPixelTrajet calls this only with seg1 <
     * seg2.
     */
    public abstract void setData(Contexte ctxt, int ih, int iw, int numTrajet, int seg1, int seg2)throws InterruptedException;

    /**
     * Maps pixel (ih, iw) to samples of segment numSeg of path numTrajet. The rapproj values of
     * the pixel's four corners against the segment give a min and max, which are taken as
     * fractions of the segment's time span. Those times, relative to the path's t0, are rounded to
     * sample indices.
     */
    private void drawPixelTrajet(Contexte ctxt, int ih, int iw, int numTrajet, int numSeg, double d)throws InterruptedException {
    	if(iw < 0 || iw>ctxt.wima-1){
            return ;
        }
        int echmin ;
        int echmax ;
        double[] trajet = ctxt.trajets[numTrajet].trajectoires ;
        double[] tps = ctxt.trajets[numTrajet].tps ;

        //Calcul des projections dans le rectangle
        double rapmin = Geometrie.rapproj(trajet[2*numSeg], trajet[2*numSeg+1], trajet[2*numSeg+2], trajet[2*numSeg+3],
                ctxt.xmin+iw*ctxt.deltax, ctxt.ymin+ih*ctxt.deltay);
        double rapmax = rapmin ;
        double rap = Geometrie.rapproj(trajet[2*numSeg], trajet[2*numSeg+1], trajet[2*numSeg+2], trajet[2*numSeg+3],
                ctxt.xmin+(iw+1)*ctxt.deltax, ctxt.ymin+ih*ctxt.deltay);
        if(rap>rapmax){
            rapmax = rap ;
        }
        if(rap<rapmin){
            rapmin = rap ;
        }
        rap = Geometrie.rapproj(trajet[2*numSeg], trajet[2*numSeg+1], trajet[2*numSeg+2], trajet[2*numSeg+3],
                ctxt.xmin+iw*ctxt.deltax, ctxt.ymin+(ih+1)*ctxt.deltay);
        if(rap>rapmax){
            rapmax = rap ;
        }
        if(rap<rapmin){
            rapmin = rap ;
        }
        rap = Geometrie.rapproj(trajet[2*numSeg], trajet[2*numSeg+1], trajet[2*numSeg+2], trajet[2*numSeg+3],
                ctxt.xmin+(iw+1)*ctxt.deltax, ctxt.ymin+(ih+1)*ctxt.deltay);
        if(rap>rapmax){
            rapmax = rap ;
        }
        if(rap<rapmin){
            rapmin = rap ;
        }

        // Clamping keeps both times inside the segment even when the pixel reaches past its ends.
        if(rapmin<0){
            rapmin = 0 ;
        }
        if(rapmin>1){
            rapmin = 1 ;
        }
        if(rapmax<0){
            rapmax = 0 ;
        }
        if(rapmax>1){
            rapmax = 1 ;
        }

        //temps du debut du segment relatif au premier echantillon
        double tseg = tps[numSeg] - ctxt.acc.getT0(ctxt.firstTrajet+numTrajet);
        double dt = ctxt.acc.getDt(ctxt.firstTrajet+numTrajet);

        //determination du numero d'echantillon min
        rap = tseg + rapmin*(tps[numSeg+1]-tps[numSeg]);
        echmin = (int)(rap/dt + 0.5);

        //determination du numero d'echantillon max
        rap = tseg + rapmax*(tps[numSeg+1]-tps[numSeg]);
        echmax = (int)(rap/dt + 0.5);

        // The range is forced to hold at least one sample. A start at or below 0 becomes 0 with an
        // end of at least 1. An end at or past nbEchs becomes nbEchs with a start of at most
        // nbEchs-1.
        if(echmin<=0){
            echmin = 0 ;
            if(echmax<1){
                echmax = 1 ;
            }
        }
        if(echmax>=ctxt.nbEchs[numTrajet]){
            echmax = ctxt.nbEchs[numTrajet] ;
            if(echmin>ctxt.nbEchs[numTrajet]-1){
                echmin = ctxt.nbEchs[numTrajet]-1 ;
            }
        }

        // A pixel whose corners round to the same sample still gets that one sample.
        if(echmin==echmax){
            ++echmax ;
        }

        if(echmin<echmax){
            setData(ctxt, ih, iw, numTrajet, echmin, echmax) ;
        }
    }

    /**
     * For a pixel between the two paths, finds for each path the segment with the smallest hproj
     * value from the pixel centre. It then draws from the closer of the two, ties going to the
     * first path.
     */
    private void drawPixel(Contexte ctxt, int ih, int iw, int numTraj1, int numTraj2)throws InterruptedException {
        if(iw < 0 || iw>ctxt.wima-1){
            return ;
        }
        double dist ;

        //Recherche du trajet le plus proche
        double distmin1 = Double.POSITIVE_INFINITY ;
        int trajmin1 = -1 ;
        int numseg1 = -1 ;
        double[] trajet1 = ctxt.trajets[numTraj1].trajectoires ;
        if(numTraj1 != -1){
            // trajectoires holds x,y pairs, so n points give n-1 segments, segment n running from
            // point n to point n+1.
            for(int n=0; n<trajet1.length/2-1; ++n){
                dist = Geometrie.hproj(
                        trajet1[2*n], trajet1[2*n+1], trajet1[2*n+2], trajet1[2*n+3],
                        ctxt.xmin+(iw+0.5)*ctxt.deltax, ctxt.ymin+(ih+0.5)*ctxt.deltay) ;
                if(dist < distmin1){
                    distmin1 = dist ;
                    trajmin1 = numTraj1 ;
                    numseg1 = n ;
                }
            }
        }

        //Recherche du trajet le plus proche
        double distmin2 = Double.POSITIVE_INFINITY ;
        int trajmin2 = -1 ;
        int numseg2 = -1 ;
        double[] trajet2 = ctxt.trajets[numTraj2].trajectoires ;
        if(numTraj2 != -1){
            for(int n=0; n<trajet2.length/2-1; ++n){
                dist = Geometrie.hproj(
                        trajet2[2*n], trajet2[2*n+1], trajet2[2*n+2], trajet2[2*n+3],
                        ctxt.xmin+(iw+0.5)*ctxt.deltax, ctxt.ymin+(ih+0.5)*ctxt.deltay) ;
                if(dist < distmin2){
                    distmin2 = dist ;
                    trajmin2 = numTraj2 ;
                    numseg2 = n ;
                }
            }
        }

        // When any stored path has a reflection, the pixel is drawn only if the nearest segments
        // are near colinear or the pixel is within getDistanceSquareRef. The two projections must
        // also differ per isProjVectorEquals; failing either test leaves the pixel unset.
        if(ctxt.hasReflection
                && trajmin1 != -1 && trajmin2 != -1 && trajmin1 != trajmin2){

        	boolean isColinear = isAngleColinear(ctxt.trajets[numTraj1], numseg1, ctxt.trajets[numTraj2], numseg2) ;

        	// Example: with first points (0,0) and (3,4), the threshold is 7.5.
        	boolean isJustSegmentInfluence =
        		Math.abs(Math.min(distmin1, distmin2)) < getDistanceSquareRef(trajet1, trajet2);
        	//si reflexion, recherche du trajet incident
        	if((isColinear || isJustSegmentInfluence)
        			   && !isProjVectorEquals(ctxt, ih, iw, numTraj1, numTraj2, numseg1, numseg2)
                       ){
	            // Double.compare(...) <= 0 sends ties, including two infinite distances, to the
	            // first path.
	            if(Double.compare(distmin1, distmin2) <= 0){
	                drawPixelTrajet(ctxt, ih, iw, trajmin1, numseg1,distmin1);
	            }
	            else{
	                drawPixelTrajet(ctxt, ih, iw, trajmin2, numseg2,distmin2);
	            }
	            return ;
        	}
        }
        else{
        	// If neither path has any segment, both distances stay infinite and nothing is drawn.
        	if(trajmin1 != -1 || trajmin2 != -1){
	        	if(Double.compare(distmin1, distmin2) <= 0){
	                drawPixelTrajet(ctxt, ih, iw, trajmin1, numseg1,distmin1);
	            }
	            else{
	                drawPixelTrajet(ctxt, ih, iw, trajmin2, numseg2,distmin2);
	            }
	            return ;
	        }
        }
    }

    /**
     * Evaluates at the pixel centre and delegates to PatchRebondSecteurAlgo.isProjVectorEquals
     * with a last argument of 5.
     */
    private boolean isProjVectorEquals(Contexte ctxt, int ih, int iw,
			int numTraj1, int numTraj2, int numseg1, int numseg2) {

    	double xeval = ctxt.xmin+(iw+0.5)*ctxt.deltax ;
    	double yeval = ctxt.ymin+(ih+0.5)*ctxt.deltay ;

    	return PatchRebondSecteurAlgo.isProjVectorEquals(
    			xeval, yeval,
    			ctxt.trajets[numTraj1], numseg1,
    			ctxt.trajets[numTraj2], numseg2,
    			5.) ;
	}

	/**
	 * Treats the segments as colinear when the absolute value from computeSinus is at most 0.2.
	 */
	public boolean isAngleColinear(RayPath traj1, int seg1, RayPath traj2, int seg2) {
		final double sinA = PatchRebondSecteurAlgo.computeSinus(traj1, seg1, traj2, seg2) ;
		return Math.abs(sinA) <= 0.2 ;
	}

	/**
	 * Returns 1.5 times the Euclidean distance between the first points of the two paths, e.g. 7.5
	 * for (0,0) and (3,4). drawPixel and drawPixelOutside compare hproj values against it.
	 */
	public double getDistanceSquareRef(double[] trajet1, double[] trajet2) {
		return 1.5*Math.sqrt((trajet2[0]-trajet1[0])*(trajet2[0]-trajet1[0])+
               (trajet2[1]-trajet1[1])*(trajet2[1]-trajet1[1]));
	}

	/**
	 * For a pixel outside the slice, takes the single nearest segment over both paths. It draws
	 * only when that segment's hproj value is below the larger of 1 and getDistanceSquareRef, so
	 * far pixels stay unset. The strict comparison keeps the first path on ties.
	 */
	private void drawPixelOutside(Contexte ctxt, int ih, int iw, int numTraj1, int numTraj2)throws InterruptedException {
        if(iw < 0 || iw>ctxt.wima-1){
            return ;
        }
        double dist ;

        //Recherche du trajet le plus proche
        double distmin = Double.POSITIVE_INFINITY ;
        int trajmin = -1 ;
        int numseg = -1 ;
        double[] trajet1 = ctxt.trajets[numTraj1].trajectoires ;
        double[] trajet2 = ctxt.trajets[numTraj2].trajectoires ;
        if(numTraj1 != -1){
        	for(int n=0; n<trajet1.length/2-1; ++n){
                dist = Geometrie.hproj(
                        trajet1[2*n], trajet1[2*n+1], trajet1[2*n+2], trajet1[2*n+3],
                        ctxt.xmin+(iw+0.5)*ctxt.deltax, ctxt.ymin+(ih+0.5)*ctxt.deltay) ;
                if(dist < distmin){
                    distmin = dist ;
                    trajmin = numTraj1 ;
                    numseg = n ;
                }
            }
        }

        //Recherche du trajet le plus proche
        if(numTraj2 != -1){
        	for(int n=0; n<trajet2.length/2-1; ++n){
                dist = Geometrie.hproj(
                        trajet2[2*n], trajet2[2*n+1], trajet2[2*n+2], trajet2[2*n+3],
                        ctxt.xmin+(iw+0.5)*ctxt.deltax, ctxt.ymin+(ih+0.5)*ctxt.deltay) ;
                if(dist < distmin){
                    distmin = dist ;
                    trajmin = numTraj2 ;
                    numseg = n ;
                }
            }
        }

        boolean isColinear = trajmin != -1 &&
        	Math.abs(distmin) < Math.max(1, getDistanceSquareRef(trajet1, trajet2)) ;

        if(isColinear){
            drawPixelTrajet(ctxt, ih, iw, trajmin, numseg,distmin);
        }
    }

    /**
     * Contexte de fonctionnement
     */
    protected static class Contexte{

        //Interface sur les donnees d'entree-sortie
        public Accessor acc ;

        //Description du support
        public IImageData idata ;
        public short[] data ;
        private double xmin ;
        private double xmax ;
        /**
         * Width of one pixel column: column iw spans xmin+iw*deltax to xmin+(iw+1)*deltax. deltay
         * does the same for rows.
         */
        private double deltax ;
        private double ymin ;
        private double ymax ;
        private double deltay ;
        public int wima ;

        //Nomrbe de pixel de l'image en y
        private int hima ;

        //Liste ordonnee des trajets
        private int firstTrajet ;
        private int nbTraj ;
        /**
         * Index num holds path firstTrajet+num clipped to its sampled time window. It stays null
         * when the path was absent, had fewer than two samples, or had no positive window.
         */
        private RayPath[] trajets ;
        private int[] nbEchs ;
        private double[] t0 ;
        private double[] tf ;

        /**
         * True once any stored path reflects per PatchRebondSecteurAlgo.hasReflection; it switches
         * drawPixel to its stricter test.
         */
        private boolean hasReflection ;

        public Contexte(){}

        /**
         * Initialisation du contexte
         * Les classes dérivées pourront redéfinir cette méthode pour y ajouter leurs données
         * particulieres <br>
         * NOTE : Les spécialisations de cette méthode doivent obligatoirement appeler
         * le <b>super.init(acc,image,progress)</b>.
         * @param acc interface sur les données d'entrée
         * @param image support d'image a calculer
         * @param progress callback de progression
         */
        public void init(Accessor acc, IImageData image, IDataProgress progress) throws InterruptedException {
            this.acc = acc ;

            this.idata = image ;
            this.data = image.getData() ;

            this.xmin = image.getXmin() ;
            this.xmax = image.getXmax() ;
            this.ymin = image.getYmin() ;
            this.ymax = image.getYmax() ;
            this.wima = image.getWidth() ;
            this.hima = image.getHeight() ;
            // Example: xmin=0, xmax=100, wima=50 gives deltax=2.
            this.deltax = (xmax-xmin)/wima ;
            this.deltay = (ymax-ymin)/hima ;

            this.firstTrajet = acc.getFirstTrajetNum() ;
            this.nbTraj = acc.getNbTrajets() ;
            this.trajets = new RayPath[nbTraj] ;
            this.nbEchs = new int[nbTraj] ;
            this.t0 = new double[nbTraj] ;
            this.tf = new double[nbTraj] ;

            hasReflection = false ;
            for(int num=0; num<nbTraj; ++num){
            	TaskSerializer.checkInterrupt();
            	if (progress != null) {
            		progress.setProgressFraction(((double)num/nbTraj)*0.5);
            	}
                //les t0 et tf doivent etre initialises en premier !
                this.nbEchs[num] = acc.getNbEch(firstTrajet+num) ;
                this.t0[num] = acc.getT0(firstTrajet+num) ;
                // tf is the time of the last sample: t0=2, dt=0.5 and 5 samples give tf=4.
                this.tf[num] = t0[num]+(this.nbEchs[num]-1)*acc.getDt(firstTrajet+num);

                RayPath traj = acc.getTrajDesc(firstTrajet+num) ;
                if(traj!=null && Double.compare(t0[num], tf[num]) < 0 && this.nbEchs[num] > 1){
                    this.trajets[num] = traj.limit(t0[num], tf[num]) ;
                    hasReflection |= PatchRebondSecteurAlgo.hasReflection(trajets[num]) ;
                }
            }
        }

        //Recherche des intersection avec le pixel selon une ligne horizontale

        public IntersectionSet intersTrajet(int ih, double[] trajet, int numTrajet, int dir, IntersectionSet ret){
            // Adds one span per segment crossing row ih, tagged with numTrajet, dir as second path
            // number and the segment index n.
            for(int n=0; n<trajet.length/2-1; ++n){
                ret = intersSegment(ih, trajet, 2*n, trajet, 2*(n+1), ret, numTrajet,dir,n) ;
            }
            return ret ;
        }

        /**
         * Finds the pixel columns where the segment from point segment1 of trajet1 to point
         * segment2 of trajet2 lies in row ih, whose y band is [yhim, yhip). A null set is created.
         */
        public IntersectionSet intersSegment(int ih, double[] trajet1, int segment1, double[] trajet2, int segment2, IntersectionSet ret, int numTraj1, int numTraj2, int segNum){
            if(ret == null){
                ret = new IntersectionSet() ;
            }
            double yhim = ih*deltay+ymin ;
            double yhip = (ih+1)*deltay+ymin ;
            double xa = trajet1[segment1] ;
            double ya = trajet1[segment1+1] ;
            double xb = trajet2[segment2] ;
            double yb = trajet2[segment2+1] ;
            double dx = xb-xa ;
            boolean trans= false ;
            if(yb!=ya){
                // ra and rb are the fractions along A to B where y reaches the lower and upper
                // bounds. The ends are moved to crossings inside [0,1], so only the part within
                // the band remains.
                double ra = (yhim-ya)/(yb-ya) ;
                double rb = (yhip-ya)/(yb-ya) ;
                if(ra < 0){
                    if(rb <= 0){
                        return ret ;
                    }
                    if(rb < 1){
                        xb = xa + rb*dx ;
                    }
                }
                else if(ra <= 1){
                    if(rb <= 0){
                        xb = xa + ra*dx ;
                    }
                    else if(rb < 1){
                        xb = xa + rb*dx ;
                        xa = xa + ra*dx ;
                    }
                    else{
                        xa = xa + ra*dx ;
                    }
                    // isTrans is set only when the segment crosses the lower bound yhim. An
                    // endpoint lying exactly on it counts for one of two consecutive segments
                    // passing through it, and for both or neither when the path only touches it,
                    // which keeps drawLine's parity correct.
                    if((ra != 0 || rb < 0)
                    && (Double.compare(ra,1) != 0 || rb > 1)){
                        trans = true ;
                    }
                }
                else{
                    // Lower bound past B and upper bound before A: the whole segment is inside the
                    // band and stays whole.
                    if(rb <= 0){
                    }
                    else if(rb < 1){
                        xa = xa + rb*dx ;
                    }
                    else{
                        return ret ;
                    }
                }
            }
            else if((ya-yhim)*(ya-yhip) > 0. || Double.compare(ya, yhip) == 0){
                return ret ;
            }

            // Columns truncate toward zero and the span end is exclusive: xmin=0, deltax=2,
            // xa=3.1, xb=6.9 give columns 1 and 3, span [1, 4).
            int numPixa = (int)((xa-xmin)/deltax) ;
            int numPixb = (int)((xb-xmin)/deltax) ;

            ret.addInters(Math.min(numPixa, numPixb), Math.max(numPixa, numPixb)+1,
                    trans, numTraj1, numTraj2, segNum) ;
            return ret ;
        }

        /**
         * @return l'accès aux données d'entrée-sortie
         */
        public Accessor getAcc() {
            return acc;
        }
    }

    //**********************************************************************
    //****   Jeux d'intersections
    //**********************************************************************

    private static class IntersectionSet{
        /**
         * Entries are reused across pairs and rows. A free entry has numPixDeb equal to
         * Integer.MAX_VALUE, and num is the cursor from which addInters searches for one, wrapping
         * around.
         */
        private int num ;
        private Intersection[] inters ;

        public IntersectionSet(){
            num = 0 ;
            inters = new Intersection[2] ;
            inters[0] = new Intersection() ;
            inters[1] = new Intersection() ;
        }

        /**
         * When no entry is free, the array doubles: the new span goes at the first new index and
         * the rest start free. The cursor then moves past the returned entry.
         */
        public Intersection addInters(int deb, int fin, boolean isTransmis, int numTrajet, int numTrajet2, int seg){
            boolean found = false ;
            for(int n=0; n<inters.length; ++n){
                if(inters[num].numPixDeb == Integer.MAX_VALUE){
                    found = true ;
                    break ;
                }
                num = (num+1)%inters.length ;
            }

            if(found){
                inters[num].numPixDeb = deb ;
                inters[num].numPixFin = fin ;
                inters[num].isTrans = isTransmis ;
                inters[num].numTraj1 = numTrajet ;
                inters[num].numTraj2 = numTrajet2 ;
                inters[num].numSeg = seg ;
            }
            else{
                Intersection[] tmp = inters ;
                inters = new Intersection[tmp.length*2] ;
                System.arraycopy(tmp,0,inters,0,tmp.length);
                inters[tmp.length] = new Intersection(deb, fin, isTransmis, numTrajet, numTrajet2, seg) ;
                for(int n=tmp.length+1; n<inters.length; ++n){
                    inters[n] = new Intersection() ;
                }
                num = tmp.length ;
            }
            Intersection ret = inters[num] ;
            num = (num+1)%inters.length ;
            return ret ;
        }

        public void sort(){
            Arrays.sort(inters);
        }

        /**
         * Cancelled entries become free, and sorting moves them behind the live ones.
         */
        public void cancelTrajet(int trajetNum){
            for(int i=0; i<inters.length; ++i){
                if(inters[i].numTraj1 == trajetNum
                || inters[i].numTraj2 == trajetNum){
                    inters[i].numPixDeb = Integer.MAX_VALUE ;
                }
            }
            sort();
        }

        /**
         * Does not sort; drawLine sorts before reading.
         */
        public void cancelAll(){
            for(int i=0; i<inters.length; ++i){
                inters[i].numPixDeb = Integer.MAX_VALUE ;
            }
        }

        /**
         * Returns the first live entry at index n or later, or null.
         */
        public Intersection getNext(int n){
            for(int i=n; i<inters.length; ++i){
                if(inters[i].numPixDeb != Integer.MAX_VALUE){
                    return inters[i] ;
                }
            }
            return null ;
        }
    }

    private static class Intersection implements Comparable<Intersection>{
        /**
         * Start column of the span; numPixFin is its exclusive end, and numSeg is -1 for a joining
         * edge.
         */
        public int numPixDeb ;
        public int numPixFin ;
        public boolean isTrans ;
        public int numTraj1 ;
        public int numTraj2 ;
        public int numSeg ;

        public Intersection(){
            this(Integer.MAX_VALUE, Integer.MAX_VALUE, false, -1, -1, -1) ;
        }

        public Intersection(int deb, int fin, boolean isTransmis, int numTrajet, int numTrajet2, int seg){
            this.numPixDeb = deb ;
            this.numPixFin = fin ;
            this.isTrans = isTransmis ;
            this.numTraj1 = numTrajet ;
            this.numTraj2 = numTrajet2 ;
            this.numSeg = seg ;
        }

        @Override
		public int compareTo(Intersection inters){
            // Orders by start column only, so free entries sort last.
            return numPixDeb > inters.numPixDeb ? 1 : (numPixDeb == inters.numPixDeb ? 0 : -1) ;
        }
    }
}
