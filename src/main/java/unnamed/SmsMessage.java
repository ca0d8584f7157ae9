/*
 * Holds one SMS as a service center string plus header and body objects. Its setters write the
 * header fields and recompute the body length whenever the text or the concatenation data change.
 */
package unnamed;

public class SmsMessage {

	private String serviceCenter;

	private SmsHeader header = new SmsHeader();

	private SmsBody body = new SmsBody();

	public SmsMessage() {

	}

	/**
	 * Type 0 sets the originating address and a timestamp in seconds, and type 1 sets the
	 * recipient with validity format 0 and period 0; other types set neither. Encoding 1 is
	 * applied for every type.
	 */
	public SmsMessage(int type, String addr, String body) {
		this.setType(type);
		if (type == 0) {
			this.setAddress(addr);
			this.setTimestamp(System.currentTimeMillis() / 1000);
		} else if (type == 1) {
			this.setRecipient(addr);
			this.setValidity(0, 0);
		}
		this.setMessage(body);
		this.setEncoding(1);
	}

	public int getType() {
		return this.header.messageType;
	}

	public void setType(int type) {
		this.header.messageType = type;
	}

	/**
	 * Sets the user data header indicator and recomputes the body length after the concatenation
	 * fields are stored.
	 */
	public void addConcatenationInfo(int referenceId, int segments,
			int segmentIndex) {
		this.header.udhIndicator = true;
		this.body.setUdhFields(referenceId, segments, segmentIndex);
		this.body.computeLength();
	}

	public void setValidity(int validityType, long validity) {
		this.header.validityFormat = validityType;
		this.header.validityPeriod = validity;
	}

	public void setTimestamp(long time) {
		this.header.serviceTimestamp = time;
	}

	public void setServiceCenter(String serviceCenter) {
		this.serviceCenter = serviceCenter;
	}

	public String getAddress() {
		return this.header.originatingAddress;
	}

	public void setEncoding(int encodingScheme) {
		this.header.dataCodingScheme.encoding = encodingScheme;
	}

	public void setAddress(String address) {
		this.header.originatingAddress = address;
	}

	public long getTimestamp() {
		return this.header.serviceTimestamp;
	}

	public long getValidity() {
		return this.header.validityPeriod;
	}

	/**
	 * Any multibyte character selects alphabet 2, otherwise alphabet 0; the length is recomputed
	 * after the text is set so that it matches the new body.
	 */
	public void setMessage(String message) {
		if (FormatUtils.hasMultibyteChars(message)) {
			this.header.dataCodingScheme.alphabet = 2;
		} else {
			this.header.dataCodingScheme.alphabet = 0;
		}

		this.body.setTextBody(message);

		this.body.computeLength();
	}

	public String getMessage() {
		return this.body.textBody;
	}

	public void setRecipient(String recipient) {
		this.header.destinationAddress = recipient;
	}

	public String getRecipient() {
		return this.header.destinationAddress;
	}

	public String getServiceCenter() {
		return this.serviceCenter;
	}

	SmsHeader getHeader() {
		return this.header;
	}

	SmsBody getBody() {
		return this.body;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("============== SMS Begin ===============\n");
		builder.append("Service Center: " + this.serviceCenter + "\n");
		builder.append(header);
		builder.append(body);
		builder.append("============== SMS End =================\n");

		return builder.toString();
	}
}
