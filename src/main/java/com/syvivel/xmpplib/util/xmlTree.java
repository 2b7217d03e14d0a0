/*
 * Builds a generic tree of element names, attributes, child elements and text from a pull parser.
 * parse gathers each element it meets under an unnamed root, and parseAfterStart reads one element
 * recursively until its own END_TAG. Parser errors are logged and the partly built tree is
 * returned.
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

public class xmlTree {
    private static final String THIS_FILE = "xmlTree";
    public Map<String, String> attrMap = new HashMap<>();
    public List<xmlTree> sonList = new ArrayList<>();
    public String name;
    public String text;

    //The method must work on last START_TAG
    public static xmlTree parse(XmlPullParser parser, int depth) {
        // Stops at the first END_TAG shallower than depth. On <query> at depth 2, passing 3 ends
        // at </query>, while passing 2 reads on to the parent's end tag.
        xmlTree tree = new xmlTree();
        try {
            boolean mainEnd = false;
            while (!mainEnd) {
                if (parser.next() == XmlPullParser.START_TAG) {
                    // parseAfterStart consumes each child through its END_TAG, so only end tags at
                    // this level or above reach the depth check.
                    tree.sonList.add(parseAfterStart(parser, parser.getDepth()));
                }

                else if (parser.getEventType() == XmlPullParser.END_TAG) {
                    if (parser.getDepth() < depth) {
                        mainEnd = true;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, e.toString());
        }
        return tree;
    }

    //The method must work on START_TAG
    private static xmlTree parseAfterStart(XmlPullParser parser, int depth) {
        // Expects the parser on the element's START_TAG with depth equal to that element's depth,
        // and leaves the parser on the element's END_TAG.
        xmlTree tree = new xmlTree();

        tree.name = parser.getName();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            tree.attrMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        try {
            //Skip others
            boolean mainEnd = false;
            while (!mainEnd) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tree.sonList.add(parseAfterStart(parser, parser.getDepth()));
                        break;
                    case XmlPullParser.TEXT:
                        // Only text that is non-empty after Method.removeInvisible is kept, and
                        // the last such piece wins.
                        String s = Method.removeInvisible(parser.getText());
                        if (!Method.isEmpty(s)) {
                            tree.text = s;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Nested end tags are consumed by the recursive calls, so a matching depth
                        // marks this element's own end.
                        if (parser.getDepth() == depth) {
                            mainEnd = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, e.toString());
        }
        return tree;
    }


}
