package unnamed;

public class MediaElement {
    private String source;
    private String region;
    private String label;
    private int type;

    public MediaElement() {
        // Type uses the SlideshowBuilder.getMediaType codes. 0 means unknown.
        type = 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int t) {
        type = t;
    }

    public void setSource(String s) {
        source = s;
    }

    public String getSource() {
        return source;
    }

    public void setRegion(String s) {
        region = s;
    }

    public String getRegion() {
        return region;
    }

    public void setLabel(String v) {
        label = v;
    }

    /**
     * Label holds a region id. SlideshowBuilder sets it to "all".
     */
    String getLabel() {
        return label;
    }
}
