/*
 * Checks PinyinUtil.toPinyin character by character. Hanzi give lowercase pinyin with no tone, an
 * ASCII letter comes back unchanged with its case, and a non-hanzi character above 0x100 gives
 * "zzzzzz" so it sorts after every pinyin. The test runs on the plain JVM without Robolectric.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Contact names sort by the pinyin PinyinUtil gives each character (pinyin4j underneath). */
public class PinyinUtilTest {

    @Test
    public void hanziGiveLowercasePinyinWithoutToneAndOtherCharactersStayOrSortLast() {
        assertEquals("zhang", PinyinUtil.toPinyin('张'));
        assertEquals("li", PinyinUtil.toPinyin('李'));
        // The letter keeps its uppercase form; it is not lowered.
        assertEquals("B", PinyinUtil.toPinyin('B'));
        // Above 0x100 but no hanzi: placed after every pinyin.
        assertEquals("zzzzzz", PinyinUtil.toPinyin('€'));
    }
}
