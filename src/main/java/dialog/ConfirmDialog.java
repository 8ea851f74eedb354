/*
 * Builds a titleless confirmation dialog from R.layout.dialog_confirm and wires its two buttons.
 * OK hands control to the ConfirmListener and leaves the dialog open, so the listener has to
 * dismiss it; with no listener set, OK just closes it. Cancel always dismisses. The click handlers
 * read the listener field at tap time, so setConfirmListener works whenever it is called before
 * the tap.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * A message with Cancel and OK. OK calls the listener, which closes the dialog when done; Cancel
 * closes it.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private final TextView messageView;
    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature requested after the content is
        // set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.confirm_message);
        findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
