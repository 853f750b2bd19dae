package fr.pelnenia.impact.access.dataAccess.base;

public class FloatingGateStruct {

}
