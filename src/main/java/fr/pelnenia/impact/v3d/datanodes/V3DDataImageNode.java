/*
 * Builds a V3DDataImage for one frame and one skew group by rasterizing ray paths into pixel
 * fragments, then giving each pixel the largest absolute sample over its fragments, divided by the
 * reference value. The constructor hands a TaskFactory and a single shared executor to the base
 * node and registers every input it reads as a dependency. buildTask reads the frame, skew and
 * raypath inputs first, then returns a lazy task that uses only those captured values. Inside the
 * task, Accessor feeds the sector-fragment algorithm with the shot range, projected ray paths and
 * timing of the skew group. The resulting short table is then decoded into image values, and
 * pixels without fragments stay NaN.
 */
package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.IDataAlgo;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.data.ImageFragmentOptim;
import fr.pelnenia.civavisu.us.data.SecteurAlgoImpact;
import fr.pelnenia.civavisu.us.data.SecteurFragmentsAlgo;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.core.node.lazy.ILazyTaskFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.v3d.data.V3DDataImage;
import fr.pelnenia.impact.v3d.data.V3DDataTools;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * V3DDataImage node synthetizing sector map for a skew index.
 */
public class V3DDataImageNode extends AV3DDataNode<V3DDataImage> implements IV3DDataImageNode {
	private final static int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();
	/**
	 * Static and single-threaded, so image computations from every instance of this node run one
	 * at a time, in submission order.
	 */
	private final static ExecutorService EXECUTOR =
			Executors.newSingleThreadScheduledExecutor(getTaskThreadFactory(V3DDataImage.class));

	public V3DDataImageNode(IDataAccess dataAccess,IRaypathProvider raypathProvider, IRONode<Integer> frameIndexNode,
			IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, EmbeddedControlUS.ResetDataNode resetDataNode,
			IRONode<?>... invalidateSources) {
		super(V3DDataImage.class, new TaskFactory(dataAccess, raypathProvider, frameIndexNode, skewIndexNode,
				skewCountNode, resetDataNode), EXECUTOR);

		// These are the nodes whose values buildTask reads; invalidateSources adds any further
		// nodes the caller wants to act as triggers.
		addDependencies(frameIndexNode);
		addDependencies(resetDataNode);
		addDependencies(skewIndexNode);
		addDependencies(skewCountNode);
		addDependencies(invalidateSources);
	}
	
	private static class TaskFactory implements ILazyTaskFactory<V3DDataImage> {
		private final IDataAccess dataAccess;
		private final IRaypathProvider raypathProvider;
		private final IRONode<Integer> frameIndexNode;
		private final IRONode<Integer> skewIndexNode;
		private final IRONode<Integer> skewCountNode;
		private final EmbeddedControlUS.ResetDataNode resetDataNode;

		public TaskFactory(IDataAccess dataAccess, IRaypathProvider raypathProvider,
				IRONode<Integer> frameIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode,
				EmbeddedControlUS.ResetDataNode resetDataNode) {
			this.dataAccess = dataAccess;
			this.raypathProvider = raypathProvider;
			this.frameIndexNode = frameIndexNode;
			this.skewIndexNode = skewIndexNode;
			this.skewCountNode = skewCountNode;
			this.resetDataNode = resetDataNode;
		}

		/**
		 * Inputs are copied into final locals here, before the task is built, so the task keeps
		 * working on this snapshot even if the nodes change while it waits on the executor.
		 */
		@Override
		public ALazyTask<V3DDataImage> buildTask() {
			// Reset node status.
			resetDataNode.dataUpdated();

			// Get latest data product and copy utilities.
			final int frameIndex = frameIndexNode.getValue();
			final int skewIndex = skewIndexNode.getValue();
			final int skewCount = skewCountNode.getValue();
			final RayPath3D[] localRaypaths = V3DDataTools.computeRaypath(dataAccess, raypathProvider, false);

			return new ALazyTask<V3DDataImage>() {
				@Override
				public V3DDataImage run() throws Exception {
					// A negative frame index or a missing raypath set yields a null image rather
					// than an exception.
					if (frameIndex < 0 || localRaypaths == null) {
						return null;
					}

					// Compute coordinate system.
					CoordSystemImm coordSystem = V3DDataTools.computeCoordSystem(raypathProvider, skewIndex, skewCount);

					// Compute image bounds.
					double[] imageBounds = V3DDataTools.computeImageBounds(localRaypaths, coordSystem);

					int imageWidth = IMAGE_SIZE;
 					int imageHeight = IMAGE_SIZE;

					// Create data image.
					V3DDataImage image = new V3DDataImage(
							imageWidth, imageHeight,
							imageBounds[0], imageBounds[1], imageBounds[2], imageBounds[3]);

					// Compute fragment tab.
					IDataAlgo algo = new SecteurFragmentsAlgo();
					ImageFragmentOptim builder = new ImageFragmentOptim(
							imageBounds[0], imageBounds[1], imageBounds[2], imageBounds[3],
							imageWidth, imageHeight);
					// The Accessor limits the algorithm to the shots of this skew group and
					// projects them into coordSystem.
					algo.buildData(builder, new Accessor(raypathProvider, dataAccess, coordSystem, frameIndex, skewIndex, skewCount), null);
					short[] fragmentTab = builder.computeFragmentImageIntTab(null);
					
	
					// Translate fragment tabs into V3D Data Images: get maximum values of fragments.
					Arrays.fill(image.getValues(), Float.NaN);
					
					float refValue = dataAccess.getRefValue();
					float timeStep = dataAccess.getTimeStep();
					double t0;
					double tEnd;
					int i = 0;
					// The table is a stream of records: column, row, fragment count, then one
					// (shot id, first sample, last sample) triple per fragment, ended by -1 in a
					// column slot. For example, {3, 5, 1, 7, 10, 20, -1} fills pixel 3 + width*5
					// from shot 7, samples 10 to 20, and then stops.
					for (short code = 0; code != -1;) {
						// Checked once per pixel record, so a cancel stops the decoding between
						// pixels.
						checkCancelled();

						code = fragmentTab[i++];
						if (code != -1) {
							// The entry code is the pixel column.
							short ix = code;
							short iy = fragmentTab[i++];

							short nbFragments = fragmentTab[i++];
							int ip = ix + imageWidth * iy;

							if (nbFragments > 0) {
								// Aggregate data from fragments.
								float aggregate = 0;

								for (int fi = 0; fi < nbFragments; fi++) {
									short id = fragmentTab[i++];
									// The mask reads sample indices as unsigned, so an index
									// stored as a negative short comes back in the range 32768 to
									// 65535.
									int firstSample = fragmentTab[i++] & 0xFFFF;
									int lastSample = fragmentTab[i++] & 0xFFFF;

									ISignalData data = dataAccess.getSignalData(frameIndex, id);
									// Sample indices are shifted by half a time step.
									t0 = data.getStartTime() + (firstSample - .5f) * timeStep;
									// For example, a start time of 0, a step of 0.1 and
									// firstSample 10 give t0 = 0 + 9.5 * 0.1 = 0.95.
									tEnd = data.getStartTime() + (lastSample - .5f) * timeStep;

									// aggregate as a maximum.
									for (ISampleData sample : data.limit(t0, tEnd).getSamples()) {
										// Because aggregate starts at 0 and values are absolute, a
										// pixel whose fragments hold no samples ends at 0, not
										// NaN.
										final float realValue = Math.abs(sample.getValue() / refValue);
										if (realValue > aggregate) {
											aggregate = realValue;
										}
									}

								}
								// Only pixels with at least one fragment are written; all others
								// keep the NaN fill.
								image.getValues()[ip] = aggregate;
							}
						}
					}

					return image;
				}
			};
		}
	}

	/**
	 * Splits the shots into skewCount equal, consecutive blocks and serves block skewIndex. For
	 * example, 120 shots, skewCount 4 and skewIndex 2 give shots 60 to 89. Shots left over by the
	 * integer division belong to no block.
	 */
	private static class Accessor implements SecteurAlgoImpact.Accessor {
		private final IRaypathProvider raypathProvider;
		private final IDataAccess dataAccess;
		private final CoordSystemImm coordSystem;
		private final int frameIndex;
		private final int skewIndex;
		private final int skewCount;
		private RayPath[] trajDesc;

		public Accessor(IRaypathProvider raypathProvider,IDataAccess dataAccess, CoordSystemImm coordSystem, int frameIndex, int skewIndex, int
				skewCount) {
			this.raypathProvider = raypathProvider;
			this.dataAccess = dataAccess;
			this.coordSystem = coordSystem;
			this.frameIndex = frameIndex;
			this.skewIndex = skewIndex;
			this.skewCount = skewCount;
		}

		@Override
		public int getFirstTrajetNum() {
			return skewIndex * (dataAccess.getShotCount() / skewCount);
		}

		@Override
		public int getNbTrajets() {
			return dataAccess.getShotCount() / skewCount;
		}

		@Override
		public RayPath getTrajDesc(int r_shot) {
			int firstTrajetNum = getFirstTrajetNum();
			// The projections are built on the first call and cached for this Accessor. The
			// localTrajet buffer is passed back to the provider on each iteration. r_shot is an
			// absolute shot number, so it is offset by the first shot of the block.
			if (trajDesc == null) {
				int nbTrajets = getNbTrajets();

				double[] localTrajet = null;
				trajDesc = new RayPath[nbTrajets];
				for (int ip : MathUtil.count(nbTrajets)) {
					localTrajet = raypathProvider.getRaypathLocal(
							firstTrajetNum + ip, localTrajet, false);
					RayPath3D raypath3D = ImpactRaypathTools.convertTrajetToRayPath3D(localTrajet);
					trajDesc[ip] = raypath3D.getProjectionXZ(coordSystem);
				}
			}
			return trajDesc[r_shot - firstTrajetNum];
		}

		@Override
		public int getNbEch(int r_shot) {
			// For example, a start time of 0, an end time of 10 and a step of 0.3 give floor(33.3)
			// = 33 samples.
			return (int) Math.floor((getTEnd(r_shot) - getT0(r_shot)) / getDt(r_shot));
		}

		@Override
		public double getT0(int r_shot) {
			try {
				return dataAccess.getSignalData(frameIndex, r_shot).getStartTime();
			} catch (IOException e) {
				// The checked exception is rethrown unchecked, so a read failure aborts the
				// fragment computation and, with it, the task.
				throw new RuntimeException(e);
			}
		}

		public double getTEnd(int r_shot) {
			try {
				return dataAccess.getSignalData(frameIndex, r_shot).getEndTime();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public double getDt(int r_shot) {
			return dataAccess.getTimeStep();
		}
		
	}
}
