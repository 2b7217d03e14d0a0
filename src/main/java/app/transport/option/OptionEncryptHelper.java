/*
 * Packs and reads a 4-byte option header. The third byte holds an encryption flag in bit 7 and an
 * encryption type in bits 0 to 3, and the fourth byte holds a key id. Build it from the three
 * fields or from a packed int, then read it through the getters or take the raw array with
 * getBytes.
 */
package app.transport.option;

import app.net.PnasUtil;

import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * @description：
 * <p>
 * +---------------+-----+------+------+----------------------------------------------------------+
 * |  Option name  | NO. | Len. |Ver.  |                    Description                           |
 * +---------------+-----+------+------+----------------------------------------------------------+
 * |               |     |      |      |                                                          |
 * |   前两个字节   |///  | 0x02 |  1   |                     预留                                  |
 * |               |///  |      |      |                                                          |
 * +---------------+-----+------+------+----------------------------------------------------------+
 * |    State/     |     |      |      |  Bit0~Bit3: 加密类型                                      |
 * |  Encrypt type |     |      |      |                                                          |
 * | (1Byte)       |     | 0x03 |  1   |  Bit4~Bit6: 预留                                         |
 * |               |/// 0|      |      |                                                          |
 * |               |     |      |      |  Bit7: 是否加密，1-加密，0-明文                            |
 * +---------------+-----+------+------+----------------------------------------------------------+
 * |               |     |      |      |                                                          |
 * |    Key_ID     |/// 0| 0x04 |  1   |  数据加密时的key_id                                       |
 * |               |     |      |      |                                                          |
 * +---------------+-----+------+------+----------------------------------------------------------+
 */
public class OptionEncryptHelper
{
    public byte[] header = new byte[4];

    public OptionEncryptHelper(boolean encrypt,int encryptType,int keyId)
    {
        setEncrypt(encrypt);
        setEncryptType(encryptType);
        setKeyId(keyId);
    }
    /**
     * Replaces the array with the four bytes PnasUtil produces, so field positions follow that
     * helper's byte order.
     */
    public OptionEncryptHelper(int header)
    {
        this.header = PnasUtil.intToBytes4(header);
    }

    public boolean isEncrypt()
    {
        byte data = header[2]; // 位操作
        // The byte shift sign-extends. A third byte of 0x83 (-125) shifts to -1, and masking with
        // 1 turns that into 1; without the mask a set flag would read false.
        data = (byte) (data >> 7 & 0b00000001);
        if (data == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public void setEncrypt(boolean encrypt)
    {
        if (encrypt)
        {
            header[2] |= 0b10000000;
        }
        else
        {
            // Clears only bit 7, leaving the type and reserved bits as they were.
            header[2] = (byte) (header[2] & 0b01111111);
        }
    }
    public int getEncryptType()
    {
        // low 4 bits hold the encrypt type
        byte data1 = header[2];
        // Bits 4 to 7 are dropped, so for example 0x93 reads as type 3.
        byte data2 = (byte) (data1 & 0b00001111);
        return data2;
    }
    public void setEncryptType(int encrypt)
    {
        // The converted value overwrites the whole third byte. The flag read beforehand is then
        // written back, so bit 7 keeps its old state whatever the argument holds.
        byte encryptType = ValueExchangeUtil.intToByte(encrypt);
        boolean isEncrypt = this.isEncrypt();
        header[2] = encryptType;
        this.setEncrypt(isEncrypt);
    }

    public int getKeyId()
    {
        byte data = header[3];
        return ValueExchangeUtil.byteToInt(data);
    }
    public void setKeyId(int keyId)
    {
        header[3] = ValueExchangeUtil.intToByte(keyId);
    }

    public byte[] getBytes()
    {
        // Returns the live array rather than a copy, so writes to it change this header.
        return this.header;
    }

    @Override
    public String toString()
    {
        return "LmmhOptionEncryptHelper{" +
                "Encrypt=" + isEncrypt() +
                ", EncryptType=" + getEncryptType() +
                ", KeyId=" + getKeyId() +
                '}';
    }
}
