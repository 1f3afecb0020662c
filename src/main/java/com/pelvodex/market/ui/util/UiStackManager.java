/*
 * Keeps an ordered list of screen ids as strings, and the last entry is the current screen. Each
 * push first removes an earlier copy of the same id, so pushes never leave duplicates.
 * getNextActivityTag pops the top entry and returns the new top as an int, or 70 when the list is
 * empty. printStack writes the list to standard output after each change.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 维护一个UI的记录层，记录UI的顺序，
 */
public class UiStackManager {
	private static UiStackManager stackManager;
	private static List<String> uiStack;
	private final String TAG = "UiStackManager";
	
	/**
	 * 构造
	 */
	private UiStackManager(){
		
	}
	
	/**
	 * 获取单例
	 * @return单例
	 */
	public  static UiStackManager getInstance(){
		if(stackManager==null){
			stackManager = new UiStackManager();
			// The list is created together with the instance, so every instance method needs
			// getInstance to have run first.
			uiStack = new ArrayList<String>();
		}
		return stackManager;
	}
	
	public int getStackSize(){
		return uiStack.size();
	}

	/**
	 * 将UITag放到修改UI栈中
	 * @param activityId,当前UI的tag
	 */
	public void pushInStack(int activityId){
		//首先过滤掉UI栈中相同的activityId
		String id = String.valueOf(activityId);
		filterStack(id);
		uiStack.add(id);
		printStack();
	}
	
	public void pushInStack(int postion,int activityId){
		//首先过滤掉UI栈中相同的activityId
		String id = String.valueOf(activityId);
		filterStack(id);
		uiStack.add(postion,id);
		printStack();
	}
	
	
	/**
	 * 从Ui栈中整理掉顶端UI的id
	 */
	public void popFromStack(){
		//得到当前的activityId
		String currentActivityId = getCurrenTrack();
		//从Ui栈中整理掉顶端UI的ID
		if(currentActivityId!=null){
			LogUtil.d("popFromStack移除了: "+currentActivityId);
			// getCurrenTrack returns "70" rather than null when the list is empty, so this removes
			// the first entry equal to the top. On an empty list nothing is removed.
			uiStack.remove(currentActivityId);
		}
		printStack();
	}
	
	public void popFromStack(int postion){
		if(postion!=-1&&String.valueOf(postion)!=null){
			// Removes by index, not by value; an index outside the list throws
			// IndexOutOfBoundsException.
			uiStack.remove(postion);
		}
		printStack();
	}
	
	
	/**
	 * 根据index,得到UITag
	 * @param index,第index个UI的索引
	 * @return string,UI的ID
	 */
	public String getActivityTag(int index){
		String str = null;
		try{
			// An out-of-range index is logged, and null is returned.
			str =uiStack.get(index);
		}catch(Exception e){
			LogCat.e(TAG, e.getMessage());
		}
		return str;
	}
	
	/**
	 * 获取下一个跳转的UI
	 * @return 下一个要跳转的UI
	 */
	public  int getNextActivityTag(){
		//返回的是当前UI的下一个UI
		//首先移动当前的ACtivity
		popFromStack();
		String currenttag = getCurrenTrack();
		// Example: for the list [12, 35], 35 is popped and 12 is returned. For [12], the list
		// becomes empty and 70 is returned through getCurrenTrack's default.
		if(currenttag == null) return 70;
		LogCat.d(TAG, "currenttag = "+currenttag);
		return Integer.valueOf(currenttag);
	}
	
	/**
	 * 得到UI栈顶部的UI,
	 * @return string , 栈为空时返回"70"
	 */
	public String getCurrenTrack(){
		int index = uiStack.size()-1;
		return index>=0?uiStack.get(index):String.valueOf(70);
	}
	
	
	/**
	 * 过滤掉存在于UI栈中的相同的activityId
	 * @param activityId ，要过滤的activityId
	 */
	private void filterStack(String activityId){
		
		if(uiStack.size()<=0)return;
		for(Iterator<String> it = uiStack.iterator();it.hasNext();){
			String str = it.next();
			if(str.equals(activityId)){
				LogUtil.d("过滤了: "+activityId);
				// Removes only the first match and then stops, which is enough because pushes keep
				// ids unique.
				it.remove();
				break;
			}
		}
	}
	
	private void printStack(){
		for(int i=0;i<uiStack.size();i++){
			System.out.println(i+"  = "+uiStack.get(i));
		}
		System.out.println("===========");
	}
}
