/*
 * Process-wide contact cache built on two concurrent maps. The first holds addresses by id and is
 * filled only through putContact. The second holds ContactInfo by phone address and is filled by
 * putCache or by a forced lookup in getName. Lookups query the contacts Data table for the display
 * name of a row whose data1 matches the number under PHONE_NUMBERS_EQUAL.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactCache {
	private Map addressById;
	private Map cacheByAddress;
	private Context context;
	private String[] queryArgs;
	private static final String[] PROJECTION = new String[] {
			"_id", "address" };

	private static final Uri CONTACT_URI = ContactsContract.Data.CONTENT_URI;
	
	private static final String[] NAME_PROJECTION = new String[] {"display_name"};
	
	private static ContactCache instance;
	
	private ContactCache(Context c) {
		addressById = new ConcurrentHashMap(20);
		cacheByAddress = new ConcurrentHashMap(20);
		context = c;
		queryArgs = new String[1];
	}
	
	/**
	 * Creates the single instance with the first Context passed in; later calls return that
	 * instance and ignore their argument.
	 */
	public static ContactCache getInstance(Context c) {
		if(instance==null) {
			instance = new ContactCache(c);
		}
		return instance;
	}
	
	/**
	 * Always returns a ContactInfo with phone set. name stays null when the cursor is null or
	 * empty, and only the first matching row's name is used.
	 */
	private ContactInfo queryContact(String number) {
		ContactInfo info = new ContactInfo(this);
		info.phone = number;
		String[] queryArgs = { number };
		ContentResolver cr = context.getContentResolver();
		String filter =  "PHONE_NUMBERS_EQUAL(data1,?)";
        Cursor cursor = cr.query(CONTACT_URI, NAME_PROJECTION, filter, queryArgs, null);
        if (cursor == null) {
            Log.logDebug("queryContactInfoByNumber(" + number + ") returned NULL cursor! contact uri used " + CONTACT_URI);            
        } else {
            try {
                if (cursor.moveToFirst()) {
                    info.name = cursor.getString(0);
                }
            } finally {
                // Closing in finally releases the cursor even if reading the name throws.
                cursor.close();
            }
        }
        return info;
	}

	public String getAddress(String id) {
		return (String) addressById.get(id);
	}

	/**
	 * A cached entry wins even when its name is null, so a number that once found no contact keeps
	 * returning null without a new query. An uncached address is queried only when forceQuery is
	 * true, and otherwise returns null.
	 */
	public String getName(String address, boolean forceQuery) {
		if (address == null) {			
			return null;
		}
		if(cacheByAddress.containsKey(address)) {
			return getCache(address).name;			
		} else {
			if(forceQuery) {
				ContactInfo info = queryContact(address);
				// always put the queried contact info into the cache
				putCache(address, info);
				return info.name;
			}
		}
		return null;
	}
	
	public void putCache(String address, ContactInfo info) {
		Log.logDebug("putCache address:%s", address);
		cacheByAddress.put(address, info);
	}

	public void putContact(String id, String address) {
		Log.logDebug("putContact id:%s, address:%s", id, address);
		addressById.put(id, address);
	}
	
	public ContactInfo getCache(String address) {
		return ((ContactInfo) cacheByAddress.get(address));	
	}
}
