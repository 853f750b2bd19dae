package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

public class BeamBalancingGainValidatorNode {
}
