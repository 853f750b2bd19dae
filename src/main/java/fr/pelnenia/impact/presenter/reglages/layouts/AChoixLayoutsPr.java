/*
 * Base presenter for choosing a saved layout acquisition: it supplies the generic choice presenter
 * with the layout types and settings. These are the resource bundle, the InfoLayouts info tool,
 * the "Display" folder name, the layout library path from the application properties, the
 * LayoutAcquisition data class and LayoutsTreeNode tree entries.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.context.LayoutsChoiceContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.LayoutsTreeNode;
import fr.pelnenia.impact.gui.reglages.layouts.AChoixLayout;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoLayouts;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;

public abstract class AChoixLayoutsPr<C extends AChoixLayout>extends UiChoixBaseExPr<C, LayoutAcquisition, LayoutsChoiceContext>  {
    
    /**
     * Fetched once when the class loads and shared by every instance, so a change of default
     * bundle later on is not picked up.
     */
    private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

    public AChoixLayoutsPr(C component) {
        super(component);
    }
    
    @Override
    public IResourceBundle getResourceBundle() {
    	return RESOURCE_BUNDLE;
    }

    @Override
    public Class< ? extends AInfoTool< ? extends INode<LayoutAcquisition>, LayoutAcquisition>> getInfoToolClass() {
        return InfoLayouts.class;
    }
    
    /**
     * No model preparation is needed before initialisation here.
     */
    @Override
    public void preInitModel() {
    }

    @Override
    public ImageConverterService<LayoutAcquisition> getImageConverterService() {
        // A new converter instance is created on each call; it maps every layout acquisition to a
        // null image.
        return new ImageConverterService<LayoutAcquisition>() {

            @Override
            public Image convertForward(LayoutAcquisition source) {
                return null;
            }          
        };
    }

    @Override
    public String getFolderName() {
        return "Display";
    }

    @Override
    public String getRepoFolder() {
        // Read from the application properties on each call rather than cached.
        return getAppProperties().getLayoutLibraryPath();
    }
    
    @Override
    public Class<LayoutAcquisition> getPojoClass() {
        return LayoutAcquisition.class;
    }

    @Override
    public AImpactTreeNode createImpactTreeNode(String name, boolean b) {
        // Name and flag are passed unchanged to the layout-specific tree node.
        return new LayoutsTreeNode(name, b);
    }
}
