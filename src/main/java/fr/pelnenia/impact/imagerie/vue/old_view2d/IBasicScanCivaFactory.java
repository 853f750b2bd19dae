package fr.pelnenia.impact.imagerie.vue.old_view2d;

public interface IBasicScanCivaFactory {

}
