/*
 * Turns SMIL bytes into a Slideshow using one XmlPullParser that the nested methods share. parse
 * finds the smil start tag and parseSmil hands head and body to their own methods. parseBody
 * passes each par to parsePar, which gathers that par's media elements into one slide. Each method
 * advances the shared parser itself and returns once it has consumed its own end tag, so the
 * caller resumes right after that element. Any exception stops parsing, and the slides gathered so
 * far are returned.
 */
package unnamed;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Decode smil format
 */
public class SmilParser {

    /**
     * Created in parse; the private parse methods read from it and assume it is set.
     */
    private XmlPullParser parser;

    /**
     * Created once per SmilParser, so a second call to parse adds the same slides to this
     * slideshow again.
     */
    private Slideshow smil = new Slideshow();
    
    private byte[] data;
    
    public SmilParser(byte[] data) {
    	this.data = data;
    }

    private void parseSmil() throws IOException, XmlPullParserException {

        // Starts at the current event, the smil start tag, and calls next before looking at
        // anything, so that tag is not seen twice; the other parse methods start the same way.
        int type = parser.getEventType();
        boolean exit = false;
        while (type != XmlPullParser.END_DOCUMENT && !exit) {

            type = parser.next();
            switch (type) {
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if (name.equals("head")) {
                    parseHead();
                } else if (name.equals("body")) {
                    parseBody();
                }

                break;
            case XmlPullParser.END_TAG:
                String end = parser.getName();
                // Only the smil end tag stops this loop, because the end tags of head and body are
                // consumed inside parseHead and parseBody.
                if (end.equals("smil")) {
                    Log.logInfo("parseSmil end");
                    exit = true;
                }
                break;
            }

        }

    }

    /**
     * Consumes events up to the head end tag so that parseSmil resumes after the head; nothing
     * inside the head reaches the slideshow.
     */
    private void parseHead() throws IOException, XmlPullParserException{
        int type = parser.getEventType();
        boolean exit = false;
        while (type != XmlPullParser.END_DOCUMENT && !exit) {

            type = parser.next();
            switch (type) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // layout elements are not evaluated
                    if (name.equals("root-layout")) {
                    } else if (name.equals("region")) {
                    }

                    break;
                case XmlPullParser.END_TAG:
                    String end = parser.getName();
                    if (end.equals("head")) {
                        exit = true;
                        Log.logInfo("parseHead end");
                    }
                    break;
            }

        }
    }

    private void parseBody() throws IOException, XmlPullParserException{
    	
    	int type = parser.getEventType();
        boolean exit = false;
        while (type != XmlPullParser.END_DOCUMENT && !exit) {
            type = parser.next();
            switch (type) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Start tags other than par are passed over, but a par nested inside one of
                    // them is still read as a slide.
                    if ( name.equals("par")) {
                        parsePar();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String end = parser.getName();
                    if (end.equals("body")) {
                        exit = true;
                        Log.logInfo("parseBody end");
                    }
                    break;
            }
        }
    }

    private void parsePar() throws IOException, XmlPullParserException{
    	
    	ArrayList<MediaElement> mes = new ArrayList<MediaElement>();
    	int dur = 5; //default duration : 5s

        // A missing dur keeps the 5 second default, as does a value that ends in neither ms nor s.
        String durVal = parser.getAttributeValue(null, "dur");
        if (durVal != null) {
            // The ms check comes before the s check because "500ms" also ends with s. Integer
            // division drops fractions, so "2500ms" gives 2 and "500ms" gives 0, while "10s" gives
            // 10. A value such as "1.5s" throws NumberFormatException, which parse catches, and
            // parsing ends there.
            if (durVal.endsWith("ms")) {
            	dur = Integer.parseInt(durVal.replace("ms", "")) / 1000;
            } else if (durVal.endsWith("s")) {
                dur = Integer.parseInt(durVal.replace("s", ""));
            }
        }
        
        int type = parser.getEventType();
        boolean exit = false;
        // Every start tag inside the par that has a src adds an element, so a tag with an unknown
        // name is added without any type set.
        while (type != XmlPullParser.END_DOCUMENT && !exit) {
            type = parser.next();
            switch (type) {
                case XmlPullParser.START_TAG:

                    String name = parser.getName();
                    //parser image text, audio, video
                    MediaElement me = new MediaElement();
                    String src = parser.getAttributeValue(null, "src");
                    // an element without a source has nothing to show
                    if (src == null) {
                    	break;
                    }
                    // A "cid:" source is kept without its prefix in the region field, e.g.
                    // "cid:image1" gives "image1"; SmilWriter adds the prefix back.
                    if (src.startsWith("cid:")) {
                    	me.setRegion(src.substring(4));
                    } else {
                    	me.setSource(src);
                    }
                    
                    // The region attribute is stored as the label, not in the region field.
                    String label = parser.getAttributeValue(null, "region");
                    if (label != null) {
                    	me.setLabel(label);
                    } else {
                    	Log.logDebug("Region is empty");
                    }
                    
                    if (name.equals("img")) {
                        me.setType(2);
                    } else if (name.equals("text")) {
                    	me.setType(1);
                    } else if (name.equals("audio")) {
                    	me.setType(3);
                    } else if (name.equals("video")) {
                    	me.setType(4);
                    }
                    mes.add(me);
                    
                    break;
                case XmlPullParser.END_TAG:
                    String end = parser.getName();
                    if (end.equals("par")) {
                    	Log.logInfo("parsePar end dur " + dur);
                    	// The slide is added only at the par end tag, so a par cut off by the end
                    	// of the document adds nothing.
                    	smil.addSlide(mes, dur);
                        exit = true;
                    }
                    break;
            }
        }

    }

    /**
     * Looks at each event before advancing, because the first event is START_DOCUMENT and no tag
     * has been consumed yet.
     */
    public Slideshow parse() {
        //parse smil document
        try{
        	 ByteArrayInputStream ios = new ByteArrayInputStream(data);
        	 
        	 parser = Xml.newPullParser();
        	 // A null encoding lets the parser detect the encoding from the document itself.
        	 parser.setInput(ios,null);
        	 
        	  int type = parser.getEventType();
              boolean exit = false;
              while (type != XmlPullParser.END_DOCUMENT && !exit) {
                  switch (type) {
                      case  XmlPullParser.START_TAG:
                          if (parser.getName().equals("smil")) {
                              parseSmil();
                          }
                          break;
                  }
                  type = parser.next();
              }

        }catch(Exception e) {
        	// Errors are only printed; the caller gets whatever slides were complete.
        	e.printStackTrace();
        }

        return smil;
    }



}
