/*
 * Lists four ad states; toString returns each state's display label given in the constant, not the
 * constant's name.
 */
package com.draletro.ad.constant;

public enum AdStatus {
    /** 广告未加载 **/
    UNLOADED(0, "未加载"),
    /** 广告正在加载 **/
    LOADING(1, "加载中"),
    /** 广告加载完成 **/
    LOADED(2, "加载完成"),
    /** 广告正在展示 **/
    SHOW(3, "正在展示");
    private int value;
    private String name;
    AdStatus(int value, String name){
        this.value = value;
        this.name = name;
    }
    public String toString() {
        return name;
    }
}
