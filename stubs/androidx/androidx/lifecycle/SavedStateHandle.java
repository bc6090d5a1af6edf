// Stand-in for androidx.lifecycle.SavedStateHandle (the AAR is not on this build's class path): only used as a field type.
package androidx.lifecycle;

public final class SavedStateHandle
{
}
