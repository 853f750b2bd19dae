/*
 * Collects releasable resources so they can be released one by one or all at once. The list is
 * created on first use.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.imagerie.IReleaseResources;

import java.util.ArrayList;
import java.util.List;

public class ResourceManager {
    private List<IReleaseResources> resources;

    private List<IReleaseResources> getResources(){
        if (resources==null) resources=new ArrayList<>();
        return resources;
    }

    public void add(IReleaseResources resource){getResources().add(resource);}
    public void remove(IReleaseResources resource){getResources().remove(resource);}
    /**
     * Removes the resource from the list before releasing it, so releaseAll will not release it a
     * second time.
     */
    public void release(IReleaseResources resource){
        remove(resource);
        resource.releaseResources();
    }
    public void releaseAll(){
        // Null entries are skipped; the list is emptied afterwards, so a second call releases
        // nothing.
        for (IReleaseResources r:getResources()) if (r!=null) r.releaseResources();
        getResources().clear();
    }
}
