/*
 * A result record for one contact lookup, tied to the ContactCache that built it; toString prints
 * the name, the phone and the stale flag.
 */
package unnamed;

public class ContactInfo {
	final ContactCache owner;
	public String name;
	public String phone;
	private boolean stale;

	public ContactInfo(ContactCache owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name="+name);
		sb.append(", phone="+phone);
		sb.append(", stale="+stale);
		
		return sb.toString();
	}	
}
