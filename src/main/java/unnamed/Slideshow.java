/*
 * A facade joining a RegionList, which holds the layout and regions, with a SlideList;
 * SlideshowBuilder fills it and SmilWriter reads it.
 */
package unnamed;

import java.util.ArrayList;

public class Slideshow {
    private RegionList regions;
    private SlideList slides;

    public Slideshow() {
        regions = new RegionList();
        slides = new SlideList();
    }

    public int getSlideDuration(int index) {
        // The index must be in range, because SlideList.getSlide returns null otherwise and
        // calling getDuration on null throws NullPointerException; getSlideElements has the same
        // precondition.
        return slides.getSlide(index).getDuration();
    }

    public Dimensions getLayout() {
        return regions.getLayout();
    }

    public void addRegion(RegionInfo region) {
        regions.addRegion(region);
    }

    public void setLayout(Dimensions value) {
        regions.setLayout(value);
    }

    public void addSlide(ArrayList arrayList, int duration) {
        slides.addSlide(arrayList, duration);
    }

    public int getSlideCount() {
        return slides.getSize();
    }

    public ArrayList getSlideElements(int index) {
        return slides.getSlide(index).getElements();
    }

    public ArrayList getRegions() {
        return regions.getRegions();
    }
}
