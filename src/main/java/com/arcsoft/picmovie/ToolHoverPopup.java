/*
 * The hover tooltip of a tool button. The editing screen keeps one field of this type per button
 * but shows its tooltips through a Toast, so nothing is held here.
 */
package com.arcsoft.picmovie;

public class ToolHoverPopup {
}
