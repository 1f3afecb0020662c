/*
 * Holds one row of the detection list: its id, title, state, failure log and the Runnable that
 * performs its check.
 */
package com.pelvodex.market.ui.detection;

import java.io.Serializable;

/**
 * 工作条目类
 */
public class WorkItem implements Serializable {

    private int id;
    /**
     * 0 until run, 1 while running, 2 passed, 3 failed, as set by the check tasks.
     */
    private int state;
    private String title;
    /**
     * Set only by ActionTask, to the raw server reply when a check fails.
     */
    private String log;
    private Runnable action;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置一个标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Runnable getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getLog() {
        return log;
    }

    @Override
    public String toString() {
        // The title is printed under the label "mess".
        return "WorkBean [id=" + id + ", mess=" + title + ", state=" + state
                + ", log=" + log + "]";
    }

    public void setAction(Runnable runable) {
        this.action = runable;
    }
}
