/*
 * Feeds a list view with one row per part of an MmsMessage: getCount and getItem read the
 * message's parts by position, and getView reuses or inflates an attachment row and then has
 * bindView fill it. Each row shows an icon chosen from the part's MIME type, the part's file name
 * and its size formatted by FormatUtils.formatSize.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.freemessage.R;

public class AttachmentAdapter extends BaseAdapter {
private MmsMessage attachments;
private Context context;

public AttachmentAdapter(Context context, MmsMessage attachments) {
    this.context = context;
    this.attachments = attachments;
}

/**
 * Prefixes are tested in order, so "application/smil" shares the text icon and anything not
 * starting with text, audio, video or image gets the unknown icon. mimeType must be non-null,
 * since startsWith is called on it.
 */
private int mimeIcon(String mimeType) {
    int resId;
    if (mimeType.startsWith("text") || mimeType.startsWith("application/smil")) {
        resId = R.drawable.ic_txt;
    } else if (mimeType.startsWith("audio")) {
        resId = R.drawable.ic_audio;
    } else if (mimeType.startsWith("video")) {
        resId = R.drawable.ic_video;
    } else if (mimeType.startsWith("image")) {
        resId = R.drawable.ic_image;
    } else {
        resId = R.drawable.ic_unknow;
    }
    return resId;
}

private void bindView(View convertView, MmsPart part) {
    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
    icon.setImageResource(mimeIcon(part.getContentType()));

    TextView text1 = (TextView) convertView.findViewById(R.id.text1);
    TextView text2 = (TextView) convertView.findViewById(R.id.text2);
    text1.setText(part.getFileName());
    text2.setText(FormatUtils.formatSize(part.getSize()));
}

@Override
public int getCount() {
    return attachments.getPartCount();
}

@Override
public Object getItem(int position) {
    return attachments.getPart(position);
}

@Override
public long getItemId(int position) {
    return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is rebound without inflating again, so bindView has to set every view it
    // fills or stale values from an earlier part would remain.
    if (convertView == null) {
        convertView = ViewInflater.inflate(context,
                R.layout.attachment_list_item);
    }
    bindView(convertView, attachments.getPart(position));
    return convertView;
}

}
