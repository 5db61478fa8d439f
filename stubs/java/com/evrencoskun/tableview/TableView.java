/*
 * Stand-in for com.evrencoskun:TableView, which no registry here serves. The app only names the
 * type as a parameter of an empty, uncalled method, so the type is all there is.
 */
package com.evrencoskun.tableview;

public class TableView {
}
