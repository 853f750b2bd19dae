// Replacement for the outside library fr.pelnenia.paramgates: ParamgatesmodelsFactory.
package fr.pelnenia.paramgates.paramgatesmodels;

public class ParamgatesmodelsFactory {
}
