/*
 * Adapts a raw ArrayList of MessageItem for a list view. setItems replaces the whole list and
 * notifies the view. getView fills one row with the item's icon, its contact name or address, its
 * subject and its date.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.freemessage.R;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so that getCount is 0 before the first setItems; setItems keeps a reference to
     * the caller's list rather than copying it.
     */
    private ArrayList items = new ArrayList();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever setItems brings a
        // different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a layout is inflated only when convertView is null; every field
        // below is set on each call so that a reused row shows nothing left over from its earlier
        // item.
        if (convertView == null) {
            convertView = ViewInflater.inflate(context, R.layout.message_list_item);
        }
        // An element that is not a MessageItem throws ClassCastException here.
        MessageItem item = (MessageItem) items.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(MessageIcons.getIconRes(item));
        // The contact's name where the contacts know the number, else the address.
        String name = ContactCache.getInstance(context).getName(item.getAddress(), true);
        ((TextView) convertView.findViewById(R.id.text1)).setText(name != null ? name : item.getAddress());
        ((TextView) convertView.findViewById(R.id.text2)).setText(item.getSubject());
        // Item dates are in seconds.
        ((TextView) convertView.findViewById(R.id.date_text)).setText(ViewInflater.formatDate(context, item.getDate() * 1000L));
        return convertView;
    }
}
