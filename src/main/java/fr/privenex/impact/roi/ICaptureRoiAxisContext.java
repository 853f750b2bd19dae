package fr.privenex.impact.roi;

import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import java.util.Iterator;

public interface ICaptureRoiAxisContext extends Iterable<ICaptureAxisContext> {

    int getCountAxisContext();

    Iterator<ICaptureAxisContext> iterator();

    ICaptureAxisContext getAxisOnXContext();

    ICaptureAxisContext getAxisOnYContext();

    ICaptureAxisContext getAxisContext(EnumDimension type);
}
