package fr.pelnenia.impact.model.data.frame.data;

/**
 * Flags read from the frames; the data provider holds one for all salvoes.
 */
public class FlagsAccessor {

}
