package com.torlatra.awidget.bm;

/**
 * Receives the end of a favicon download. itemCount is the number of addresses processed, not the
 * number of new icons.
 */
public interface IconLoadListener {


  /**
   * Called on the UI thread when the icon download task has finished.
   */
  public void onIconsLoaded(int itemCount);

}
