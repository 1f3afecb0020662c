/*
 * Passes a successful download result to the owning presenter's handler with code 1, so
 * GalleryHandler binds the list on its looper, then lets the base callback run.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class GalleryLoadCallback extends EmptyResultCallback {

  final GalleryPresenter owner;

  GalleryLoadCallback(GalleryPresenter owner) {
    this.owner = owner;
  }

  @Override
  public <T> void onSuccess(T result) {
    owner.handler.sendToHandler(owner.handler, 1, result);
    super.onSuccess(result);
  }
}
