/*
 * One slideshow slide: an ordered list of MediaElement entries plus a duration, which stays 0
 * until setDuration is called.
 */
package unnamed;

import java.util.ArrayList;

class Slide {
    private ArrayList elements;
    private int duration;

    public Slide() {
        elements = new ArrayList();
    }

    int getDuration() {
        return duration;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    void addElement(MediaElement elem) {
        elements.add(elem);
    }

    ArrayList getElements() {
        return elements;
    }
}
