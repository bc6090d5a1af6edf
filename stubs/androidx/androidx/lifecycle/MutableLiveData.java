// Stand-in for androidx.lifecycle.MutableLiveData (the AAR is not on this build's class path): a LiveData anyone may set.
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T>
{
    @Override
    public void setValue(T value)
    {
        super.setValue(value);
    }
}
