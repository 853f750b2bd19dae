/*
 * Abstract base for algorithms that estimate a wedge angle and height from acquisition data. The
 * constructor stores the frame reader, controller and model, then calls resetParameters, which
 * copies a speed and probe geometry from the model into public fields for subclasses to use in
 * compute. getEchoDyn turns a maximum time-of-flight snapshot into echo points; subclasses set
 * angle, kept in radians, and height, and expose their fitted curve through getEstimatedCurve.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.util.concurrent.TimeoutException;

public abstract class AAlgoAngleHeightWedge
{

	public final FrameReaderManager frameReaderManager;
	public final IAcquisitionController appController;
	public final IModelImpact modelImpact;

	public double angle;
	public double height;

	/**
	 * nbIteration and epsilon are only stored here; nothing in this class reads them.
	 */
	public final int nbIteration;
	public final double epsilon;

	// parametres intermediares
	public double speed;
	public Transducer trans;
	public double pitch;
	public int nbElements;
	public double dicingLength;

	public AAlgoAngleHeightWedge(FrameReaderManager readFrame, IAcquisitionController appController, IModelImpact modelImpact, int nbIteration, double epsilon)
	{
		this.frameReaderManager = readFrame;
		this.appController = appController;
		this.modelImpact = modelImpact;
		this.nbIteration = nbIteration;
		this.epsilon = epsilon;
		resetParameters();
	}

	/**
	 * With a null model the fields keep their previous values, which are zero on the first call
	 * from the constructor.
	 */
	public void resetParameters()
	{
		if (modelImpact != null)
		{
			// The model's speed is scaled by 0.001 before it is stored.
			this.speed = modelImpact.getVitesseSabotOndeL() * 0.001;

			// recuperation du transducer
			this.trans = modelImpact.getTransducerNode(IImmutableModelImpact.EnumModeER.EMISSION).getValue();

			// recuperation des differente parametres
			this.pitch = ImpactTools.computePitches(trans.getSonde().getDecoupage())[0];
			this.nbElements = ImpactTools.computeNbElements(trans);
			this.dicingLength = ImpactTools.computeDicingLength(trans);
		}
	}

	abstract public boolean compute(int aper, int salvo, double[][] datas);

	/**
	 * Blocks until the snapshot task finishes or pushTaskAndWait throws TimeoutException; channels
	 * serves both as the snapshot channel and as the gate id.
	 */
	public double[][] getEchoDyn(int frame, int channels) throws TimeoutException
	{
		int[] tofs = new int[modelImpact.getAperturePrepVerif()];
		appController.pushTaskAndWait(GraphicTaskFactory.getMaxTofSnapShot(frameReaderManager, frame, 0, tofs.length, channels, tofs));
		// Entries of zero or less count as no echo; counting them first sizes the result with no
		// empty rows.
		int count = 0;
		for (int i = 0; i < tofs.length; i++)
			if(tofs[i] > 0) count++;


		double[][] drawEcho = new double[count][2];

		IGate gate_e = modelImpact.getGateForId(channels);

		final double dt = modelImpact.getSamplingPeriod();
		//dessin des echos dynamiques
		int incr = 0;
		for (int x = 0; x < tofs.length; x++)
		{
			if(tofs[x]>0){

				drawEcho[incr][0] = x;
				// Time is the gate start for element x plus the sample count times the sampling
				// period, e.g. start 10, tof 50 and dt 0.02 give 11.
				drawEcho[incr][1] = gate_e.getStart(x) + tofs[x] * dt;
				incr++;
			}
		}
		return drawEcho;
	}

	public abstract double[][] getEstimatedCurve();

	/**
	 * Stored in radians, returned in degrees.
	 */
	public double getAngle()
	{
		return Math.toDegrees(angle);
	}

	public double getHeight()
	{
		return height;
	}
}
