// Replacement for StickyDecoration's GroupListener (com.gavin.com.library), which Maven Central does not serve:
// names the group of a row; rows next to each other with the same name share one header.
package com.gavin.com.library.listener;

public interface GroupListener {

    String getGroupName(int position);
}
