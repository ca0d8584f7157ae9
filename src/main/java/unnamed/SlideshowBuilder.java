/*
 * Turns an attachment list into a slideshow with one full-canvas region named "all" and one slide
 * per attachment.
 */
package unnamed;

import java.util.ArrayList;

public class SlideshowBuilder {
    // 1 text, 2 image, 3 audio, 4 video, 0 unknown
    public static int getMediaType(String fileName) {
        int type = 0;
        // The extension is compared exactly as getFileExtension returns it, and anything not
        // listed, including "jpeg", gives 0.
        String ext = FileUtils.getFileExtension(fileName);

        if (ext.equals("txt")) {
            type = 1;
        } else if (ext.equals("png") || ext.equals("jpg") || ext.equals("gif") || ext.equals("wbmp")) {
            type = 2;
        } else if (ext.equals("mp3") || ext.equals("ogg") || ext.equals("mid") || ext.equals("amr")) {
            type = 3;
        } else if (ext.equals("mp4") || ext.equals("3gp")) {
            type = 4;
        }

        return type;
    }

    public static Slideshow buildSlideshow(Dimensions dimensions, KeyValueList attachments) {
        Slideshow slideshow = new Slideshow();
        slideshow.setLayout(dimensions);

        // The single region starts at the top left corner and spans the full width and height
        // given, for example 480 by 854 from MmsBuilder.
        RegionInfo regionInfo = new RegionInfo();
        regionInfo.id = "all";
        regionInfo.left = 0;
        regionInfo.top = 0;
        regionInfo.width = dimensions.getWidth();
        regionInfo.height = dimensions.getHeight();
        slideshow.addRegion(regionInfo);

        int len = attachments.size();
        for (int i = 0; i < len; i++) {
            ArrayList elements = new ArrayList();
            String fileName = (String) attachments.getKey(i);

            MediaElement element = new MediaElement();
            element.setSource(fileName);
            int type = getMediaType(fileName);
            element.setType(type);

            // The 'label' field is filled in only for text, image and video
            if (type == 1 || type == 2 || type == 4)
                element.setLabel("all");
            elements.add(element);
            // Each attachment gets its own slide of duration 5 holding only that element, so three
            // attachments yield three slides in list order.
            slideshow.addSlide(elements, 5);
        }

        return slideshow;
    }
}
