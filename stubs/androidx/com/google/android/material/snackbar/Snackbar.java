// Stand-in for com.google.android.material.snackbar.Snackbar (the Material AAR is not on this build's class path): shows its text as a Toast; the action is kept but not shown.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public final class Snackbar
{
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View _view;
    private final CharSequence _text;
    private final int _duration;
    private View.OnClickListener _action;

    private Snackbar(View view, CharSequence text, int duration)
    {
        _view = view;
        _text = text;
        _duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration)
    {
        return new Snackbar(view, text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener)
    {
        _action = listener;
        return this;
    }

    public void show()
    {
        Toast.makeText(_view.getContext(), _text, _duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
