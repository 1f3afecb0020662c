/*
 * Turns a JSON reply into title/content pairs for the gold-egg introduction screen and hands them
 * to the activity, or reports status 3 when the reply is empty, has a status other than 1, or
 * cannot be parsed. The constructor passes the login type up to the adapter superclass. onEmpty
 * and onSuccess2 both write the activity's isLoading field and call its send methods directly, so
 * the activity must stay usable for as long as this callback can fire.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.ui.eggs.exchange.StringPair;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class IntroduceGoldEggCallback extends EggRequestListenerAdapter {
	/**
	 * Screen that receives the parsed pairs or status codes; its isLoading field is read and
	 * written from this class.
	 */
	final EggIntroduceGoldEggActivity activity;
	
    IntroduceGoldEggCallback(EggIntroduceGoldEggActivity activity, int loginType) {
    	super(loginType);
    	this.activity = activity;
	}

    @Override
    public void onEmpty() {
    	// An empty reply clears isLoading before reporting status 3, the same as the failure path
    	// below.
    	this.activity.isLoading = false;
    	this.activity.sendStatusMessage(3, 0);
    }

    @Override
    public <T> void onSuccess2(T result) {
        String jo = (String)result;
        try {
            JSONObject joo = new JSONObject(jo);
            int status = joo.getInt("status");
            if (status == 1) {
            	// isLoading becomes true only on a status-1 reply; the other branches either leave
            	// it alone or clear it.
            	this.activity.isLoading = true;
            	FileLogger.debug("EggIntroduce", this.activity.isLoading ? "YES" : "FALSE");
            	List<StringPair> datas = new ArrayList<StringPair>();
                JSONObject jt = joo.getJSONObject("data");
                // pairSize counts every key in "data", so each key from "1" to pairSize must
                // exist; for keys "1","2","4" the count is 3, the lookup of "3" throws, and
                // control goes to the catch below.
                int pairSize = jt.length();
                // entries are keyed "1" .. "n"
                for(int i = 1;i < pairSize + 1;i++){
                	StringPair info = new StringPair();
                	JSONObject jin = jt.getJSONObject(String.valueOf(i));
                	String title = jin.getString("title"); 
                	String content = jin.getString("content");
                	info.setSecond(content);
                	info.setFirst(title);
                	datas.add(info);
                }
                // Sends the pairs in key order under message code 1, even when "data" was empty
                // and the list has no entries.
                this.activity.sendDataMessage(1, datas);
            } else { 
            	// This check only decides whether to log; status 3 is sent either way and
            	// isLoading is left as it was.
            	if(!this.activity.isLoading){
                	FileLogger.debug("EggIntroduce", this.activity.isLoading ? "YES" : "FALSE");
            	}
                this.activity.sendStatusMessage(3, 0);
            }
        } catch (Exception e) {
        	// A missing "status", "data", "title" or "content" key, or malformed JSON, ends up
        	// here: the error is logged, isLoading is cleared and status 3 is reported.
        	FileLogger.errorMessage("EggIntroduceActivity",e.getMessage());
        	this.activity.isLoading = false;
            this.activity.sendStatusMessage(3, 0);
        }
	}
}
