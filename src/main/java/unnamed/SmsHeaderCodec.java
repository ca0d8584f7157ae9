package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sms header codec
 */
class SmsHeaderCodec {

    private static String readAddress(ByteArrayInputStream in){

        
        int addressLength = in.read();
        String address;
        if (addressLength == 0) {
            address = null;
        } else {
            addressLength+=1; 
            int byteLength = addressLength/2 + 1;
            byte[] addressBytes = new byte[byteLength];
            in.read(addressBytes,0,addressBytes.length);
            address = BcdCodec.decodeNumber(addressBytes,0,addressBytes.length);
        }
        return address;
    }

    private static void readDcs(int dcs, SmsHeader smsPdu) {
        
        if (BitUtils.extractBits(dcs, 6, 7) == 0 ) {
            smsPdu.dataCodingScheme.compressed = BitUtils.isBitSet(dcs, 5);
            smsPdu.dataCodingScheme.hasMessageClass = BitUtils.isBitSet(dcs, 4);
            smsPdu.dataCodingScheme.alphabet = BitUtils.extractBits(dcs, 2, 3);
            smsPdu.dataCodingScheme.messageClass = BitUtils.extractBits(dcs, 0, 1);
        } else if (BitUtils.extractBits(dcs, 4, 7) == 12) {
            Log.logInfo("Message Waiting Indication Group: Discard Message not support");
        } else if (BitUtils.extractBits(dcs, 4, 7) == 13) {
            Log.logInfo("Message Waiting Indication Group: Store Message not support");
        } else if (BitUtils.extractBits(dcs, 4, 7) == 14) {
            Log.logInfo("Message Waiting Indication Group: Store Message not support");
        } else if (BitUtils.extractBits(dcs, 4, 7) == 15) {
            Log.logInfo("Data coding/message class");
            smsPdu.dataCodingScheme.alphabet = BitUtils.extractBits(dcs, 2, 3);
            smsPdu.dataCodingScheme.messageClass = BitUtils.extractBits(dcs, 0, 1);
        } 
    }
    
    static void readHeader(ByteArrayInputStream in, SmsHeader smsPdu) {

        int header = in.read();
        smsPdu.replyPath = BitUtils.isBitSet(header, 7);
        smsPdu.udhIndicator = BitUtils.isBitSet(header, 6);

        smsPdu.messageType = BitUtils.extractBits(header, 0, 1);

        switch (smsPdu.messageType) {
            case 0 : // SMS-DELIVER
                smsPdu.statusReport = BitUtils.isBitSet(header, 5);
                smsPdu.moreMessages = BitUtils.isBitSet(header, 2);
                readDeliver(in, smsPdu);
                break;
            case 1: // SMS-SUBMIT
                smsPdu.statusReportRequest = BitUtils.isBitSet(header, 5);
                smsPdu.validityFormat = BitUtils.extractBits(header, 3, 4);
                smsPdu.rejectDuplicates = BitUtils.isBitSet(header, 2);
                readSubmit(in, smsPdu);
            break;
            default: 
            Log.logDebug("Not support this message pdu");
            break;
        }

    }
    
    private static void writeSubmit(ByteArrayOutputStream out, SmsHeader smsPdu) {
        
        out.write(smsPdu.messageReference); //messageReference

        byte[] addr = BcdCodec.encode(smsPdu.destinationAddress);
        int addrLen = (addr.length -1) * 2;
        if ((addr[addr.length -1] & 0xf0) == 0xf0) {
            addrLen--;
        }
        out.write(addrLen);
        out.write(addr, 0, addr.length);
        
        out.write(smsPdu.protocolIdentifier);//tp-pid
        
        int dcs = 0x10;
        dcs = BitUtils.insertBits(dcs, 2, 3, smsPdu.dataCodingScheme.alphabet);
        dcs = BitUtils.insertBits(dcs, 0, 1, smsPdu.dataCodingScheme.messageClass);
        
        out.write(dcs); //tp-dcs
        
        switch (smsPdu.validityFormat) {
        case 1:
        case 3:
        	byte[] vpBytes = encodeTimestamp(smsPdu.validityPeriod);
        	out.write(vpBytes, 0, vpBytes.length);
            break;
        case 2:
            out.write(0xaa); // relative validity period
            break;
        }
        
    }
    
    private static byte[] encodeTimestamp(long time) {
        
        // written in UTC, as the zero time zone octet below says
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time*1000L);
        
        byte[] timestampBytes = new byte[7];
        
        int year = calendar.get(Calendar.YEAR);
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
        timestampBytes[1] = BitUtils.encodeBcd(0xff & (month + 1));
        timestampBytes[2] = BitUtils.encodeBcd(0xff & day);
        timestampBytes[3] = BitUtils.encodeBcd(0xff & hour);
        timestampBytes[4] = BitUtils.encodeBcd(0xff & minute);
        timestampBytes[5] = BitUtils.encodeBcd(0xff & second);
        timestampBytes[6] = 0;
        
        return timestampBytes;
        
    }
    
    static byte[] encodeHeader(SmsHeader smsPdu) {
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
         
        int header = 0x00;
        header = BitUtils.setBit(header, 7, smsPdu.replyPath);
        header = BitUtils.setBit(header, 6, smsPdu.udhIndicator);
        
        if (smsPdu.messageType == 1) {
            
            header = BitUtils.setBit(header, 5, smsPdu.statusReportRequest);
            header = BitUtils.insertBits(header, 3, 4, smsPdu.validityFormat);
            header = BitUtils.setBit(header, 2, smsPdu.rejectDuplicates);
            header = BitUtils.insertBits(header, 0, 1, smsPdu.messageType);
            
        } else if (smsPdu.messageType == 0) {

            header = BitUtils.setBit(header, 5, smsPdu.statusReport);
            header = BitUtils.setBit(header, 2, smsPdu.moreMessages);
            header = BitUtils.insertBits(header, 0, 1, smsPdu.messageType);
            
        }

        out.write(header);
        
        if (smsPdu.messageType == 1) {
            writeSubmit(out, smsPdu);
        } else if (smsPdu.messageType == 0) {
            writeDeliver(out, smsPdu);
        }

        return out.toByteArray();
    }
    
    private static long decodeTimestamp(ByteArrayInputStream in) {
        
        int year = BitUtils.decodeBcd((byte)in.read());
        int month = BitUtils.decodeBcd((byte)in.read());
        int day = BitUtils.decodeBcd((byte)in.read());
        int hour = BitUtils.decodeBcd((byte)in.read());
        int minute = BitUtils.decodeBcd((byte)in.read());
        int second = BitUtils.decodeBcd((byte)in.read());
        byte tzByte = (byte)in.read();
        int tz = BitUtils.decodeBcd((byte)(tzByte & ~0x08));
        if ((tzByte & 0x08) != 0) {
            tz = -tz;
        }

        // the fields are in the time zone the last octet gives, tz quarter hours ahead of UTC
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (year >= 90) {
            year+=1900;
        } else {
            year+=2000;
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        //ms to s
        long time = (calendar.getTimeInMillis())/1000L;
        time -= tz * 15 * 60;
        
        return time;
        
    }
    
    private static void readDeliver(ByteArrayInputStream in, SmsHeader pdu) {

        pdu.originatingAddress = readAddress(in);
        pdu.protocolIdentifier = in.read();
        int dcs = in.read();
        readDcs(dcs, pdu);
        //read sc timestamp
        pdu.serviceTimestamp = decodeTimestamp(in);

    }
    
    private static void writeDeliver(ByteArrayOutputStream out, SmsHeader pdu) {
    	
    	byte[] addr = BcdCodec.encode(pdu.originatingAddress);
    	int addrLen = (addr.length -1) * 2;
        if ((addr[addr.length -1] & 0xf0) == 0xf0) {
            addrLen--;
        }
        out.write(addrLen); //length
        out.write(addr, 0, addr.length); //originating address
        out.write(pdu.protocolIdentifier);
        
        int dcs = 0x10;
        dcs = BitUtils.insertBits(dcs, 2, 3, pdu.dataCodingScheme.alphabet);
        dcs = BitUtils.insertBits(dcs, 0, 1, pdu.dataCodingScheme.messageClass);
        
        out.write(dcs); //tp-dcs
        
        byte[] vpBytes = encodeTimestamp(pdu.serviceTimestamp);
        out.write(vpBytes, 0, vpBytes.length);
    	
    }

    private static void readSubmit(ByteArrayInputStream in, SmsHeader pdu) {
        pdu.messageReference = in.read();
        
        pdu.destinationAddress  = readAddress(in);
        pdu.protocolIdentifier = in.read();
        
        int dcs = in.read();
        readDcs(dcs, pdu);
        
        switch (pdu.validityFormat) {
        case 1:
        case 3:
            pdu.validityPeriod = decodeTimestamp(in);
            break;
        case 2:
            in.skip(1);
            break;
        default:
            break;
        }

    }

}
