/*
 * Splits a text into one or more SmsMessage parts. splitMessage picks 7-bit or UCS-2 by whether
 * the text has multibyte characters, and splitText cuts it to the per-part limits. When there are
 * several parts, each gets concatenation info with a shared reference, the total and a sequence
 * number from 1.
 */
package unnamed;

public class SmsSplitter {
	// each long message gets its own reference, so a receiver keeps the parts of two apart
	private static byte nextRefId = 0x55;
	
	public static SmsMessage[] splitMessage(int type, String destAddr, String text) {
		
		int dcs = FormatUtils.hasMultibyteChars(text) ? 2 : 0;
		String[] texts = SmsSplitter.splitText(text, dcs);
		
		SmsMessage[] messages = new SmsMessage[texts.length];
		
		if (texts.length == 1) {
			SmsMessage smsMessage = new SmsMessage(type, destAddr, texts[0]);
			messages[0] = smsMessage;
		} else {
			
			// A byte counter, so after 0x7F it wraps to -128 and keeps counting.
			byte refId = nextRefId++;
			byte total = (byte)texts.length;
			byte seq = 0x00;
			
			for (int i = 0; i < texts.length; i++) {
				SmsMessage smsMessage = new SmsMessage(type, destAddr, texts[i]);
				seq= (byte)(i + 1);				
				smsMessage.addConcatenationInfo(refId, total, seq);
				messages[i] = smsMessage;
			}
		}
		
		return messages;
	}

    /**
     * dcs 0 is 7-bit and 2 is UCS-2. A single part holds up to 160 septets or 140 octets;
     * multi-part pieces hold up to 153 septets or 67 UCS-2 characters.
     */
    private static String[] splitText(String message,int dcs) {

        final int SEPTETS_PER_FIRST_MESSAGE = 160;
        final int SEPTETS_PER_FOLLOW_MESSAGE = 153;
        final int OCTETS_PER_FIRST_MESSAGE = 140;
        final int OCTETS_PER_FOLLOW_MESSAGE = 134;
        final int UCS2_CHARS_PER_FOLLOW_MESSAGE = 67;

        int splitNum = 1; //split number of message parts
        int splitSize = SEPTETS_PER_FOLLOW_MESSAGE;

        if (dcs == 0) {
            //GSM 7bits characters
            int septets = Gsm7BitCodec.countSeptets(message);
            if (septets <= SEPTETS_PER_FIRST_MESSAGE) {
                //single message
                splitNum = 1;
            } else {
                // an extended character takes two septets and stays whole, so the parts are
                // counted by cutting the text
                splitNum = 0;
                // Counts parts by walking septetPartEnd; e.g. 200 plain septets stop first at 153
                // and then at 200, giving 2 parts.
                for (int pos = 0; pos < message.length(); splitNum++)
                    pos = septetPartEnd(message, pos, SEPTETS_PER_FOLLOW_MESSAGE);
                splitSize = SEPTETS_PER_FOLLOW_MESSAGE;
            }

        } else if (dcs == 2 || dcs == 4) {
            //UCS-2 characters
            int octets = message.length() * 2;
            if (octets <= OCTETS_PER_FIRST_MESSAGE) {
                //single message
                splitNum = 1;
            } else {
                // Rounds the octets up into parts of 134; e.g. 100 characters are 200 octets, and
                // (200 + 133) / 134 = 2 parts, cut as 67 and 33 characters.
                splitNum = (octets + OCTETS_PER_FOLLOW_MESSAGE-1)/OCTETS_PER_FOLLOW_MESSAGE;
            }
            splitSize = UCS2_CHARS_PER_FOLLOW_MESSAGE;

        } else if (dcs == 2) {
            int ucs2Chars = message.length();
            if (ucs2Chars <= SEPTETS_PER_FIRST_MESSAGE) {
                splitNum = 1;
            } else {
                splitNum = (ucs2Chars + SEPTETS_PER_FOLLOW_MESSAGE - 1)/SEPTETS_PER_FOLLOW_MESSAGE;
            }
            Log.logDebug("characters:%d, num:%d",ucs2Chars,splitNum);
        }
        
        int currentCharPos = 0;
        String[] contents = new String[splitNum];
       
        for (int i = 0; i < contents.length; i++) {
            String currentContent = message.substring(currentCharPos);
            // a single part keeps the whole text
            if (splitNum > 1 && dcs == 0) {
                // 7-bit parts are cut with the same septetPartEnd walk that counted them, so the
                // cuts match the count.
                currentContent = message.substring(currentCharPos, septetPartEnd(message, currentCharPos, splitSize));
            } else if (splitNum > 1 && currentContent.length() > splitSize ) {
                // UCS-2 parts take 67 characters each, and the last part takes whatever remains.
                currentContent = currentContent.substring(0, splitSize);
            }
            currentCharPos += currentContent.length();
            contents[i] = currentContent;
        }
        return contents;
    }

    // the end of the longest run of characters from start that fits in the septets
    private static int septetPartEnd(String message, int start, int septets) {
        // Takes characters while their septet counts fit the budget; a two-septet character with
        // only one septet left is not taken and starts the next part instead.
        int end = start;
        while (end < message.length() && (septets -= Gsm7BitCodec.charSeptetCount(message.charAt(end))) >= 0)
            end++;
        return end;
    }
	
}
