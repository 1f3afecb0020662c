/*
 * Request callback for the square sort view: a non-null result is posted to the handler as a
 * SquareSortDataTask. onStart is an empty override that skips the base class. onError only
 * delegates to the base class, so nothing on the view reacts to a failure here.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class ToolsRequestCallback extends EmptyResultCallback{
    final PageItemSquareSortView outer;

    ToolsRequestCallback(PageItemSquareSortView view){
       this.outer = view;
    }

    @Override
    public void onStart(){
    }

    @Override
    public <T> void onSuccess(T result){
        if(result != null)
        {
            outer.handler.post(new SquareSortDataTask(this,result));
        }

        super.onSuccess(result);
    }

    @Override
	public void onError(final Throwable exception){

        super.onError(exception);
	}
};
