// Stand-in for an obfuscated class name that no package holds: AppListActivity calls z_2.a(item)
// when an item of its list is tapped. It does nothing.
package androidx.appcompat.app;

public class z_2 {
    public static void a(Object item) {}
}
