/*
 * Pairs an icon resource id with the label that names the action; both fields are public and may
 * change after construction.
 */
package com.valnenia.droiddialer.app.model;

/**
 * One action button of a contact row: its icon and its label, which picks the action.
 */
public class ActionItem {

    public int icon;
    public String label;

    public ActionItem(int icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
