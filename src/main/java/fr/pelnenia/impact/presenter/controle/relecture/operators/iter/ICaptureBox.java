package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

public interface ICaptureBox {
}
