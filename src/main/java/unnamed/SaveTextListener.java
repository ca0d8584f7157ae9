/*
 * Handles a dialog's confirm click: it takes the text typed into an EditText, encodes it as UTF-8,
 * stores it in the ComposeActivity's attachments under a numbered .txt name, and shows it as a
 * text bubble in the message view.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belvodor.freemessage.ui.ComposeActivity;

import java.io.UnsupportedEncodingException;

public class SaveTextListener implements DialogInterface.OnClickListener {
final ComposeActivity  activity;
private final View textView;
public SaveTextListener(ComposeActivity activity,View textView) {
    this.activity = activity;
    this.textView=textView;
    
}

@Override
public void onClick(DialogInterface dialog, int which) {
    // textView must be an EditText or the cast throws.
    String text = ((EditText)textView).getText().toString();
    
    // Empty input adds nothing.
    if (text.length() > 0) {
        byte[] content = null;
        try {
            // Every Java platform must support UTF-8, so the catch below does not run in practice
            // and content is always set.
            content = text.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (content != null) {
            // The file is named after the attachments' next index, for example "3.txt".
            String filename = String.format("%d.txt", ComposeActivity.getAttachments(activity).size());
            ComposeActivity.getAttachments(activity).put(filename, content);
            ComposeActivity.getMessageView(activity).addTextBubble(text, false);
        }
    }
}


}
