/*
 * Holds the user data of one SMS: an optional user data header, a text or a raw data body, and
 * TP-User-Data-Length. SmsBodyCodec fills these fields while decoding. For encoding, computeLength
 * must first derive udhLength and userDataLength from the header and the body.
 */
package unnamed;

/**
 * Container for parameters of sms body.
 * Parameter exists if it valid for underlying message
 */
class SmsBody {
    
     //valid flag, cleared if the pdu fails to decode
     boolean bodyValid = true;

     int udhLength; //not include length field
     UserDataHeader udh;

     String textBody;
    
     byte[] dataBody;
    
     /**
      * TP-User-Data-Length, header included: it counts octets for data and UCS-2 bodies and
      * septets for 7-bit text.
      */
     int userDataLength;
    
    SmsBody() {
        udh = new UserDataHeader();
    }

    //must call this function after body is initialized
    void computeLength() {

        // Data body example: a 5-octet header with 100 data octets gives 5 + 1 + 100 = 106, where
        // the 1 is the header's length octet. With neither body set, userDataLength keeps its old
        // value.
        udhLength = udh.getTotalLength();

        if (dataBody != null) {
            if (udhLength > 0) {
               userDataLength = udhLength + 1 + dataBody.length;
            } else {
               userDataLength = dataBody.length;
            }

        } else if(textBody != null) {
            // The alphabet is judged from the text itself, not read from the message's coding
            // scheme.
            int dcs = FormatUtils.hasMultibyteChars(textBody) ? 2 : 0;
            if (dcs == 2) {
                //unicode
                if (udhLength > 0) {
                    // A 5-octet header and 10 characters give 6 + 20 = 26 octets.
                    userDataLength = udhLength + 1 + textBody.length() * 2;
                } else {
                    userDataLength = textBody.length()*2;
                }
            } else {
                if (udhLength > 0) {
                    // The header's octets, length octet included, are passed so that the count
                    // covers the header.
                    userDataLength = Gsm7BitCodec.septetLengthWithHeader
                                        (textBody,udhLength+1);
                } else {
                    userDataLength = Gsm7BitCodec.septetLengthWithHeader(textBody, 0);
                }

            }
        }
    }
    
    void setUdhFields(int refId, int total, int seq) {
        udh.addConcatElement(refId, total, seq);
    }

    void setTextBody(String text) {
        textBody = text;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("====== SMS Body =======");
        builder.append("\n");
        builder.append("TP-User-Data-Length: " + userDataLength);
        builder.append("\n");

        if (udhLength > 0) {
            builder.append(udh);
        }
       
        if (textBody != null) {
            builder.append("Text Body: " +textBody);
            builder.append("\n");
        }

        if (dataBody != null) {
            builder.append("Data Body: " + HexUtils.hexDump(dataBody));
            builder.append("\n");
        }
        return builder.toString();
    }
}
