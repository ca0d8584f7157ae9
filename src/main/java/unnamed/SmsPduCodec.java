/*
 * Converts between a full SMS PDU and an SmsMessage. decodePdu reads the service centre address,
 * then the header, then the body from one stream, each stage starting where the last one stopped.
 * It returns null if the header or body is marked invalid. encodePdu writes the same three parts
 * in that order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Sms pdu encoder and decoder
 */
public class SmsPduCodec {
    
    public static SmsMessage decodePdu(byte[] bytes) {
    	
    	ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        SmsMessage message = new SmsMessage();
        
        message.setServiceCenter(readServiceCentre(in));
        
        //decode header
        SmsHeaderCodec.readHeader(in, message.getHeader());
        if(!message.getHeader().headerValid) {
        	Log.logDebug("This is invalid GSM SMS PDU. Header decode error");
        	return null;
        }
        
        //decode body
        SmsBodyCodec.readBody(in, message.getBody(), message.getHeader());
        if (!message.getBody().bodyValid) {
        	Log.logDebug("This is invalid GSM SMS PDU. Body decode error");
        	return null;
        }

        return message;
    }
    
    /**
     * The length octet here counts octets, type octet included, unlike header addresses, which
     * count digits; a 0 or a missing octet (-1) gives null.
     */
    private static String readServiceCentre(ByteArrayInputStream in) {
        
        int scLength = in.read();
       
        String serviceCentreAddr = null;
        
        if (scLength <= 0) {
            //no service centre parameter
        } else {
            //decode service centre
            
            byte[] scBytes = new byte[scLength];
            in.read(scBytes,0,scBytes.length);
            
            serviceCentreAddr = BcdCodec.decodeNumber(scBytes,0,scBytes.length);

        }

        return serviceCentreAddr;

    }

    public static byte[] encodePdu(SmsMessage message) {
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] headerBytes = null;
        byte[] bodyBytes = null;

        // A single zero octet stands for no service centre, which readServiceCentre decodes back
        // to null.
        if (message.getServiceCenter() == null) {
            out.write(0);//service centre length: 0

        } else {
            //get service centre length
            byte[] encScBytes = BcdCodec.encodeWithLength(message.getServiceCenter());
            out.write(encScBytes, 0, encScBytes.length);
        }
        // encode header
        headerBytes = SmsHeaderCodec.encodeHeader(message.getHeader());
        //encode body
        bodyBytes = SmsBodyCodec.encodeBody(message.getBody(),message.getHeader());

        // The body bytes were built using the header's UDHI flag and alphabet, and the header
        // bytes must come first so that a decoder can read those before the body.
        out.write(headerBytes, 0, headerBytes.length);
        out.write(bodyBytes, 0, bodyBytes.length);
        
        return out.toByteArray();
    }




}
