/*
 * Reads and writes the TPDU header of SMS-DELIVER and SMS-SUBMIT. readHeader decodes the flags in
 * the first octet. readDeliver or readSubmit then read the address, PID, DCS and timestamp or
 * validity period in that fixed order from the same stream. encodeHeader mirrors this through
 * writeDeliver and writeSubmit. Times are kept as seconds since the epoch and converted to and
 * from seven BCD octets.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sms header codec
 */
class SmsHeaderCodec {

    /**
     * Reads an address field whose first octet counts digits, not octets; a count of 0 gives null
     * and no further octets are read.
     */
    private static String readAddress(ByteArrayInputStream in){

        
        int addressLength = in.read();
        String address;
        if (addressLength == 0) {
            address = null;
        } else {
            // Example: 11 digits become 12, giving 12/2 + 1 = 7 octets, which is the type octet
            // plus six digit octets.
            addressLength+=1; 
            int byteLength = addressLength/2 + 1;
            byte[] addressBytes = new byte[byteLength];
            in.read(addressBytes,0,addressBytes.length);
            address = BcdCodec.decodeNumber(addressBytes,0,addressBytes.length);
        }
        return address;
    }

    /**
     * Follows the TP-DCS coding groups. Top bits 00 form the general group, with compression,
     * class-present, alphabet and class bits. Groups 1100 to 1110 are only logged, and 1111 sets
     * just the alphabet and class. Any other group leaves every field at its default, so the
     * alphabet stays 0.
     */
    private static void readDcs(int dcs, SmsHeader smsHeader) {
        
        if (BitUtils.extractBits(dcs, 6, 7) == 0 ) {
            smsHeader.dataCodingScheme.compressed = BitUtils.isBitSet(dcs, 5);
            smsHeader.dataCodingScheme.hasMessageClass = BitUtils.isBitSet(dcs, 4);
            smsHeader.dataCodingScheme.alphabet = BitUtils.extractBits(dcs, 2, 3);
            smsHeader.dataCodingScheme.messageClass = BitUtils.extractBits(dcs, 0, 1);
        } else if (BitUtils.extractBits(dcs, 4, 7) == 12) {
            Log.logInfo("Message Waiting Indication Group: Discard Message not support");
        } else if (BitUtils.extractBits(dcs, 4, 7) == 13) {
            Log.logInfo("Message Waiting Indication Group: Store Message not support");
        } else if (BitUtils.extractBits(dcs, 4, 7) == 14) {
            Log.logInfo("Message Waiting Indication Group: Store Message not support");
        } else if (BitUtils.extractBits(dcs, 4, 7) == 15) {
            Log.logInfo("Data coding/message class");
            smsHeader.dataCodingScheme.alphabet = BitUtils.extractBits(dcs, 2, 3);
            smsHeader.dataCodingScheme.messageClass = BitUtils.extractBits(dcs, 0, 1);
        } 
    }
    
    /**
     * Reads the first octet and then the rest of the header for that type; the UDHI bit read here
     * later decides whether SmsBodyCodec reads a user data header.
     */
    static void readHeader(ByteArrayInputStream in, SmsHeader smsHeader) {

        int header = in.read();
        smsHeader.replyPath = BitUtils.isBitSet(header, 7);
        smsHeader.udhIndicator = BitUtils.isBitSet(header, 6);

        smsHeader.messageType = BitUtils.extractBits(header, 0, 1);

        switch (smsHeader.messageType) {
            case 0 : // SMS-DELIVER
                smsHeader.statusReport = BitUtils.isBitSet(header, 5);
                smsHeader.moreMessages = BitUtils.isBitSet(header, 2);
                readDeliver(in, smsHeader);
                break;
            case 1: // SMS-SUBMIT
                smsHeader.statusReportRequest = BitUtils.isBitSet(header, 5);
                // The validity format must be known before readSubmit runs, since it sets the size
                // of a field that readSubmit reads.
                smsHeader.validityFormat = BitUtils.extractBits(header, 3, 4);
                smsHeader.rejectDuplicates = BitUtils.isBitSet(header, 2);
                readSubmit(in, smsHeader);
            break;
            default: 
            Log.logDebug("Not support this message pdu");
            break;
        }

    }
    
    private static void writeSubmit(ByteArrayOutputStream out, SmsHeader smsHeader) {
        
        out.write(smsHeader.messageReference); //messageReference

        byte[] addr = BcdCodec.encode(smsHeader.destinationAddress);
        // The length octet counts digits: 7 encoded octets minus the type octet leave 6, i.e. 12
        // digits, or 11 when the last octet's high nibble is the 0xF filler.
        int addrLen = (addr.length -1) * 2;
        if ((addr[addr.length -1] & 0xf0) == 0xf0) {
            addrLen--;
        }
        out.write(addrLen);
        out.write(addr, 0, addr.length);
        
        out.write(smsHeader.protocolIdentifier);//tp-pid
        
        // 0x10 sets the class-present bit, which readDcs reads as hasMessageClass; the alphabet
        // and class go into the low bits, and compression is not written.
        int dcs = 0x10;
        dcs = BitUtils.insertBits(dcs, 2, 3, smsHeader.dataCodingScheme.alphabet);
        dcs = BitUtils.insertBits(dcs, 0, 1, smsHeader.dataCodingScheme.messageClass);
        
        out.write(dcs); //tp-dcs
        
        // Format 0 writes no validity field; format 2 writes a fixed one-octet relative value
        // whatever validityPeriod holds.
        switch (smsHeader.validityFormat) {
        case 1:
        case 3:
        	byte[] vpBytes = encodeTimestamp(smsHeader.validityPeriod);
        	out.write(vpBytes, 0, vpBytes.length);
            break;
        case 2:
            out.write(0xaa); // relative validity period
            break;
        }
        
    }
    
    /**
     * Turns seconds since the epoch into seven BCD octets: year, month, day, hour, minute, second
     * and zone.
     */
    private static byte[] encodeTimestamp(long time) {
        
        // written in UTC, as the zero time zone octet below says
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time*1000L);
        
        byte[] timestampBytes = new byte[7];
        
        int year = calendar.get(Calendar.YEAR);
        // Years from 2000 on keep their last two digits and earlier years count from 1900, which
        // matches the 90 pivot in decodeTimestamp for 1990 to 2089.
        if (year >= 2000) {
            year -= 2000;
        } else {
            year -= 1900;
        }
        
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        
        timestampBytes[0] = BitUtils.encodeBcd(0xff & year);
        // Calendar months start at 0, so March (2) is written as 3.
        timestampBytes[1] = BitUtils.encodeBcd(0xff & (month + 1));
        timestampBytes[2] = BitUtils.encodeBcd(0xff & day);
        timestampBytes[3] = BitUtils.encodeBcd(0xff & hour);
        timestampBytes[4] = BitUtils.encodeBcd(0xff & minute);
        timestampBytes[5] = BitUtils.encodeBcd(0xff & second);
        timestampBytes[6] = 0;
        
        return timestampBytes;
        
    }
    
    /**
     * Builds the first octet from the flags of the message's type and appends that type's fields;
     * any other type writes only the reply path and UDHI bits, with nothing after.
     */
    static byte[] encodeHeader(SmsHeader smsHeader) {
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
         
        int header = 0x00;
        header = BitUtils.setBit(header, 7, smsHeader.replyPath);
        header = BitUtils.setBit(header, 6, smsHeader.udhIndicator);
        
        if (smsHeader.messageType == 1) {
            
            header = BitUtils.setBit(header, 5, smsHeader.statusReportRequest);
            header = BitUtils.insertBits(header, 3, 4, smsHeader.validityFormat);
            header = BitUtils.setBit(header, 2, smsHeader.rejectDuplicates);
            header = BitUtils.insertBits(header, 0, 1, smsHeader.messageType);
            
        } else if (smsHeader.messageType == 0) {

            header = BitUtils.setBit(header, 5, smsHeader.statusReport);
            header = BitUtils.setBit(header, 2, smsHeader.moreMessages);
            header = BitUtils.insertBits(header, 0, 1, smsHeader.messageType);
            
        }

        out.write(header);
        
        if (smsHeader.messageType == 1) {
            writeSubmit(out, smsHeader);
        } else if (smsHeader.messageType == 0) {
            writeDeliver(out, smsHeader);
        }

        return out.toByteArray();
    }
    
    /**
     * Reads the seven octets in the order encodeTimestamp writes them and returns seconds since
     * the epoch.
     */
    private static long decodeTimestamp(ByteArrayInputStream in) {
        
        int year = BitUtils.decodeBcd((byte)in.read());
        int month = BitUtils.decodeBcd((byte)in.read());
        int day = BitUtils.decodeBcd((byte)in.read());
        int hour = BitUtils.decodeBcd((byte)in.read());
        int minute = BitUtils.decodeBcd((byte)in.read());
        int second = BitUtils.decodeBcd((byte)in.read());
        byte tzByte = (byte)in.read();
        // Bit 0x08 carries the zone's sign and is cleared before the digits are decoded.
        int tz = BitUtils.decodeBcd((byte)(tzByte & ~0x08));
        if ((tzByte & 0x08) != 0) {
            tz = -tz;
        }

        // the fields are in the time zone the last octet gives, tz quarter hours ahead of UTC
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Two-digit years 90 to 99 fall in the 1900s; all others add 2000.
        if (year >= 90) {
            year+=1900;
        } else {
            year+=2000;
        }

        calendar.set(Calendar.YEAR, year);
        // Converts back to the 0-based Calendar month.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        //ms to s
        long time = (calendar.getTimeInMillis())/1000L;
        // The division also drops the milliseconds, which Calendar.getInstance leaves at the
        // current time's value. A tz of 8 is 2 hours ahead of UTC, so 8 * 15 * 60 = 7200 s is
        // subtracted; a negative tz adds instead.
        time -= tz * 15 * 60;
        
        return time;
        
    }
    
    /**
     * Reads the originating address, PID, DCS and service centre timestamp in PDU order.
     */
    private static void readDeliver(ByteArrayInputStream in, SmsHeader smsHeader) {

        smsHeader.originatingAddress = readAddress(in);
        smsHeader.protocolIdentifier = in.read();
        int dcs = in.read();
        readDcs(dcs, smsHeader);
        //read sc timestamp
        smsHeader.serviceTimestamp = decodeTimestamp(in);

    }
    
    /**
     * Mirrors readDeliver; the timestamp is written in UTC with a zero zone octet, so it decodes
     * back to the same seconds.
     */
    private static void writeDeliver(ByteArrayOutputStream out, SmsHeader smsHeader) {
    	
    	byte[] addr = BcdCodec.encode(smsHeader.originatingAddress);
    	int addrLen = (addr.length -1) * 2;
        if ((addr[addr.length -1] & 0xf0) == 0xf0) {
            addrLen--;
        }
        out.write(addrLen); //length
        out.write(addr, 0, addr.length); //originating address
        out.write(smsHeader.protocolIdentifier);
        
        int dcs = 0x10;
        dcs = BitUtils.insertBits(dcs, 2, 3, smsHeader.dataCodingScheme.alphabet);
        dcs = BitUtils.insertBits(dcs, 0, 1, smsHeader.dataCodingScheme.messageClass);
        
        out.write(dcs); //tp-dcs
        
        byte[] vpBytes = encodeTimestamp(smsHeader.serviceTimestamp);
        out.write(vpBytes, 0, vpBytes.length);
    	
    }

    private static void readSubmit(ByteArrayInputStream in, SmsHeader smsHeader) {
        smsHeader.messageReference = in.read();
        
        smsHeader.destinationAddress  = readAddress(in);
        smsHeader.protocolIdentifier = in.read();
        
        int dcs = in.read();
        readDcs(dcs, smsHeader);
        
        // Uses the format that readHeader took from the first octet; format 0 has no field to
        // read.
        switch (smsHeader.validityFormat) {
        case 1:
        case 3:
            smsHeader.validityPeriod = decodeTimestamp(in);
            break;
        case 2:
            // The one-octet relative period is skipped, and validityPeriod keeps its previous
            // value.
            in.skip(1);
            break;
        default:
            break;
        }

    }

}
