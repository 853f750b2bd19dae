package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.core.util.UserFrame3D;
import fr.pelnenia.civavisu.src.ibst.AIbstFrameCachePart;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Frame cache computing the user frames of impact data in a cylindrical geometry.
 */
public abstract class IbstImpactCylFrameCachePart extends AIbstFrameCachePart {

	/**
	 * No first argument is passed to the superclass; only the grid, signal and ray-path parts are
	 * used here.
	 */
	public IbstImpactCylFrameCachePart(IIbstGridPart grid, IIbstSignalDataPart sig, IIbstRayPathPart raypath) {
		super(null,grid, sig, raypath);
	}
	
	public UserFrame3D getUserBoundsReference() throws InterruptedException {
		return getUserBounds();
	}
	
	public final UserFrame3D internalComputeUserFrame() throws InterruptedException {
		GeomCylindr geomCylindre = raypath.getGeomCylindr();
		assert(geomCylindre != null);
		// Exterior controls track the largest squared entry radius, all others the smallest, which
		// is why d2Min starts at the opposite infinity.
		final boolean isExt  = (geomCylindre != null) && (geomCylindre.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR); 
		Interval bounda = (geomCylindre!=null)?geomCylindre.getDalpha():new Interval(-Math.PI,Math.PI);
		// determine the minimal distance to the object
		double d2Min = (isExt)?Double.NEGATIVE_INFINITY:Double.POSITIVE_INFINITY;
		// determine the bounds of the probe position 
		double x_min_pt = Double.POSITIVE_INFINITY;			
		double y_min_pt = Double.POSITIVE_INFINITY;			
		double z_min_pt = Double.POSITIVE_INFINITY;
		double d2Min_scn = Double.POSITIVE_INFINITY;
		double x_max_pt = Double.NEGATIVE_INFINITY;			
		double y_max_pt = Double.NEGATIVE_INFINITY;			
		double z_max_pt = Double.NEGATIVE_INFINITY;
		double d2Max_scn = 0;
		double dsMin = Double.POSITIVE_INFINITY;			
		double dsMax = Double.NEGATIVE_INFINITY;
		// clip the observables on tpsStart and tpsEnd
		final double tpsStart = sig.getTpsMin();
		final double tpsEnd   = sig.getTpsMax();
			
		// Only pose index 0 is sampled, so np is 1 and p0 is always 0.
		int ips = 0,ipe=1;
		int sqs = grid.getFirstSequenceNum();
		int nsq = grid.getNbSequence();
		int cts = grid.getFirstTirNum();
		int nct = grid.getNbTir();
		// the maximal number of poses
        final int maxp = 10;
		// the number of poses for 3D computation
		int np = Math.min(ipe - ips, maxp);
		// the maximal number of paths explored for each pose
		int npalpha = 500 / np;
		for (int p=0;p<np;++p){
			int p0 = ips + ((np > 1) ? (ipe - 1 - ips) * p / (np - 1) : 0);
			int jps = 0, jpe = 1;
			int alpha = 1; // don't test too much as it is only an evaluation
			int beta  = 1;
			int gamma = 1;
			// Grows the balayage, sequence and shot sample counts by one each round until none can
			// grow or the next product reaches npalpha, e.g. 40 sequences and 64 shots stop at 22
			// x 22 = 484, since 23 x 23 = 529 would pass 500.
			for (;;){
				int nalpha = alpha; if (nalpha < jpe - jps) ++nalpha;
				int nbeta = beta; if (nbeta < nsq) ++nbeta;
				int ngamma = gamma; if (ngamma < nct) ++ngamma;
				int np1 = nalpha * nbeta * ngamma;
				int np0 = alpha * beta * gamma;
				if ((np1 == np0) || (np1 >= npalpha)) break;
				alpha =nalpha; beta = nbeta; gamma= ngamma;
			}
			// the number of balayages
			int npa = alpha;
			// the number of sequences
			int npb = beta;
			// the number of tirs
			int npg = gamma;
			//  explore all the sequences. 
			for (int a=0;a<npa;++a){
				int a0 = jps + ((npa > 1) ? (jpe - 1 - jps) * a / (npa - 1) : 0);
				for (int b=0;b<npb;++b){
					// Samples are spread evenly over the full range, ends included; a single
					// sample takes the middle index.
					int b0 = sqs + ((npb > 1) ? (nsq - 1) * b / (npb - 1) : (nsq - 1) / 2);
					for (int c=0;c<npg;++c){
						int c0 = cts + ((npg > 1) ? (nct - 1) * c / (npg - 1) : (nct - 1) / 2);
						RayPath3D rp = raypath.getRayPath3D(p0,a0,b0,c0);
						if ((rp==null)||(rp.isEmpty())) continue;
						// index of the segment entering the part
						int i = raypath.getNumInputSegment();
						if (i >= rp.getNbSegments()) continue;
						// get the control frame analysis principle on the fly
						double x = rp.startX(i);
						double z = rp.startZ(i);
						// angular position of the entry point around the cylinder axis
						double alpha2 = Math.atan2(x, -z);
						Transformation3D  m = Transformation3D.repereInv(Repere3D.fromArray(new double[]{0.0,rp.startY(i),0.0,
								+Math.cos(alpha2),0.0,+Math.sin(alpha2),	
								0.0,1.0,0.0,
					    		-Math.sin(alpha2),0.0,+Math.cos(alpha2)}));
						// compute the distance to the interface in an ad hoc way
						double d2 = x*x+z*z;
						// Exterior controls only raise d2Min, all others only lower it.
						if (((isExt) && (d2Min < d2)) || ((!isExt) && (d2Min > d2)))  d2Min = d2;
						rp = rp.limit(tpsStart,tpsEnd);
						if (rp==null) continue;
						// compute the bounds of the scanner distance
						double[] raypath2 = rp.trajectoires;
						// The raw points feed the radius and probe bounds; the copy is moved into
						// the local frame to give depth along its third axis.
						double[] raypath1 = raypath2.clone();
						// transform the raypath in the scanner frame
						m.applyOnPoints(raypath1, 0, raypath1.length/3, 3);
						int nraypath = raypath2.length/3;
						// compute the max in the cone
						for (int sc=0;sc<nraypath;++sc){
							d2 = raypath2[sc * 3    ]*raypath2[sc * 3    ]
							   + raypath2[sc * 3 + 2]*raypath2[sc * 3 + 2];
							if (d2Max_scn < d2) d2Max_scn  = d2; 
							// The last point has no following point, so no segment starts there.
							if (sc!=nraypath-1){
								// compute the min only not in the last sample
								// because the distance is maxx if the origin or the
								// termination is considered on the last point.
								double d2m = computeMinRadius(raypath2[sc*3+0],raypath2[sc*3+2],raypath2[sc*3+3],raypath2[sc*3+5]);
								if (d2m < d2Min_scn) d2Min_scn = d2m;									
							}
							// compute the depth bounds
							double ds = raypath1[sc * 3 + 2];
							if (dsMax < ds) dsMax = ds;
							if (dsMin > ds) dsMin = ds;
							// probe bounds
							if (x_min_pt > raypath2[sc * 3    ]) x_min_pt = raypath2[sc * 3    ];
							if (x_max_pt < raypath2[sc * 3    ]) x_max_pt = raypath2[sc * 3    ];
							if (y_min_pt > raypath2[sc * 3 + 1]) y_min_pt = raypath2[sc * 3 + 1];
							if (y_max_pt < raypath2[sc * 3 + 1]) y_max_pt = raypath2[sc * 3 + 1];
							if (z_min_pt > raypath2[sc * 3 + 2]) z_min_pt = raypath2[sc * 3 + 2];
							if (z_max_pt < raypath2[sc * 3 + 2]) z_max_pt = raypath2[sc * 3 + 2];							
						}
					} // end for c
				} // end for b			
			} // end for a				
		} // end for p
		// correct the defaut: no point in the domain 
		if ((Double.isInfinite(d2Min_scn))||(d2Max_scn==0)) { 
			d2Min_scn = 0;
			d2Max_scn = 1;
		}
		if ((Double.isInfinite(dsMin)||(Double.isInfinite(dsMax)))){
			dsMin = 0;
			dsMax = 1;			
		}
		if ((Double.isInfinite(x_min_pt))||(Double.isInfinite(x_max_pt))) {
			x_min_pt = -1.0;
			x_max_pt = +1.0;				
		}
		if ((Double.isInfinite(y_min_pt))||(Double.isInfinite(y_max_pt))) {
			y_min_pt = -1.0;
			y_max_pt = +1.0;
		}
		if ((Double.isInfinite(z_min_pt))||(Double.isInfinite(z_max_pt))) {				
			z_min_pt = -1.0;
			z_max_pt = +1.0;
		}
		// Ranges narrower than 1e-5 are widened so later scaling never divides by zero.
		if (Math.abs(d2Min_scn - d2Max_scn) <1.0e-5) d2Max_scn += 1.0e-5; 
		if (Math.abs(x_min_pt - x_max_pt) <1.0e-5) { x_max_pt += 1.0e-5; x_min_pt -= 1.0e-5; }
		if (Math.abs(y_min_pt - y_max_pt) <1.0e-5) { y_max_pt += 1.0e-5; y_min_pt -= 1.0e-5; }
		if (Math.abs(z_min_pt - z_max_pt) <1.0e-5) { z_max_pt += 1.0e-5; z_min_pt -= 1.0e-5; }
		
		// The angular bounds come from the cylinder geometry, or span -pi to pi when it is
		// missing.
		final UserFrame3D uf3d = new UserFrame3D(x_min_pt,y_min_pt,z_min_pt,Math.sqrt(d2Min_scn),bounda.getMin(),x_max_pt,y_max_pt,z_max_pt,Math.sqrt(d2Max_scn),bounda.getMax(), true, isExt, Math.sqrt(d2Min), dsMin,dsMax);
		return uf3d;
	}		

	/**
	 * Squared distance between the origin and the segment (x1,y1)-(x2,y2).
	 */
	private static double computeMinRadius(double x1,double y1,double x2, double y2){
		double a;
		double x, y;
		double dx = x2-x1;
		double dy = y2-y1;
		// A zero-length segment would divide by zero, so its start point is used.
		if (Double.compare( dx , 0.0 ) == 0 && Double.compare( dy , 0.0 ) == 0) // Segment is ponctual
		{
			x = x1;
			y = y1;
		}
		else {
			a = -(x1 * dx + y1 * dy) / (dx*dx + dy*dy);
			if (a <= 0.0){
				x = x1;
				y = y1;
			}
			else if (a >= 1.0){
				x = x2;
				y = y2;
			}
			else{
				x = x1 + a*(x2-x1);
				y = y1 + a*(y2-y1);
			}
		}
		return x*x+y*y; // rq = sqrt(x*x+y*y)
	}

	public UserFrame3D internalComputeMaxUserFrameRepCapteur() throws InterruptedException {
		// determine the bounds of the probe position 
		double x_min_pt = Double.POSITIVE_INFINITY;			
		double y_min_pt = Double.POSITIVE_INFINITY;			
		double z_min_pt = Double.POSITIVE_INFINITY;
		double d2Min_scn = Double.POSITIVE_INFINITY;
		double x_max_pt = Double.NEGATIVE_INFINITY;			
		double y_max_pt = Double.NEGATIVE_INFINITY;			
		double z_max_pt = Double.NEGATIVE_INFINITY;
		double d2Max_scn = 0;
		
		final int sqs = grid.getFirstSequenceNum();
		final int nsq = grid.getNbSequence();
		final int cts = grid.getFirstTirNum();
		final int nct = grid.getNbTir();
		final double tpsStart = sig.getTpsMin();
		final double tpsEnd   = sig.getTpsMax();
		
		// Only batch 0 and scan 0 are read, so the frame comes from the first control frame alone.
		for(int batch = 0; batch < 1; batch++) {
			for (int scan = 0;scan < 1; scan++){				
				double[] rrep = raypath.getRepereControle(batch,scan);
				// angular position of the control frame around the cylinder axis
				double alpha2 = Math.atan2(rrep[0], -rrep[2]);
				CoordSystemImm  m = new CoordSystemImm(rrep[0],rrep[1],rrep[2],
						+Math.cos(alpha2),0.0,+Math.sin(alpha2),	
						0.0,1.0,0.0,
			    		-Math.sin(alpha2),0.0,+Math.cos(alpha2));
				double x,y,z;
				double[] raypath2;
				for (int a=0,sq=sqs;a<nsq;++a,++sq){
					for (int b=0,ct=cts;b<nct;++b,++ct){
						RayPath3D rp = raypath.getRayPath3D(batch, scan,  sq, ct);
						if (rp==null) continue;
						rp = rp.limit(tpsStart,tpsEnd);
						if ((rp==null)||(rp.isEmpty())) continue;
						int nraypath = (raypath2 = rp.trajectoires).length/3;
						// transform the raypath in the scanner frame
						m.transform(raypath2,nraypath,0);
						// compute the max in the cone
						for (int sc=0;sc<nraypath;++sc){
							x = rp.trajectoires[sc * 3    ];
							y = rp.trajectoires[sc * 3 + 1];
							z = rp.trajectoires[sc * 3 + 2];
							double d2 = rp.trajectoires[sc * 3    ]*rp.trajectoires[sc * 3    ]
									   + rp.trajectoires[sc * 3 + 2]*rp.trajectoires[sc * 3 + 2];
							if (d2Max_scn < d2) d2Max_scn  = d2; 
							if (sc!=nraypath-1){
								// compute the min only not in the last sample
								// because the distance is maxx if the origin or the
								// termination is considered on the last point.
								double d2m = computeMinRadius(rp.trajectoires[sc*3+0],rp.trajectoires[sc*3+2],rp.trajectoires[sc*3+3],rp.trajectoires[sc*3+5]);
								if (d2m < d2Min_scn) d2Min_scn = d2m;									
							}
							// probe bounds ( problem of rotation in elevation : the bound is computed on all the incidences)
							if (x_min_pt > x) x_min_pt = x;
							if (x_max_pt < x) x_max_pt = x;
							if (y_min_pt > y) y_min_pt = y;
							if (y_max_pt < y) y_max_pt = y;
							if (z_min_pt > z) z_min_pt = z;
							if (z_max_pt < z) z_max_pt = z;
						}
					}
				}
			}
		}
		
		// correct the defaut: no point in the domain 
		if ((Double.isInfinite(d2Min_scn))||(d2Max_scn==0)) { 
			d2Min_scn = 0;
			d2Max_scn = 1;
		}
		if ((Double.isInfinite(x_min_pt))||(Double.isInfinite(x_max_pt))) {
			x_min_pt = -1.0;
			x_max_pt = +1.0;				
		}
		if ((Double.isInfinite(y_min_pt))||(Double.isInfinite(y_max_pt))) {
			y_min_pt = -1.0;
			y_max_pt = +1.0;
		}
		if ((Double.isInfinite(z_min_pt))||(Double.isInfinite(z_max_pt))) {				
			z_min_pt = -1.0;
			z_max_pt = +1.0;
		}
		if (Math.abs(d2Min_scn - d2Max_scn) <1.0e-5) d2Max_scn += 1.0e-5; 
		if (Math.abs(x_min_pt - x_max_pt) <1.0e-5) { x_max_pt += 1.0e-5; x_min_pt -= 1.0e-5; }
		if (Math.abs(y_min_pt - y_max_pt) <1.0e-5) { y_max_pt += 1.0e-5; y_min_pt -= 1.0e-5; }
		if (Math.abs(z_min_pt - z_max_pt) <1.0e-5) { z_max_pt += 1.0e-5; z_min_pt -= 1.0e-5; }
		
		// No angular or depth range is kept in the probe frame; those slots are fixed at 0, with
		// the exterior flag always true.
		UserFrame3D produced = new UserFrame3D(x_min_pt,y_min_pt,z_min_pt,Math.sqrt(d2Min_scn),0.0,x_max_pt,y_max_pt,z_max_pt,Math.sqrt(d2Max_scn),0.0, true, true, 0.0, 0.0, 0.0);
		return produced;
	}
	
}
