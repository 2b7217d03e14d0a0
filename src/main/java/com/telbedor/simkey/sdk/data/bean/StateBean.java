/*
 * Groups three int status codes, for initialization, network joining and unified login, into one
 * mutable object.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * @Description: 状态类Bean
 */
public class StateBean {
    /**
     * 初始化状态
     */
    private int initState;

    /**
     * 入网状态
     */
    private int inNetState;

    /**
     * 统一登陆状态
     */
    private int unifiedLoginState;

    /**
     * With no no-arg constructor, every instance starts with all three codes supplied; the
     * arguments are positional ints in the order init, in-net, unified-login, and no range checks
     * apply to them or to the setters.
     */
    public StateBean(int initState, int inNetState, int unifiedLoginState) {
        this.initState = initState;
        this.inNetState = inNetState;
        this.unifiedLoginState = unifiedLoginState;
    }

    public int getInNetState() {
        return inNetState;
    }

    public int getInitState() {
        return initState;
    }

    public int getUnifiedLoginState() {
        return unifiedLoginState;
    }

    public void setInNetState(int inNetState) {
        this.inNetState = inNetState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public void setUnifiedLoginState(int unifiedLoginState) {
        this.unifiedLoginState = unifiedLoginState;
    }

    @Override
    public String toString() {
        return "StateBean{" +
                "initState=" + initState +
                ", inNetState=" + inNetState +
                ", unifiedLoginState=" + unifiedLoginState +
                '}';
    }
}
