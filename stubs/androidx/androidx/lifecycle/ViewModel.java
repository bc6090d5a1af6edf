// Stand-in for androidx.lifecycle.ViewModel (the AAR is not on this build's class path).
package androidx.lifecycle;

public abstract class ViewModel
{
    public ViewModel()
    {
    }
}
