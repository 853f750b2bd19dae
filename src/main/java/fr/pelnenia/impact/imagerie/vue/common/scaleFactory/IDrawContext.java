package fr.pelnenia.impact.imagerie.vue.common.scaleFactory;

public interface IDrawContext {

}
