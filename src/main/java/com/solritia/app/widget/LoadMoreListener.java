/*
 * The callback passes no page or position, so the implementer must track which page to load.
 */
package com.solritia.app.widget;

/** Told when a list has scrolled to its end and the next page should load. */
public interface LoadMoreListener {
  void onLoadMore();
}
