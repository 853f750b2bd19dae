package fr.pelnenia.impact.core.utils.gesture;

/**
 * A pressable component that listens to its own presses.
 */
public interface IPressSupportListening extends IPressSupport, IPressListener {
}
