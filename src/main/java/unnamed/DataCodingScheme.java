/*
 * Holds the decoded TP-DCS fields of one SMS header; SmsHeaderCodec fills and writes them, and
 * toString prints the alphabet and class names.
 */
package unnamed;

/**
 * TP-DCS Container
 */
class DataCodingScheme {
   boolean compressed;
   boolean hasMessageClass;
   int alphabet;
   int encoding;
   int messageClass;
   final SmsHeader header;

   DataCodingScheme(SmsHeader header) {
       this.header = header;
   }

   @Override public String toString() {
       return String.format("[%s] [%s]", SmsFieldNames.getAlphabetName(alphabet),
               SmsFieldNames.getMessageClassName(messageClass));
   }
}
