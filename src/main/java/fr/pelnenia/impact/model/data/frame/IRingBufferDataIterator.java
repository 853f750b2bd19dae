package fr.pelnenia.impact.model.data.frame;

public interface IRingBufferDataIterator<DA> {

}
