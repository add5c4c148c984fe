/*
 * Generic data holder whose only field is a public title.
 */
package com.melveria.lib.treeview;

public class TreeviewData <T> {


    public String mTitle;
}
