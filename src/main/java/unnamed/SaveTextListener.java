package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belvodor.freemessage.ui.ComposeActivity;

import java.io.UnsupportedEncodingException;

public class SaveTextListener implements DialogInterface.OnClickListener {
final ComposeActivity  activity;
private final View tv;
public SaveTextListener(ComposeActivity activity,View textView) {
    this.activity = activity;
    this.tv=textView;
    
}

@Override
public void onClick(DialogInterface dialog, int which) {
    String s = ((EditText)tv).getText().toString();
    
    // Empty text saves nothing and adds nothing to the view.
    if (s.length() > 0) {
        byte[] content = null;
        try {
            // Stored as UTF-8 regardless of the platform default charset.
            content = s.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (content != null) {
            // The file is named after the sender's next index, for example "3.txt".
            String filename = String.format("%d.txt", ComposeActivity.getMmsSender(activity).size());
            ComposeActivity.getMmsSender(activity).put(filename, content);
            ComposeActivity.getMessageView(activity).addTextBubble(s, false);
        }
    }
}


}
