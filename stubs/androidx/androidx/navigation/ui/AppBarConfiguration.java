// Stand-in for androidx.navigation.ui.AppBarConfiguration (the AAR is not on this build's class path): only used as a field type.
package androidx.navigation.ui;

public final class AppBarConfiguration
{
}
