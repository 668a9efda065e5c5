/*
 * Callback with one method, onClick, receiving an int position.
 */
package com.elvadex.base.interfaces;

public interface OnItemClickListener {

    void onClick(int position);

}
