/*
 * Reads and writes the length, user data header and payload of an SMS body. readBody reads the
 * length octet first. It then reads the header only when the UDHI flag is set, and then the
 * payload in the alphabet the coding scheme names. A length of zero or less clears bodyValid.
 * encodeBody writes the same fields in the same order, using lengths computed beforehand in
 * SmsBody.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Sms body codec
 */
class SmsBodyCodec {

    private static void readUdh(ByteArrayInputStream in, SmsBody smsBody) {
        // A value of -1 means the stream ran out; like 0, it marks the body invalid even though
        // UDHI was set.
        int udhLength = in.read();
        smsBody.udhLength = udhLength;
        if(udhLength <= 0) {
            smsBody.bodyValid = false;
        } else {
            byte[] elements = new byte[udhLength];
            in.read(elements, 0, elements.length);
            UserDataHeader.parseElements(elements, smsBody.udh);
        }
    }

    /**
     * Needs the header decoded first, since its UDHI flag and alphabet decide how the rest is
     * read.
     */
    static void readBody(ByteArrayInputStream in, SmsBody smsBody, SmsHeader header) {

        smsBody.userDataLength = in.read();
        if (smsBody.userDataLength <= 0) {
            smsBody.bodyValid = false;
            return;
        }
        
        if (header.udhIndicator) {
            Log.logInfo("Sms pdu include user data header");
            readUdh(in, smsBody);
        }
        
        if (smsBody.bodyValid) {
            decodeUserData(in, smsBody, header);
        }

    }

    //userDataLength don't include its own length field
    //userDataLength = udhLength + 1 + userDataBytes.length
    static byte[] encodeBody(SmsBody smsBody, SmsHeader header) {
        //encode userData,udh
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] userDataBytes = null;
        byte[] udhBytes = null;
        
        if (header.udhIndicator) {
            udhBytes = encodeUdh(smsBody, header);
        }
        userDataBytes = encodeUserData(smsBody, header);
        
        // userDataLength and udhLength are written as stored, so SmsBody.computeLength must run
        // first for them to describe the bytes that follow.
        out.write(smsBody.userDataLength);// write userDataLength
        if (udhBytes != null) {
            out.write(smsBody.udhLength);
            out.write(udhBytes, 0, udhBytes.length);
        }
        
        if (userDataBytes != null) {
            out.write(userDataBytes, 0, userDataBytes.length);
            
        }
        return out.toByteArray();
    }

    private static void decodeUserData(ByteArrayInputStream in, SmsBody smsBody, SmsHeader header) { 

        
        int userDataLength = smsBody.userDataLength;
            
        // Removes the header and its length octet; e.g. a length of 106 with a 5-octet header
        // leaves 100.
        userDataLength = smsBody.udhLength > 0 ? smsBody.userDataLength- smsBody.udhLength-1 : smsBody.userDataLength;
        if (userDataLength < 0) {
            smsBody.bodyValid = false;
            return;
        }
        byte[] userBytes = new byte[userDataLength];
        in.read(userBytes, 0, userBytes.length);
        
        // Alphabet 1 keeps the raw octets, 2 decodes UTF-16BE and 0 unpacks 7-bit septets; any
        // other value leaves the body empty but still valid.
        if (header.dataCodingScheme.alphabet == 1) {
            smsBody.dataBody = userBytes;
        } else if (header.dataCodingScheme.alphabet == 2) {
            try {
                smsBody.textBody = new String(userBytes,"utf-16be");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (header.dataCodingScheme.alphabet == 0) {
            //userDataLength counts septets, header included; the text follows the header's fill bits
            int udhOctets = smsBody.udhLength > 0 ? smsBody.udhLength + 1 : 0;
            // Example: a 5-octet header plus its length octet is 6 octets, i.e. 48 bits, which
            // round up to 7 septets. The text is then the length minus 7 septets, and it starts
            // after 7*7 - 48 = 1 fill bit.
            int udhSeptets = (udhOctets * 8 + 6) / 7;
            smsBody.textBody = Gsm7BitCodec.unpack(userBytes, 0, smsBody.userDataLength - udhSeptets, udhSeptets * 7 - udhOctets * 8);
        } else {
            Log.logWarning("Unkown dcs encoding, can't parse");
        }
    }

    private static byte[] encodeUserData(SmsBody smsBody, SmsHeader header) {

        byte[] userDataBytes = null;
        if (header.dataCodingScheme.alphabet == 1) {
            //data message
            Log.logInfo("This is data message encoding");
            userDataBytes = smsBody.dataBody;
        } else if (header.dataCodingScheme.alphabet == 2) {
            Log.logInfo("This is text message encoding");
            try {
                userDataBytes = smsBody.textBody.getBytes("utf-16be");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
               Log.logError("Text body encode UCS2 exception");
            }
        } else if (header.dataCodingScheme.alphabet == 0) {
            // The header's octet count, length octet included, is passed to the packer so the text
            // is packed to follow the header, as decodeUserData expects.
            userDataBytes = smsBody.udhLength > 0 ?
                    Gsm7BitCodec.pack(smsBody.textBody, smsBody.udhLength+1)
                    : Gsm7BitCodec.pack(smsBody.textBody, 0);
        } else {
            Log.logWarning("Unkown dcs encoding, can't encode");
        }
        return userDataBytes;
    }

    private static byte[] encodeUdh(SmsBody smsBody, SmsHeader header) {

        return UserDataHeader.encodeElements(smsBody.udh);
    }
}
