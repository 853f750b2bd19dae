/*
 * Shows two rates in the frame-per-second panel: a measured one pushed by the acquisition
 * control's observer, and a requested one chosen with a slider that also sets the scheduler
 * period. Both labels display 1000 divided by the value received, formatted with the shared
 * DecimalFormat to exactly one decimal.
 */
package fr.pelnenia.impact.presenter.main;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.main.UiFPS;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.util.observer.IObservable;
import fr.pelnenia.impact.util.observer.IObserver;

import java.text.DecimalFormat;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frame-per-second UI presenter.
 */
public class UiFPSPr extends APresenter<UiFPS> {
    /**
     * Used to format double string.
     */
    private final DecimalFormat df;

    /**
     * Constructor.
     * 
     * @param context
     *            the global context
     * @param uiFPS
     *            the frame-per-second UI
     */
    public UiFPSPr(final IGlobalContext context, final UiFPS uiFPS) {
        super(context, uiFPS);
        // Fraction digits are set in install(), before the observer and slider listener that use
        // this formatter are registered.
        df = new DecimalFormat();
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        super.install();

        df.setMaximumFractionDigits(1);
        df.setMinimumFractionDigits(1);

        GekkoUtil.getApplication().getControleAcquisition().addPeriodeReelleSchedulerObserver(new IObserver() {
            /*
             * (non-Javadoc)
             * @see fr.pelnenia.impact.util.observer.IObserver#update(fr.pelnenia.impact.util.observer.IObservable.Message, java.lang.Object[])
             */
            @Override
            public void update(final IObservable.Message message, final Object... args) {
                // Only MSG_PERIODE_REELLE_SCHEDULER updates the label; args[0] is read as a
                // Double, so 20.0 is shown as 50.0, with the decimal separator taken from the
                // default locale.
                if (message == IObservable.Message.MSG_PERIODE_REELLE_SCHEDULER) {
                    Double acquisitionHz = (Double)args[0];
                    getComponent().getLblFpsValue().setText(df.format(1000 / acquisitionHz));
                }
            }
        });

        // The slider covers periods from 1 to 500, so the requested rate label ranges from 1000
        // down to 2.
        getComponent().getSliderDisplay().setMaximum(500);
        getComponent().getSliderDisplay().setMinimum(1);
        getComponent().getSliderDisplay().addChangeListener(new ChangeListener() {
            /*
             * (non-Javadoc)
             * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
             */
            @Override
            public void stateChanged(final ChangeEvent e) {
                JSlider source = (JSlider)e.getSource();
                // Acting only once the slider is released keeps each intermediate drag position
                // from resetting the scheduler period; releasing at 40, for example, sets period
                // 40 and shows 25.0.
                if (!source.getValueIsAdjusting()) {
                    GekkoUtil.getApplication().getControleAcquisition().setSchedulerPeriod(source.getValue());
                    getComponent().getLblRequiredFpsDisplayValue().setText(df.format(1000.0 / source.getValue()));
                }
            }
        });
        // Set after the listener is added, so when this value differs from the slider's current
        // one the listener fires, pushing the int-truncated period back to the scheduler and
        // filling the requested label.
        getComponent().getSliderDisplay().setValue((int)GekkoUtil.getApplication().getControleAcquisition().getPeriodeSchedulerTheorique());

        // The compute button is hidden and gets no action here.
        getComponent().getBtnComputeFps().setVisible(false);
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#validateModel()
     */
    @Override
    public void validateModel() {
        return;
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#preInitModel()
     */
    @Override
    public void preInitModel() {
        return;
    }
}
