/*
 * Holds the TPDU header fields of one SMS, either SMS-DELIVER (messageType 0) or SMS-SUBMIT
 * (messageType 1). SmsHeaderCodec reads and writes the fields marked incoming only for DELIVER and
 * those marked outgoing only for SUBMIT. toString prints the fields of whichever type is set.
 */
package unnamed;

/**
 * Container for sms header parameters.
 * Parameter exists if it valid for underlying message
 */
class SmsHeader {

    //valid flag, cleared if the pdu fails to decode
    boolean headerValid = true;

    /**
     * 0 is SMS-DELIVER and 1 is SMS-SUBMIT; for any other value SmsHeaderCodec reads nothing past
     * the first octet.
     */
    int messageType;

    //Bit Position
    boolean replyPath;
    
    /**
     * Set when the body starts with a user data header; SmsBodyCodec reads and writes that header
     * only in this case.
     */
    boolean udhIndicator;
    
    //incoming
    boolean statusReport;
    
    boolean moreMessages;
    
    //outgoing
    boolean statusReportRequest;
    
    boolean rejectDuplicates;

    //Addresses, and strings
    String destinationAddress; //outgoing,
    
    String originatingAddress;//incoming
    
    //Service Centre Timestamp and validity period
    long validityPeriod; //outgoing
    
    /**
     * Seconds since the epoch in UTC, as decodeTimestamp returns it.
     */
    long serviceTimestamp; //incoming
    
    /**
     * 0 means no validity period, 2 a one-octet relative value, and 1 or 3 a seven-octet timestamp
     * kept in validityPeriod as seconds.
     */
    int validityFormat; //outgoing
    
    //Reference, Protocol Identifier, DCS
    int messageReference; //outgoing
    
    int protocolIdentifier;

    /**
     * Created with this header as its owner, so each header has its own coding scheme.
     */
    DataCodingScheme dataCodingScheme = new DataCodingScheme(this);

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("===== SMS Header =======");
        builder.append("\n");
        builder.append("TP-Message-Type-Indicator: " + SmsFieldNames.getMessageTypeName(messageType));
        builder.append("\n");

        // Only types 0 and 1 print their fields; any other type prints a placeholder line.
        if (messageType == 0) {
            builder.append("TP-More-Messages-to-Send: " + moreMessages);
            builder.append("\n");
            builder.append("TP-Reply-Path: " + replyPath);
            builder.append("\n");
            builder.append("TP-User-Data-Header-Indicator: " + udhIndicator);
            builder.append("\n");
            builder.append("TP-Status-Report-Indication: " + statusReport);
            builder.append("\n");
            builder.append("TP-Originating-Address: " + originatingAddress);
            builder.append("\n");
            builder.append("TP-Data-Coding-Scheme: " + dataCodingScheme);
            builder.append("\n");
            builder.append("TP-Service-Center-Time-Stamp: " + FormatUtils.formatTime(serviceTimestamp));
            builder.append("\n");
        } else if (messageType == 1){
            builder.append("TP-More-Messages-to-Send: " + moreMessages);
            builder.append("\n");
            builder.append("TP-Reply-Path: " + replyPath);
            builder.append("\n");
            builder.append("TP-Status-Report-Request: " + statusReportRequest);
            builder.append("\n");
            builder.append("TP-User-Data-Header-Indicator: " + udhIndicator);
            builder.append("\n");
            builder.append("TP-Status-Report-Indication: " + statusReport);
            builder.append("\n");
            builder.append("TP-Message-Reference: " + messageReference);
            builder.append("\n");
            builder.append("TP-Destination-Address: " + destinationAddress);
            builder.append("\n");
            builder.append("TP-Data-Coding-Scheme: " + dataCodingScheme);
            builder.append("\n");
            builder.append("TP-Validity-Period-Format: " +SmsFieldNames.getValidityFormatName(validityFormat));
            builder.append("\n");
            builder.append("TP-Validity-Period: " + validityPeriod);
            builder.append("\n");
        } else {
            builder.append("TODO Current not support this type");
            builder.append("\n");
        }
        return builder.toString();
    }
}
