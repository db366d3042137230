/*
 * Stand-in for the image browser library (not served by any registry here): a picture of an image
 * list (sent between screens in intents, so Serializable).
 */
package com.imagebrowser.bean;

import java.io.Serializable;

public class BaseImageBean implements Serializable {
}
