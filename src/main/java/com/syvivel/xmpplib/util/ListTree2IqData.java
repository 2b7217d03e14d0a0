/*
 * Pull-parses an element holding repeated groups named mRootName, each with leaves named
 * mLeafName, into one Tree per group. The caller positions the parser on the enclosing START_TAG
 * at the given depth. Its attributes go to the outer mRootAttrMap, each group's attributes go to
 * its Tree, and each leaf becomes a map in that Tree's mDataList. Trees accumulate in mTreeList
 * across calls.
 */
package com.syvivel.xmpplib.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListTree2IqData{
    public static class Tree{
        public Map<String, String> mRootAttrMap = new HashMap<>();
        public List<Map<String, String>> mDataList = new ArrayList<>();
    }
    public String mRootName;
    public String mLeafName;
    public List<String> mAttrTagList = new ArrayList<>();

    public ListTree2IqData(){
        mRootName = "list";
        mLeafName = "item";
        mAttrTagList.add("name");
    }

    /**
     * mAttrTagList stays empty here, so leaves keep all their attributes and their text is never
     * read.
     */
    public ListTree2IqData(String root, String leaf){
        mRootName = root;
        mLeafName = leaf;
    }


    public List<Tree> mTreeList = new ArrayList<>();

    public Map<String, String> mRootAttrMap = new HashMap<>();

    public List<Tree> parse(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            mRootAttrMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        boolean rootEnd = false;
        Map<String, String> dataMap = null;
        Tree tree = null;
        while (!rootEnd) {
            // The label is on the switch, so break mainloop only leaves the switch; setting
            // rootEnd is what ends the loop.
            mainloop: switch(parser.next()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals(mRootName)) {
                        tree = new Tree();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            tree.mRootAttrMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    } else if (name.equals(mLeafName)) {
                        dataMap = new HashMap<>();
                        String textKey = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            // An attribute listed in mAttrTagList supplies the key for the leaf's
                            // text. For example, <item name="city" id="3">Paris</item> gives
                            // {id=3, city=Paris}.
                            if(mAttrTagList.contains(parser.getAttributeName(i)))
                                textKey = parser.getAttributeValue(i);
                            else
                                dataMap.put(parser.getAttributeName(i),parser.getAttributeValue(i));
                        }
                        if (textKey != null) {
                            // nextText also consumes the leaf's END_TAG, so this leaf is stored
                            // here and not again at depth+2. Leaves seen before any group have no
                            // tree and are dropped.
                            dataMap.put(textKey, parser.nextText());
                            if (tree != null)
                                tree.mDataList.add(dataMap);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == depth) {
                        rootEnd = true;
                        break mainloop;
                    }
                    // Closing a group at depth+1 stores its tree and clears dataMap.
                    if(parser.getDepth() == depth + 1){
                        if(tree != null){
                            mTreeList.add(tree);
                        }
                        dataMap = null;
                    }else if(parser.getDepth() == depth + 2){
                        // Leaves without a keyed attribute are stored when their END_TAG arrives
                        // at depth+2.
                        if(dataMap != null && tree != null)
                            tree.mDataList.add(dataMap);
                    }
                    break;
            }
        }
        return mTreeList;
    }
}
