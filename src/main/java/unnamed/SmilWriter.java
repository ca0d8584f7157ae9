/*
 * Serializes a Slideshow to SMIL bytes. toBytes sets up a fresh serializer, and the write methods,
 * which all share it, emit a head with root-layout and regions. They then emit a body with one par
 * per slide, each holding that slide's media elements. The write methods only work between the
 * setOutput and endDocument calls in toBytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Write smil to bytes
 */
public class SmilWriter {

	/**
	 * Replaced by a new serializer at the start of each toBytes call, so every call writes a
	 * complete document of its own.
	 */
	private XmlSerializer serializer = android.util.Xml.newSerializer();

	private Slideshow smil;

	public SmilWriter(Slideshow smil) {
		this.smil = smil;
	}

	/**
	 * Type codes 1 to 4 are the same ones SmilParser assigns; any other type writes no element at
	 * all.
	 */
	private void writeMedia(MediaElement mediaElement) throws IOException {
		String type = null;

		if (mediaElement.getType() == 1) {
			type = "text";
		} else if (mediaElement.getType() == 2) {
			type = "img";
		} else if (mediaElement.getType() == 3) {
			type = "audio";
		} else if (mediaElement.getType() == 4) {
			type = "video";
		} else {
			Log.logDebug("Can't write this type tag");
		}
		
		if (type != null) { 
			serializer.startTag("",type);
			// A source wins over a region; a region is written back with the "cid:" prefix that
			// SmilParser strips.
			if (mediaElement.getSource() != null) {
				serializer.attribute("", "src", mediaElement.getSource());
			} else if (mediaElement.getRegion() != null) {
				serializer.attribute("", "src", "cid:" + mediaElement.getRegion());
			}
			
			if (mediaElement.getLabel() != null) {
				serializer.attribute("", "region", mediaElement.getLabel());
			}
			serializer.endTag("", type);
		}
	}

	private void writeHead() throws IOException {
		serializer.startTag("", "head");
		// Regions written here are not read back by SmilParser, which skips layout elements.
		serializer.startTag("", "layout");
		writeRootLayout();
		writeRegions();
		serializer.endTag("", "layout");
		serializer.endTag("", "head");
	}

	private void writeBody() throws IOException {
		serializer.startTag("", "body");
		writePars();
		serializer.endTag("", "body");
	}

	private void writeRootLayout() throws IOException{
		
		Dimensions dimen = smil.getLayout();
		// With no layout dimensions, no root-layout element is written.
		if (dimen != null) {
			serializer.startTag("","root-layout");
			serializer.attribute("", "width", String.valueOf(dimen.getWidth()));
			serializer.attribute("", "height", String.valueOf(dimen.getHeight()));
			serializer.endTag("","root-layout");
		}
		
	}

	private void writeRegions() throws IOException{

		ArrayList<RegionInfo> regions = smil.getRegions();
		for (int i = 0; i < regions.size(); i++) {
			RegionInfo region = regions.get(i);
			serializer.startTag("", "region");
			serializer.attribute("", "id", region.id);
			serializer.attribute("", "width", String.valueOf(region.width));
			serializer.attribute("", "height", String.valueOf(region.height));
			serializer.attribute("", "left", String.valueOf(region.left));
			serializer.attribute("", "top", String.valueOf(region.top));

			serializer.endTag("", "region");
		}

	}

	private void writePars() throws IOException {

		int numSlides = smil.getSlideCount();
		for (int i = 0; i < numSlides; i++) {
			serializer.startTag("", "par");
			int dur = smil.getSlideDuration(i);
			// Durations are always written in whole seconds, e.g. 5 becomes "5s", which SmilParser
			// reads back unchanged.
			serializer.attribute("", "dur", String.valueOf(dur)+"s");
			
			ArrayList<MediaElement> mes = smil.getSlideElements(i);
			for (int m = 0; m < mes.size(); m++) {
				writeMedia(mes.get(m));
			}
			serializer.endTag("", "par");
		}

	}

	public byte[] toBytes() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			
			serializer = android.util.Xml.newSerializer();
			serializer.setOutput(bos, null);
			
			//<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "smil");
			
			writeHead();
			writeBody();
			
			serializer.endTag("", "smil");
			
			serializer.endDocument();

		} catch (Exception ex) {
			// Any serializer failure is rethrown unchecked, so callers never receive partial
			// bytes.
			throw new RuntimeException(ex);
		}
		
		return bos.toByteArray();
	}

}
