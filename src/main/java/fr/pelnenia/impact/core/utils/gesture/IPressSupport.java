package fr.pelnenia.impact.core.utils.gesture;

/**
 * A component that can be pressed; its presses go through an {@link IPressEventController}.
 */
public interface IPressSupport {
}
