/*
 * Assembles one XML element as text. Attributes live in a HashMap and children are kept as
 * already-serialised strings, which toString writes with Smack's XmlStringBuilder. The
 * constructors only call addAttr and addChild, so the same filtering applies however an element is
 * made. An xmlString child is rendered when it is added, so it must be complete first.
 */
package com.syvivel.xmpplib.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class xmlString {
    private final String mName;
    private final Map<String, String> mAttrMap = new HashMap<>();
    private final List<String> mChildren = new ArrayList<>();
    /**
     * When true, empty-string children are refused and toString yields an empty string until a
     * child exists.
     */
    private final boolean mIsMustHaveChild;

    public xmlString(String name, boolean isMustHaveChild){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
    }

    public xmlString(String name, boolean isMustHaveChild, String child){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
        addChild(child);
    }

    public xmlString(String name, boolean isMustHaveChild, String attrName, String attrValue){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
        addAttr(attrName, attrValue);
    }

    public xmlString(String name, boolean isMustHaveChild, String attrName, String attrValue, String child){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
        addAttr(attrName, attrValue);
        addChild(child);
    }

    public xmlString(String name, boolean isMustHaveChild, String attrName, String attrValue, List<String> children){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
        addAttr(attrName, attrValue);
        addChild(children);
    }

    public xmlString(String name, boolean isMustHaveChild, Map<String, String> AttrMap, String child){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
        addAttr(AttrMap);
        addChild(child);
    }

    public xmlString(String name, boolean isMustHaveChild, Map<String, String> AttrMap, List<String> children){
        mName = name;
        mIsMustHaveChild = isMustHaveChild;
        addAttr(AttrMap);
        addChild(children);
    }
    /**
     * Null or empty names and null values are ignored. An empty value is kept, and a repeated name
     * replaces the old value.
     */
    public void addAttr(String name, String value){
        if(name == null || name.isEmpty() || value == null){
            return;
        }
        mAttrMap.put(name, value);
    }

    /**
     * Entries overwrite same-named attributes and are not filtered the way the single-pair
     * overload filters.
     */
    public void addAttr(Map<String, String> newAttrMap){
        if(newAttrMap == null || newAttrMap.isEmpty()){
            return;
        }
        mAttrMap.putAll(newAttrMap);
    }


    public void removeAttr(String name){
        mAttrMap.remove(name);
    }

    public void removeAttr(List<String> names){
        for(String name : names){
            mAttrMap.remove(name);
        }
    }

    /**
     * Only the keys matter; the values are ignored.
     */
    public void removeAttr(Map<String, String> map){
        for(String key : map.keySet()){
            mAttrMap.remove(key);
        }
    }


    public void addChild(String child){
        if(child == null){
            return;
        }
        if(mIsMustHaveChild && child.isEmpty()){
            return;
        }
        mChildren.add(child);
    }


    /**
     * The child's rendering is stored even when it is empty, and later changes to the child are
     * not seen.
     */
    public void addChild(xmlString child){
        if(child == null){
            return;
        }
        mChildren.add(child.toString());
    }

    /**
     * Strings are added without checks, including empty ones when mIsMustHaveChild is set.
     */
    public void addChild(List<String> child){
        if(child == null){
            return;
        }
        mChildren.addAll(child);
    }


    /**
     * Removes the first equal string only.
     */
    public void removeChild(String child){
        if(child == null){
            return;
        }
        mChildren.remove(child);
    }


    /**
     * Matches by current rendering, so it only finds the child if it still renders as it did when
     * added.
     */
    public void removeChild(xmlString child){
        if(child == null){
            return;
        }
        mChildren.remove(child.toString());
    }

    /**
     * removeAll drops every equal occurrence.
     */
    public void removeChild(List<String> child){
        if(child == null){
            return;
        }
        mChildren.removeAll(child);
    }

    @Override
    public String toString() {
        if(mName == null || mName.isEmpty()){
            return "";
        }
        if(mIsMustHaveChild && mChildren.isEmpty()) {
            return "";
        }
        // An element with attributes but no children still renders as separate open and close
        // tags, never self-closing.
        if(mAttrMap.isEmpty() && mChildren.isEmpty()){
            return "";
        }
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(mName);
        // HashMap iteration, so attribute order is not fixed.
        for(String key : mAttrMap.keySet()){
            xml.optAttribute(key, mAttrMap.get(key));
        }
        xml.rightAngleBracket();
        // Children are appended verbatim, without escaping.
        for(int i = 0; i < mChildren.size(); i++){
            xml.append(mChildren.get(i));
        }
        xml.closeElement(mName);
        return xml.toString();
    }
}
