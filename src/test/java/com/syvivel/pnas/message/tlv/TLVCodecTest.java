/*
 * Exercises the shared TLVCodec from TLVInstance. Every registered message type is encoded and
 * decoded with sample values in every @TLVField and @TLVFields field. Further tests check header
 * bytes, unknown tags, broken or unknown input, nested objects and lists, and a message without a
 * header. The helpers collect annotated fields across the class hierarchy, make values from a
 * rising seed, and compare the results field by field, recursing into objects.
 */
package com.syvivel.pnas.message.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.codec.TLVCodec;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.HeartbeatResponse;
import com.syvivel.pnas.message.tlv.msg.UserRegroupRequest;
import com.syvivel.pnas.message.tlv.msg.obj.GroupInformation;
import com.syvivel.pnas.message.tlv.msg.obj.ReGroupInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TLVCodecTest {

    /**
     * The same singleton codec the app uses, so its registrations are the ones under test.
     */
    private final TLVCodec codec = TLVInstance.getInstance().getCodec();

    /** Every message class the shared codec knows goes out and comes back with all its fields. */
    @Test
    public void everyRegisteredMessageRoundTripsWithAllFields() throws Exception {
        // The context field is private; reflection reaches it to list the registered message
        // classes.
        Field contextField = TLVInstance.class.getDeclaredField("context");
        contextField.setAccessible(true);
        TLVContext context = (TLVContext) contextField.get(TLVInstance.getInstance());
        int seen = 0;
        // Probes every type code from 0 to 255; a null class means nothing is registered under
        // that code.
        for (int type = 0; type < 256; type++) {
            Class<?> cls = context.getMsgClass((short) type);
            if (cls == null) {
                continue;
            }
            seen++;
            // Each message class needs a constructor that takes the transaction identity; 1000 +
            // type keeps the identities distinct.
            TLVMsg msg = (TLVMsg) cls.getConstructor(int.class).newInstance(1000 + type);
            fill(msg, cls, 1);
            byte[] bytes = codec.encode(msg);
            assertNotNull(cls.getSimpleName(), bytes);
            TLVMsg back = (TLVMsg) codec.decode(bytes);
            assertNotNull(cls.getSimpleName(), back);
            assertEquals(cls, back.getClass());
            assertEquals(Integer.valueOf(1000 + type), back.getTransactionIdentity());
            // Decoded messages report that they came from the server, even though they were
            // encoded locally.
            assertTrue(back.isFromServer());
            assertSame(cls.getSimpleName(), msg, back, cls);
        }
        // Exactly 60 types are registered, so adding or removing a registration means changing
        // this count.
        assertEquals(60, seen);
    }

    @Test
    public void headerCarriesTypeAndWholeLength() {
        HeartbeatResponse response = new HeartbeatResponse(7);
        response.setCallId(0x01020304);
        response.setCause((byte) 0);
        byte[] bytes = codec.encode(response);
        // header 15 + callId (2+2+4) + cause (2+2+1)
        assertEquals(15 + 8 + 5, bytes.length);
        // Byte 9 carries the message type code.
        assertEquals(0x47, bytes[9] & 0xFF);
        // Bytes 12 to 14 hold the total length, big-endian: 28 is 0x00 0x00 0x1C.
        assertEquals(bytes.length, ((bytes[12] & 0xFF) << 16) | ((bytes[13] & 0xFF) << 8) | (bytes[14] & 0xFF));
        // Bytes 5 to 8 hold the transaction identity, 7, big-endian.
        assertEquals(7, ((bytes[5] & 0xFF) << 24) | ((bytes[6] & 0xFF) << 16) | ((bytes[7] & 0xFF) << 8) | (bytes[8] & 0xFF));
    }

    @Test
    public void unknownTagsAreSkippedAndUnknownTypesAndBrokenBodiesGiveNull() {
        FloorRequest request = new FloorRequest(3);
        request.setCallId(42);
        byte[] plain = codec.encode(request);
        // append an undeclared tag 0x7ff0 with 3 bytes and fix the length in the header
        byte[] extended = Arrays.copyOf(plain, plain.length + 7);
        // Two tag bytes, a two-byte length of 3, then three value bytes: 7 bytes in all.
        System.arraycopy(new byte[]{0x7f, (byte) 0xf0, 0, 3, 9, 9, 9}, 0, extended, plain.length, 7);
        // Only the lowest length byte is rewritten; this is enough while the total stays below
        // 256, so bytes 12 and 13 remain zero.
        extended[14] = (byte) extended.length;
        FloorRequest back = (FloorRequest) codec.decode(extended);
        assertEquals(Integer.valueOf(42), back.getCallId());

        byte[] unknownType = plain.clone();
        // No class is registered under this type code, so decode returns null.
        unknownType[9] = (byte) 0xEE;
        assertNull(codec.decode(unknownType));

        // Cutting the last two bytes leaves a field whose declared length runs past the end; the
        // header length is corrected so that only the body is broken.
        byte[] truncated = Arrays.copyOf(plain, plain.length - 2);
        truncated[14] = (byte) truncated.length;
        assertNull(codec.decode(truncated));
        // Five bytes is shorter than the 15-byte header.
        assertNull(codec.decode(new byte[5]));
    }

    @Test
    public void listsAndObjectsUseTheirContainerAndElementTags() {
        UserRegroupRequest request = new UserRegroupRequest(5);
        GroupInformation info = new GroupInformation();
        info.setGroupUid("2001");
        info.setGroupName("team");
        request.setGroupInformation(info);
        request.setSubscriberList(Arrays.asList("100", "101"));
        UserRegroupRequest back = (UserRegroupRequest) codec.decode(codec.encode(request));
        assertEquals("2001", back.getGroupInformation().getGroupUid());
        assertEquals("team", back.getGroupInformation().getGroupName());
        assertEquals(Arrays.asList("100", "101"), back.getSubscriberList());

        GroupInfoNotifyRequest notify = new GroupInfoNotifyRequest(6);
        ReGroupInformation re = new ReGroupInformation();
        re.setGroupUid("3001");
        // The second element is empty; it still comes back as an element, so the size stays 2 and
        // its group uid stays null.
        notify.setReGroupInformationList(new ArrayList<>(Arrays.asList(re, new ReGroupInformation())));
        GroupInfoNotifyRequest notifyBack = (GroupInfoNotifyRequest) codec.decode(codec.encode(notify));
        assertEquals(2, notifyBack.getReGroupInformationList().size());
        assertEquals("3001", notifyBack.getReGroupInformationList().get(0).getGroupUid());
        assertNull(notifyBack.getReGroupInformationList().get(1).getGroupUid());
    }

    @Test
    public void aMessageWithoutHeaderIsNotEncoded() {
        // Built without a transaction identity, the message has no header, and encode returns
        // null.
        assertNull(codec.encode(new HeartbeatResponse()));
    }

    // ---- sample values by declared type ----

    private static List<Field> tlvFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up through its superclasses, stopping before Object, so inherited
        // annotated fields are filled and compared too.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(TLVField.class) || f.isAnnotationPresent(TLVFields.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static void fill(Object target, Class<?> cls, int seed) throws Exception {
        for (Field f : tlvFields(cls)) {
            // The seed rises per field, so each field in one object gets a distinct value.
            f.set(target, sample(f.getType(), f, seed++));
        }
    }

    private static Object sample(Class<?> type, Field f, int seed) throws Exception {
        // Values sit at sign and width edges. With seed 1, the byte is (byte) 0x81 = -127 and the
        // int is 0x80000001, a negative number. The string includes a non-ASCII character, and the
        // byte array includes 0 and 0xff.
        if (type == String.class) return "v" + seed + "\u4e2d";
        if (type == Byte.class || type == byte.class) return (byte) (seed + 0x80);
        if (type == Short.class || type == short.class) return (short) (seed + 0x8000);
        if (type == Integer.class || type == int.class) return 0x80000000 + seed;
        if (type == Long.class || type == long.class) return 0x8000000000000000L + seed;
        if (type == byte[].class) return new byte[]{(byte) seed, 0, (byte) 0xff};
        if (List.class.isAssignableFrom(type)) {
            // The element type comes from the field's generic declaration; elements are sampled
            // with seeds seed and seed + 1, so each list has two different entries.
            Class<?> element = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            list.add(sample(element, null, seed));
            list.add(sample(element, null, seed + 1));
            return list;
        }
        // Nested objects need a public no-argument constructor; their fields are seeded from seed
        // × 10 to keep them apart from the parent's values.
        if (type.isAnnotationPresent(TLVObject.class)) {
            Object obj = type.getConstructor().newInstance();
            fill(obj, type, seed * 10);
            return obj;
        }
        // A field type with no sample rule fails the test and names the type.
        throw new AssertionError("no sample for " + type);
    }

    private static void assertSame(String where, Object expected, Object actual, Class<?> cls) throws Exception {
        for (Field f : tlvFields(cls)) {
            Object e = f.get(expected);
            Object a = f.get(actual);
            String name = where + "." + f.getName();
            if (e instanceof byte[]) {
                assertArrayEquals(name, (byte[]) e, (byte[]) a);
            } else if (e != null && e.getClass().isAnnotationPresent(TLVObject.class)) {
                assertSame(name, e, a, e.getClass());
            } else if (e instanceof List && !((List<?>) e).isEmpty()
                    && ((List<?>) e).get(0).getClass().isAnnotationPresent(TLVObject.class)) {
                List<?> el = (List<?>) e;
                List<?> al = (List<?>) a;
                assertEquals(name, el.size(), al.size());
                for (int i = 0; i < el.size(); i++) {
                    assertSame(name + "[" + i + "]", el.get(i), al.get(i), el.get(i).getClass());
                }
            } else {
                assertEquals(name, e, a);
            }
        }
    }
}
