/*
 * Carries a frame decoded by PnasUtil.unpackMessage. Only the type byte and the payload are kept;
 * the magic, priority, version and option setters accept their values and discard them.
 */
package app.net;

import java.util.List;

public class PnasMessage {

    public void setMagicNumber(int magicNumber) {
    }

    public void setPriority(byte priority) {
    }

    public void setVersion(byte version) {
    }

    public void setOptions(byte options) {
    }

    public byte type;// PNAS报文类型
    public byte[] data;// PNAS报文

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setOptionsList(List<Integer> optionsList) {
    }
}
