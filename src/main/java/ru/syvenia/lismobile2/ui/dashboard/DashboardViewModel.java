/*
 * Holds one fixed string in LiveData that the constructor sets once.
 */
package ru.syvenia.lismobile2.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    /**
     * Returning it as LiveData keeps callers from setting new values.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
