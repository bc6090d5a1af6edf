/*
 * Creates the app's MainController when the process starts, runs its setup, then initializes the
 * shared helpers; activities fetch that controller through getController.
 */
package ru.syvenia.lismobile2;

import android.app.Application;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Helpers.SharedPreferencesHelper;

public class LisM extends Application {
    MainController _cnt;

    @Override
    public void onCreate() {
        super.onCreate();

        _cnt = new MainController(this);
        _cnt.setup();

        CommonHelper.init(this);
        SharedPreferencesHelper.init(this);
    }

    public MainController getController(){
        return _cnt;
    }
}
