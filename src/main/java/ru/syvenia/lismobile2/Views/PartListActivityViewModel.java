/*
 * A ViewModel holding a public key string, a package-visible SavedStateHandle reference and an int
 * field.
 */
package ru.syvenia.lismobile2.Views;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class PartListActivityViewModel extends ViewModel {
    public static final String KEY_PARTLISTACTIVITY = "PartListActivityViewModel";
    SavedStateHandle savedStateHandle;

    int _seed;


}
