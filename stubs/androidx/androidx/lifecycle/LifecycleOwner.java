// Stand-in for androidx.lifecycle.LifecycleOwner (the AAR-backed lifecycle is not on this build's class path): marks what the camera stand-in binds to.
package androidx.lifecycle;

public interface LifecycleOwner
{
}
