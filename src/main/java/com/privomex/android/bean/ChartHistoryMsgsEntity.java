package com.privomex.android.bean;

import java.util.List;

/**
 * 描述 历史消息 (chatlist)；每一项是一条 groupMsg 的 JSON 字符串
 */
public class ChartHistoryMsgsEntity {

    private String type;
    private List<String> chatlist;

    public List<String> getChatlist() {
        return chatlist;
    }
}
