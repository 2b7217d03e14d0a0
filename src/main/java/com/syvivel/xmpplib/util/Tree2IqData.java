/*
 * Pull-parses an element holding groups named mRootName into flat maps, one per group, in
 * mDataList. The caller positions the parser on the enclosing START_TAG at depth, and its
 * attributes go to mRootAttrMap. A group's attributes start its map, and every leaf inside adds
 * its keyed text and other attributes to that same map. Parsing ends at the END_TAG back at depth
 * or at END_DOCUMENT, and results accumulate across calls.
 */
package com.syvivel.xmpplib.util;

import app.util2.LogUtil2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Tree2IqData{
    public String mRootName;
    public String mLeafName;
    public List<String> mAttrTagList = new ArrayList<>();

    public Tree2IqData(){
        mRootName = "list";
        mLeafName = "item";
        mAttrTagList.add("name");
    }

    /**
     * With no entries in mAttrTagList, leaves only contribute attributes and their text is
     * skipped.
     */
    public Tree2IqData(String root, String leaf){
        mRootName = root;
        mLeafName = leaf;
    }

    public List<Map<String, String>> mDataList = new ArrayList<>();

    public Map<String, String> mRootAttrMap = new HashMap<>();

    public List<Map<String, String>> parse(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            mRootAttrMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        boolean rootEnd = false;
        Map<String, String> dataMap = null;
        // Here the label is on the while, so break mainloop exits the loop at once.
        mainloop: while (!rootEnd) {
            switch(parser.next()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals(mRootName)) {
                        dataMap = new HashMap<>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            dataMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    } else if (name.equals(mLeafName)) {
                        // A leaf outside any group opens its own map. Later leaves share that map
                        // until an END_TAG at depth+1 or at depth stores it.
                        if(dataMap == null)
                            dataMap = new HashMap<>();
                        String textKey = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            // Example: <list id="a"><item name="x">1</item><item
                            // name="y">2</item></list> gives {id=a, x=1, y=2}. A repeated key
                            // keeps the later leaf's value.
                            if(mAttrTagList.contains(parser.getAttributeName(i)))
                                textKey = parser.getAttributeValue(i);
                            else
                                dataMap.put(parser.getAttributeName(i),parser.getAttributeValue(i));
                        }
                        if(textKey != null)
                            dataMap.put(textKey, parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == depth) {
                        rootEnd = true;
                        if(dataMap!=null)
                            mDataList.add(dataMap);
                        break mainloop;
                    }
                    if(parser.getDepth() == depth + 1){
                        if(dataMap != null) {
                            mDataList.add(dataMap);
                            dataMap = null;
                        }
                    }else if(parser.getDepth() == depth + 2){
                        LogUtil2.info("","" + (depth + 2));
                    }
                    break;
                // Reaching the end of the stream stops parsing without storing an open map.
                case XmlPullParser.END_DOCUMENT:
                    rootEnd = true;
                    break mainloop;
                default:
                    break;
            }
        }
        return mDataList;
    }
}
