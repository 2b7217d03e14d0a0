/*
 * Splits a string into alternating text and number segments, turning runs of Arabic digits or
 * Chinese numerals into Integer values so that strings can be ordered naturally. compareNatural
 * skips an equal non-numeral prefix, then builds a key for each remainder. compareKeys then walks
 * the two part lists, putting numbers before text and comparing numbers by value.
 * parseChineseNumber does the conversion with the static numeral and unit tables, which are also
 * registered with CharTableUtil when the class loads. isDigits and isIpv4Address are standalone
 * regex checks.
 */
package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaturalSortKey {
    /**
     * Ordered segments of the key: an Integer for each converted numeral run and a String for
     * everything else. The list stays empty for a null or empty key.
     */
    public List<Object> parts;
    // 数字字符表
    public static final char[][] numeralTables = {
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'},
            {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'},
            {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'},
    };

    // 单位字符表
    public static final char[][] unitTables = {
            {'十', '百', '千', '万', '亿'},
            {'拾', '佰', '仟', '万', '亿'}
    };

    // 单位对应的数值
    public static final int[] unitValues = {10, 100, 1000, 10000, 100000000};

    static {
        // Runs once when the class loads and registers numeralTables with CharTableUtil under "r".
        CharTableUtil.register(numeralTables, "r");
    }

    /**
     * Splits the key into numeral-class and text runs. A numeral-class run becomes an Integer only
     * if it holds at least one real numeral; otherwise it stays text. For example, "第3章" gives [3,
     * "章"], and "百货" gives ["百", "货"] because 百 alone is not a real numeral.
     */
    public NaturalSortKey(String key) {
        parts = new ArrayList<Object>();
        if (!TextUtils.isEmpty(key)) {
            int start = 0;
            // fNum marks whether the current run is numeral-class. isNum records whether a real
            // numeral has been seen in it yet.
            boolean fNum = isNumeralChar(key.charAt(0));
            boolean isNum = isRealNumeralChar(key.charAt(0));
            if (key.length() > 1) {
                for (int i = 1; i < key.length(); i++) {
                    boolean compareFNum = isNumeralChar(key.charAt(i));
                    if(fNum && !isNum){
                        // isNum is filled in lazily from the previous character, so by the time a
                        // run ends every character before i has been checked.
                        isNum = isRealNumeralChar(key.charAt(i-1));
                    }
                    // A 第 inside a numeral run ends that run and starts a new one, so "三第四" gives
                    // [3, 4].
                    if(fNum && compareFNum && '第'==key.charAt(i)){
                        compareFNum = false;
                    }
                    if (fNum != compareFNum) {
                        if (fNum && isNum) {
                            parts.add(parseChineseNumber(key.substring(start, i))); // 转换此部分为数字
                        } else {
                            parts.add(key.substring(start, i)); // 不是数字段，直接添加
                        }
                        start = i; // 更新起始位置
                        fNum = compareFNum;
                        // 第 opens a numeral-class run of its own. parseChineseNumber later skips
                        // it because it is in neither table.
                        if('第' == key.charAt(i))
                            fNum = true;
                        isNum = false;
                    }
                }
                // 处理最后一段
                if (fNum && (isNum || isRealNumeralChar(key.charAt(key.length() - 1)))) {
                    parts.add(parseChineseNumber(key.substring(start))); // 转换最后一段
                } else {
                    parts.add(key.substring(start)); // 不是数字段，直接添加
                }
            } else {
                // A single character becomes a number only if it is a real numeral; "零" alone
                // stays text.
                if (isNum) {
                    parts.add(parseChineseNumber(key)); // 转换整个字符串
                } else {
                    parts.add(key); // 不是数字段，直接添加
                }
            }
        }
    }

    public static boolean isNumeralChar(char s) {
        return "0123456789一二三四五六七八九十零百千万亿拾佰仟第壹贰叁肆伍陆柒捌玖".indexOf(s) >= 0;
    }

    public static boolean isRealNumeralChar(char s) {
        // Narrower than isNumeralChar: it excludes 零, 第 and every unit except 十.
        return "0123456789一二三四五六七八九十壹贰叁肆伍陆柒捌玖".indexOf(s) >= 0;
    }

    /**
     * Returns -1 for empty input. Digits accumulate in temp, and units fold temp into result.
     * Traces: "二十三" goes 2, then ×10 = 20 added, then 3, giving 23; "一百零五" gives 105; "三万" gives
     * 30000; "123" gives 123. Characters found in neither table are skipped.
     */
    public static int parseChineseNumber(String chineseNumber) {
        if(TextUtils.isEmpty(chineseNumber)){
            return -1;
        }
        int result = 0;
        int temp = 0;

        // 遍历输入字符串的每个字符
        for (int i = 0; i < chineseNumber.length(); i++) {
            char ch = chineseNumber.charAt(i);
            boolean isMatched = false;

            // 检查数字字符表
            for (int j = 0; j < numeralTables.length; j++) {
                for (int k = 0; k < numeralTables[j].length; k++) {
                    if (ch == numeralTables[j][k]) {
                        // Consecutive digits build a decimal number. A leading 零 leaves temp at 0,
                        // so "05" gives 5.
                        if (temp > 0) {
                            temp *= 10; // 乘以10
                        }
                        // Each table row lists its numerals in value order, so the column index k
                        // is the digit value.
                        temp += k; // 添加当前数字
                        isMatched = true;
                        break;
                    }
                }
                if(isMatched){
                    break;
                }
            }
            if(!isMatched){
                for (int j = 0; j < unitTables.length; j++) {
                    for (int k = 0; k < unitTables[j].length; k++) {
                        if (ch == unitTables[j][k]) {
                            // A unit with no digit before it counts as one, so "十五" gives 15. For
                            // 万 and 亿 this applies only while result is still 0.
                            if(temp==0 && (k < 3 || result == 0)){
                                temp = 1; // 允许“十”的简写形式
                            }
                            // 根据单位特性处理
                            if (k < 3) { // 千百十
                                // Both unit rows share column order with unitValues, so 十 or 拾 is
                                // 10. Ten, hundred and thousand multiply the pending digit and add
                                // it to result.
                                temp *= unitValues[k];
                                result += temp;
                            } else { // 万亿
                                // 万 and 亿 scale everything gathered so far. In "十万", result is 10
                                // and then 10 × 10000 = 100000.
                                result += temp;
                                result *= unitValues[k];
                            }
                            temp = 0; // 重置临时变量
                            isMatched = true;
                            break;
                        }
                    }
                    if(isMatched){
                        break;
                    }
                }
            }
        }
        // A trailing digit with no unit after it, like the 3 in "二十三", is added here.
        if (temp > 0) {
            result += temp; // 添加最后的临时变量
        }

        return result;
    }

    /**
     * 比较两个字符串，如果都是数字开头和都是文字开头，则可以按数字比较；如果数字开头 文字开头，则数字在文字之前
     */
    public static int compareNatural(String left, String right) {
        // Empty or null strings sort first. Equal non-numeral characters at the same position are
        // skipped. At the first numeral or differing character, both remainders are split into
        // keys; for example, "a9" against "a10" compares [9] with [10] and returns -1.
        if(TextUtils.isEmpty(left) && TextUtils.isEmpty(right)){
            return 0;
        }
        if(TextUtils.isEmpty(left)){
            return -1;
        }
        if(TextUtils.isEmpty(right)){
            return 1;
        }

        //比较相同部分
        int count = left.length() < right.length() ?  left.length() : right.length();
        for(int k=0; k<count; ++k){
            char l = left.charAt(k);
            char r = right.charAt(k);
            if(!isNumeralChar(left.charAt(k)) && !isNumeralChar(right.charAt(k)) && l == r){//文字相等
                continue;
            }
            return compareKeys(new NaturalSortKey(left.substring(k)), new NaturalSortKey(right.substring(k)));
        }
        //长的大
        return left.length() - right.length();
    }

    /**
     * A key with no parts sorts first; otherwise parts are compared pairwise.
     */
    public static int compareKeys(NaturalSortKey k1, NaturalSortKey k2) {
        if(k1.parts.isEmpty() && k2.parts.isEmpty()){
            return 0;
        }
        if(k1.parts.isEmpty()){
            return -1;
        }
        if(k2.parts.isEmpty()){
            return 1;
        }

        // 逐个比较每个部分
        int count = k1.parts.size() < k2.parts.size() ? k1.parts.size() : k2.parts.size();
        for (int i = 0; i < count; i++) {
            // 比较的时候不包含数字和汉字的混合情况
            if (k1.parts.get(i) instanceof Integer) {
                if (k2.parts.get(i) instanceof Integer) {
                    // 都是数字，直接比较
                    if (k1.parts.get(i).equals(k2.parts.get(i))) {
                        continue;
                    }
                    // The sign of the difference orders the numbers, so 9 against 10 gives -1.
                    return (Integer) k1.parts.get(i) - (Integer) k2.parts.get(i);
                } else {
                    // Where one part is a number and the other is text, the number sorts first.
                    return -1; // 假设 k1 中的部分较小
                }
            } else {
                if (k2.parts.get(i) instanceof Integer) {
                    return 1; // 假设 k2 中的部分较小
                }
                // Text parts are compared by StringUtil2.compareStrings.
                int r = StringUtil2.compareStrings((String) k1.parts.get(i), (String) k2.parts.get(i));
                if (r == 0) {
                    continue;
                }
                return r; // 字符串比较
            }
        }
        // 如果长度不同，则较长的字符串更大
        return k1.parts.size() - k2.parts.size();
    }

    ///
    /// 判断字符串是否全是数字
    ///
    public static boolean isDigits(String str) {
        // The * quantifier also accepts the empty string, which returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return  isNum.matches();
    }

    // 验证IPv4地址的正则表达式
    public static boolean isIpv4Address(String ip) {
        return ip.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
    }
}
