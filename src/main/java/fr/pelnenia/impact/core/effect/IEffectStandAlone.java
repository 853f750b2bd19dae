package fr.pelnenia.impact.core.effect;

/**
 * Marque un composant qui gère lui-même ses effets graphiques: les effets de transition ne le
 * traitent pas à sa place.
 */
public interface IEffectStandAlone {
}
