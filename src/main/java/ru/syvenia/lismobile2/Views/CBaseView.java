/*
 * Base view holding a Model given through setModel, with activate and update methods that do
 * nothing here.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;

import ru.syvenia.lismobile2.model.Model;

public class CBaseView {

    Model _model;

    public void setModel(Model model) {
        _model = model;
    }

    public void activate(Context context, Object data) {
    }

    public void update() {
    }
}
