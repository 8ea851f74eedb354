/*
 * Shows a feedback conversation in a list view. Each row gets the message text, its time, and a
 * bubble background and alignment chosen by whether the message is the user's own. It also gets an
 * unread marker for replies not yet clicked. The adapter reads the caller's list directly, so
 * changes to that list show once the list view is refreshed.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.Info;

import com.welrovan.oreo.R;

import java.util.ArrayList;

/** The feedback conversation, newest first: the user's own messages (id 0) and developer replies. */
public class ChatAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Raw list, so every element must be an Info, because getView casts each one without a check.
     */
    private final ArrayList list;

    public ChatAdapter(Context context, ArrayList list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.feedback_chat_item, parent, false);
        }
        Info info = (Info) list.get(position);
        boolean own = info.id == 0;
        TextView messageTv = convertView.findViewById(R.id.feedback_chat_message);
        messageTv.setText(info.message);
        messageTv.setBackgroundResource(own ? R.drawable.feedback_chat_own_bg : R.drawable.feedback_chat_reply_bg);
        ((TextView) convertView.findViewById(R.id.feedback_chat_time)).setText(info.time);
        // The marker shows only for a reply whose isMsgClicked is false. It is set to GONE in
        // every other case, so a recycled row never keeps the marker of the row it showed before.
        convertView.findViewById(R.id.feedback_chat_unread).setVisibility(!own && !info.isMsgClicked ? View.VISIBLE : View.GONE);
        ((LinearLayout) convertView).setGravity(own ? Gravity.END : Gravity.START);
        return convertView;
    }
}
