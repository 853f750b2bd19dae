/*
 * Drives the palette preferences for four palettes: amplitude, time of flight, depth and TOFD
 * amplitude. It binds each to its color map node and, where used, to min/max nodes, converted
 * limit labels and unit labels, and it gives the amplitude and TOFD palettes unit formatters.
 * Configure buttons publish topics whose handlers open the matching palette selector panel. One
 * listener refreshes the amplitude and TOFD palettes when an amplitude unit changes. A second
 * copies the overlay color into the global context's amplitude color map.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefPalette;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

import java.beans.PropertyChangeEvent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiPrefPalettePr extends AContextPresenter<UiPrefPalette, PreferencesContext> 
{
	/**
	 * Created by getPcl and attached to two unit nodes in install, so one listener refreshes both
	 * palettes from either source.
	 */
	private PresenterPropertyChangeListener pcl;
	private PresenterPropertyChangeListener overlayColorNodepcl;
	
	public UiPrefPalettePr(UiPrefPalette component) {
		super(component);
	}
	
	public PresenterPropertyChangeListener getPcl()
	{
		if(pcl==null)
		{
			pcl = new PresenterPropertyChangeListener(this) 
			{
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent event) {
					// Both palettes are refreshed whichever node fired, since the event itself is
					// not inspected.
					getComponent().getAmpPalette().refresh();
					getComponent().getTofdPalette().refresh();
				}
			};
		}
		return pcl;
	}
	
	public PresenterPropertyChangeListener getOverlayColorNodePcl() 
	{
		if(overlayColorNodepcl==null)
		{
			overlayColorNodepcl = new PresenterPropertyChangeListener(this) 
			{
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent event) {
					int color = getContext().getPreferencesNode().getOverlayColorNode().getValue();
					// Copies the overlay color from this context into the global context's
					// amplitude color map, so the map there follows the choice made here.
					DefaultContext.getGlobalContext().getPreferencesNode().getAmpColorMapNode().getOverlayColorNode().setValue(color);
				}
			};
		}
		return overlayColorNodepcl;
	}
	
	@Override
	public void preInitModel() {
		
	}
	
	@Override
	public void install()
	{
		super.install();
		
		// Same preferences node as getContext(), because createContext returns the UiPrefSystemPr
		// context.
		final EnumUnitNode ampUnitNode = getPresenter(UiPrefSystemPr.class).getContext().getPreferencesNode().getAmpUnitNode();
		// This call to getPcl creates the pcl field, and the listener registration further down
		// uses that field directly, so this line must stay before it.
		ampUnitNode.addPropertyChangeListener("value", getPcl());
		
		
		// Pairs the amplitude unit with the constant one node. The converter node wrapping it
		// converts the min and max labels of both the amplitude and the TOFD color maps.
		AmplitudeImpactUnitNode ampNode = new AmplitudeImpactUnitNode(ampUnitNode, NodeFactory.getInstance().getOneConstNode());
		UnitConverterNode unConnode = new UnitConverterNode(ampNode);
		// The color map, min and max bindings are two-way, while the converted limit labels are
		// one-way from node to text.
		addSynchro(getContext().getPreferencesNode().getAmpColorMapNode().createSynchro(getComponent().getAmpPalette(),"colorMap"));
 		addSynchro(getContext().getPreferencesNode().getAmpColorMapNode().getConvertedMinNode(unConnode).createUniSynchro(getComponent().getAmpPalette().getLblMin(),"text"));
 		addSynchro(getContext().getPreferencesNode().getAmpColorMapNode().getMinNode().createSynchro(getComponent().getAmpPalette(),"min"));
 		addSynchro(getContext().getPreferencesNode().getAmpColorMapNode().getMaxNode().createSynchro(getComponent().getAmpPalette(),"max"));
 			
 		// The formatter is built from the same amplitude unit pairing that the label converter
 		// uses, so the palette ticks and limit labels share one unit.
 		final IUnitFormatter formatter =	UnitFormatterBuilder.build(ampNode);
 		getComponent().getAmpPalette().setFormatter(formatter);
 			
 		addSynchro(getContext().getPreferencesNode().getTofdAmpColorMapNode().getMinNode().createSynchro(getComponent().getTofdPalette(),"min"));
 		addSynchro(getContext().getPreferencesNode().getTofdAmpColorMapNode().getMaxNode().createSynchro(getComponent().getTofdPalette(),"max"));

 		addSynchro(getContext().getPreferencesNode().getAmpColorMapNode().getConvertedMaxNode(unConnode).createUniSynchro(getComponent().getAmpPalette().getLblMax(),"text"));
 		addSynchro(getContext().getPreferencesNode().getAmpUnitNode().createSynchro(getComponent().getAmpPalette().getLblUnitMax(),"value"));
 		addSynchro(getContext().getPreferencesNode().getAmpUnitNode().createSynchro(getComponent().getAmpPalette().getLblUnitMin(),"value"));

 			
 		addSynchro(getContext().getPreferencesNode().getTofColorMapNode().createSynchro(getComponent().getTofPalette(),"colorMap"));
 		addSynchro(getContext().getPreferencesNode().getDepthColorMapNode().createSynchro(getComponent().getDepthPalette(),"colorMap"));
 		addSynchro(getContext().getPreferencesNode().getTofdAmpColorMapNode().createSynchro(getComponent().getTofdPalette(),"colorMap"));
 		// Marks the TOFD palette as anti-symmetric.
 		getComponent().getTofdPalette().setAntiSym(true); 		
 		addSynchro(getContext().getPreferencesNode().getTofdAmpColorMapNode().getConvertedMaxNode(unConnode).createUniSynchro(getComponent().getTofdPalette().getLblMax(),"text"));
 		addSynchro(getContext().getPreferencesNode().getTofdAmpColorMapNode().getConvertedMinNode(unConnode).createUniSynchro(getComponent().getTofdPalette().getLblMin(),"text"));
 			
 		// The TOFD unit labels follow the global current-rafale amplitude unit, not the
 		// preferences amplitude unit used by the amplitude palette.
 		addSynchro(DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode().createSynchro(getComponent().getTofdPalette().getLblUnitMax(),"value"));
 		addSynchro(DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode().createSynchro(getComponent().getTofdPalette().getLblUnitMin(),"value"));
 		
 		// Uses the pcl field, which is non-null only because getPcl was called earlier in this
 		// method.
 		DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode().addPropertyChangeListener("value", pcl);
 			
 		// The TOFD formatter is built from the TOFD amplitude unit node, while the TOFD limit
 		// labels above go through the amplitude-unit converter.
 		final IUnitFormatter formatter1 =	UnitFormatterBuilder.build(new AmplitudeImpactUnitNode(getPresenter(UiPrefSystemPr.class).getContext().getPreferencesNode().getTofdAmpUnitNode(),NodeFactory.getInstance().getOneConstNode()));			
 		getComponent().getTofdPalette().setFormatter(formatter1);
 			
			
		addAction("Home_GeneralSettings_AmplitudePalette_Preference", getComponent().getAmpPalette().getBtnConfigPalette());
		// This topic string is spelled "Prefernce" and must stay identical to the topic of
		// onPaletteSelectorTofShow, or the button opens nothing.
		addAction("Home_GeneralSettings_TimeOfFlightPalette_Prefernce",getComponent().getTofPalette().getBtnConfigPalette());
 		addAction("Home_GeneralSettings_DepthPalette_Preference", getComponent().getDepthPalette().getBtnConfigPalette());
 		addAction("Home_GeneralSettings_AmplitudeTOFPalette_Preference", getComponent().getTofdPalette().getBtnConfigPalette());
 		
 		addSynchro(getContext().getPreferencesNode().getOverlayColorNode().createSynchro(this.getComponent().getCbbOverlayColor(),"selectedItem"));
 		// Registered after the combo binding, so each overlay color chosen in the combo is also
 		// written to the global context by the listener.
 		getContext().getPreferencesNode().getOverlayColorNode().addPropertyChangeListener("value", getOverlayColorNodePcl());
 		addSynchro(getContext().getPreferencesNode().getSmoothModeNode().createSynchro(this.getComponent().getSmoothModeSelector(), "selectedItem"));
 		
 		
	}
	
	@EventTopicSubscriber(topic="Home_GeneralSettings_AmplitudePalette_Preference")
	public void onPaletteSelectorAmpShow(String topic,Object data){
		// Opens the amplitude palette selector panel in the frame when the amplitude configure
		// button publishes its topic.
		getFrameImpact().putPanel(getComponent().getPaletteSelectorAmp(), false);
	}
	
	@EventTopicSubscriber(topic="Home_GeneralSettings_TimeOfFlightPalette_Prefernce")
	public void onPaletteSelectorTofShow(String topic,Object data){
		getFrameImpact().putPanel(getComponent().getPaletteSelectorTof(), false);
	}
	
	@EventTopicSubscriber(topic="Home_GeneralSettings_AmplitudeTOFPalette_Preference")
	public void onPaletteSelectorTofdShow(String topic,Object data){
		getFrameImpact().putPanel(getComponent().getPaletteSelectorTofd(), false);
	}
	
	@EventTopicSubscriber(topic="Home_GeneralSettings_DepthPalette_Preference")
	public void onPaletteSelectorDepthShow(String topic,Object data){
		getFrameImpact().putPanel(getComponent().getPaletteSelectorDepth(), false);
	}
	

	@Override
	public PreferencesContext createContext() {
		// Takes the UiPrefSystemPr context, the same one used for the amplitude unit node in
		// install.
		return getPresenter(UiPrefSystemPr.class).getContext();
	}

}
