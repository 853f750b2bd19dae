package fr.pelnenia.impact.presenter.tools.graphic;

public class CaptureModifiersUtil {

    public interface ICaptureModifiers {
    }
}
