/*
 * Immutable holder of four user-entered doubles: the constructor sets each one once and its getter
 * returns it unchanged, with no range check, so zero, negative or NaN values pass through as
 * given.
 */
package fr.privenex.impact.analysisassist.userinput;

/**
 * Values the user entered for an assist analysis: axial tolerance, examination volume, punctual
 * length and detection threshold.
 */
public class CaptureAssistAnalysisInputUser
{
	private final double axialTolerance;
	private final double examinatonVolume;
	private final double punctualLength;
	private final double detectionThreshold;

	/**
	 * Arguments follow the field order, and since all four are doubles, swapping two still
	 * compiles.
	 */
	public CaptureAssistAnalysisInputUser(double axialTolerance, double examinatonVolume, double punctualLength,
			double detectionThreshold)
	{
		this.axialTolerance = axialTolerance;
		this.examinatonVolume = examinatonVolume;
		this.punctualLength = punctualLength;
		this.detectionThreshold = detectionThreshold;
	}

	public double getAxialTolerance()
	{
		return axialTolerance;
	}

	public double getExaminatonVolume()
	{
		return examinatonVolume;
	}

	public double getPunctualLength()
	{
		return punctualLength;
	}

	public double getDetectionThreshold()
	{
		return detectionThreshold;
	}
}
