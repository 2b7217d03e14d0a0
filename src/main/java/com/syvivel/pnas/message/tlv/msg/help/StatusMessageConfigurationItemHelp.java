/*
 * Encodes and decodes one status configuration item as a single status-code byte followed by the
 * description's UTF-8 bytes. There is no length field, so the description runs to the end of the
 * buffer. decode reverses encode whenever statusCode lies in 0..255.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import java.nio.charset.StandardCharsets;

public class StatusMessageConfigurationItemHelp
{
    private int statusCode;//byte
    private String discription;
    public StatusMessageConfigurationItemHelp(){}

    public StatusMessageConfigurationItemHelp(int statusCode, String discription){
        this.statusCode = statusCode;
        this.discription = discription;
    }

    public byte[] encode(){
        byte[] data;
        // A null description makes encode return null, not a one-byte buffer; an empty description
        // gives just the status byte.
        if(discription == null)
        {
            data = null;
        }
        else
        {
            byte[] discriptionBytes = discription.getBytes(StandardCharsets.UTF_8);
            data = new byte[1 + discriptionBytes.length];
            byte[] value = new byte[1];
            // Only the low 8 bits of statusCode are kept, e.g. 300 is written as 44.
            value[0] = (byte)(this.statusCode & 0xff);

            System.arraycopy(value, 0, data, 0, 1);
            System.arraycopy(discriptionBytes, 0, data, 1, discriptionBytes.length);
        }
        return data;
    }

    public StatusMessageConfigurationItemHelp decode(byte[] data){
        // Null or empty input leaves both fields as they were, and a one-byte buffer yields an
        // empty description. The status byte is read unsigned, so 0xFF decodes to 255.
        if((data != null) && (data.length >= 1))
        {
            byte[] value = new byte[1];
            System.arraycopy(data, 0, value, 0, 1);
            this.statusCode = (int)value[0] & 0xff;

            byte[] discriptionBytes = new byte[data.length - 1];
            System.arraycopy(data, 1, discriptionBytes, 0, data.length - 1);
            this.discription = new String(discriptionBytes, StandardCharsets.UTF_8);
        }
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    @Override
    public String toString()
    {
        return "StatusMessageConfigurationItemHelp{" +
            "statusCode=" + statusCode +
            ", discription='" + discription + '\'' +
            '}';
    }
}
