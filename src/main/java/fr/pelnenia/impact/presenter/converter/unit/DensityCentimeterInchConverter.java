package fr.pelnenia.impact.presenter.converter.unit;

public class DensityCentimeterInchConverter {
}
