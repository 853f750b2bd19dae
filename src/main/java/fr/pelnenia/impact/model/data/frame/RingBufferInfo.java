package fr.pelnenia.impact.model.data.frame;

public class RingBufferInfo {

}
