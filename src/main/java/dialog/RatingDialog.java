/*
 * Shows the titleless rating prompt from R.layout.dialog_rating and forwards each button tap to an
 * optional listener. Later then dismisses, while Rate leaves the dialog showing. Every dismissal
 * passes through the OnDismissListener set in the constructor, whether it comes from Later, from
 * code or from the system.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.welrovan.oreo.R;

import app.rating.PrimeRatePrompt;

/**
 * Asks the user to rate the app. Rate calls its listener and keeps the dialog up (the user comes
 * back from the store to it); Later calls its listener and closes it. Each close is reported to
 * PrimeRatePrompt.onRateDialogClosed.
 */
public class RatingDialog extends Dialog {
    private View.OnClickListener rateListener;
    private View.OnClickListener laterListener;

    public RatingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        findViewById(R.id.rating_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateListener != null) {
                    rateListener.onClick(v);
                }
            }
        });
        findViewById(R.id.rating_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laterListener != null) {
                    laterListener.onClick(v);
                }
                dismiss();
            }
        });
        // Set once here rather than in the Later handler, so closes by back press or outside touch
        // are reported too; another call to setOnDismissListener would replace it.
        setOnDismissListener(dialog -> PrimeRatePrompt.onRateDialogClosed(getContext()));
    }

    public void setRateListener(View.OnClickListener listener) {
        rateListener = listener;
    }

    public void setLaterListener(View.OnClickListener listener) {
        laterListener = listener;
    }
}
