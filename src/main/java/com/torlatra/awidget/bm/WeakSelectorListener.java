/*
 * When called, finishes the selector with a confirmed result. It holds the activity only weakly,
 * so once the activity has been collected the call does nothing.
 */
package com.torlatra.awidget.bm;

import java.lang.ref.WeakReference;

import com.torlatra.awidget.contracts.Consumer;

final class WeakSelectorListener implements Consumer<Object>{

  private WeakReference<ActivityBookmarksSelector> selectorRef;

  public WeakSelectorListener(ActivityBookmarksSelector selector)
  {
    selectorRef = new WeakReference<ActivityBookmarksSelector>(selector);
  }

  @Override
  public void accept(Object data)
  {
    ActivityBookmarksSelector selector = selectorRef.get();
    if(selector != null)
    {
      selector.finishWithResult(true);
    }
  }
}
