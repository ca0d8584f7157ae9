/*
 * Holds one slideshow media item: its source file name, region and label strings, and an integer
 * type that SlideshowBuilder sets to 1 text, 2 image, 3 audio, 4 video or 0 unknown; 0 is also the
 * default here.
 */
package unnamed;

public class MediaElement {
    private String source;
    private String region;
    private String label;
    private int type;

    public MediaElement() {
        type = 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }
}
