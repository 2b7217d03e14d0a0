/*
 * Reads, once at construction, the field layouts the TLV codecs look up. Each message class must
 * carry TLVMsgBean with a header type no other class uses, and every object type nested in its
 * fields is read as well. The maps are filled only in the constructor and only read afterwards.
 */
package com.syvivel.pnas.message.tlv;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.field.FieldDefinition;
import com.syvivel.pnas.message.tlv.field.FieldType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The field layout of every message class given to it (annotated {@link TLVMsgBean}) and of every
 * {@link TLVObject} they contain, read once by reflection. Fields are ordered by their index,
 * superclass fields before subclass fields where the index is equal.
 */
public class TLVContext {

    /**
     * Layouts of registered message classes; getMsgDefinition throws for any class not given to
     * the constructor.
     */
    private final Map<Class<?>, List<FieldDefinition>> msgDefinitions = new HashMap<>();
    /**
     * Layouts of object types found in fields, directly or as list and array elements, each read
     * only once.
     */
    private final Map<Class<?>, List<FieldDefinition>> objDefinitions = new HashMap<>();
    /**
     * Header type to message class, so decode can choose the class to instantiate.
     */
    private final Map<Short, Class<?>> msgTypes = new HashMap<>();

    public TLVContext(Class<?>... msgClasses) {
        for (Class<?> msgClass : msgClasses) {
            TLVMsgBean bean = msgClass.getAnnotation(TLVMsgBean.class);
            if (bean == null) {
                throw new IllegalArgumentException(msgClass.getName() + " is not annotated with TLVMsgBean");
            }
            // put returns the class already holding this type, so a duplicate fails construction
            // instead of replacing it.
            Class<?> other = msgTypes.put(bean.type(), msgClass);
            if (other != null) {
                throw new IllegalArgumentException("Message type " + bean.type() + " used by "
                        + other.getName() + " and " + msgClass.getName());
            }
            msgDefinitions.put(msgClass, readDefinitions(msgClass));
        }
    }

    private List<FieldDefinition> readDefinitions(Class<?> cls) {
        List<Class<?>> hierarchy = new ArrayList<>();
        // Stops before Object and inserts each class at the front, so the list runs from the
        // topmost superclass down to cls.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<FieldDefinition> defs = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                TLVField[] annotations;
                TLVFields many = field.getAnnotation(TLVFields.class);
                if (many != null) {
                    annotations = many.value();
                } else if (field.getAnnotation(TLVField.class) != null) {
                    annotations = new TLVField[]{field.getAnnotation(TLVField.class)};
                } else {
                    continue;
                }
                FieldDefinition def = new FieldDefinition(field, annotations);
                registerObjects(def);
                defs.add(def);
            }
        }
        // Collections.sort is stable, so fields with equal indexes keep the order they were
        // collected in: superclass first, then the order getDeclaredFields gives.
        Collections.sort(defs, new Comparator<FieldDefinition>() {
            @Override
            public int compare(FieldDefinition a, FieldDefinition b) {
                return Integer.compare(a.getAnnotation().index(), b.getAnnotation().index());
            }
        });
        return defs;
    }

    private void registerObjects(FieldDefinition def) {
        // Follows the sub-field chain, so an object type used only as a list or array element is
        // registered too.
        for (FieldDefinition d = def; d != null; d = d.getSubFieldDef()) {
            if (d.getFieldType() == FieldType.OBJECT && !objDefinitions.containsKey(d.getJavaType())) {
                // The empty entry goes in before the type is read, so a type that contains itself
                // finds the key and stops recursing; the next put replaces it with the real
                // layout.
                objDefinitions.put(d.getJavaType(), new ArrayList<FieldDefinition>());
                objDefinitions.put(d.getJavaType(), readDefinitions(d.getJavaType()));
            }
        }
    }

    public List<FieldDefinition> getMsgDefinition(Class<?> msgClass) {
        List<FieldDefinition> defs = msgDefinitions.get(msgClass);
        if (defs == null) {
            throw new IllegalArgumentException(msgClass.getName() + " is not a registered TLV message");
        }
        return defs;
    }

    public List<FieldDefinition> getObjDefinition(Class<?> objClass) {
        List<FieldDefinition> defs = objDefinitions.get(objClass);
        if (defs == null) {
            throw new IllegalArgumentException(objClass.getName() + " is not a registered TLV object");
        }
        return defs;
    }

    /**
     * The message class registered for a header type, or null.
     */
    public Class<?> getMsgClass(short type) {
        return msgTypes.get(type);
    }

    public short getMsgType(Class<?> msgClass) {
        getMsgDefinition(msgClass);
        return msgClass.getAnnotation(TLVMsgBean.class).type();
    }
}
