package fr.pelnenia.impact.core.swing.panel;

/**
 * Marks a panel that scrolls (slides) under the user's finger, so that touch handling leaves its
 * drag gestures to it.
 */
public interface IScrollable {
}
