/*
 * Interface with one no-argument method, release; implementers decide its effect.
 */
package com.elvadex.base.interfaces;

public interface IRelease {

    void release();

}
