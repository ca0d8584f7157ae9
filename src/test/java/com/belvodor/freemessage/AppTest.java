/*
 * Robolectric tests of the app's start and of the codec rules the screens rely on. The launcher
 * must start SmsListActivity showing the "Inbox" title. The other tests build MMS, SMS and SMIL
 * data, encode it, decode it back and compare the fields. They also check SMS splitting, decoding
 * of the time zone in a PDU, and the hex dump format.
 */
package com.belvodor.freemessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belvodor.freemessage.ui.SmsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TimeZone;

import unnamed.HexUtils;
import unnamed.KeyValueList;
import unnamed.MediaElement;
import unnamed.MmsBuilder;
import unnamed.MmsCodec;
import unnamed.MmsMessage;
import unnamed.MmsPart;
import unnamed.SmilParser;
import unnamed.Slideshow;
import unnamed.SmsMessage;
import unnamed.SmsPduCodec;
import unnamed.SmsSplitter;

/** The start, and the codec rules the screens rest on. */
public class AppTest extends AppTestBase {
    @Test
    public void launcherScreenComesUpWithItsTitle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SmsListActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SmsListActivity.class, launch).setup().get();
        waitLoaded(activity);
        assertEquals("Inbox", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void sendRequestWithTextAndImageDecodesBack() {
        KeyValueList attachments = new KeyValueList();
        attachments.put("0.txt", "Hello there".getBytes());
        // Only the JPEG start marker FF D8 followed by filler bytes; the data must come back byte
        // for byte.
        attachments.put("a.jpg", new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
        MmsMessage request = MmsBuilder.createSendRequest(attachments);
        request.setTo("+4912345");
        request.setFrom("me@mail.example");
        request.setSubject("Greetings");

        MmsMessage back = MmsCodec.decodePdu(MmsCodec.encodePdu(request));
        assertEquals("m-send-req", back.getMessageType());
        assertArrayEquals(new String[] { "+4912345" }, back.getToAddresses());
        assertEquals("me@mail.example", back.getFrom());
        assertEquals("Greetings", back.getSubject());
        assertEquals(3, back.getPartCount());
        assertEquals("<0>", back.getRootId());
        assertEquals("application/smil", back.getPart(0).getContentType());
        assertEquals("Hello there", back.findPart("0.txt", null).getText());
        assertEquals("image/jpeg", back.findPart("a.jpg", null).getContentType());
        assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 }, back.findPart("a.jpg", null).getData());

        Slideshow smil = new SmilParser(back.findPart(null, "<0>").getData()).parse();
        assertEquals(2, smil.getSlideCount());
        assertEquals("0.txt", ((MediaElement) smil.getSlideElements(0).get(0)).getSource());
        // The text element must read as type 1 and the image element as type 2.
        assertEquals(1, ((MediaElement) smil.getSlideElements(0).get(0)).getType());
        assertEquals("a.jpg", ((MediaElement) smil.getSlideElements(1).get(0)).getSource());
        assertEquals(2, ((MediaElement) smil.getSlideElements(1).get(0)).getType());
    }

    @Test
    public void notificationDecodesBack() {
        MmsMessage notification = new MmsMessage();
        notification.setMessageType("m-notification-ind");
        notification.setTransactionId("T1");
        notification.setMmsVersion("1.2");
        notification.setFrom("+4912345");
        notification.setMessageClass("personal");
        notification.setMessageSize(2048);
        notification.setExpiry(1900000000L);
        notification.setContentLocation("http://mmsc.example/m1");

        MmsMessage back = MmsCodec.decodePdu(MmsCodec.encodePdu(notification));
        assertEquals("m-notification-ind", back.getMessageType());
        assertEquals("+4912345", back.getFrom());
        assertEquals(2048, back.getMessageSize());
        assertEquals(1900000000L, back.getExpiry());
        assertEquals("personal", back.getMessageClass());
        assertEquals("http://mmsc.example/m1", back.getContentLocation());
        assertEquals(0, back.getPartCount());

        MmsMessage relative = new MmsMessage();
        relative.setRelativeExpiry(3600);
        // A relative expiry is counted in seconds from now, so 3600 gives the current second plus
        // one hour; the delta of 2 allows for the clock ticking between the two readings.
        assertEquals(System.currentTimeMillis() / 1000 + 3600, relative.getExpiry(), 2);
    }

    @Test
    public void emptyAndMissingValuesDecodeAndACutMessageIsRefused() {
        MmsMessage message = MmsBuilder.createSendRequest(new KeyValueList());
        MmsPart part = new MmsPart();
        part.setContentType("text/plain");
        part.setName("");
        part.setContentLocation("");
        part.setContentId("<1>");
        part.setData("hi".getBytes());
        message.addPart(part);
        byte[] pdu = MmsCodec.encodePdu(message);
        MmsMessage back = MmsCodec.decodePdu(pdu);
        // Index 1, because the send request already holds its SMIL part at index 0.
        assertEquals("", back.getPart(1).getName());
        assertEquals("<1>", back.getPart(1).getContentId());
        assertArrayEquals("hi".getBytes(), back.getPart(1).getData());
        assertNull(MmsCodec.decodePdu(Arrays.copyOf(pdu, pdu.length - 1)));

        String smil = "<smil><body><par><text region=\"Text\"/></par><par><img src=\"a.jpg\"/></par></body></smil>";
        // An element without src adds nothing to its slide, but the slide still counts, so there
        // are two slides and the first is empty.
        Slideshow show = new SmilParser(smil.getBytes()).parse();
        assertEquals(2, show.getSlideCount());
        assertEquals(0, show.getSlideElements(0).size());
        assertEquals("a.jpg", ((MediaElement) show.getSlideElements(1).get(0)).getSource());
    }

    @Test
    public void smsDeliverAndSubmitDecodeBackIn7BitAndUcs2() {
        String[] texts = { "Meet @ 5? {ok} costs 10€", "Привет, мир" };
        for (String text : texts) {
            SmsMessage deliver = new SmsMessage(0, "+4912345", text);
            deliver.setTimestamp(1300000000L);
            SmsMessage back = SmsPduCodec.decodePdu(SmsPduCodec.encodePdu(deliver));
            assertEquals(0, back.getType());
            assertEquals("+4912345", back.getAddress());
            assertEquals(text, back.getMessage());
            assertEquals(1300000000L, back.getTimestamp());

            SmsMessage submit = new SmsMessage(1, "4930987", text);
            submit.setValidity(3, 1300000000L);
            back = SmsPduCodec.decodePdu(SmsPduCodec.encodePdu(submit));
            assertEquals(1, back.getType());
            assertEquals("4930987", back.getRecipient());
            assertEquals(text, back.getMessage());
            assertEquals(1300000000L, back.getValidity());
        }
    }

    @Test
    public void longSevenBitSmsReadsBackFromItsParts() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++)
            text.append("word").append(i).append(' ');
        SmsMessage[] parts = SmsSplitter.splitMessage(0, "+4912345", text.toString());
        assertEquals(2, parts.length);
        StringBuilder back = new StringBuilder();
        for (SmsMessage part : parts) {
            part.setTimestamp(1300000000L);
            back.append(SmsPduCodec.decodePdu(SmsPduCodec.encodePdu(part)).getMessage());
        }
        assertEquals(text.toString(), back.toString());
    }

    @Test
    public void extendedCharactersSplitWholeAndEachLongSmsHasItsOwnReference() {
        String text = "{}".repeat(100);
        SmsMessage[] parts = SmsSplitter.splitMessage(0, "+4912345", text);
        assertEquals(3, parts.length);
        StringBuilder back = new StringBuilder();
        for (SmsMessage part : parts) {
            part.setTimestamp(1300000000L);
            back.append(SmsPduCodec.decodePdu(SmsPduCodec.encodePdu(part)).getMessage());
        }
        assertEquals(text, back.toString());

        SmsMessage[] again = SmsSplitter.splitMessage(0, "+4912345", text);
        again[0].setTimestamp(1300000000L);
        // Splitting the same text again must give a different reference number, which shows up as
        // different bytes in the first part even with the same timestamp.
        assertFalse(Arrays.equals(SmsPduCodec.encodePdu(parts[0]), SmsPduCodec.encodePdu(again[0])));
    }

    @Test
    public void timestampIsReadInTheZoneThePduGives() {
        SmsMessage deliver = new SmsMessage(0, "+4912345", "hi");
        deliver.setTimestamp(1300000000L);
        byte[] pdu = SmsPduCodec.encodePdu(deliver);
        // The encoder writes a zero zone octet, which means UTC.
        assertEquals(0, pdu[16]);
        pdu[16] = (byte) 0x80; // the time zone octet: 8 quarter hours ahead of UTC
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to Tokyo so that a decoder using the device zone would
        // fail; it is restored in finally so later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // The same clock digits read at two hours ahead of UTC stand for an instant two hours
            // earlier.
            assertEquals(1300000000L - 2 * 3600, SmsPduCodec.decodePdu(pdu).getTimestamp());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void hexDumpOfAFullRowEndsWithItsCharacters() {
        // The dump line for a full 16-byte row must end with a space followed by the row's
        // printable characters.
        assertTrue(HexUtils.hexDump("ABCDEFGHIJKLMNOP".getBytes()).endsWith(" ABCDEFGHIJKLMNOP"));
    }
}
