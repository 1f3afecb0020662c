/*
 * Delayed task that GalleryHandler posts after binding new data; running it calls start2 on the
 * presenter's gallery.
 */
package com.pelvodex.market.ui.util.view;

class GalleryRefreshTask implements Runnable {

  final GalleryPresenter.GalleryHandler owner;

  GalleryRefreshTask(GalleryPresenter.GalleryHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.presenter.gallery.start2();
  }
}
