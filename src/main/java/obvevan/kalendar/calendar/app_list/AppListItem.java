/*
 * Immutable pair of strings for one app-list row, a title and an extra value, both fixed by the
 * constructor and only read afterwards.
 */
package obvevan.kalendar.calendar.app_list;

/**
 * An app in the list: its title and its package id.
 */
public class AppListItem {
    private final String title;
    private final String extra;

    public AppListItem(String title, String extra) {
        this.title = title;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }
}
