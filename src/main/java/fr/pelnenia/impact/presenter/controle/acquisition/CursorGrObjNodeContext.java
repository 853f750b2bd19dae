package fr.pelnenia.impact.presenter.controle.acquisition;

public class CursorGrObjNodeContext {
}
