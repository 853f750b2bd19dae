package fr.pelnenia.impact.utils.raypath.projector;

public interface IRaypathProjector {
}
