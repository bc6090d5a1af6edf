// Stand-in for androidx.lifecycle.LiveData (the AAR is not on this build's class path): holds a value.
package androidx.lifecycle;

public abstract class LiveData<T>
{
    private T _value;

    public T getValue()
    {
        return _value;
    }

    protected void setValue(T value)
    {
        _value = value;
    }
}
