/*
 * Holds a media type string plus parameters keyed by integer codes in a KeyValueList; PduCodec
 * reads and fills these public fields directly.
 */
package unnamed;

/**
 * Http Content-Type, Content-Type = 'Content-Type:' type '/' subtype
 *               *(';' parameter)
 * type = token
 * subtype = token
 * */
public class ContentType {
	public String mimeType;
	public KeyValueList parameters = new KeyValueList();

	public String getMimeType() {	
		return mimeType;
	}

	public String getParameter(int code) {
		return (String) parameters.getValueByKey(code);
	}

	public void setParameter(int code, String parameter) {
		parameters.put(code, parameter);
	}

	public void setMimeType(String data) {
		mimeType = data;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Mime: " + mimeType);
		sb.append("\n");
		
		// Prints each parameter as "code:value" on its own line, in list order; keys must be
		// Integer and values String, or the casts throw.
		for (int i=0;i<parameters.size();++i)
		{
			int k = (Integer) parameters.getKey(i);
			String s = (String) parameters.getValue(i);
			sb.append(String.format("%d:%s\n",k,s));
		}
		return sb.toString();
	}
}
