/*
 * Stand-in for the image browser library (not served by any registry here): the "add a picture" cell.
 */
package com.imagebrowser.bean;

public class AddImageBean extends BaseImageBean {
}
