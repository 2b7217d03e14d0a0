/*
 * Event carrying a message count, an integer group value and a conversation name, all stored as
 * passed in public fields.
 */
package com.syvivel.pnaslibraryapi.callback;

public class MessageOverflowCallbackEvent {
    public int messageSum;
    /**
     * group is an int, not a boolean; this class does not define what its values mean.
     */
    public int group;
    /**
     * 名称
     */
    public String conversationName;

    public MessageOverflowCallbackEvent(int messageSum, int group, String conversationName) {
        this.messageSum = messageSum;
        this.group = group;
        this.conversationName = conversationName;
    }

    public int getMessageSum() {
        return messageSum;
    }

    public int getGroup() {
        return group;
    }

    public String getConversationName() {
        return conversationName;
    }
}
