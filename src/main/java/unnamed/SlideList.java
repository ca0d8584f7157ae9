/*
 * An ordered list of slides; getSlide returns null for any index outside the list.
 */
package unnamed;

import java.util.ArrayList;

class SlideList {
    private ArrayList slides;

    SlideList() {
        slides = new ArrayList();
    }

    int getSize() {
        return slides.size();
    }

    Slide getSlide(int num) {
        if (num < 0 || num >= slides.size()) return null;
        return (Slide) slides.get(num);
    }

    void addSlide(ArrayList arr, int duration) {
        int len = arr.size();
        // The elements are copied into a fresh Slide, so later changes to the passed list do not
        // affect it, though the MediaElement objects themselves are shared.
        Slide slide = new Slide();
        slide.setDuration(duration);
        for (int i = 0; i < len; i++) {
            slide.addElement((MediaElement) arr.get(i));
        }
        slides.add(slide);
    }
}
