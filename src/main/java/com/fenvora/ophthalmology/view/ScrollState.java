/*
 * Scroll states passed on when a touch is released or cancelled.
 */
package com.fenvora.ophthalmology.view;

/** 
 * 扩展的view在观察者模式下的扩展的ScrollView的滚动状态
 */

public enum ScrollState {
    STOP, UP, DOWN
}
