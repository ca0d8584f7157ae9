/*
 * Holds the slideshow canvas dimensions and an ordered list of RegionInfo entries kept unique by
 * id.
 */
package unnamed;

import java.util.ArrayList;

class RegionList {
    private ArrayList regions;
    private Dimensions layout;

    RegionList() {
        regions = new ArrayList();
    }

    Dimensions getLayout() {
        return layout;
    }

    void addRegion(RegionInfo r) {
        // A region whose id is already listed is ignored, so the first region added with a given
        // id stays.
        if (!hasRegion(r.id)) regions.add(r);
    }

    void setLayout(Dimensions layout) {
        this.layout = layout;
    }

    boolean hasRegion(String id) {
        int len = regions.size();
        for (int i = 0; i < len; i++) {
            RegionInfo preExistingRegion = (RegionInfo) regions.get(i);
            // Null ids count as equal to each other, so at most one region with a null id is kept.
            if (id == null ? preExistingRegion.id == null : id.equals(preExistingRegion.id)) return true;
        }
        return false;
    }

    ArrayList getRegions() {
        return regions;
    }
}
