package com.kongzue.dialogx.style;

/**
 * Stand-in for DialogX's iOS style (DialogXIOSStyle, not served here): DialogX's own
 * MaterialStyle draws the dialogs.
 */
public class IOSStyle extends MaterialStyle {
}
