// Stand-in for androidx.appcompat.app.AlertDialog (the AAR is not on this build's class path): the framework AlertDialog, built by a Builder.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Unlike androidx, whose AlertDialog derives from AppCompatDialog, this dialog is a framework
 * AlertDialog, so Robolectric's ShadowAlertDialog.getLatestAlertDialog can return it once it is
 * shown.
 */
public class AlertDialog extends android.app.AlertDialog
{
    protected AlertDialog(Context context)
    {
        super(context);
    }

    public static class Builder
    {
        private final Context _context;
        private CharSequence _title;
        private CharSequence _message;
        private View _view;
        private CharSequence _positiveText;
        private DialogInterface.OnClickListener _positiveListener;
        private CharSequence _negativeText;
        private DialogInterface.OnClickListener _negativeListener;
        private boolean _cancelable = true;

        public Builder(Context context)
        {
            _context = context;
        }

        public Builder setTitle(int resId)
        {
            return setTitle(_context.getText(resId));
        }

        public Builder setTitle(CharSequence title)
        {
            _title = title;
            return this;
        }

        public Builder setMessage(int resId)
        {
            _message = _context.getText(resId);
            return this;
        }

        public Builder setView(View view)
        {
            _view = view;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener)
        {
            return setPositiveButton(_context.getText(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            _positiveText = text;
            _positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener)
        {
            _negativeText = _context.getText(resId);
            _negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            _cancelable = cancelable;
            return this;
        }

        public AlertDialog create()
        {
            AlertDialog dialog = new AlertDialog(_context);
            if (_title != null)
                dialog.setTitle(_title);
            if (_message != null)
                dialog.setMessage(_message);
            if (_view != null)
                dialog.setView(_view);
            if (_positiveText != null)
                dialog.setButton(BUTTON_POSITIVE, _positiveText, _positiveListener);
            if (_negativeText != null)
                dialog.setButton(BUTTON_NEGATIVE, _negativeText, _negativeListener);
            dialog.setCancelable(_cancelable);
            return dialog;
        }
    }
}
