package fr.pelnenia.impact.presenter.controle.relecture;

public enum EnumDimension {

    Scan,
    Increment,
    Shot,
    Soundpath,
    Depth,
    Distance,
    X,
    Y,
    Z,
    Amplitude,
    Channel,
    ShotAngle,
    Frequency;
}
